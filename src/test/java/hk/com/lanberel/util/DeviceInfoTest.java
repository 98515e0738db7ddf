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
		assertTrue(DeviceInfo.matchesStoredId("KEY-A"));
		assertTrue(DeviceInfo.matchesStoredId("KEY-A"));
		assertFalse(DeviceInfo.matchesStoredId("KEY-B"));
		assertFalse(DeviceInfo.matchesStoredId(null));
	}

	@Test
	public void theDeviceIdStaysTheSameAcrossRequests() {
		String id = DeviceInfo.getUniqueId();
		assertEquals(32, id.length());
		assertEquals(id, DeviceInfo.getUniqueId());
		assertEquals(ExtendedApplication.getAppContext().getPackageName() + ":" + id, DeviceInfo.createSiteDeviceId());
	}
}
