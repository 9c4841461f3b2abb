/*
 * Sorts the children of a member-edit reply by element name into three fixed fields and a list,
 * each parsed by MemberEditObject.setDatas; children with any other name are skipped.
 */
package com.bellero.lcrm.object;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The member's editable fields: name, email and phone, then the module's other fields ("field").
 */
public class MemberEditDetailObject {
	public MemberEditObject name = new MemberEditObject();
	public MemberEditObject email = new MemberEditObject();
	public MemberEditObject phone = new MemberEditObject();
	public List<MemberEditObject> datas = new ArrayList<MemberEditObject>();

	/**
	 * Appends to datas without clearing it, so a second call on the same object keeps the earlier
	 * fields.
	 */
	public void setDetailDatas(NodeList nodes) {
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeName().equals("name")) {
				name.setDatas(node.getChildNodes());
			} else if (node.getNodeName().equals("email")) {
				email.setDatas(node.getChildNodes());
			} else if (node.getNodeName().equals("phone")) {
				phone.setDatas(node.getChildNodes());
			} else if (node.getNodeName().equals("field")) {
				// Each field element gets its own object, and the objects keep reply order.
				MemberEditObject field = new MemberEditObject();
				field.setDatas(node.getChildNodes());
				datas.add(field);
			}
		}
	}
}
