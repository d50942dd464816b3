/*
 * Checked exception with a fixed Chinese message saying the response data could not be parsed.
 */
package com.dorrevio.net;

public class ResponseParseFail extends Exception {
	 public ResponseParseFail() {
		 super("接口返回数据解析错误");
	 }
	 private static final long serialVersionUID = 104530832302641302L;

}
