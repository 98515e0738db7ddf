/*
 * Checks that DeviceInfo accepts only the first server key it sees, and that its device id is
 * stable.
 */
package hk.com.lanberel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.ExtendedApplication;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	public void theServerKeySeenFirstIsTheOnlyOneAccepted() {
		// The first key is stored and accepted from then on; a different key, or null, is refused.
		assertTrue(DeviceInfo.matchesStoredServerKey("KEY-A"));
		assertTrue(DeviceInfo.matchesStoredServerKey("KEY-A"));
		assertFalse(DeviceInfo.matchesStoredServerKey("KEY-B"));
		assertFalse(DeviceInfo.matchesStoredServerKey(null));
	}

	@Test
	public void theDeviceIdStaysTheSameAcrossRequests() {
		String id = DeviceInfo.getUniqueId();
		// The id is 32 characters long and stays the same across calls; the site device id is the
		// package name, a colon, then that id.
		assertEquals(32, id.length());
		assertEquals(id, DeviceInfo.getUniqueId());
		assertEquals(ExtendedApplication.getAppContext().getPackageName() + ":" + id, DeviceInfo.createSiteDeviceId());
	}
}
