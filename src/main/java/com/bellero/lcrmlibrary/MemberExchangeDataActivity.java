/*
 * Collects a delivery address for a reward exchange and submits it. onCreate queues a city lookup
 * through ConnectionService. The shared handler turns each lookup reply into MapObject lists and
 * picks the first entry. A city reply immediately queues the area lookup for that city. The picker
 * dialog reuses one AreaItemAdapter for both lists, and a tap in it writes the chosen ids into
 * mLocalData, asking for areas again when the city changes. Pressing send combines the form
 * fields, the stored account and mLocalData into an exchange request whose reply message is shown
 * as a toast.
 */
package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.ExchangeRequestEvent;
import com.bellero.lcrm.connection.event.GetSystemMapEvent;
import com.bellero.lcrm.object.ExchangeDataObject;
import com.bellero.lcrm.object.MapObject;
import com.bellero.lcrm.object.RewardDetailObject;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Listens for clicks on all five clickable views itself, and onClick routes each click by view id.
 */
public class MemberExchangeDataActivity extends Activity implements OnClickListener {

	private Context mContext;
	private RelativeLayout mBtnBack,mBtnSend,mBtnCity,mBtnArea;
	private TextView mSelectCity,mSelectArea,mName;
	private EditText mAddress;
	private ImageView mCheckDefault;
	private Dialog mSelectDialog;
	private LayoutInflater mInflater;
	/**
	 * One adapter serves both the city and the area dialogs; setData switches which list and label
	 * it uses before each show.
	 */
	private AreaItemAdapter mAddAdapter;
	private RewardDetailObject mRewardDetailObject;
	private String mCategory;
	
	/**
	 * Filled from lookup replies: cities once, after the request made in onCreate, and areas
	 * replaced on every area reply.
	 */
	private List<MapObject> mCityObjs = new ArrayList<MapObject>();
	private List<MapObject> mAreaObjs = new ArrayList<MapObject>();

	/**
	 * Holds the current selection ids sent with every map lookup and with the exchange request;
	 * smcid and smaid change as replies arrive and as the user picks entries.
	 */
	private MapObject mLocalData = new MapObject();
	/**
	 * Reused across sends; each send click overwrites the fields set below.
	 */
	private ExchangeDataObject mExchangeDataObject = new ExchangeDataObject();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_exchange_data);

		mBtnBack = (RelativeLayout) findViewById(R.id.btn_back);
		mBtnSend = (RelativeLayout) findViewById(R.id.btn_send);
		mBtnCity = (RelativeLayout) findViewById(R.id.city_select);
		mBtnArea = (RelativeLayout) findViewById(R.id.area_select);
		mName = (TextView) findViewById(R.id.user_name);
		mSelectCity = (TextView) findViewById(R.id.selcet_city_item);
		mSelectArea = (TextView) findViewById(R.id.selcet_area_item);
		mAddress = (EditText) findViewById(R.id.address);
		mCheckDefault = (ImageView) findViewById(R.id.remember_data);

		mSelectDialog = new Dialog(this,R.style.CustomDialogTheme);
		mAddAdapter = new AreaItemAdapter(mContext);
		mInflater  = LayoutInflater.from(this);
		
		// Both extras come from the launching intent; category and the reward's product number are
		// read only when sending.
		mCategory = getIntent().getStringExtra("category");
		mRewardDetailObject = (RewardDetailObject) getIntent().getSerializableExtra("reward");
		// Both ids are fixed at "1" here and not changed anywhere in this class; smcid and smaid
		// are filled in later from lookup replies.
		mLocalData.smcoid = "1";
		mLocalData.smsid = "1";
		
		mBtnBack.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnCity.setOnClickListener(this);
		mBtnArea.setOnClickListener(this);
		mCheckDefault.setOnClickListener(this);
		
		GetSystemMapEvent map = new GetSystemMapEvent(mContext, mLocalData.smcoid, mLocalData.smsid, mLocalData.smcid,mLocalData.smaid);
		// The handler's case 2 reads the reply as a city list and chains a type 3 request for that
		// city's areas.
		map.setInfoType(2);
		map.setHandler(mHandler);
		ConnectionService.getInstance().addAction(map);
		// The name shown here is read back from this TextView when sending.
		mName.setText(LCRMUtility.getUserAccount(mContext).name);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			finish();	
			// Called right after finish so the slide animation replaces the default exit
			// transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		else if(v.getId() == R.id.btn_send){
			mExchangeDataObject.accountName = mName.getText().toString();
			mExchangeDataObject.Email = LCRMUtility.getUserAccount(mContext).email;
			mExchangeDataObject.Phone = LCRMUtility.getUserAccount(mContext).phone;
			mExchangeDataObject.Adderss = mAddress.getText().toString();
			// Name, address and the picked city and area come from the form; email, phone and card
			// number come from the stored account. mRewardDetailObject must have been passed as the
			// "reward" extra, or this line throws.
			ExchangeRequestEvent event = new ExchangeRequestEvent(mContext, LCRMUtility.getUserAccount(mContext).card_num, mCategory, mRewardDetailObject.productNum,mExchangeDataObject,mLocalData);
			event.setHandler(mHandler);
			// Exchange requests use addExchangeAction, while lookups use addAction; the reply
			// comes back to mHandler.
			ConnectionService.getInstance().addExchangeAction(event);
		}
		else if(v.getId() == R.id.city_select){
			// A fresh container is inflated on each open and set as the dialog's content,
			// replacing the previous list.
			LinearLayout view = new LinearLayout(mContext);
			mInflater.inflate(R.layout.view_dialog_list, view, true);
			ListView list = (ListView) view.findViewById(R.id.dialog_list);
			mAddAdapter.setData(2, mCityObjs, mSelectCity);
			list.setAdapter(mAddAdapter);
			mSelectDialog.setContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			mSelectDialog.show();
		}
		else if(v.getId() == R.id.area_select){
			LinearLayout view = new LinearLayout(mContext);
			mInflater.inflate(R.layout.view_dialog_list, view, true);
			ListView list = (ListView) view.findViewById(R.id.dialog_list);
			// Type 3 makes the adapter show area names and, on a tap, store only smaid.
			mAddAdapter.setData(3, mAreaObjs, mSelectArea);
			list.setAdapter(mAddAdapter);
			mSelectDialog.setContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			mSelectDialog.show();
			
		}
		else if(v.getId() == R.id.remember_data){
			// Flips the selected state of the checkbox image on each tap.
			mCheckDefault.setSelected(mCheckDefault.isSelected() ? false : true);
		}
	}
	
	
	/**
	 * Receives replies for both kinds of request; getClassName of each message is compared with
	 * the event class names to tell them apart.
	 */
	EventHandler mHandler = new EventHandler(){

		@Override
		public void dispatchMessage(Message msg) {
			
			// Replies to GetSystemMapEvent with what == SUCCESS fill the pickers; an exchange reply
			// is shown to the user. All other messages sent to this handler are dropped.
			if(getClassName(msg).equals(ExchangeRequestEvent.class.getName())){
				// Any non-success reply is reported as a network problem, whatever its cause.
				if(msg.what != ConnectionEvent.SUCCESS){
					Toast.makeText(mContext, R.string.toast_no_network, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8")))).getDocumentElement();
					NodeList message = element.getElementsByTagName("message");
					// If the reply has no message element, nothing is shown and the screen stays
					// open; if it has several, only the first is used.
					if(message.getLength() > 0){
						Toast.makeText(mContext, message.item(0).getTextContent(), Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (ParserConfigurationException | SAXException | IOException e) {
					e.printStackTrace();
				}
			}
			else if(getClassName(msg).equals(GetSystemMapEvent.class.getName())){
				
				if(msg.what == ConnectionEvent.SUCCESS){
					
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// Reject DOCTYPE declarations where the parser supports it
					try {
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e) {
						// If the feature is unsupported, the error is only logged and parsing goes
						// on with the factory's default settings.
						e.printStackTrace();
					}
					DocumentBuilder builder;
					try {
						builder = factory.newDocumentBuilder();
						InputSource inputSource = new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8")));
						Document document = builder.parse(inputSource);
						Element element = document.getDocumentElement();
						// Every list element in the reply becomes one MapObject through setDatas
						// on its child nodes.
						NodeList itemList = element.getElementsByTagName("list");
						switch (msg.arg1) {
						case 2:
							// Cities are appended without clearing; in this class only onCreate
							// sends a type 2 request.
							for(int i=0;i<itemList.getLength();i++){
								Element item = (Element) itemList.item(i);
								MapObject city = new MapObject();
								NodeList node = item.getChildNodes();
								city.setDatas(node);
								mCityObjs.add(city);
							}
							mSelectCity.setText(mCityObjs.get(0).city);
							// Example: if the reply lists two cities, the first one's name and
							// smcid become the default, and the area request below is built with
							// that smcid.
							mLocalData.smcid = mCityObjs.get(0).smcid;
							GetSystemMapEvent map = new GetSystemMapEvent(mContext, mLocalData.smcoid, mLocalData.smsid, mLocalData.smcid,mLocalData.smaid);
							map.setInfoType(3);
							map.setHandler(mHandler);
							ConnectionService.getInstance().addAction(map);
							
							break;
						case 3:
							// Areas are replaced rather than appended because each city change
							// sends a new type 3 request.
							if(!mAreaObjs.isEmpty()) mAreaObjs.clear();
							for(int i=0;i<itemList.getLength();i++){
								Element item = (Element) itemList.item(i);
								MapObject area = new MapObject();
								NodeList node = item.getChildNodes();
								area.setDatas(node);
								mAreaObjs.add(area);
							}
							// The first area becomes the default selection, so smaid is set even
							// if the user never opens the area dialog; a city with no areas has none.
							mSelectArea.setText(mAreaObjs.isEmpty() ? "" : mAreaObjs.get(0).area);
							mLocalData.smaid = mAreaObjs.isEmpty() ? "0" : mAreaObjs.get(0).smaid;
							
							break;

						default:
							break;
						}

					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	};
	
	/**
	 * Serves whichever list setData last supplied, and its rows write the tapped entry into mView
	 * and mLocalData.
	 */
	class AreaItemAdapter extends BaseAdapter{

		
		Context mContext;
		LayoutInflater mInflater;
		List<MapObject> mDatas;
		TextView mView;
		int mSelectType;
		
		/**
		 * Must be called before the adapter is attached to a list, since getCount reads mDatas.
		 */
		public void setData(int type, List<MapObject> datas, TextView view){
			mDatas = datas;
		    mView = view;
		    mSelectType = type;
		}
		
		public AreaItemAdapter(Context context){
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A null or TextView convertView is replaced by a freshly inflated row tagged with a
			// ViewHolder; any other recycled row reuses its existing tag.
			if(convertView == null || convertView instanceof TextView){
				convertView = mInflater.inflate(R.layout.view_dialog_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.content = (TextView) convertView.findViewById(R.id.item_name);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			switch (mSelectType) {
			case 2:
				viewHolder.content.setText(mDatas.get(pos).city);
				break;
			case 3:
				viewHolder.content.setText(mDatas.get(pos).area);
				break;

			default:
				break;
			}
			
			// A new listener is made on each bind and captures pos, so each row acts on the entry
			// it currently shows.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (mSelectType) {
					case 2:
						mView.setText(mDatas.get(pos).city);
						mView.setTag(mDatas.get(pos));
						mLocalData.smcid = mDatas.get(pos).smcid;
						// The area id is reset to "0" until the area reply for the new city
						// selects its first area.
						mLocalData.smaid = "0";
						GetSystemMapEvent map = new GetSystemMapEvent(mContext, mLocalData.smcoid, mLocalData.smsid, mLocalData.smcid,mLocalData.smaid);
						map.setInfoType(3);
						map.setHandler(mHandler);
						ConnectionService.getInstance().addAction(map);
						break;
					case 3:
						mView.setText(mDatas.get(pos).area);
						mView.setTag(mDatas.get(pos));
						mLocalData.smaid = mDatas.get(pos).smaid;
						break;

					default:
						break;
					}
					
					// Closes the dialog after every tap, including the default case.
					mSelectDialog.dismiss();
				}
			});
			return convertView;
		}

	}
	
	/**
	 * Holds the row's label so that recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView content;
	}

}
