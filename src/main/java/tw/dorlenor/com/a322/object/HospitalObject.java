package tw.dorlenor.com.a322.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * The hospital content of a module.
 */
public class HospitalObject {
	/**
	 * Both fields start as "", so one left unfilled reads "".
	 */
	public String title = "";
	public String memo = "";

	public void setHospitalData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
