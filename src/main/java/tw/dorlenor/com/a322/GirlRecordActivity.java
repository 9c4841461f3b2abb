/*
 * Turns each saved period from GirlUtility.getPassData into one formatted row of a plain list, in
 * the order returned. The back button finishes the screen with a slide-out.
 */
package tw.dorlenor.com.a322;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import tw.dorlenor.com.a322.object.MCObject;
import tw.dorlenor.com.a322.tool.GirlUtility;

/**
 * Lists the saved periods: start, end (or "in progress") and length in days.
 */
public class GirlRecordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_girl_record);

		// One formatter serves all rows, and dates follow the device's default locale and time
		// zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		List<String> rows = new ArrayList<String>();
		for (MCObject data : GirlUtility.getPassData(this)) {
			// An endTime of 0 marks an open period, which shows the girl_record_open text instead
			// of a date.
			String end = data.endTime == 0 ? getString(R.string.girl_record_open) : format.format(data.endTime);
			rows.add(getString(R.string.girl_record_item, format.format(data.startTime), end, data.days));
		}
		ListView list = (ListView) findViewById(R.id.record_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Played after finish so the screen slides out to the right.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
}
