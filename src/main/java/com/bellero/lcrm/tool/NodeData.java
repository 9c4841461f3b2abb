package com.bellero.lcrm.tool;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.lang.reflect.Field;

/**
 * Fills an object's public String fields from the child elements of a reply of the same names.
 */
public class NodeData {
	public static void fill(Object target, NodeList nodes) {
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			try {
				// getField finds only public fields, inherited ones included. The element name
				// must match the field name exactly, including case.
				Field field = target.getClass().getField(node.getNodeName());
				// Fields of other types, such as lists, are left to the caller.
				if (field.getType() == String.class)
					field.set(target, node.getTextContent());
			} catch (NoSuchFieldException e) {
				// a field the object does not keep
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
