/*
 * Parses one field element in two passes over the same children. NodeData first copies same-named
 * text elements into the String fields, then each item child becomes a choice in itemList.
 */
package com.bellero.lcrm.object;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * One editable member field: its kind, titles, current value and, for a pick-one field, its
 * choices (the "item" children).
 */
public class MemberEditObject {
	public String field_id = "";
	public String field_type = "";
	public String show_title = "";
	public String hint_title = "";
	public String field_value = "";
	public String is_required = "";
	public String default_smcoid = "";
	public String default_smsid = "";
	public String default_smcid = "";
	public String default_smaid = "";
	public List<RegitserItemObject> itemList = new ArrayList<RegitserItemObject>();

	/**
	 * No String field is named item, so the first pass skips item elements; itemList is appended
	 * to, not cleared.
	 */
	public void setDatas(NodeList nodes) {
		NodeData.fill(this, nodes);
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeName().equals("item")) {
				RegitserItemObject item = new RegitserItemObject();
				item.setDatas(node.getChildNodes());
				itemList.add(item);
			}
		}
	}
}
