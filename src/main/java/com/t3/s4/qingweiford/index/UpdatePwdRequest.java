/*
 * Request for the /Customer/UpdatePwd endpoint that carries both the new Password and the
 * OriginalPassword.
 */
package com.t3.s4.qingweiford.index;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;

@Apiurl(url="/Customer/UpdatePwd")
public class UpdatePwdRequest extends RequestBase {
	public String Password;

	public String OriginalPassword;

}
