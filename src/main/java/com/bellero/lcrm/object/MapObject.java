package com.bellero.lcrm.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * A country, state, city or area of the address pickers.
 */
public class MapObject {
	public String smcoid = "";
	public String smsid = "";
	public String smcid = "";
	public String smaid = "";
	public String state = "";
	public String city = "";
	public String area = "";

	/**
	 * Matching child elements fill the fields. Unknown elements are ignored, and missing ones stay
	 * empty.
	 */
	public void setDatas(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
