package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks the server for a member's question to a branch and its answer.
 */
public class BranchMyQuestionEvent extends RequestEvent {
	/**
	 * cpq_id is the value BranchPushObject.cpq_id carries for a question.
	 */
	public BranchMyQuestionEvent(Context context, String aid, String cpq_id) {
		super(context, "get_branch_question", "aid", aid, "cpq_id", cpq_id);
	}
}
