/*
 * Serializable so LCRMUtility can store it and IndexActivity can broadcast it; NodeData fills the
 * fields from same-named reply elements.
 */
package com.bellero.lcrm.object;

import java.io.Serializable;

/**
 * The signed-in member.
 */
public class AccountObject implements Serializable {
	private static final long serialVersionUID = 1L;
	public String m_id = "";
	public String account = "";
	public String card_num = "";
	public String name = "";
	public String email = "";
	public String phone = "";
	public String photo = "";
}
