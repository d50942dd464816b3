package com.dorrevio.lbs;

import static org.junit.Assert.*;

import org.junit.Test;

public class LocationHelperTest {
	@Test
	public void distanceTakesLongitudeFirst() {
		// One degree of latitude on the 6370996.81 m sphere.
		assertEquals(111194.9, LocationHelper.GpsDistens(104.06, 30.67, 104.06, 31.67), 0.1);
		assertEquals(95640.6, LocationHelper.GpsDistens(104.06, 30.67, 105.06, 30.67), 0.1);
	}
}
