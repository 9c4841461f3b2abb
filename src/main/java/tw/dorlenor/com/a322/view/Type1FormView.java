/*
 * Builds a form module screen: the constructor queues a GetFormEvent, and its reply adds one row
 * for each "field" element. mFields and mInputs grow together, so index i in one matches index i
 * in the other, and send relies on that pairing. The fetch and the post share mHandler, which
 * tells their replies apart by event class and ignores any reply that is not SUCCESS.
 */
package tw.dorlenor.com.a322.view;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;

import tw.dorlenor.com.a322.R;
import tw.dorlenor.com.a322.connection.event.GetFormEvent;
import tw.dorlenor.com.a322.connection.event.PostFormEvent;
import tw.dorlenor.com.a322.object.FormFieldObject;

/**
 * A form module: its fields from the server; Send refuses an empty required field, else posts the
 * answers.
 */
public class Type1FormView extends RelativeLayout {
	Context _context;
	private TextView mTitle;
	private LinearLayout mForm;
	/**
	 * Parallel to mInputs: the same index holds a field and its EditText.
	 */
	private List<FormFieldObject> mFields = new ArrayList<FormFieldObject>();
	private List<EditText> mInputs = new ArrayList<EditText>();
	private String aid, moid, apid;

	public Type1FormView(Context context, String aid, String moid, String apid) {
		super(context);
		_context = context;
		this.aid = aid;
		this.moid = moid;
		this.apid = apid;
		// The layout is attached to this view first, so the findViewById calls below find its
		// children.
		LayoutInflater.from(context).inflate(R.layout.view_type1_form, this, true);
		mTitle = (TextView) findViewById(R.id.module_2_title_name);
		mForm = (LinearLayout) findViewById(R.id.form_layout);
		// Makes btn_back finish the hosting Activity.
		Type1MessageListView.setBack(this);
		findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		GetFormEvent evt = new GetFormEvent(_context, aid, moid, apid);
		evt.setHandler(mHandler);
		ConnectionService.getInstance().addAction(evt);
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what != ConnectionEvent.SUCCESS)
				return;
			if (getClassName(msg).equals(PostFormEvent.class.getName())) {
				Toast.makeText(_context, R.string.form_sent, Toast.LENGTH_SHORT).show();
				// The inputs are cleared only after the server confirms the post, so a failed post
				// keeps what was typed.
				for (EditText input : mInputs)
					input.setText("");
			} else if (getClassName(msg).equals(GetFormEvent.class.getName())) {
				// Rows are appended; each successful GetFormEvent reply adds its fields after any
				// already shown.
				NodeList nodes = Type1MessageListView.parse((String) msg.obj).getElementsByTagName("field");
				for (int i = 0; i < nodes.getLength(); i++) {
					FormFieldObject field = new FormFieldObject();
					field.setFieldData(nodes.item(i).getChildNodes());
					View row = LayoutInflater.from(_context).inflate(R.layout.view_type1_form_field, mForm, false);
					((TextView) row.findViewById(R.id.form_field_title)).setText(field.required.equals("1") ? field.title + " *" : field.title);
					mForm.addView(row);
					// Added alongside its input below, which keeps the two lists the same length.
					mFields.add(field);
					mInputs.add((EditText) row.findViewById(R.id.form_field_input));
				}
			}
		}
	};

	private void send() {
		// LinkedHashMap keeps the answers in field order.
		Map<String, String> answers = new LinkedHashMap<String, String>();
		for (int i = 0; i < mFields.size(); i++) {
			String value = mInputs.get(i).getText().toString().trim();
			// A field is required only when its required value is exactly "1"; the value is
			// trimmed first, so input of only spaces counts as empty.
			if (mFields.get(i).required.equals("1") && value.length() == 0) {
				Toast.makeText(_context, String.format(getResources().getString(R.string.form_required), mFields.get(i).title), Toast.LENGTH_SHORT).show();
				// Stops at the first empty required field, so nothing is posted and only that
				// field is named in the message.
				return;
			}
			// Keyed by fid; if two fields share a fid, only the later value is kept.
			answers.put(mFields.get(i).fid, value);
		}
		PostFormEvent evt = new PostFormEvent(_context, aid, moid, apid, answers);
		evt.setHandler(mHandler);
		ConnectionService.getInstance().addAction(evt);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}
}
