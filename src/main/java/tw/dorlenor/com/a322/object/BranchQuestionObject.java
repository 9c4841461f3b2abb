package tw.dorlenor.com.a322.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * A member's question to a branch and its answer, from the server's get_branch_question reply.
 */
public class BranchQuestionObject {
	/**
	 * Both fields start as "", so an unanswered question can read "".
	 */
	public String question = "";
	public String answer = "";

	public void setQuestionData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
