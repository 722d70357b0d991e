package com.ixrinix;

import com.jallaren.Setting;

/**
 * Server addresses of the decor screens' invitation and product exchange.
 */
public class ServerUrls {
	/** Posts UserName, the invitation code and FingerPrint; the answer's code is 0 on success. */
	public static final String invitationCode = Setting.WebRoot + "api/decor/InvitationCode.aspx";
	/** Product list; the caller appends FingerPrint, SortCode, page, pagesize and UserName. */
	public static final String productList = Setting.WebRoot + "api/decor/GetProductList.aspx";
	/** Posts UserName, ID and FingerPrint; the answer's code is 0 done, 1 not enough credit, 2 sold out. */
	public static final String exchangeProduct = Setting.WebRoot + "api/decor/ExchangeProduct.aspx";
}
