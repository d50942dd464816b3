/*
 * Request for the /Customer/Synchronize endpoint that carries the customer's profile fields;
 * Birthday is wrapped in NullAble so it can be absent.
 */
package com.t3.s4.qingweiford.index;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;
import com.dorrevio.structure.NullAble;

import java.util.Date;

@Apiurl(url="/Customer/Synchronize")
public class SynchronizeRequest extends RequestBase {
	public String Name;

	public String Email;

	public String Mobile;

	public NullAble<Date> Birthday;

	public String  Location;
}
