/*
 * Paged coupon list response that adds the server's count of unused coupons.
 */
package com.t3.s4.qingweiford.usercenter;

import com.dorrevio.http.ItemPageResponseBase;
import com.t3.s4.qingweiford.index.ApiCoupon;

public class GetCouponResponse extends ItemPageResponseBase<ApiCoupon> {
    public int UnusedTotal;
}
