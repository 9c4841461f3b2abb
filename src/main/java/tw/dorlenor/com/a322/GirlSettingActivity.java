/*
 * Collects the first period's start and end dates (from date-picker dialogs) and two numbers typed
 * into edit fields, then checks them and saves them through GirlUtility. Both date rows open the
 * same DatePickerDialog, and mSelectType records which row was tapped so the shared listener knows
 * which date to set. OK parses both numbers, stores the data, marks setup as done, saves a
 * one-item history list and moves on to GirlDiaryActivity. Back and Cancel just close the screen.
 */
package tw.dorlenor.com.a322;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tw.dorlenor.com.a322.object.MCObject;
import tw.dorlenor.com.a322.tool.GirlUtility;

public class GirlSettingActivity extends Activity implements View.OnClickListener {
	private final static long DAY_MS = 24 * 60 * 60 * 1000;
	private RelativeLayout mBack;
	private ImageView mOk;
	private ImageView mCancel;
	private TextView mStartDate;
	private TextView mEndDate;
	private TextView mDays;
	private TextView mPeriod;
	private RelativeLayout mStartDateLayout;
	private RelativeLayout mEndDateLayout;
	private RelativeLayout mDaysLayout;
	private RelativeLayout mPeriodLayout;
	private EditText mDaysEdit;
	private EditText mPeriodEdit;
	/**
	 * Holds the layout id of the date row last tapped; onDateSet reads it to decide whether the
	 * picked date becomes the start or the end.
	 */
	private int mSelectType;
	/**
	 * A time of 0 means the date has not been picked yet, which is why OK also checks both times
	 * against 0.
	 */
	private long mStartTime = 0;
	private long mEndTime = 0;
	private int mMCDays = 0;
	private int mMCPeriod = 0;
	/**
	 * Today's date, refreshed on each date-row tap and used as the initial value of the picker
	 * dialog.
	 */
	private int myYear;
	private int myMonth;
	private int myDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_girl_secret_setting);

		mStartDate = (TextView) findViewById(R.id.input_start);
		mEndDate = (TextView) findViewById(R.id.input_end);
		mDays = (TextView) findViewById(R.id.input_days);
		mPeriod = (TextView) findViewById(R.id.input_period);
		mStartDateLayout = (RelativeLayout) findViewById(R.id.layout_input_start);
		mEndDateLayout = (RelativeLayout) findViewById(R.id.layout_input_end);
		mDaysLayout = (RelativeLayout) findViewById(R.id.layout_input_days);
		mPeriodLayout = (RelativeLayout) findViewById(R.id.layout_input_period);
		mBack = (RelativeLayout) findViewById(R.id.btn_back);
		mOk = (ImageView) findViewById(R.id.btn_ok);
		mCancel = (ImageView) findViewById(R.id.btn_cancel);
		mDaysEdit = (EditText) findViewById(R.id.edittext_days);
		mPeriodEdit = (EditText) findViewById(R.id.edittext_period);

		mStartDateLayout.setOnClickListener(this);
		mEndDateLayout.setOnClickListener(this);
		mDaysLayout.setOnClickListener(this);
		mPeriodLayout.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mOk.setOnClickListener(this);
		mBack.setOnClickListener(this);

		mDaysEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// When the field loses focus while empty, the label is shown again and the stored
				// count goes back to 0. When it gains focus, the label is hidden so the edit text
				// takes its place.
				if(!hasFocus){
					if(mDaysEdit.getText().length() == 0){
						mDays.setVisibility(View.VISIBLE);
						mMCDays =0;
					}
				}
				else{
					mDays.setVisibility(View.GONE);
				}
			}
		});

		mPeriodEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(!hasFocus){
					if(mPeriodEdit.getText().length() == 0){
						mPeriod.setVisibility(View.VISIBLE);
						mMCPeriod = 0;
					}
				}
				else{
					mPeriod.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		final Calendar c = Calendar.getInstance();

		switch (view.getId()) {
		case R.id.btn_back:
		case R.id.btn_cancel:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.btn_ok:
			// Missing or non-numeric input counts as 0 and triggers the "incomplete" toast
			try {
				mMCDays = Integer.parseInt(mDaysEdit.getText().toString());
				mMCPeriod = Integer.parseInt(mPeriodEdit.getText().toString());
			} catch (NumberFormatException e) {
				mMCDays = 0;
				mMCPeriod = 0;
			}

			// Both dates must be picked (non-zero), the end must fall strictly after the start,
			// and both numbers must be non-zero.
			if (mStartTime < mEndTime && mMCDays != 0 && mMCPeriod != 0
					&& mStartTime != 0 && mEndTime != 0) {
				GirlUtility.setGirlData(this, mStartTime, mEndTime, mMCDays, mMCPeriod);
				GirlUtility.setIsSetting(this, true);

				// The saved history holds just this one record, with period set to 0. The period
				// that was entered reaches storage only through setGirlData.
				List<MCObject> listRO = new ArrayList<MCObject>();
				MCObject newRO = new MCObject();
				newRO.startTime = mStartTime;
				newRO.endTime = mEndTime;
				newRO.period = 0;
				newRO.days = mMCDays;

				listRO.add(newRO);

				GirlUtility.savePassData(this, listRO);

				Intent intent = new Intent(this, GirlDiaryActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
			}
			else
				Toast.makeText(this, "請輸入完整資訊", Toast.LENGTH_SHORT).show();
			break;
		case R.id.layout_input_start:
			// Both rows store their id here before the dialog opens, because the single date
			// listener cannot tell the two apart by itself.
			mSelectType = R.id.layout_input_start;
			myYear = c.get(Calendar.YEAR);
			myMonth = c.get(Calendar.MONTH);
			myDay = c.get(Calendar.DAY_OF_MONTH);
			showDialog(R.id.layout_input_start);
			break;
		case R.id.layout_input_end:
			mSelectType = R.id.layout_input_end;
			myYear = c.get(Calendar.YEAR);
			myMonth = c.get(Calendar.MONTH);
			myDay = c.get(Calendar.DAY_OF_MONTH);
			showDialog(R.id.layout_input_end);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity's managed dialogs call onCreateDialog only the first time each id is shown, so
		// myYear, myMonth and myDay seed the picker on that first show only. Both ids build the
		// same kind of dialog with the shared listener.
		switch (id) {
		case R.id.layout_input_start:
		case R.id.layout_input_end:
			return new DatePickerDialog(this,
					myDateSetListener, myYear, myMonth, myDay);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
				int dayOfMonth) {
			String selectDate = String.valueOf(year) + "/"
					+ String.valueOf(monthOfYear + 1) + "/"
					+ String.valueOf(dayOfMonth);
			// Calendar.getInstance starts at the current instant, and set(year, month, day)
			// changes only the date fields. So the stored time is the picked day at the current
			// clock time. Picking today therefore gives a value at or just before
			// System.currentTimeMillis, and it passes the "not in the future" check. The month is
			// zero-based, so January arrives as 0 and is shown as "1".
			Calendar selectCalendar = Calendar.getInstance();
			selectCalendar.set(year, monthOfYear, dayOfMonth);

			switch (mSelectType) {
			case R.id.layout_input_start:
				if (selectCalendar.getTimeInMillis() <= System
						.currentTimeMillis()) {
					mStartTime = selectCalendar.getTimeInMillis();
					mStartDate.setText(selectDate);
				}
				else
					Toast.makeText(GirlSettingActivity.this, "請輸入正確月經開始時間",
							Toast.LENGTH_SHORT).show();

				break;
			case R.id.layout_input_end:
				if (selectCalendar.getTimeInMillis() <= System
						.currentTimeMillis()
						&& selectCalendar.getTimeInMillis() >= mStartTime) {
					mEndTime = selectCalendar.getTimeInMillis();
					mEndDate.setText(selectDate);
				}
				else
					Toast.makeText(GirlSettingActivity.this, "請輸入正確月經結束時間",
							Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
