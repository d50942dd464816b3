/*
 * Serializable holder for coordinates and address parts that default to zero and empty strings,
 * with one shared static Current instance.
 */
package com.dorrevio.lbs;

import java.io.Serializable;

public class Location implements Serializable{

	public double Latitude = 0.0;
	public double Longitude = 0.0;
	public String Address = "";
	public String City = "";
	public String CityCode = "";
	public String Province = "";
	public String District = "";
	public String Street = "";
	
	public static Location Current=new Location();
}
