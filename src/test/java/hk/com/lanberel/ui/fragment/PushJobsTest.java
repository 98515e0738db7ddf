package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import hk.com.lanberel.resources.AppResources.ViewIds;
import hk.com.lanberel.ui.activity.PushMessageActivity;
import hk.com.lanberel.util.DeviceInfo;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import pushserver.PushServer;
import tradeserver.TradeServer;

import static hk.com.lanberel.ui.fragment.TradeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages (settings page 14, push settings): the device and each message type switched on the push server. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	@Before
	public void setUp() throws Exception {
		PushServer.start(0);
		// the user settings name the push service and the account's push prefix
		TradeServer.setUserSetting("PushService", PushServer.bindingUrl());
		TradeServer.setUserSetting("PushAccountPrefix", "C1001");
		login("C1001", "pass1234");
	}

	@After
	public void tearDown() {
		logout();
		PushServer.stop();
	}

	@Test
	public void switchesPushMessagesOnForTradesAndPriceAlerts() throws Exception {
		Activity main = openPage(14);
		tap(main.findViewById(ViewIds.socketSettingButton));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PushMessageActivity.class.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(PushMessageActivity.class, intent).setup().get();
		// the server's answer checks the switches, then the screen listens to them
		waitFor(() -> ReflectionHelpers.getField(screen.findViewById(ViewIds.pushSwitchGroup), "mOnCheckedChangeListener") != null);
		assertTrue(((RadioButton) screen.findViewById(ViewIds.pushOffId)).isChecked()); // not switched on yet

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the screen's own check after 300 ms
		tap(screen.findViewById(ViewIds.pushOnId));
		waitFor(() -> dialogMessage().equals("Push notifications are on."));
		dismissDialog();
		assertEquals("Y", PushServer.deviceEnabled(DeviceInfo.getUniqueId()));
		assertEquals(View.VISIBLE, screen.findViewById(ViewIds.optionsLayout2).getVisibility());

		tap(screen.findViewById(ViewIds.tradeOnId));
		tap(screen.findViewById(ViewIds.palertOnId));
		// leaving the screen saves the message types
		tap(screen.findViewById(ViewIds.backButton));
		waitFor(() -> "Y".equals(PushServer.typeEnabled("C1001", "PALERT")));
		assertEquals("Y", PushServer.typeEnabled("C1001", "TRADE"));
		assertEquals("N", PushServer.typeEnabled("C1001", "INBOX"));
	}
}
