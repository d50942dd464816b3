/*
 * Paged request for the consult endpoint, carrying a comment type, its text and a file.
 */
package com.t3.s4.qingweiford.editfuction;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.PageRequestBase;

import java.io.File;

@Apiurl(url = "/CustomerMessage/Consult")
public class ConsultRequest extends PageRequestBase {
	public int ComentType;

	public String Coment;

	public File File;
}
