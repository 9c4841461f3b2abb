/*
 * Runs the period-diary screen. onCreate reads the saved history, predicted starts, cycle length,
 * period length and start time through GirlUtility, then works out the phase boundaries from them.
 * It fills in the day counter, the next-start and next-ovulation dates and the tip images. The
 * period button then opens a date picker. onClick sets mSelectType, mIsSet and
 * myYear/myMonth/myDay before calling showDialog, and the date listener reads those fields to
 * record either a new start or the end of the current period.
 */
package tw.dorlenor.com.a322;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import tw.dorlenor.com.a322.object.MCObject;
import tw.dorlenor.com.a322.tool.GirlUtility;
import tw.dorlenor.com.a322.tool.TimeComparator;

public class GirlDiaryActivity extends Activity implements View.OnClickListener{

	private static final long DAY_MS = 86400000 ; //一天的毫秒數
	private static final long KEYPERIOD = 7 ; //進入危險期天數
	private static final long GOLDENPERIOD = 7 ; //進入黃金期天數
	private static final long RELAXPERIOD = 7 ; //進入放鬆期天數
	private static final long SHIFT_MS = 0 ; // 時間移位。
	/**
	 * This holds the latest created instance and is reassigned in every onCreate; onDestroy clears it.
	 */
	public static GirlDiaryActivity mGirlDiaryActivity ;
	
	private RelativeLayout mBack ;
	private ImageView mCalendar , mRecord , mMCBtn ;
	private TextView mMCDay , mNextMC , mNextGet ;
	private RelativeLayout mTipLayout1 , mTipLayout2 ;
	private RelativeLayout mOpenLayout ;
	private ScrollView mScrollView ;
	private ImageView mShowBtn ;
	private ImageView mTips , mTips2 ;
	/**
	 * Start time returned by GirlUtility.getStartTime; every phase boundary below is an offset
	 * from it in whole days.
	 */
	private long mCurMCStart ;
	/**
	 * Derived once in onCreate: key window 7 days before the start, ovulation 14 days before it,
	 * golden window 7 days before ovulation, relax window 1 day after ovulation.
	 */
	private long mCurKeyDay , mCurOvulatoryTime , mCurGoldenPeriodStart , mCurRelaxPeriodStart ; 
	/**
	 * Cycle length and period length in days, used as multipliers of DAY_MS; setTips takes the
	 * cycle length as a modulus.
	 */
	private int mMCPeriod = 0 , mMCDays = 0 ;  
	/**
	 * 0 means the start-date dialog and 1 the end-date dialog; it picks both the dialog title and
	 * the branch in onDateSet.
	 */
	private int mSelectType ;
	/**
	 * Recorded history, sorted oldest first before onDateSet relies on its last element being the
	 * latest.
	 */
	private List<MCObject> mDatas = new ArrayList<MCObject>() ;
	/**
	 * Predicted starts, scanned in list order for the first one after a given time.
	 */
	private List<MCObject> mPreData = new ArrayList<MCObject>() ;
	
	/**
	 * Initial date for the picker, set to today just before showDialog.
	 */
	private int myYear;
	private int myMonth;
	private int myDay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_girl_main);
		mGirlDiaryActivity = this ;
		mBack = (RelativeLayout) findViewById(R.id.btn_back) ;
		mTipLayout1 = (RelativeLayout) findViewById(R.id.tips_layout) ;
		mTipLayout2 = (RelativeLayout) findViewById(R.id.tips2_layout) ;
		mOpenLayout = (RelativeLayout) findViewById(R.id.open_layout);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view) ;
		mMCBtn = (ImageView) findViewById(R.id.btn_mc_end) ;
		mMCDay = (TextView) findViewById(R.id.mc_day) ;
		mNextMC = (TextView) findViewById(R.id.mc_date_next) ;
		mNextGet = (TextView) findViewById(R.id.next_get_date) ;
		mTips = (ImageView) findViewById(R.id.tip_img) ;
		mTips2 = (ImageView) findViewById(R.id.tip_img_2) ;
		mShowBtn = (ImageView) findViewById(R.id.btn_open) ;
		mCalendar = (ImageView) findViewById(R.id.btn_calander) ;
		mRecord = (ImageView) findViewById(R.id.btn_record) ;
		
		mBack.setOnClickListener(this);
		mMCBtn.setOnClickListener(this);
		mOpenLayout.setOnClickListener(this);
		mCalendar.setOnClickListener(this);
		mRecord.setOnClickListener(this);

		mPreData = GirlUtility.getPreData(this) ;		
		mMCPeriod = GirlUtility.getPeriod(this) ;		
		mMCDays = GirlUtility.getMCDays(this) ;
		mCurMCStart = GirlUtility.getStartTime(this) ;
		mCurKeyDay =mCurMCStart - KEYPERIOD*DAY_MS ;
		// Reduces to start minus 14 days whatever the cycle length; for 28 days: start - 28d + 14d
		// = start - 14d.
		mCurOvulatoryTime = mCurMCStart - mMCPeriod * DAY_MS + (mMCPeriod - 14) * DAY_MS;//排卵日=經期開始前14天
		mCurGoldenPeriodStart = mCurOvulatoryTime - GOLDENPERIOD*DAY_MS ;
		// RELAXPERIOD/7 is long division, so this adds exactly one day.
		mCurRelaxPeriodStart = mCurOvulatoryTime + RELAXPERIOD/7 *DAY_MS ;
		mDatas = GirlUtility.getPassData(this) ;
		
		
		long currentTime = System.currentTimeMillis() ;

		// A nonzero stored current day means a start was recorded through the picker and no end
		// yet; the day is 1-based, so 2.5 days after that start shows day 3.
		if(GirlUtility.getCurrentDay(this) != 0){
			mMCBtn.setSelected(true);																	// 經期重來ˊ
			int day = (int) ((currentTime - GirlUtility.getCurrentDay(this)) / DAY_MS) + 1 ;
			mMCDay.setText("第" + day + "經期日");
		}else if(currentTime < mCurMCStart || GirlUtility.isStart(this) == false){
			mMCBtn.setSelected(false);
			for(int i = 0; i < mPreData.size(); i ++){
				if(currentTime < mPreData.get(i).startTime && GirlUtility.isStart(this) == false){
					int day = (int) ((mPreData.get(i).startTime - currentTime) / DAY_MS);
					mMCDay.setText(day + "天剩餘");
					break;
				}
				else if(currentTime > mPreData.get(i).startTime && GirlUtility.isStart(this) == false){
					int day = (int) ((currentTime - mPreData.get(i).startTime) / DAY_MS);
					mMCDay.setText(day + "天推遲");
					break;
				}			
			}
		}else{
			int day = (int) ((currentTime - mCurMCStart) / DAY_MS) + 1 ;
			mMCDay.setText("第" + day + "經期日");
			mMCBtn.setSelected(true);
		}
		
		// Calendar.MONTH is zero-based, hence the +1 in the month/day text.
		for(int i = 0; i < mPreData.size(); i ++){
			if(currentTime < mPreData.get(i).startTime){
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(mPreData.get(i).startTime);
				mNextMC.setText(String.format("%02d月%02d日", c.get(Calendar.MONTH) + 1 , c.get(Calendar.DAY_OF_MONTH)));					
				// Provisional ovulation date; the loop below overwrites it whenever it finds a
				// match.
				c.setTimeInMillis(mCurOvulatoryTime + mMCPeriod*DAY_MS*(i + 1));	
				mNextGet.setText(String.format("%02d月%02d日", c.get(Calendar.MONTH) + 1 , c.get(Calendar.DAY_OF_MONTH)));					
				break;
			}
		}
		
		// Tries ovulation plus one cycle, two cycles and so on, up to as many cycles as there are
		// predictions; for a 28-day cycle that is start+14d, start+42d, and so on.
		for(int i = 0; i < mPreData.size(); i ++){
			if(currentTime < mCurOvulatoryTime + (i + 1)*mMCPeriod * DAY_MS){
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(mCurOvulatoryTime + (i + 1) * mMCPeriod * DAY_MS);
				mNextGet.setText(String.format("%02d月%02d日", c.get(Calendar.MONTH) + 1 , c.get(Calendar.DAY_OF_MONTH)));					
				break;
			}
		}		
		
		setTips(System.currentTimeMillis()) ;
		mShowBtn.setSelected(false) ;
		mTips2.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGirlDiaryActivity == this)
			mGirlDiaryActivity = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mScrollView.scrollTo(0, 0) ;
	}
	
	/**
	 * The four checks are tried in order and the first match wins, so the period window takes
	 * priority over golden, relax and key. Each window repeats every cycle through the modulo;
	 * e.g. cycle 28, period 5, now 30 days after start: 30 % 28 = 2 < 5, so the period tips show.
	 */
	void setTips(long cur){		
		if (cur > mCurMCStart && (cur - mCurMCStart) / DAY_MS % mMCPeriod >= 0 && (cur - mCurMCStart) / DAY_MS % mMCPeriod < mMCDays){//月经期间
			mTips.setImageResource(R.drawable.inday_4) ;
			mTips2.setImageResource(R.drawable.inday_4_1) ;
			mTipLayout1.setVisibility(View.VISIBLE) ;
			mTipLayout2.setVisibility(View.VISIBLE) ;
		} else if (cur > mCurGoldenPeriodStart && (cur - mCurGoldenPeriodStart) / DAY_MS % mMCPeriod >= 0 && (cur - mCurGoldenPeriodStart) / DAY_MS % mMCPeriod < GOLDENPERIOD){//黄金期间
			mTips.setImageResource(R.drawable.inday_5) ;
			mTips2.setImageResource(R.drawable.inday_5_1) ;
			mTipLayout1.setVisibility(View.VISIBLE) ;
			mTipLayout2.setVisibility(View.VISIBLE) ;
		} else if (cur > mCurRelaxPeriodStart && (cur - mCurRelaxPeriodStart) / DAY_MS % mMCPeriod >= 0 && (cur - mCurRelaxPeriodStart) / DAY_MS % mMCPeriod < RELAXPERIOD){//放松期间
			mTips.setImageResource(R.drawable.inday_6) ;
			mTips2.setImageResource(R.drawable.inday_6_1) ;
			mTipLayout1.setVisibility(View.VISIBLE) ;
			mTipLayout2.setVisibility(View.VISIBLE) ;
		} else if (cur >= mCurKeyDay && (cur - mCurKeyDay) / DAY_MS % mMCPeriod >= 0 && (cur - mCurKeyDay) / DAY_MS % mMCPeriod < KEYPERIOD){//危险期
			mTips.setImageResource(R.drawable.inday_7) ;
			mTips2.setImageResource(R.drawable.inday_7_1) ;
			mTipLayout1.setVisibility(View.VISIBLE) ;
			mTipLayout2.setVisibility(View.VISIBLE) ;
		} else {
			mTipLayout1.setVisibility(View.GONE) ;
			mTipLayout2.setVisibility(View.GONE) ;
		}
	}
	
	/**
	 * Lets only the first date callback after each button press through; it is set before
	 * validation, so a rejected date still needs a new press.
	 */
	boolean mIsSet = false ;
	 @Override
	     protected Dialog onCreateDialog(int id) {
		 DatePickerDialog _date = new DatePickerDialog(this,
				 myDateSetListener, myYear, myMonth, myDay);
		 switch (id) {
		 case 0:
			 _date.setTitle("經期開始");
			 break;
		case 1:
			_date.setTitle("經期結束");
			break;
		}	    	   
		return _date;
	 }
	 
	 private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
		 				@Override
		 				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		 					if(mIsSet)
		 						return ;

		 					mIsSet = true ;
		 					String msg = String.valueOf(year) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(dayOfMonth);
		 					Calendar c = Calendar.getInstance() ;
		 					// set(year, month, day) keeps the current time of day, so picking
		 					// today yields a moment slightly before now and passes the future-date
		 					// check.
		 					c.set(year, month, dayOfMonth);
		 					switch(mSelectType){
		 					case 0:
		 						long now = System.currentTimeMillis() ;		
		 						// Ascending order puts the latest record last, which the end-time
		 						// check below depends on.
		 						Collections.sort(mDatas, new TimeComparator(TimeComparator.ORDER_TIME_ASC));
		 						// A start in the future is rejected, with or without history.
		 						if(mDatas.size() <= 0){									
		 							if(c.getTimeInMillis() > System.currentTimeMillis()){
		 								Toast.makeText(GirlDiaryActivity.this, "開始時間有誤，請重新輸入", Toast.LENGTH_SHORT).show();
		 								return ;
		 							}
		 							mMCBtn.setSelected(true);
		 							MCObject mc = new MCObject() ;
		 							mc.startTime = c.getTimeInMillis() ;
		 							mDatas.add(mc);
		 							Collections.sort(mDatas, new TimeComparator(TimeComparator.ORDER_TIME_ASC));
		 							// Each period is the whole-day gap from the previous start,
		 							// and the oldest gets 0; starts on the 1st and the 29th give
		 							// 28.
		 							for(int i = 0;i < mDatas.size(); i ++){
		 								if(i == 0)
		 									mDatas.get(i).period = 0 ;
		 								else
		 									mDatas.get(i).period = (int) Math.abs((mDatas.get(i).startTime - mDatas.get(i-1).startTime) / DAY_MS) ;
		 							}
		 							GirlUtility.savePassData(GirlDiaryActivity.this, mDatas) ;																	
		 							// Stores the start that onCreate's first branch and the
		 							// end-date case both read.
		 							GirlUtility.setCurrentDay(GirlDiaryActivity.this, c.getTimeInMillis());
		 							GirlUtility.setIsStart(GirlDiaryActivity.this, true);
		 							// Picking three days ago gives 3, shown as day 4.
		 							int day = (int) Math.abs((c.getTimeInMillis() - now) / DAY_MS) ;
		 							mMCDay.setText(String.format("第%d經期日", day + 1));	
		 														
		 						}else if(c.getTimeInMillis() > mDatas.get(mDatas.size() - 1).endTime){
		 							if(c.getTimeInMillis() > System.currentTimeMillis()){
		 								Toast.makeText(GirlDiaryActivity.this, "開始時間有誤，請重新輸入", Toast.LENGTH_SHORT).show();
		 								return ;
		 							}
		 							mMCBtn.setSelected(true);
		 							MCObject mc = new MCObject() ;
		 							mc.startTime = c.getTimeInMillis() ;
		 							mDatas.add(mc);
		 							Collections.sort(mDatas, new TimeComparator(TimeComparator.ORDER_TIME_ASC));
		 							for(int i = 0;i < mDatas.size(); i ++){
		 								if(i == 0)
		 									mDatas.get(i).period = 0 ;
		 								else
		 									mDatas.get(i).period = (int) Math.abs((mDatas.get(i).startTime - mDatas.get(i-1).startTime) / DAY_MS) ;
		 							}
		 							GirlUtility.savePassData(GirlDiaryActivity.this, mDatas) ;	
		 							GirlUtility.setCurrentDay(GirlDiaryActivity.this, c.getTimeInMillis());	
		 							GirlUtility.setIsStart(GirlDiaryActivity.this, true);
		 							int day = (int) Math.abs((c.getTimeInMillis() - now) / DAY_MS) ;
		 							mMCDay.setText(String.format("第%d經期日", day + 1));	
		 							
		 							
		 						}else{											
		 							Toast.makeText(GirlDiaryActivity.this, "開始時間有誤，請重新輸入", Toast.LENGTH_SHORT).show();
		 						}
		 						break;
		 					case 1:
		 						// The end must come after the stored start of the period in
		 						// progress.
		 						if(c.getTimeInMillis() > GirlUtility.getCurrentDay(GirlDiaryActivity.this)){
			 						mMCBtn.setSelected(false);	
			 						GirlUtility.setIsStart(GirlDiaryActivity.this, false);
			 						long endTime = 0 ;
			 						if(mDatas.size() > 0){
			 							for(int i = 0; i < mDatas.size(); i ++){
			 								// Exact equality works because the stored current day
			 								// and the record's startTime were both set from the
			 								// same picked time.
			 								if(mDatas.get(i).startTime == GirlUtility.getCurrentDay(GirlDiaryActivity.this)){
				 								mDatas.get(i).endTime = c.getTimeInMillis() ;
				 								endTime = c.getTimeInMillis() ;
				 								// Truncated whole days; an end 4.5 days after the
				 								// start records 4.
				 								mDatas.get(i).days = (int) ((mDatas.get(i).endTime - mDatas.get(i).startTime) / DAY_MS) ;
				 								GirlUtility.savePassData(GirlDiaryActivity.this, mDatas) ;	
				 								// Clears the period in progress, so onCreate no
				 								// longer takes its first branch.
				 								GirlUtility.clearCurrentDay(GirlDiaryActivity.this);
				 								break ;
				 							}
			 							}	
			 							// Counts whole days from the recorded end to the next
			 							// predicted start; if no record matched, endTime stays 0.
			 							for(int i = 0; i < mPreData.size(); i ++){
			 								if(endTime < mPreData.get(i).startTime && GirlUtility.isStart(GirlDiaryActivity.this) == false){
				 								int day = (int) ((mPreData.get(i).startTime - endTime) / DAY_MS);
				 								mMCDay.setText(day + "天剩餘");
				 								break;
				 							}	
			 							}											
			 						}
			 						
		 						}else{											
		 							Toast.makeText(GirlDiaryActivity.this, "結束時間早於本次經期開始時間，請重新輸入", Toast.LENGTH_SHORT).show();
		 						}
		 						break;
		 					}
		 				}
		 			};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
				finish() ;
				overridePendingTransition(R.anim.push_right_in , R.anim.push_right_out);
				break ;
			case R.id.btn_calander:
				Intent calIntent = new Intent(this,GirlCalendarActivity.class) ;
				startActivity(calIntent);
				overridePendingTransition(R.anim.push_left_in , R.anim.push_left_out);
				break ;
			case R.id.btn_record:
				Intent recordIntent = new Intent(this,GirlRecordActivity.class) ;
				startActivity(recordIntent);
				overridePendingTransition(R.anim.push_left_in , R.anim.push_left_out);
				break ;
			// Toggles the second tip image, using the arrow's selected state as the open flag.
			case R.id.open_layout:
				if(mShowBtn.isSelected()){  
					mShowBtn.setSelected(false) ;
					mTips2.setVisibility(View.GONE) ;
				}else{
					mShowBtn.setSelected(true) ;
					mTips2.setVisibility(View.VISIBLE) ;
				}
				break ;
			case R.id.btn_mc_end:
				Calendar mCal = Calendar.getInstance() ;
				long currentTime = System.currentTimeMillis() ;
				// The history and the predicted starts are reloaded here so the date listener works
				// on saved data, not on what onCreate loaded.
				mDatas = GirlUtility.getPassData(this) ;	
				mPreData = GirlUtility.getPreData(this) ;
				mIsSet = false ;
				// An unselected button means no period is in progress, so the picker records a
				// start; a selected one records an end.
				if(!mMCBtn.isSelected()){    // 沒有	
					if(currentTime != GirlUtility.getCurrentDay(GirlDiaryActivity.this)){
						mSelectType = 0 ;
						myYear = mCal.get(Calendar.YEAR);
						myMonth = mCal.get(Calendar.MONTH);
						myDay = mCal.get(Calendar.DAY_OF_MONTH);
						showDialog(mSelectType) ;
					}
				}else{									
					// The end dialog opens only once now is past the stored start.
					if(currentTime > GirlUtility.getCurrentDay(GirlDiaryActivity.this)){
						mSelectType = 1 ;
						myYear = mCal.get(Calendar.YEAR);
						myMonth = mCal.get(Calendar.MONTH);
						myDay = mCal.get(Calendar.DAY_OF_MONTH);
						showDialog(mSelectType) ;
					}
				}
				break ;
		}
	}

}
