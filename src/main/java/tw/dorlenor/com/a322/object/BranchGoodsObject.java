package tw.dorlenor.com.a322.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * One goods item of a branch, from the server's get_branch_goods_info reply.
 */
public class BranchGoodsObject {
	/**
	 * Fields start as "", so one left unfilled reads "" rather than null.
	 */
	public String sg_name = "";
	public String sg_price = "";
	public String sg_content = "";

	public void setGoodsData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
