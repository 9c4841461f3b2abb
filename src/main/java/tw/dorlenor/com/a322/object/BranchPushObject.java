package tw.dorlenor.com.a322.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * What a pushed message points at, from the server's get_content_send_push_message reply.
 */
public class BranchPushObject {
	/**
	 * cpq_id feeds BranchMyQuestionEvent and oid feeds BranchInquireOrderEvent.
	 */
	public String cpq_id = "";
	public String moid = "";
	public String apid = "";
	public String cid = "";
	public String wmid = "";
	public String fb_id = "";
	public String cpg_name = "";
	public String cps_title = "";
	public String oid = "";

	public void setBranchData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
