/*
 * Paged request tied by its annotation to the coupon list endpoint, with no fields of its own.
 */
package com.t3.s4.qingweiford.usercenter;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.PageRequestBase;

@Apiurl(url = "/ApiCoupon/GetCoupons")
public class GetCouponRequest extends PageRequestBase {
}
