/*
 * Builds the main menu from the server. The constructor inflates a layout and queues a
 * GetModuleListEvent; the reply's "module" elements become ModuleObjects in mModules, and
 * showModules binds them to the layout's module_list. A tap maps the module's numeric kind to a
 * screen and starts it, passing the module's ids, title and url as extras. Subclasses pass their
 * own layout through the protected constructor; that layout needs an AbsListView with the id
 * module_list.
 */
package tw.dorlenor.com.a322.view;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.object.MemberModuleObject;
import com.bellero.lcrmlibrary.MemberInfoEditActivity;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import tw.dorlenor.com.a322.ArticleActivity;
import tw.dorlenor.com.a322.FormActivity;
import tw.dorlenor.com.a322.GirlDiaryActivity;
import tw.dorlenor.com.a322.GirlSettingActivity;
import tw.dorlenor.com.a322.HospitalActivity;
import tw.dorlenor.com.a322.HouseActivity;
import tw.dorlenor.com.a322.MapListActivity;
import tw.dorlenor.com.a322.MessageListActivity;
import tw.dorlenor.com.a322.R;
import tw.dorlenor.com.a322.WebViewActivity;
import tw.dorlenor.com.a322.connection.event.GetModuleListEvent;
import tw.dorlenor.com.a322.object.ModuleObject;
import tw.dorlenor.com.a322.pic.PicImageView;
import tw.dorlenor.com.a322.tool.GirlUtility;

/**
 * The main menu: the app's modules from the server in a list; a tap opens the module's screen.
 * Type2MainView .. Type9MainView show the same menu in their own layouts.
 */
public class Type1MainView extends RelativeLayout {
	/**
	 * Codes that the server sends in module.kind; a code not listed here opens nothing.
	 */
	public static final int KIND_WEB = 1;
	public static final int KIND_ARTICLE = 2;
	public static final int KIND_GIRL = 3;
	public static final int KIND_MAP_LIST = 4;
	public static final int KIND_MEMBER = 5;
	public static final int KIND_MESSAGE = 8;
	public static final int KIND_FORM = 12;
	public static final int KIND_HOSPITAL = 19;
	public static final int KIND_HOUSE = 23;

	protected Context mContext;
	protected String mAid;
	/**
	 * Index i in this list matches position i in the menu, since the adapter and the click handler
	 * both read it directly.
	 */
	protected List<ModuleObject> mModules = new ArrayList<ModuleObject>();

	public Type1MainView(Context context, String aid, String pid) {
		this(context, aid, pid, R.layout.view_type1_main);
	}

	protected Type1MainView(Context context, String aid, String pid, int layout) {
		super(context);
		mContext = context;
		mAid = aid;
		// The layout is inflated before the request is queued, so module_list exists by the time
		// the reply calls showModules.
		LayoutInflater.from(context).inflate(layout, this, true);
		GetModuleListEvent event = new GetModuleListEvent(context, aid, pid);
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	/**
	 * Shows the modules in the layout's module_list.
	 */
	protected void showModules() {
		AbsListView list = (AbsListView) findViewById(R.id.module_list);
		// A new adapter is set on each reply, which redraws the whole list.
		list.setAdapter(new ModuleAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openModule(mModules.get(position));
			}
		});
	}

	protected void openModule(ModuleObject module) {
		Class<?> screen;
		Intent intent = new Intent();
		// kind must be a decimal integer, because Integer.parseInt throws otherwise; for example,
		// "12" opens FormActivity.
		switch (Integer.parseInt(module.kind)) {
		case KIND_WEB:
			screen = WebViewActivity.class;
			break;
		case KIND_ARTICLE:
			screen = ArticleActivity.class;
			break;
		case KIND_GIRL:
			// Opens the diary once GirlUtility.isSetting reports a completed setup, and the
			// setting screen before that.
			screen = GirlUtility.isSetting(mContext) ? GirlDiaryActivity.class : GirlSettingActivity.class;
			break;
		case KIND_MAP_LIST:
			screen = MapListActivity.class;
			break;
		case KIND_MEMBER:
			// the member screen shows the signed-in member
			if (LCRMUtility.getUserAccount(mContext) == null) {
				// Opens sign-in and returns without starting the member screen.
				Type1MessageListView.openLogin(mContext);
				return;
			}
			// The member screen also receives moid and apid inside a MemberModuleObject under
			// "module", in addition to the common extras below.
			MemberModuleObject member = new MemberModuleObject();
			member.moid = module.moid;
			member.apid = module.apid;
			intent.putExtra("module", member);
			screen = MemberInfoEditActivity.class;
			break;
		case KIND_MESSAGE:
			screen = MessageListActivity.class;
			break;
		case KIND_FORM:
			screen = FormActivity.class;
			break;
		case KIND_HOSPITAL:
			screen = HospitalActivity.class;
			break;
		case KIND_HOUSE:
			screen = HouseActivity.class;
			break;
		default:
			// An unknown kind does nothing.
			return;
		}
		intent.setClass(mContext, screen);
		intent.putExtra("aid", mAid);
		intent.putExtra("moid", module.moid);
		intent.putExtra("apid", module.apid);
		// The "cid" extra is present only when cid is not empty, so receivers must handle its
		// absence.
		if (!module.cid.equals(""))
			intent.putExtra("cid", module.cid);
		intent.putExtra("title", module.title);
		// Every screen gets title and url, whatever its kind.
		intent.putExtra("url", module.url);
		mContext.startActivity(intent);
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what != ConnectionEvent.SUCCESS)
				return;
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
				// getElementsByTagName matches "module" elements at any depth under the root.
				NodeList list = doc.getDocumentElement().getElementsByTagName("module");
				// Cleared before refilling, so a later reply replaces the menu instead of adding
				// to it.
				mModules.clear();
				for (int i = 0; i < list.getLength(); i++) {
					ModuleObject module = new ModuleObject();
					module.setModuleData(list.item(i).getChildNodes());
					mModules.add(module);
				}
				showModules();
			} catch (Exception e) {
				// After a parse error, showModules is not called, so the list keeps the adapter it
				// already had.
				e.printStackTrace();
			}
		}
	};

	class ModuleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mModules.size();
		}

		@Override
		public Object getItem(int position) {
			return mModules.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and the title and icon are set each time so that a reused row shows
			// the current module.
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_main_item, parent, false);
			((TextView) convertView.findViewById(R.id.module_title)).setText(mModules.get(position).title);
			((PicImageView) convertView.findViewById(R.id.module_icon)).setPic(mModules.get(position).icon);
			return convertView;
		}
	}
}
