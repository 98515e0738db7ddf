/*
 * Shows the risk-profile history page in a WebView, always from the single history URL in user
 * settings, with a session token in place of "[TOKEN]". The app language only changes the code
 * carried inside the token. Its WebView client reads questionnaire answers from followed URLs the
 * same way as RpqFormFragment. It submits them only while the current page is on the host held in
 * its own formHost. Session registration matches the parent, and cleanup comes from the inherited
 * onWillHidden.
 */
package hk.com.lanberel.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import hk.com.lanberel.CryptoUtil;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.LanguageManager;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class RpqHistoryFragment extends RpqFormFragment {

	/**
	 * Separate from the parent's private field of the same name; set only once the history URL has
	 * its token and is about to load.
	 */
	private String formHost;

	/**
	 * Same host test as the parent, but against this class's formHost, so submissions come only
	 * from pages on the history URL's host.
	 */
	private boolean isFormPage(String pageUrl) {
		if (pageUrl == null || formHost == null) {
			return false;
		}
		return formHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	@Override
	public final void onWillAppear() {

		SessionManager.getInstance().setShouldExtendSession(true);
		SessionManager.getInstance().setCallback(this);

		WebView webView = (WebView) getView().findViewById(
				R.id.web_view);

		RelativeLayout webViewLayout = (RelativeLayout) getView().findViewById(
				R.id.web_view_layout);

		getView().findViewById(
				R.id.web_view_button);

		webViewLayout.setVisibility(View.GONE);

		webView.clearCache(true);

		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new WebViewClient() {

			/**
			 * Reads the questionnaire result from the loaded URL's
			 * parameters and submits it when "ayaction" is "rpqform".
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlString){
				
				String[] urlList = urlString.split("&");
				String MarketGroup = "";
				String AssetClass ="";
				String ProductFamily ="";
				String ExoticDerivative ="";
				String RiskTolerance="";
				String exoticDerivativeScore ="";
				String knowledgeAndExperienceTotalScore = "";
				String RiskToleranceScore = "";
				String InvestmentStrategy = "";
				String RiskLevel = "";
				String RawInvestStrategy = "";
				String assetClassScore = "";
				String productFamilyScore = "";
				String PiAssessmentScore = "";
				String ayAction = "";
				for( String string : urlList){
					// split("=", -1) keeps an empty value for "MarketGroup=", and contains is
					// case-sensitive, so "AssetClass" never matches "assetClassScore"; a name seen
					// in two pieces keeps the later value.
					if( string.contains("MarketGroup")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							MarketGroup = x[1];
						}
					}
					
					if( string.contains("AssetClass")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							AssetClass = x[1];
						}
					}
					
					if( string.contains("ProductFamily")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							ProductFamily = x[1];
						}
					}
					if( string.contains("ExoticDerivative")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							ExoticDerivative = x[1];
						}
					}
					
					if( string.contains("RiskTolerance")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							RiskTolerance = x[1];
						}
					}
					if( string.contains("exoticDerivativeScore")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							exoticDerivativeScore = x[1];
						}
					}
					if( string.contains("knowledgeAndExperienceTotalScore")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							knowledgeAndExperienceTotalScore = x[1];
						}
					}
					if( string.contains("riskToleranceScore")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							RiskToleranceScore = x[1];
						}
					}
					if( string.contains("InvestmentStrategy")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							InvestmentStrategy = x[1];
						}
					}
					if( string.contains("RiskLevel")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							RiskLevel = x[1];
						}
					}
					if( string.contains("RawInvestStrategy")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							RawInvestStrategy = x[1];
						}
					}
					if( string.contains("assetClassScore")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							assetClassScore = x[1];
						}
					}
					if( string.contains("productFamilyScore")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							productFamilyScore = x[1];
						}
					}
					if( string.contains("PiAssessmentScore")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							PiAssessmentScore = x[1];
						}
					}
					if( string.contains("ayaction")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							ayAction = x[1];
						}
					}
				
				}
				// Submission needs ayaction exactly "rpqform" and a current page on the history
				// host.
				if( ayAction.equals("rpqform") && isFormPage(view.getUrl())){
					OrderSubmitter.getInstance().submitCpfForm( MarketGroup,  AssetClass,  ProductFamily,  ExoticDerivative,  RiskTolerance,  exoticDerivativeScore,  knowledgeAndExperienceTotalScore,  RiskToleranceScore,  InvestmentStrategy,  RiskLevel,  RawInvestStrategy, assetClassScore, productFamilyScore, PiAssessmentScore);
				}
				// Returning false leaves every load to the WebView, including after a submission.
				return false;
			}
			
			public void onPageStarted(WebView view, String url, Bitmap favicon){
				((ExtendedActivity) getActivity()).closeDrawer();
			};

			public void onPageFinished(WebView view, String url) {

				((ExtendedActivity) getActivity()).hideProgress();
			}

		});

		String strURL = "";

		try {
			
			// One URL serves every language here, unlike the form screens, which pick a URL per
			// language.
			strURL = SessionManager.getInstance().getUserSetting()
					.getMobileFundRiskHistory();

			String lang = "eng";
			
			// Codes 3 and 2 map to "gb" and "big5"; any other value keeps "eng".
			if( LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
				lang = "gb";
			}
			else if( LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
				lang = "big5";
			}
		
			String site_id = SessionManager.getInstance().getConnectionSessionSetting().SiteID;
			String client_code = SessionManager.getInstance().getClientAccCode();

			// the token is the encrypted "timestamp:site:client:language" string
			SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMddHHmmss");
			String timestamp = dateformat1.format(new Date());
			String SessionId = timestamp + ":" + site_id + ":" + client_code + ":" + lang;

			String encryptToken = URLEncoder.encode(CryptoUtil.encrypt(String.format(SessionId), "REPLACE_WITH_KEY"), "UTF-8");
			
			// Every "[TOKEN]" occurrence is replaced; without the placeholder the URL is used as
			// is.
			strURL = strURL.replace("[TOKEN]", encryptToken);

			// formHost is taken after substitution, so it reflects the URL actually loaded; if
			// anything above throws, it keeps the value from an earlier appearance.
			formHost = Uri.parse(strURL).getHost();
			webView.loadUrl(strURL);
			
		} catch (Throwable e) {
			// Any failure while reading settings or building the token is logged, and nothing is
			// loaded.
			e.printStackTrace();
		}

	}

}
