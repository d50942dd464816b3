/*
 * Response payload for one page of CustomerMessage items, carrying Page, PageSize and Total
 * alongside the Items list.
 */
package com.t3.s4.qingweiford.editfuction;

import com.dorrevio.http.ResponseBase;

import java.util.List;

import t3.s4.widgets.CustomerMessage;

public class CustomerMessagePageResponseBase extends ResponseBase {

	private static final long serialVersionUID = 1L;

	public int PageSize;
	
	public int Total;
	
	public List<CustomerMessage> Items;
	
	public int Page;
	

}
