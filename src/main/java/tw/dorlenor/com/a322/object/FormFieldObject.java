/*
 * One field of a form module from get_form. PostFormEvent posts the answer to a field under
 * "field_" followed by the field's id.
 */
package tw.dorlenor.com.a322.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * One field of a form module.
 */
public class FormFieldObject {
	public String fid = "";
	public String title = "";
	public String required = "";

	public void setFieldData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
