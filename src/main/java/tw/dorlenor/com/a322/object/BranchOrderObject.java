package tw.dorlenor.com.a322.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * A member's order, from the server's get_branch_order reply.
 */
public class BranchOrderObject {
	/**
	 * Fields start as "", so one left unfilled reads "" rather than null.
	 */
	public String o_title = "";
	public String o_total = "";
	public String o_status = "";

	public void setOrderData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
