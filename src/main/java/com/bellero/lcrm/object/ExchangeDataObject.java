package com.bellero.lcrm.object;

/**
 * Where and to whom an exchanged reward is sent.
 */
public class ExchangeDataObject {
	public String accountName = "";
	public String Email = "";
	public String Phone = "";
	/**
	 * Sent as the request's "address". ExchangeRequestEvent reads this field by this spelling.
	 */
	public String Adderss = "";
}
