/*
 * Shows a one-month calendar with previous and next arrows, a year-month header and a toast of the
 * tapped date. It also shows a cycle-phase tip image for the current time. onCreate reads the
 * period, mMCDays length and start time from GirlUtility and derives each phase's start time once.
 * setTips then finds which repeating phase the current time falls in.
 */
package tw.dorlenor.com.a322;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tw.dorlenor.com.a322.tool.GirlUtility;
import tw.dorlenor.com.a322.view.CalendarView;

public class GirlCalendarActivity extends Activity {

	private SimpleDateFormat format;
	private CalendarView calendar;
	private ImageView calendarLeft;  
	private TextView calendarCenter;  
	private ImageView calendarRight; 
	private RelativeLayout mBack;
	private ImageView tips;
	private RelativeLayout mTipsLayout;
	private Calendar mCurCal;
	private int mMCPeriod = 0;
	private int mMCDays = 0;
	private long mCurMCStart = 0;  
	
	private long mCurKeyDay = 0;
	private long mCurRelaxPeriodStart = 0;
	private long mCurGoldenPeriodStart = 0;
	/**
	 * One day in milliseconds, 86,400,000; every phase offset is a multiple of it.
	 */
	private static final long DAY_MS = 24*60*60*1000l;
	private static final long GOLDENPERIOD = 7l;
	private static final long RELAXPERIOD = 7l;
	private static final long KEYPERIOD = 7l;
	
	// 排卵日
	private long mCurOvulatoryTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_girl_calendar);
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false);  
		calendarLeft = (ImageView) findViewById(R.id.calendarLeft);  
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);  
		calendarRight = (ImageView) findViewById(R.id.calendarRight);
		tips = (ImageView) findViewById(R.id.tip_info);
		mTipsLayout = (RelativeLayout) findViewById(R.id.tip_layout);
		mBack = (RelativeLayout) findViewById(R.id.btn_back);
        
        mCurCal = Calendar.getInstance();
        mCurCal.setTimeInMillis(System.currentTimeMillis());
        //設置日期數據  
		calendar.setCalendarData(mCurCal.getTime()); 

		// The view's year-month string is split on "-"; the first part is shown with 年 and the
		// second with 月, so at least two parts are expected.
		String[] ymStr = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ymStr[0]+"年"+ymStr[1]+"月");  
		
		calendarLeft.setOnClickListener(new View.OnClickListener() {  

			@Override
			public void onClick(View v) {  
				String[] ymStr = calendar.clickLeftMonth().split("-");
				calendarCenter.setText(ymStr[0]+"年"+ymStr[1]+"月");  
			}  
		});

		calendarRight.setOnClickListener(new View.OnClickListener() {  

			@Override
				public void onClick(View v) {  
					String[] ymStr = calendar.clickRightMonth().split("-");
					calendarCenter.setText(ymStr[0]+"年"+ymStr[1]+"月"); 
				}  
			});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {  

			@Override 
				public void OnItemClick(Date selectedStartDate,  
						Date selectedEndDate, Date downDate) {  

					// setSelectMore(false) in onCreate means the single tapped date is what gets
					// toasted.
					if (calendar.isSelectMore()) {
						Toast.makeText(getApplicationContext(),  
								format.format(selectedStartDate) +"到"+ format.format(selectedEndDate), Toast.LENGTH_SHORT).show();  
					} else {  
						Toast.makeText(getApplicationContext(),  
								format.format(downDate), Toast.LENGTH_SHORT).show();  
					}  
				}  
			});  
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		mMCPeriod = GirlUtility.getPeriod(GirlCalendarActivity.this);
		mMCDays = GirlUtility.getMCDays(GirlCalendarActivity.this);
		mCurMCStart = GirlUtility.getStartTime(GirlCalendarActivity.this);
		// The key phase begins seven days before the stored start.
		mCurKeyDay = mCurMCStart - KEYPERIOD*DAY_MS;  
		// This reduces to start minus 14 days for any period: with a period of 28, start − 28 days
		// + 14 days = start − 14 days.
		mCurOvulatoryTime = mCurMCStart - (mMCPeriod*DAY_MS) +((mMCPeriod -14)*DAY_MS);
		// Golden starts 21 days and relax 13 days before the stored start.
		mCurGoldenPeriodStart = mCurOvulatoryTime - GOLDENPERIOD*DAY_MS;
		mCurRelaxPeriodStart = mCurOvulatoryTime + DAY_MS;
		setTips(System.currentTimeMillis());
	}
	/**
	 * For each phase, whole days elapsed since its start are taken modulo the period, and the
	 * first phase whose window holds that remainder wins. For example, with period 28 and mMCDays
	 * 5: 30 days after start gives 30 % 28 = 2, which shows day_16. 10 days after gives golden 31
	 * % 28 = 3, which shows day_18. 16 days after gives relax 29 % 28 = 1, which shows day_19. 22
	 * days after gives key 29 % 28 = 1, which shows day_17. A stored period of 0 makes the modulo
	 * throw ArithmeticException.
	 */
	void setTips(long cur) {
		  if (cur > mCurMCStart 
				  && ((cur - mCurMCStart) / DAY_MS) % mMCPeriod >= 0
				  && ((cur - mCurMCStart) / DAY_MS) % mMCPeriod < mMCDays) {
			  tips.setImageResource(R.drawable.day_16);
			  tips.setVisibility(View.VISIBLE);
		  } else if (cur > mCurGoldenPeriodStart 
				  && ((cur - mCurGoldenPeriodStart) / DAY_MS) % mMCPeriod >= 0
				  && ((cur - mCurGoldenPeriodStart) / DAY_MS) % mMCPeriod < GOLDENPERIOD) {
			  tips.setImageResource(R.drawable.day_18);
			  tips.setVisibility(View.VISIBLE);
		  } else if (cur > mCurRelaxPeriodStart 
				  && ((cur - mCurRelaxPeriodStart) / DAY_MS) % mMCPeriod >= 0
				  && ((cur - mCurRelaxPeriodStart) / DAY_MS) % mMCPeriod < RELAXPERIOD) {
			  tips.setImageResource(R.drawable.day_19);
			  tips.setVisibility(View.VISIBLE);
		  } else if (cur >= mCurKeyDay 
				  && ((cur - mCurKeyDay) / DAY_MS) % mMCPeriod >= 0
				  && ((cur - mCurKeyDay) / DAY_MS) % mMCPeriod < KEYPERIOD) {
			  tips.setImageResource(R.drawable.day_17);
			  tips.setVisibility(View.VISIBLE);
		  } else {
			  // When no phase matches, the image is left as it was and only made visible.
			  tips.setVisibility(View.VISIBLE);
		  }
	}
}
