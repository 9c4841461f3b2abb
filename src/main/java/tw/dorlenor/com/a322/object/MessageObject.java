package tw.dorlenor.com.a322.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * A message of a board, or a reply to one.
 */
public class MessageObject {
	public String cid = "";
	/**
	 * ct_id is the value GetMessageReplyEvent and PostReplyEvent take.
	 */
	public String ct_id = "";
	public String name = "";
	public String content = "";
	public String updt = "";

	public void setMessageData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
