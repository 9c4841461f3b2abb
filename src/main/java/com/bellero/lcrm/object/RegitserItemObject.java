package com.bellero.lcrm.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * One choice of a pick-one field.
 */
public class RegitserItemObject {
	public String id = "";
	public String title = "";

	/**
	 * id and title come from the item's children of those names.
	 */
	public void setDatas(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
