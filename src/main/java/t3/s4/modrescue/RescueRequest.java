/*
 * Payload for the rescue call, routed by its Apiurl annotation; location and contact fields may
 * stay null.
 */
package t3.s4.modrescue;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;

@Apiurl(url="/Rescue/Rescue")
public class RescueRequest extends RequestBase {
 public String Address;
 public String Name;
 public String LicensePlate;
 public String Mobile;
 public Double Latitude;
 public Double Longitude;
}
