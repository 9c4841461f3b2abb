package com.bellero.lcrm.object;

import java.io.Serializable;

/**
 * The member module whose fields the edit screen shows.
 */
public class MemberModuleObject implements Serializable {
	/**
	 * Serializable, so it can be put in an Intent or a Bundle.
	 */
	private static final long serialVersionUID = 1L;
	public String moid = "";
	public String apid = "";
}
