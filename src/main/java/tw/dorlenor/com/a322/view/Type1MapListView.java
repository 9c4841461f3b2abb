/*
 * Lists the places of a map module and opens a tapped place on a map. The constructor binds an
 * adapter that is still empty to data_list, wires item taps and the back button, then queues a
 * GetMapListEvent. Its reply fills mPlaces from the "list" elements and notifies the adapter. The
 * context must be an Activity, because taps and back cast it in order to set the slide
 * transitions.
 */
package tw.dorlenor.com.a322.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import tw.dorlenor.com.a322.MapViewActivity;
import tw.dorlenor.com.a322.R;
import tw.dorlenor.com.a322.connection.event.GetMapListEvent;
import tw.dorlenor.com.a322.object.MapListObject;
import tw.dorlenor.com.a322.pic.PicImageView;

/**
 * The places of a map module; a tap shows the place on a map.
 */
public class Type1MapListView extends RelativeLayout {
	private Context _context;
	private TextView mTitle;
	private ListView mList;
	private List<MapListObject> mPlaces = new ArrayList<MapListObject>();
	/**
	 * Created with the field so the ListView can be bound before any data arrives; it reads
	 * mPlaces directly.
	 */
	private MapListAdapter mAdapter = new MapListAdapter();

	public Type1MapListView(Context context, String aid, String moid, String apid) {
		super(context);
		_context = context;
		LayoutInflater.from(context).inflate(R.layout.view_type1_maplist, this, true);
		mTitle = (TextView) findViewById(R.id.module_2_title_name);
		mList = (ListView) findViewById(R.id.data_list);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MapListObject place = mPlaces.get(position);
				Intent intent = new Intent(_context, MapViewActivity.class);
				intent.putExtra("lat", place.lat);
				intent.putExtra("lng", place.lng);
				intent.putExtra("title", place.title);
				intent.putExtra("img", place.img);
				intent.putExtra("content", place.content);
				intent.putExtra("tel", place.tel);
				// isTel tells the map screen whether the place has a phone number; an empty tel
				// gives false.
				intent.putExtra("isTel", !place.tel.equals(""));
				// The transition is set right after startActivity, on the same Activity, so it
				// applies to this change of screen.
				_context.startActivity(intent);
				((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		((Button) findViewById(R.id.btn_back)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) _context).finish();
				((Activity) _context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		GetMapListEvent evt = new GetMapListEvent(_context, aid, moid, apid);
		evt.setHandler(mHandler);
		ConnectionService.getInstance().addAction(evt);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Only successful GetMapListEvent replies are handled; any other reply leaves the list
			// unchanged.
			if (getClassName(msg).equals(GetMapListEvent.class.getName()) && msg.what == ConnectionEvent.SUCCESS) {
				try {
					// The reply string is turned into UTF-8 bytes before parsing.
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
					NodeList nodeItem = root.getElementsByTagName("list");
					// Cleared before refilling, so a repeated reply replaces the places instead of
					// adding to them.
					mPlaces.clear();
					for (int i = 0; i < nodeItem.getLength(); i++) {
						MapListObject obj = new MapListObject();
						obj.setMapData(nodeItem.item(i).getChildNodes());
						mPlaces.add(obj);
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					// After a parse error the adapter is not notified, even though mPlaces may
					// already have been cleared or partly filled.
					e.printStackTrace();
				}
			}
		}
	};

	private class MapListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPlaces.size();
		}

		@Override
		public Object getItem(int position) {
			return mPlaces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and the image and title are set each time so that a reused row
			// shows the current place.
			if (convertView == null)
				convertView = LayoutInflater.from(_context).inflate(R.layout.view_map_list_item, parent, false);
			((PicImageView) convertView.findViewById(R.id.img)).setPic(mPlaces.get(position).img);
			((TextView) convertView.findViewById(R.id.title)).setText(mPlaces.get(position).title);
			return convertView;
		}
	}
}
