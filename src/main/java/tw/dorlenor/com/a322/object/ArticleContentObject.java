package tw.dorlenor.com.a322.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * A content of an article module; lat and lng are "0" when it has no position.
 */
public class ArticleContentObject {
	/**
	 * Fields start as "", not "0", so an unfilled lat or lng differs from one with no position.
	 */
	public String cid = "";
	public String title = "";
	public String updt = "";
	public String guest_list_count = "";
	public String memo = "";
	public String lat = "";
	public String lng = "";

	public void setModuleContentData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
