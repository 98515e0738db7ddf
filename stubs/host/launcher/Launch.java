// Host launcher: starts a program under Robolectric (its application, then its first activity), prints the first screen's texts and saves a screenshot.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Run: mvn -B -q test -Dtest=Launch -Dprogram=trading -Dsurefire.failIfNoSpecifiedTests=false
 * (program is one of PROGRAMS' names; default trading). The screenshot goes to
 * BUILD_DIR/screens/PROGRAM.png (-Dbuild.dir, default target).
 */
@RunWith(Launch.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/** What the host needs to know to start a program. */
	public static final class Program {
		final String name;
		/** The application class; null: the manifest's. */
		final String application;
		/** The first activity; null: the manifest's launcher. */
		final String activity;
		/** The first activity is the package's launcher, as in the program's own install (the manifest's is another program's). */
		final boolean ownLauncher;
		/** Starts the stub servers and points the program's settings at them. */
		final Step servers;
		/** Robolectric shadows the program needs (class names), or none. */
		final String[] shadows;

		public Program(String name, String application, String activity, boolean ownLauncher, Step servers, String... shadows) {
			this.name = name;
			this.application = application;
			this.activity = activity;
			this.ownLauncher = ownLauncher;
			this.servers = servers;
			this.shadows = shadows;
		}
	}

	public interface Step {
		void run() throws Exception;
	}

	/** One line per program. */
	static final Program[] PROGRAMS = {
			// the login disclaimer enables Agree once its page is scrolled to the end, which needs a rendered page
			new Program("trading", null, null, false, Launch::tradingServers, "launcher.ShadowRenderedWebView"),
			new Program("market-info", "android.app.Application", "hk.lanberel.ketradepro.MainActivity", false, Launch::marketInfoServer),
			// installed as its own app, whose launcher is its first activity; TrustKit reads the manifest's network
			// security config, which Robolectric's ApplicationInfo leaves out
			new Program("authenticator", "hk.com.lanberel.LanberelAuthenticator.AuthenticatorApplication",
					"hk.com.lanberel.LanberelAuthenticator.LanberelInputPasswordActivity", true, Launch::tokenServer,
					"launcher.ShadowNetworkSecurityConfig"),
	};

	static Program program() {
		return program(System.getProperty("program", "trading"));
	}

	static Program program(String name) {
		for (Program p : PROGRAMS) {
			if (p.name.equals(name)) return p;
		}
		throw new IllegalArgumentException("unknown program " + name);
	}

	/** Names the program whose line a test class under Runner takes; without it, -Dprogram's. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Line {
		String value();
	}

	static Program program(Class<?> testClass) {
		Line line = testClass.getAnnotation(Line.class);
		return line != null ? program(line.value()) : program();
	}

	/** Takes the program's application and shadows into Robolectric's global configuration, and its launcher. */
	public static class Runner extends RobolectricTestRunner {
		static {
			// a device selects a spinner's item at layout, not inside setSelection
			System.setProperty("robolectric.useRealSpinnerSelection", "true");
		}

		/** The program whose line is in the global configuration, which Robolectric reads once a JVM. */
		static Program taken;

		public Runner(Class<?> testClass) throws InitializationError {
			super(take(program(testClass), testClass));
		}

		static synchronized Class<?> take(Program program, Class<?> testClass) {
			if (taken != null) {
				if (taken != program) throw new IllegalStateException(testClass.getName() + " runs " + program.name + ", this JVM " + taken.name);
				return testClass;
			}
			taken = program;
			if (program.application != null || program.shadows.length > 0) {
				try {
					Field global = Class.forName("org.robolectric.RobolectricTestRunner$DeprecatedTestRunnerDefaultConfigProvider")
							.getDeclaredField("globalConfig");
					global.setAccessible(true);
					Config.Builder config = new Config.Builder((Config) global.get(null));
					if (program.application != null) {
						config.setApplication(Class.forName(program.application, false, Runner.class.getClassLoader())
								.asSubclass(Application.class));
					}
					Class<?>[] shadows = new Class<?>[program.shadows.length];
					for (int i = 0; i < shadows.length; i++) {
						shadows[i] = Class.forName(program.shadows[i], false, Runner.class.getClassLoader());
					}
					global.set(null, config.setShadows(shadows).build());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
			return testClass;
		}

		@Override
		protected Class<? extends TestLifecycle> getTestLifecycleClass() {
			return Lifecycle.class;
		}
	}

	/** Runs in each test's Android once its application is up: a program's own install has its first activity as the launcher. */
	public static class Lifecycle extends DefaultTestLifecycle {
		@Override
		public void prepareTest(Object test) {
			super.prepareTest(test);
			Program program = program(test.getClass());
			if (!program.ownLauncher) return;
			Application app = RuntimeEnvironment.getApplication();
			PackageManager pm = app.getPackageManager();
			Intent manifest = pm.getLaunchIntentForPackage(app.getPackageName());
			if (manifest != null) shadowOf(pm).clearIntentFilterForActivity(manifest.getComponent());
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(pm).addIntentFilterForActivity(new ComponentName(app, program.activity), launcher);
		}
	}

	@Test
	public void launch() throws Exception {
		Program program = program();
		Application app = RuntimeEnvironment.getApplication();
		// a device has an id (Robolectric's has none)
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a7c3d2b9e48");
		if (program.servers != null) program.servers.run();

		Intent intent;
		if (program.activity != null) {
			intent = new Intent(app, Class.forName(program.activity));
		} else {
			intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		}
		Activity activity = start(intent);
		// Follows the screens the program opens by itself (a splash opening the main screen).
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) break;
			activity = start(next);
		}
		// lets the servers' first answers in: they come on the program's network threads
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		View root = activity.getWindow().getDecorView();
		File out = new File(System.getProperty("build.dir", "target"), "screens/" + program.name + ".png");
		saveScreenshot(root, out);

		System.out.println("== " + program.name + ": " + activity.getClass().getName());
		List<String> texts = new ArrayList<>();
		collectTexts(root, texts);
		for (String text : texts) System.out.println(text);
		System.out.println("== screenshot: " + out.getPath());
	}

	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The texts of the TextViews (buttons included) that show on the screen, in drawing order. */
	public static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE || !onScreen(view)) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
		}
	}

	static final int width = 480, height = 800;

	static boolean onScreen(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return view.getWidth() > 0 && view.getHeight() > 0 && at[0] < width && at[1] < height
				&& at[0] + view.getWidth() > 0 && at[1] + view.getHeight() > 0;
	}

	public static void saveScreenshot(View root, File out) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}

	// ######## Stub servers, by reflection so that a missing one is skipped ######## //

	/** Calls a static method; null when the class is not there. */
	static Object callStatic(String className, String method, Object... args) throws Exception {
		Class<?> cls;
		try {
			cls = Class.forName(className);
		} catch (ClassNotFoundException e) {
			System.out.println("(no " + className + ")");
			return null;
		}
		return find(cls, method, args).invoke(null, args);
	}

	static Object call(Object target, String method, Object... args) throws Exception {
		return find(target.getClass(), method, args).invoke(target, args);
	}

	static Method find(Class<?> cls, String name, Object[] args) {
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) return m;
		}
		throw new IllegalArgumentException(cls.getName() + "." + name);
	}

	/** The market-info web service; the module's URLs are pointed at it. */
	static void marketInfoServer() throws Exception {
		Object marketPort = callStatic("marketinfo.MarketInfoServer", "start", 0);
		if (marketPort != null) {
			Object baseUrl = callStatic("marketinfo.MarketInfoServer", "baseUrl");
			callStatic("marketinfo.MarketInfoHosting", "pointModuleAt", baseUrl);
			callStatic("marketinfo.MarketInfoHosting", "bindSpiceService", RuntimeEnvironment.getApplication());
			System.out.println("market-info server at " + baseUrl);
		}
	}

	/** The trading app's servers, on 127.0.0.1; the app's addresses are pointed at them. */
	static void tradingServers() throws Exception {
		Class<?> app = Class.forName("hk.com.lanberel.ExtendedApplication");
		// the price server's address reaches the app through the trade server's user settings
		Object pricePort = callStatic("priceserver.PriceServer", "start", 0);
		if (pricePort != null) {
			callStatic("tradeserver.TradeServer", "setPriceServer", "127.0.0.1", pricePort);
			// the V2 streaming settings, with which the app also starts the quote SDK at login
			callStatic("tradeserver.TradeServer", "setUserSetting", "ForceUseV2Format", "Y");
			callStatic("tradeserver.TradeServer", "setUserSetting", "PriceAPIHostV2", "127.0.0.1");
			callStatic("tradeserver.TradeServer", "setUserSetting", "PriceAPIPortV2", String.valueOf(pricePort));
			callStatic("tradeserver.TradeServer", "setUserSetting", "PriceTokenV2", "price-token");
			System.out.println("price server on 127.0.0.1:" + pricePort);
		}
		// the quote SDK (chart screen) reads its server from NetConfig
		Object quotePort = callStatic("quoteserver.QuoteServer", "start", 0);
		if (quotePort != null) {
			Object netConfig = callStatic("com.wellebex.net.config.NetConfig", "getInstance");
			((List<Object>) call(netConfig, "getNetworkAddrs")).add("127.0.0.1:" + quotePort);
			System.out.println("quote server on 127.0.0.1:" + quotePort);
		}
		marketInfoServer();
		Object marketUrl = callStatic("marketinfo.MarketInfoServer", "baseUrl");
		if (marketUrl != null) {
			String base = (String) marketUrl;
			// after login the app takes the market-info addresses from the user settings
			callStatic("tradeserver.TradeServer", "setUserSetting", "SHKDataServerDomain", base.substring(0, base.length() - 1));
			// the index regions and codes the market-info page shows after login
			String[][] indexes = {{"indexes_table", "HK,China,Global"}, {"hk_indexes_code", "HSI,HSCEI,HSCCI,HSTECH"},
					{"china_indexes_code", "SSEC,SZSC,CSI300"}, {"world_indexes_code", "DJI,IXIC,SPX,N225,FTSE"}};
			for (String[] setting : indexes) {
				callStatic("tradeserver.TradeServer", "setUserSetting", setting[0], setting[1]);
			}
			callStatic("tradeserver.TradeServer", "setUserSetting", "DZHIQuoteMeterBaseURL", base + "dzhi_qm/");
			// the quote-meter calls (indexes, top lists) carry a sid sealed with the broker's site code and key
			callStatic("marketinfo.MarketInfoServer", "requireQuoteMeterAuth", "LANBEREL", "qm-key-5e1f0a7c");
			callStatic("tradeserver.TradeServer", "setUserSetting", "QuoteMeterSiteCode", "LANBEREL");
			callStatic("tradeserver.TradeServer", "setUserSetting", "QuoteMeterSecretKey", "qm-key-5e1f0a7c");
			callStatic("tradeserver.TradeServer", "setUserSetting", "AYJSONModelRequestBaseURLCfg", base + "mts.web/shk/");
			app.getField("hkshUrlTemplate").set(null, base + "mts.web/shk/ahmapping.aspx?ex=SHA&k=%s");
			app.getField("hkszUrlTemplate").set(null, base + "mts.web/shk/ahmapping.aspx?ex=SZA&k=%s");
			// the quote page's chart picture: the market-info server's plain stand-in, one colour at the asked size
			app.getField("chartUrlTemplate").set(null, callStatic("marketinfo.MarketInfoServer", "hosted", app.getField("chartUrlTemplate").get(null)));
		}
		Object pushPort = callStatic("pushserver.PushServer", "start", 0);
		if (pushPort != null) {
			app.getField("pushServerUrl").set(null, callStatic("pushserver.PushServer", "bindingUrl"));
			callStatic("tradeserver.TradeServer", "setUserSetting", "PushService", callStatic("pushserver.PushServer", "bindingUrl"));
			callStatic("tradeserver.TradeServer", "setPqServer", callStatic("pushserver.PushServer", "url"));
			System.out.println("push server at " + callStatic("pushserver.PushServer", "url"));
		}
		try {
			Object chart = Class.forName("chartserver.ChartServer").getConstructor().newInstance();
			call(chart, "start", 0);
			callStatic("tradeserver.TradeServer", "setUserSetting", "NVChartURLMapping", call(chart, "mapping"));
			System.out.println("chart server at " + call(chart, "baseUrl"));
		} catch (ClassNotFoundException e) {
			System.out.println("(no chartserver.ChartServer)");
		}
		Object webPort = callStatic("brokerweb.BrokerWebServer", "start", 0);
		if (webPort != null) {
			app.getField("settingsFileUrl").set(null, callStatic("brokerweb.BrokerWebServer", "settingsUrl"));
			// the login disclaimer in each language, the questionnaire, its records and the fund pages
			for (Map.Entry<?, ?> setting : ((Map<?, ?>) callStatic("brokerweb.BrokerWebServer", "pageSettings")).entrySet()) {
				callStatic("tradeserver.TradeServer", "setUserSetting", setting.getKey(), setting.getValue());
			}
			System.out.println("broker web pages at " + callStatic("brokerweb.BrokerWebServer", "baseUrl"));
		}
		Object tokens = startTokenServer();
		if (tokens != null) {
			app.getField("softwareTokenRegistrationUrl").set(null, call(tokens, "url") + "mts.web/Web2/front/ST/SoftwareTokenRegistrationWebView.aspx?site=ALL&lang=");
		}
		Object tradePort = callStatic("tradeserver.TradeServer", "start", 0);
		if (tradePort != null) {
			Object session = callStatic("hk.com.lanberel.net.SessionManager", "getInstance");
			call(session, "setServerAddress", "127.0.0.1", tradePort);
			System.out.println("trade server on 127.0.0.1:" + tradePort + " (C1001 / pass1234)");
		}
	}

	/** The soft token's registration service, with one client; the authenticator's setting points at it. */
	static Object startTokenServer() throws Exception {
		Class<?> config = Class.forName("hk.com.lanberel.LanberelAuthenticator.util.AppConfig");
		Object tokens = callStatic("tokenserver.TokenServer", "start", 0, config.getField("keyPartOne").get(null), config.getField("qrKey").get(null));
		if (tokens != null) {
			call(tokens, "addClient", "chan01", "secret88", "C1001");
			System.out.println("token server at " + call(tokens, "url") + " (chan01 / secret88)");
		}
		return tokens;
	}

	static void tokenServer() throws Exception {
		Object tokens = startTokenServer();
		if (tokens != null) {
			callStatic("hk.com.lanberel.LanberelAuthenticator.util.AppConfig", "setServerUrl", call(tokens, "url"));
		}
	}
}
