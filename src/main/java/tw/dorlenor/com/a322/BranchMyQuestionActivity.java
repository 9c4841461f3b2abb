/*
 * Shows the name and branch from the intent at once. It then requests the question by aid and
 * cpq_id and fills the question and answer from the reply's first get_branch_question element.
 */
package tw.dorlenor.com.a322;

import android.os.Bundle;
import android.widget.TextView;

import org.w3c.dom.NodeList;

import tw.dorlenor.com.a322.connection.event.BranchMyQuestionEvent;
import tw.dorlenor.com.a322.object.BranchQuestionObject;

/**
 * A member's question to a branch and its answer, chosen by "cpq_id"; "name" and "branch" name
 * the branch.
 */
public class BranchMyQuestionActivity extends BranchActivity {
	private TextView mQuestion, mAnswer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branch_my_question);
		((TextView) findViewById(R.id.question_name)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.question_branch)).setText(getIntent().getStringExtra("branch"));
		mQuestion = (TextView) findViewById(R.id.question_content);
		mAnswer = (TextView) findViewById(R.id.question_answer);
		// Follows setContentView because request sets the listener on the layout's back button.
		request(new BranchMyQuestionEvent(this, getIntent().getStringExtra("aid"), getIntent().getStringExtra("cpq_id")), "get_branch_question");
	}

	@Override
	protected void show(NodeList nodes) {
		BranchQuestionObject question = new BranchQuestionObject();
		question.setQuestionData(nodes);
		mQuestion.setText(question.question);
		// The answer is wrapped in the push_answer format resource, while the question text is
		// shown as is.
		mAnswer.setText(getString(R.string.push_answer, question.answer));
	}
}
