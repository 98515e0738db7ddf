/*
 * Drives the broker's fund web pages through the app after login. Each test opens a drawer page
 * and waits for its web view to load an address on the broker web server. It then fetches that
 * address itself with browse, because the shadowed web view records addresses but renders nothing.
 * Page content is read with regular expressions (find, answer), and the questionnaire is sent by
 * posting the fields the page holds, with its hidden token carried over. Servers start before and
 * stop after every test, so each test begins with a fresh login.
 */
package hk.com.lanberel.ui.fragment;

import android.app.DialogFragment;
import android.webkit.WebView;
import android.widget.ListView;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ScreenDriver;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import launcher.Launch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import brokerweb.BrokerWebServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The broker's fund pages after login (drawer pages 8, 12 and 13): questionnaire, its records, fund quote. */
@RunWith(Launch.Runner.class)
public class FundWebJobsTest {
	private final ScreenDriver app = new ScreenDriver();

	@Before
	public void start() throws Exception {
		ScreenDriver.startServers();
		app.launch();
		app.logIn("C1001", "pass1234");
	}

	@After
	public void stop() {
		ScreenDriver.stopServers();
	}

	@Test
	public void answersSentFromTheQuestionnaireShowOnTheRiskRecords() throws Exception {
		// The drawer-loaded address, token parameter included, is fetched with a GET to get the
		// form's HTML.
		String form = browse(openPage("Risk Profile Questionnaire", R.id.web_view, "rpq/form?token="), null);
		assertTrue(form, form.contains("<h3>Risk Profile Questionnaire</h3><p>C1001</p>"));
		// the user picks one answer to each question and submits the form the page holds
		String answers = "token=" + URLEncoder.encode(find(form, "name=\"token\" value=\"([^\"]+)\""), "UTF-8")
				+ answer(form, "3 to 5 years") + answer(form, "10% to 25%") + answer(form, "buy more");
		// The form's action is read without its leading slash and appended to the base address;
		// the posted body is the token followed by one "&qN=V" pair per question.
		String result = browse(BrokerWebServer.baseUrl() + find(form, "action=\"/([^\"]+)\""), answers);
		assertTrue(result, result.contains("Risk level 3 (Balanced)"));
		// the result's Close link takes the user back to the home page
		assertFalse(app.texts().contains("Version: 1.0"));
		// The home page's version text is absent while the result shows, so the wait below proves
		// the Close link really navigated. The link's address is handed straight to the app's web
		// view client, as a tap in the page would hand it.
		WebView page = app.view(R.id.web_view);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, BrokerWebServer.baseUrl() + find(result, "href=\"/([^\"]+)\""));
		app.await(() -> app.texts().contains("Version: 1.0"));

		String records = browse(openPage("Risk Profile Records", R.id.web_view, "rpq/records?token="), null);
		assertTrue(records, records.contains("C1001 score 9, Risk level 3 (Balanced). Answers 1: 3 to 5 years, "
				+ "2: 10% to 25%, 3: buy more"));
	}

	@Test
	public void fundQuoteShowsThePickedFundsPrice() throws Exception {
		String funds = browse(openPage("Fund Quote", R.id.quoteWebView, "fund/quote?productCode=&lang=eng"), null);
		// An empty productCode gives the list of funds with their prices.
		assertTrue(funds, funds.contains("HK BOND FUND</a> HKD 10.20"));
		app.tap(R.id.buyTab);
		app.tap(R.id.fundNameButton);
		// The fund picker is the dialog fragment added under the tag "target".
		DialogFragment picker = (DialogFragment) app.current.getFragmentManager().findFragmentByTag("target");
		ListView list = picker.getDialog().findViewById(R.id.search_list_view);
		// Every row whose view shows the fund name is clicked; the loop does not stop at the first
		// match. getView with a null convert view builds a fresh row each time, only to read its
		// text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (ScreenDriver.find(list.getAdapter().getView(i, null, list), "HK BOND FUND") != null) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		WebView quote = app.view(R.id.quoteWebView);
		// The lambda yields the last loaded address only once it names F0002, so the wait ends
		// when the pick reloads the quote page.
		String url = app.await(() -> shadowOf(quote).getLastLoadedUrl().contains("productCode=F0002") ? shadowOf(quote).getLastLoadedUrl() : null);
		String page = browse(url, null);
		assertTrue(page, page.contains("<h3>HK BOND FUND (F0002)</h3><p>NAV HKD 10.20</p>"));
	}

	/** Opens a page from the drawer; returns the address its web view loads. */
	private String openPage(String title, int webViewId, String path) throws Exception {
		app.openFromDrawer(title);
		String prefix = BrokerWebServer.baseUrl() + path;
		// Yields null until the last loaded address starts with the base address plus path, so a
		// page loaded earlier does not end the wait.
		return app.await(() -> {
			String url = shadowOf((WebView) app.view(webViewId)).getLastLoadedUrl();
			return url != null && url.startsWith(prefix) ? url : null;
		});
	}

	/** The form field and value of the radio button labelled with this text, as "&q1=3". */
	private static String answer(String form, String label) {
		// Matches the radio input that sits right before the label text. Pattern.quote keeps a
		// label such as "10% to 25%" literal, and the question number and the value may each be
		// one digit only.
		Matcher m = Pattern.compile("name=\"(q\\d)\" value=\"(\\d)\">" + Pattern.quote(label) + "<").matcher(form);
		assertTrue(label, m.find());
		return "&" + m.group(1) + "=" + m.group(2);
	}

	/**
	 * Returns the first capture group of the first match, failing the test with the pattern as its
	 * message when nothing matches.
	 */
	private static String find(String page, String regex) {
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(regex, m.find());
		return m.group(1);
	}

	/** What the web view would show for the address: a GET, or a form's POST when a body is given. */
	static String browse(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Turning output on makes HttpURLConnection send a POST; without a body the request stays
		// a GET.
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Statuses of 400 and above are read from the error stream, since getInputStream throws
		// for them, so a failing page's body still reaches the assertion message.
		return new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
	}
}
