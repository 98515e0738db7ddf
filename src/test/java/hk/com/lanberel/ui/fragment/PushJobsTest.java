package hk.com.lanberel.ui.fragment;

import android.view.View;
import android.widget.RadioButton;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ScreenDriver;
import hk.com.lanberel.ui.activity.PushMessageActivity;
import hk.com.lanberel.util.DeviceInfo;

import launcher.Launch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import pushserver.PushServer;
import tradeserver.TradeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Push messages (Settings, push settings): the device and each message type switched on the push server. */
@RunWith(Launch.Runner.class)
public class PushJobsTest {
	private final ScreenDriver app = new ScreenDriver();

	@Before
	public void setUp() throws Exception {
		ScreenDriver.startServers();
		PushServer.start(0);
		// the user settings name the push service (the trade server names the account after login)
		TradeServer.setUserSetting("PushService", PushServer.bindingUrl());
	}

	@After
	public void tearDown() {
		ScreenDriver.stopServers();
		PushServer.stop();
	}

	@Test
	public void switchesPushMessagesOnForTradesAndPriceAlerts() throws Exception {
		app.launch();
		app.logIn("C1001", "pass1234");
		app.openFromDrawer("Settings");
		android.app.Activity settings = app.current;
		app.tap(R.id.socketSettingButton);
		app.await(() -> app.follow());
		assertTrue(app.current instanceof PushMessageActivity);
		// the server's answer checks the switches, then the screen listens to them
		app.await(() -> ReflectionHelpers.getField(app.view(R.id.pushSwitchGroup), "mOnCheckedChangeListener") != null);
		assertTrue(((RadioButton) app.view(R.id.pushOffId)).isChecked()); // not switched on yet

		app.settle(); // the screen's own check after 300 ms
		ShadowAlertDialog.reset();
		app.tap(R.id.pushOnId);
		assertEquals("Push notifications are on.", app.await(ScreenDriver::alertMessage));
		app.alertButton(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals("Y", PushServer.deviceEnabled(DeviceInfo.getUniqueId()));
		// the device is bound with its own id as the push token
		assertEquals(DeviceInfo.getUniqueId(), PushServer.deviceToken(DeviceInfo.getUniqueId()));
		assertEquals(View.VISIBLE, app.view(R.id.optionsLayout2).getVisibility());

		app.tap(R.id.tradeOnId);
		app.tap(R.id.palertOnId);
		// leaving the screen saves the message types
		app.tap(R.id.backButton);
		app.await(() -> "Y".equals(PushServer.typeEnabled("C1001", "PALERT")));
		assertEquals("Y", PushServer.typeEnabled("C1001", "TRADE"));
		assertEquals("N", PushServer.typeEnabled("C1001", "INBOX"));

		// back on the screen after the app was in the background, leaving still saves
		app.backTo(settings);
		app.tap(R.id.socketSettingButton);
		synchronized (PushServer.class) { // the push server answers after the screen's own check at 300 ms
			app.await(() -> app.follow());
			app.settle();
		}
		app.await(() -> ReflectionHelpers.getField(app.view(R.id.pushSwitchGroup), "mOnCheckedChangeListener") != null);
		assertEquals(View.VISIBLE, app.view(R.id.optionsLayout2).getVisibility()); // push is on for the device
		ScreenDriver.controllerOf(app.current).pause().stop().restart().resume();
		app.await(() -> ReflectionHelpers.getField(app.view(R.id.pushSwitchGroup), "mOnCheckedChangeListener") != null);
		app.settle();
		app.tap(R.id.inboxOnId);
		app.tap(R.id.backButton);
		app.await(() -> "Y".equals(PushServer.typeEnabled("C1001", "INBOX")));
	}
}
