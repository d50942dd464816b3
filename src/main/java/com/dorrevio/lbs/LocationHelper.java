/*
 * Computes the great-circle distance in meters between two degree coordinates with the spherical
 * law of cosines.
 */
package com.dorrevio.lbs;

public class LocationHelper {
	public static double GpsDistens(double lng1, double lat1, double lng2,
			double lat2) {
		double EARTH_RADIUS = 6370996.81;
		double radLat1 = (lat1 * Math.PI / 180);
		double radLat2 = (lat2 * Math.PI / 180);
		double b = lng1 * Math.PI / 180.0 - lng2 * Math.PI / 180.0;
		// Clamping to 1 keeps acos from returning NaN when rounding pushes the cosine of identical
		// points slightly above 1.
		double s = EARTH_RADIUS
				* Math.acos(Math.min(1, Math.cos(radLat1) * Math.cos(radLat2)
						* Math.cos(b) + Math.sin(radLat1) * Math.sin(radLat2)));
		return s;
	}

}
