/*
 * Coupon record that is serializable and stored in the local database, keyed by CouponId.
 */
package com.t3.s4.qingweiford.index;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.Date;

public class ApiCoupon implements Serializable{
	private static final long serialVersionUID = 1L;  
	/**
	 * Marks CouponId as the table key for the cached rows that getCouponInfo reads.
	 */
	@Id
	public int CouponId;
	
	public String Title;

	public String Content;

	public String Code;
	
	public String ImagePath;
	
	public Date ExpiryDate;
	
	public int Status;
}
