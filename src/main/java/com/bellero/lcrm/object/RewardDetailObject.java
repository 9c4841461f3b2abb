package com.bellero.lcrm.object;

import java.io.Serializable;

/**
 * A reward the member exchanges.
 */
public class RewardDetailObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Serializable, so it can be put in an Intent or a Bundle.
	 */
	public String productNum = "";
}
