/*
 * Restores the last keyword and four-level place choice from Utility, and fetches the place list
 * with GetHouseLocationEvent when Utility holds none. Tapping a level's button offers the distinct
 * names at that level among places that agree with the levels chosen above. Picking one clears
 * every lower level. OK takes the lat and lng of the first place agreeing with all four choices
 * and saves the keyword, the choices and that centre back to Utility.
 */
package tw.dorlenor.com.a322;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import tw.dorlenor.com.a322.connection.event.GetHouseLocationEvent;
import tw.dorlenor.com.a322.object.HouseLocationObject;
import tw.dorlenor.com.a322.tool.Utility;

/**
 * The house search: a keyword and a place (county, state, city, area) from the server's list.
 * OK keeps them in Utility, with the place's centre, and returns RESULT_OK to HouseActivity.
 */
public class HouseSearchOneActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The button hint for each level, indexed like mChoice and mChoiceButtons: county 0, state 1,
	 * city 2, area 3.
	 */
	private static final int[] HINTS = { R.string.house_county, R.string.house_state, R.string.house_city, R.string.house_area };
	private EditText mKeyword;
	private Button[] mChoiceButtons;
	/**
	 * One name per level, where an empty string means nothing is chosen at that level.
	 */
	private String[] mChoice;
	private String aid, cid, apid, moid, mSl_Id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_search_one);

		mKeyword = (EditText) findViewById(R.id.search_keyword);
		mChoiceButtons = new Button[] { (Button) findViewById(R.id.search_county), (Button) findViewById(R.id.search_state),
				(Button) findViewById(R.id.search_city), (Button) findViewById(R.id.search_area) };
		for (Button button : mChoiceButtons)
			button.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);

		aid = getIntent().getStringExtra("aid");
		cid = getIntent().getStringExtra("cid");
		apid = getIntent().getStringExtra("apid");
		moid = getIntent().getStringExtra("moid");
		mSl_Id = getIntent().getStringExtra("sl_id");

		mKeyword.setText(Utility.getSearchData());
		// Read back from Utility so the screen reopens with the last search; showChoice shows a
		// level's hint wherever its choice is empty.
		mChoice = new String[] { Utility.getSearchCounty(), Utility.getSearchState(), Utility.getSearchCity(), Utility.getSearchArea() };
		showChoice();

		// The list lives in Utility, so after it is filled, later visits skip the request.
		if (Utility.getLocationList().isEmpty()) {
			GetHouseLocationEvent event = new GetHouseLocationEvent(this, aid, apid, moid, cid, mSl_Id);
			event.setHandler(mHandler);
			ConnectionService.getInstance().addAction(event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.btn_ok:
			// Stays 0 and 0 when no place agrees with the choices, for example while the list has
			// not arrived.
			String lat = "0", lng = "0";
			for (HouseLocationObject place : Utility.getLocationList()) {
				// With every level empty, the first place in the list matches, so its centre is
				// used.
				if (matches(place, 4)) {
					lat = place.lat;
					lng = place.lng;
					break;
				}
			}
			Utility.setSearchData(mKeyword.getText().toString().trim());
			Utility.setSearchLocation(mChoice[0], mChoice[1], mChoice[2], mChoice[3], lat, lng);
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			for (int level = 0; level < mChoiceButtons.length; level++) {
				if (v == mChoiceButtons[level])
					choose(level);
			}
			break;
		}
	}

	/**
	 * Offers the names of one level among the places that agree with the levels above it.
	 */
	private void choose(final int level) {
		final List<String> names = new ArrayList<String>();
		for (HouseLocationObject place : Utility.getLocationList()) {
			String name = names(place)[level];
			// Level 0 checks no levels above it, so the county dialog lists every distinct county
			// in the list.
			if (matches(place, level) && !names.contains(name))
				names.add(name);
		}
		new AlertDialog.Builder(this).setTitle(HINTS[level]).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mChoice[level] = names.get(which);
				// Lower choices are cleared because they may not exist under the new name; for
				// example, picking a new state empties city and area.
				for (int i = level + 1; i < mChoice.length; i++)
					mChoice[i] = "";
				showChoice();
			}
		}).show();
	}

	private static String[] names(HouseLocationObject place) {
		return new String[] { place.county, place.state, place.city, place.area };
	}

	/**
	 * Whether the place agrees with each chosen level of the first given ones; an empty choice takes any.
	 */
	private boolean matches(HouseLocationObject place, int levels) {
		String[] names = names(place);
		for (int i = 0; i < levels; i++) {
			// For example, with the county chosen, the state empty and levels 3, a place passes if
			// its county equals the choice, whatever its state and city.
			if (!mChoice[i].equals("") && !mChoice[i].equals(names[i]))
				return false;
		}
		return true;
	}

	private void showChoice() {
		for (int i = 0; i < mChoiceButtons.length; i++)
			mChoiceButtons[i].setText(mChoice[i].equals("") ? getString(HINTS[i]) : mChoice[i]);
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Only this event's successful replies are taken; other messages reaching this handler
			// are ignored.
			if (getClassName(msg).equals(GetHouseLocationEvent.class.getName()) && msg.what == ConnectionEvent.SUCCESS) {
				try {
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
					NodeList places = root.getElementsByTagName("location");
					for (int i = 0; i < places.getLength(); i++) {
						HouseLocationObject place = new HouseLocationObject();
						place.setLocationData(places.item(i).getChildNodes());
						// Appends each location element, in reply order, to the shared list that
						// choose and OK read.
						Utility.getLocationList().add(place);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
