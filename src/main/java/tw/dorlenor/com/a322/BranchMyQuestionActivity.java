package tw.dorlenor.com.a322;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.EventHandler;
import tw.dorlenor.com.a322.connection.event.BranchMyQuestionEvent;
import tw.dorlenor.com.a322.object.BranchQuestionObject;

/**
 * A member's question to a branch and its answer, chosen by "cpq_id"; "name" and "branch" name
 * the branch.
 */
public class BranchMyQuestionActivity extends BaseActivity implements View.OnClickListener {
	private TextView mQuestion, mAnswer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branch_my_question);
		((TextView) findViewById(R.id.question_name)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.question_branch)).setText(getIntent().getStringExtra("branch"));
		mQuestion = (TextView) findViewById(R.id.question_content);
		mAnswer = (TextView) findViewById(R.id.question_answer);
		findViewById(R.id.btn_back).setOnClickListener(this);

		BranchMyQuestionEvent event = new BranchMyQuestionEvent(this, getIntent().getStringExtra("aid"), getIntent().getStringExtra("cpq_id"));
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	@Override
	protected void onResume() {
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (getClassName(msg).equals(BranchMyQuestionEvent.class.getName()) && msg.what == 10001) {
				try {
					DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					Document doc = db.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
					NodeList list = doc.getDocumentElement().getElementsByTagName("get_branch_question");
					if (list.getLength() > 0) {
						BranchQuestionObject question = new BranchQuestionObject();
						question.setQuestionData(list.item(0).getChildNodes());
						mQuestion.setText(question.question);
						mAnswer.setText(getString(R.string.push_answer, question.answer));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
