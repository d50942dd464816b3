/*
 * Paged request with no fields of its own, bound to the customer-messages endpoint by its
 * annotation.
 */
package com.t3.s4.qingweiford.editfuction;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.PageRequestBase;

@Apiurl(url = "/CustomerMessage/GetCustomerMessages")
public class GetCustomerMessagesRequest extends PageRequestBase {

}
