/*
 * Checks that a time set by one TimeCheck is read by another over a new AppConfigManager.
 * getInterval measures from that time, and a plain config value is not read back as a time.
 */
package com.dorrevio.timer;

import static org.junit.Assert.*;

import com.dorrevio.application.AppConfigManager;
import com.tx.ibusiness.s4.ag16.AppTestBase;

import org.junit.Test;

public class TimeCheckTest extends AppTestBase {
	@Test
	public void setTimeIsSeenByOtherCheckersAndKeysStayApart() throws Exception {
		TimeCheck check = new TimeCheck(new AppConfigManager(app()));
		check.set("LastRequestSiteConfig");
		long at = check.get("LastRequestSiteConfig");
		// The 30 ms sleep makes the interval at least 30; the 10000 bound only rules out a wrong
		// base.
		Thread.sleep(30);
		TimeCheck other = new TimeCheck(new AppConfigManager(app()));
		assertEquals(at, other.get("LastRequestSiteConfig"));
		long interval = other.getInterval("LastRequestSiteConfig");
		assertTrue(interval >= 30 && interval < 10000);

		new AppConfigManager(app()).setConfig("Upgrade", "1");
		// Setting "Upgrade" to "1" must not read back as time 1, so TimeCheck keys stay apart from
		// plain config keys.
		assertNotEquals(1L, other.get("Upgrade"));
	}
}
