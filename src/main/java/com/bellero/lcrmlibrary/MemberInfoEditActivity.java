/*
 * Lets a signed-in member edit a profile form whose fields are defined by the server. onCreate
 * queues a GetMemberEditField request; when its XML reply reaches mHandler, one view per field is
 * inflated into mDataLayout, and each field-to-view pair is recorded in mRegisterData. An address
 * field (type 7) starts a chain of GetSystemMapEvent requests whose replies fill the state, city
 * and area lists and the shared mLocalData ids, and city or area picks made in the shared
 * mSelectDialog feed back into that chain. On save, checkRegisterData reads every registered view
 * into registerData, onClick joins the values into comma lists and sends an UpdateMemberInfoEvent,
 * and a reply carrying a message is toasted and closes the activity. The photo button runs a
 * gallery or camera pick, then a crop, then an UploadPicEvent, linked through onActivityResult
 * request codes.
 */
package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.GetMemberEditField;
import com.bellero.lcrm.connection.event.GetSystemMapEvent;
import com.bellero.lcrm.connection.event.UpdateMemberInfoEvent;
import com.bellero.lcrm.connection.event.UploadPicEvent;
import com.bellero.lcrm.object.MapObject;
import com.bellero.lcrm.object.MemberEditDetailObject;
import com.bellero.lcrm.object.MemberEditObject;
import com.bellero.lcrm.object.MemberModuleObject;
import com.bellero.lcrm.object.RegitserItemObject;
import com.bellero.lcrm.tool.UploadCallback;
import com.bellero.lcrmlibrary.cropimage.CropImage;
import com.bellero.lcrmlibrary.tool.LCRMUtility;
import com.bellero.lcrmlibrary.tool.RealPathUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements View.OnClickListener itself, so the back, close, save and photo buttons all route to
 * onClick, which tells them apart by view id.
 */
public class MemberInfoEditActivity extends Activity implements
        View.OnClickListener {

    /**
     * The activity itself, used for resources, toasts, inflation and as the context given to every
     * connection event.
     */
    private Context mContext;
    /**
     * Filled from the form reply by setDetailDatas. Its name, email and phone entries and its
     * datas list are the field definitions used as keys in mRegisterData.
     */
    private MemberEditDetailObject mMemberData = new MemberEditDetailObject();
    /**
     * Container into which every field view is appended, in the order the form reply lists them.
     */
    private LinearLayout mDataLayout;
    /**
     * Year, month and day choices for date fields. They are filled once, by the first type 6 field
     * built, and shared by every later date field.
     */
    private List<String> yearList = new ArrayList<String>();
    private List<String> monthList = new ArrayList<String>();
    private List<String> dayList = new ArrayList<String>();
    /**
     * Maps each shown field definition to its inflated view; checkRegisterData reads the values
     * back through it. As a HashMap it does not keep build order, so save-time reading and the
     * joined lists follow hash order.
     */
    private Map<MemberEditObject, View> mRegisterData = new HashMap<MemberEditObject, View>();
    /**
     * field_id to value string, cleared and rebuilt on each checkRegisterData call, then joined
     * into the update request by onClick.
     */
    private Map<String, String> registerData = new HashMap<String, String>();
    /**
     * mPW and mPWConfirm hold a new password and its confirmation. mEmail supplies the separate
     * email argument of the update.
     */
    private EditText mPW, mPWConfirm, mAddress, mEmail, mPhone;
    private LayoutInflater mInflater;
    private RelativeLayout mInfo;
    private ImageView mClose;
    private RelativeLayout mBtnBack;
    private RelativeLayout mBtnSave;
    /**
     * Taken from the "module" intent extra; its moid and apid identify the form for both the
     * request and the update.
     */
    private MemberModuleObject mModule;
    private String mMoid, mApid;
    private ImageView mBtnUpload, mIcon;
    /**
     * mSelectDialog is one dialog reused by every picker. Each tap replaces its content view, and
     * each adapter dismisses it after a pick.
     */
    private Dialog mSelectDialog, mAlertDialog;
    /**
     * mTmpView is the address (type 7) view, which the map replies write state, city and zone
     * names into. It is null until such a field is built.
     */
    private View mAlertView, mTmpView;
    private ImageView mBtnClose;
    /**
     * States and cities are appended on each map reply. Areas are cleared before each refill, so
     * they hold only the latest reply.
     */
    private List<MapObject> mStateObjs = new ArrayList<MapObject>();
    private List<MapObject> mCityObjs = new ArrayList<MapObject>();
    private List<MapObject> mAreaObjs = new ArrayList<MapObject>();
    /**
     * One adapter shared by the city and area pickers; setData switches its mode and list on each
     * tap.
     */
    private AreaItemAdapter mAddAdapter;
    /**
     * The four location ids sent with the update. onCreate seeds them, and building a type 7 field
     * replaces the object with that field's defaults; the cascade and both pickers then update it.
     */
    private MapObject mLocalData;
    private TextView mName, mAccount;
    /**
     * Used only to read the current year when the year list is first filled.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * The cropped image file and its path from the crop result, which are uploaded as the new
     * photo.
     */
    private File mImgFile;
    private String mPath;

    private String mCertificationType = "0";
    /**
     * Receives replies for every request this screen queues, and tells them apart by the name of
     * the event class that produced the message. Only messages whose what is SUCCESS are acted on;
     * other outcomes are dropped silently.
     */
    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {

            if (getClassName(msg).equals(GetSystemMapEvent.class.getName())) {
                if (msg.what == ConnectionEvent.SUCCESS) {
                    // The reply text in msg.obj is encoded as UTF-8 bytes and parsed into a DOM
                    // document.
                    DocumentBuilderFactory domfac = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder dombuilder;
                    try {

                        dombuilder = domfac.newDocumentBuilder();
                        Document doc = dombuilder
                                .parse(new InputSource(
                                        new ByteArrayInputStream(
                                                ((String) msg.obj)
                                                        .getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();

                        // Every <list> element under the root becomes one MapObject via setDatas
                        // on its child nodes.
                        NodeList nl = root.getElementsByTagName("list");

                        // 1 = states, 2 = cities, 3 = areas
                        int type = msg.arg1;

                        switch (type) {

                            // State level: states are appended to mStateObjs. When an address view
                            // exists, the first state is shown and its smsid becomes current. A
                            // city request (info type 2) is then queued, so each state reply leads
                            // on to the city level.
                            case 1:
                                for (int i = 0; i < nl.getLength(); i++) {
                                    Element myDetail = (Element) nl.item(i);
                                    MapObject o = new MapObject();
                                    o.setDatas(myDetail.getChildNodes());
                                    mStateObjs.add(o);
                                }

                                // With no address view the label and smsid are left alone, but the
                                // city request below is still sent.
                                if (mTmpView != null) {
                                    TextView tv = (TextView) mTmpView
                                            .findViewById(R.id.selcet_state);
                                    tv.setText(mStateObjs.get(0).state);
                                    mLocalData.smsid = mStateObjs.get(0).smsid;
                                }
                                // The request reads mLocalData as it stands, so the smsid chosen
                                // just above is the one whose cities are fetched.
                                GetSystemMapEvent mapEvent = new GetSystemMapEvent(
                                        mContext, mLocalData.smcoid,
                                        mLocalData.smsid, mLocalData.smcid,
                                        mLocalData.smaid);
                                mapEvent.setInfoType(2);
                                mapEvent.setHandler(mHandler);
                                ConnectionService.getInstance().addAction(
                                        mapEvent);
                                break;
                            // City level: cities are appended, then the label shows the current
                            // city. With smcid "0" the first city becomes current. With any other
                            // smcid the matching city's name is shown; if none matches, the label
                            // keeps its text and smcid stays unchanged.
                            case 2:
                                for (int i = 0; i < nl.getLength(); i++) {
                                    Element myDetail = (Element) nl.item(i);
                                    MapObject o = new MapObject();
                                    o.setDatas(myDetail.getChildNodes());
                                    mCityObjs.add(o);
                                }
                                if (mTmpView != null) {
                                    TextView tv = (TextView) mTmpView
                                            .findViewById(R.id.selcet_city);
                                    if (mCityObjs.size() > 0) {
                                        if (!mLocalData.smcid.equals("0")) {
                                            for (int i = 0; i < mCityObjs.size(); i++) {
                                                if (mLocalData.smcid
                                                        .equals(mCityObjs
                                                                .get(i).smcid)) {
                                                    tv.setText(mCityObjs.get(i).city);
                                                    break;
                                                }
                                            }
                                        } else {
                                            mLocalData.smcid = mCityObjs
                                                    .get(0).smcid;
                                            tv.setText(mCityObjs.get(0).city);
                                        }
                                    }
                                }
                                // An area request (info type 3) follows every city reply, for the
                                // city now in mLocalData.smcid. The area id sent is "0" whatever
                                // mLocalData.smaid holds.
                                GetSystemMapEvent mapEventSec = new GetSystemMapEvent(
                                        mContext, mLocalData.smcoid,
                                        mLocalData.smsid, mLocalData.smcid, "0");
                                mapEventSec.setInfoType(3);
                                mapEventSec.setHandler(mHandler);
                                ConnectionService.getInstance().addAction(
                                        mapEventSec);
                                break;
                            // Area level: the list is emptied first because a new area request
                            // follows each city reply and each city pick in AreaItemAdapter, and
                            // the area picker must show only the current city's areas.
                            case 3:

                                if (!mAreaObjs.isEmpty()) {
                                    mAreaObjs.clear();
                                }

                                for (int i = 0; i < nl.getLength(); i++) {
                                    Element myDetail = (Element) nl.item(i);
                                    MapObject o = new MapObject();
                                    o.setDatas(myDetail.getChildNodes());
                                    mAreaObjs.add(o);
                                }
                                if (mTmpView != null) {
                                    TextView tv = (TextView) mTmpView
                                            .findViewById(R.id.selcet_zone);
                                    if (mAreaObjs.size() > 0) {

                                        // smaid "0" means no area chosen, so the first area is
                                        // shown and stored; this is the case, for example, right
                                        // after a city pick resets smaid. Otherwise the area with
                                        // the matching smaid is shown and the id is kept.
                                        if (mLocalData.smaid.equals("0")) {
                                            tv.setText(mAreaObjs.get(0).area);
                                            mLocalData.smaid = mAreaObjs
                                                    .get(0).smaid;
                                        } else {
                                            for (int i = 0; i < mAreaObjs.size(); i++) {
                                                if (mLocalData.smaid
                                                        .equals(mAreaObjs
                                                                .get(i).smaid)) {
                                                    tv.setText(mAreaObjs.get(i).area);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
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
            } else if (getClassName(msg).equals(GetMemberEditField.class.getName())) {
                // Form definition reply: the first get_module_content element fills mMemberData.
                // Views are then appended in a fixed order: name, email, phone, then the datas
                // list in its given order.
                if (msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory
                            .newInstance();

                    DocumentBuilder dombuilder;
                    try {

                        dombuilder = domfac.newDocumentBuilder();
                        Document doc = dombuilder
                                .parse(new InputSource(
                                        new ByteArrayInputStream(
                                                ((String) msg.obj)
                                                        .getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        Element myDetail = (Element) root
                                .getElementsByTagName("get_module_content")
                                .item(0);
                        mMemberData.setDetailDatas(myDetail.getChildNodes());

                        // One LayoutParams object serves every appended view. Its margins of 10
                        // are in pixels, as LinearLayout.LayoutParams margins are.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.leftMargin = 10;
                        lp.rightMargin = 10;
                        lp.topMargin = 10;

                        // The name field is built only when its field_type is non-empty. Its value
                        // also replaces the header name that onCreate took from the stored
                        // account.
                        if (!mMemberData.name.field_type.equals("")) {
                            View v = mInflater.inflate(
                                    R.layout.view_edit_type1_field, null);
                            TextView tv = (TextView) v
                                    .findViewById(R.id.field_title);
                            EditText et = (EditText) v
                                    .findViewById(R.id.input_string);
                            et.setHint(mMemberData.name.hint_title);
                            et.setText(mMemberData.name.field_value);
                            mName.setText(mMemberData.name.field_value);
                            // Required fields get a red asterisk before a black title and colon. A
                            // required field titled Name renders as a red * then Name:, and an
                            // optional one as Name: alone.
                            StringBuffer sb = new StringBuffer();
                            if (mMemberData.name.is_required.equals("1")) {
                                tv.setText(Html.fromHtml(sb
                                        .append("<font color='red'>")
                                        .append("*").append("</font>")
                                        .append("<font color='black'>")
                                        .append(mMemberData.name.show_title)
                                        .append(":").append("</font>")
                                        .toString()));

                            } else {
                                tv.setText(Html.fromHtml(sb
                                        .append("<font color='black'>")
                                        .append(mMemberData.name.show_title)
                                        .append(":").append("</font>")
                                        .toString()));
                            }

                            mDataLayout.addView(v, lp);
                            // Registering the field with its view is what lets checkRegisterData
                            // read the edited value back on save.
                            mRegisterData.put(mMemberData.name, v);
                        }
                        // Built the same way as the name field. Its value is also copied into
                        // mEmail, which onClick sends as the separate email argument of the
                        // update.
                        if (!mMemberData.email.field_type.equals("")) {
                            View v = mInflater.inflate(
                                    R.layout.view_edit_type1_field, null);
                            TextView tv = (TextView) v
                                    .findViewById(R.id.field_title);
                            EditText et = (EditText) v
                                    .findViewById(R.id.input_string);
                            et.setHint(mMemberData.email.hint_title);
                            et.setText(mMemberData.email.field_value);
                            mEmail.setText(mMemberData.email.field_value);
                            StringBuffer sb = new StringBuffer();
                            if (mMemberData.email.is_required.equals("1")) {
                                tv.setText(Html.fromHtml(sb
                                        .append("<font color='red'>")
                                        .append("*").append("</font>")
                                        .append("<font color='black'>")
                                        .append(mMemberData.email.show_title)
                                        .append(":").append("</font>")
                                        .toString()));

                            } else {
                                tv.setText(Html.fromHtml(sb
                                        .append("<font color='black'>")
                                        .append(mMemberData.email.show_title)
                                        .append(":").append("</font>")
                                        .toString()));
                            }

                            mDataLayout.addView(v, lp);
                            mRegisterData.put(mMemberData.email, v);
                        }
                        // The phone field is skipped only when its field_type is "0". It uses the
                        // type 3 layout, whose input is read here as a plain TextView.
                        if (!mMemberData.phone.field_type.equals("0")) {
                            View v = mInflater.inflate(
                                    R.layout.view_edit_type3_field, null);
                            TextView tv = (TextView) v
                                    .findViewById(R.id.field_title);
                            TextView et = (TextView) v
                                    .findViewById(R.id.input_string);
                            et.setHint(mMemberData.phone.hint_title);
                            et.setText(mMemberData.phone.field_value);
                            StringBuffer sb = new StringBuffer();
                            if (mMemberData.phone.is_required.equals("1")) {
                                tv.setText(Html.fromHtml(sb
                                        .append("<font color='red'>")
                                        .append("*").append("</font>")
                                        .append("<font color='black'>")
                                        .append(mMemberData.phone.show_title)
                                        .append(":").append("</font>")
                                        .toString()));

                            } else {
                                tv.setText(Html.fromHtml(sb
                                        .append("<font color='black'>")
                                        .append(mMemberData.phone.show_title)
                                        .append(":").append("</font>")
                                        .toString()));
                            }

                            mDataLayout.addView(v, lp);
                            mRegisterData.put(mMemberData.phone, v);
                        }

                        // Each remaining field with a non-empty field_type is built by its numeric
                        // type. The shared tail after the switch labels, fills and registers
                        // whatever view the case produced.
                        for (int i = 0; i < mMemberData.datas.size(); i++) {
                            if (!mMemberData.datas.get(i).field_type.equals("")) {
                                View v = null;
                                switch (Integer
                                        .parseInt(mMemberData.datas.get(i).field_type)) {
                                    // Address field: mTmpView is pointed at this view so the map
                                    // replies can write into its state, city and zone labels. If
                                    // the form holds several type 7 fields, the last one built
                                    // receives them.
                                    case 7:
                                        v = mInflater.inflate(
                                                R.layout.view_edit_type7_field,
                                                null);
                                        mTmpView = v;
                                        TextView country = (TextView) v
                                                .findViewById(R.id.selcet_country);
                                        TextView state = (TextView) v
                                                .findViewById(R.id.selcet_state);
                                        TextView address = (TextView) v
                                                .findViewById(R.id.input_string);
                                        RelativeLayout city = (RelativeLayout) v
                                                .findViewById(R.id.layout_select_city);
                                        RelativeLayout area = (RelativeLayout) v
                                                .findViewById(R.id.layout_select_zone);

                                        // The five address labels keep their layout text as the
                                        // title. For a required field each label is rewritten with
                                        // the red asterisk and a trailing colon; for an optional
                                        // field they stay as laid out.
                                        List<TextView> textViews = new ArrayList();
                                        TextView country_tip = (TextView) v
                                                .findViewById(R.id.field_country_title);
                                        TextView state_tip = (TextView) v
                                                .findViewById(R.id.field_state_title);
                                        TextView city_tip = (TextView) v
                                                .findViewById(R.id.field_city_title);
                                        TextView area_tip = (TextView) v
                                                .findViewById(R.id.field_area_title);
                                        TextView address_tip = (TextView) v
                                                .findViewById(R.id.field_title);

                                        textViews.add(country_tip);
                                        textViews.add(state_tip);
                                        textViews.add(city_tip);
                                        textViews.add(area_tip);
                                        textViews.add(address_tip);

                                        // A fresh mLocalData takes this field's default ids,
                                        // replacing the seed from onCreate. The cascade replies,
                                        // both pickers and the final update all read this object.
                                        mLocalData = new MapObject();
                                        mLocalData.smcoid = mMemberData.datas
                                                .get(i).default_smcoid;
                                        mLocalData.smsid = mMemberData.datas
                                                .get(i).default_smsid;
                                        mLocalData.smcid = mMemberData.datas
                                                .get(i).default_smcid;
                                        mLocalData.smaid = mMemberData.datas
                                                .get(i).default_smaid;

                                        for (TextView tv : textViews) {
                                            StringBuffer sb = new StringBuffer();
                                            if (mMemberData.datas.get(i).is_required
                                                    .equals("1")) {
                                                tv.setText(Html.fromHtml(sb
                                                        .append("<font color='red'>")
                                                        .append("*")
                                                        .append("</font>")
                                                        .append("<font color='black'>")
                                                        .append(tv.getText())
                                                        .append(":")
                                                        .append("</font>")
                                                        .toString()));

                                            }
                                        }
                                        address.setText(mMemberData.datas
                                                .get(i).field_value);

                                        // Tapping the city row rebuilds the dialog content and
                                        // rebinds the shared mAddAdapter in city mode. It uses
                                        // mCityObjs as it stands at tap time, so cities that
                                        // arrived after the form was built are listed.
                                        city.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                LinearLayout layout = new LinearLayout(
                                                        MemberInfoEditActivity.this);
                                                mInflater
                                                        .inflate(
                                                                R.layout.view_dialog_list,
                                                                layout, true);
                                                ListView list = (ListView) layout
                                                        .findViewById(R.id.dialog_list);
                                                mAddAdapter.setData(2,
                                                        mLocalData,
                                                        mCityObjs, mTmpView);
                                                list.setAdapter(mAddAdapter);
                                                mSelectDialog.setContentView(
                                                        layout,
                                                        new RelativeLayout.LayoutParams(
                                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                RelativeLayout.LayoutParams.MATCH_PARENT));

                                                mSelectDialog.show();
                                            }
                                        });

                                        // The area row works the same way in mode 3 over
                                        // mAreaObjs, which stays empty until the first area reply
                                        // arrives.
                                        area.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                LinearLayout layout = new LinearLayout(
                                                        MemberInfoEditActivity.this);
                                                mInflater
                                                        .inflate(
                                                                R.layout.view_dialog_list,
                                                                layout, true);
                                                ListView list = (ListView) layout
                                                        .findViewById(R.id.dialog_list);
                                                mAddAdapter.setData(3,
                                                        mLocalData,
                                                        mAreaObjs, mTmpView);
                                                list.setAdapter(mAddAdapter);
                                                mSelectDialog.setContentView(
                                                        layout,
                                                        new RelativeLayout.LayoutParams(
                                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                RelativeLayout.LayoutParams.MATCH_PARENT));
                                                mSelectDialog.show();
                                            }
                                        });

                                        // When LCRMUtility.isTaiwan() is true, the country and
                                        // state labels come from fixed strings and the cascade
                                        // starts at the city level with the default country and
                                        // state ids. Otherwise it starts at the state level with
                                        // only the country id, and the state reply then makes the
                                        // first state current.
                                        if (LCRMUtility.isTaiwan()) {
                                            country.setText(mContext
                                                    .getResources()
                                                    .getString(
                                                            R.string.text_register_roc));
                                            state.setText(mContext
                                                    .getResources()
                                                    .getString(
                                                            R.string.text_register_taiwan));

                                            GetSystemMapEvent mapEvents = new GetSystemMapEvent(
                                                    mContext,
                                                    mMemberData.datas.get(i).default_smcoid,
                                                    mMemberData.datas.get(i).default_smsid,
                                                    "0", "0");
                                            mapEvents.setInfoType(2);
                                            mapEvents.setHandler(mHandler);
                                            ConnectionService
                                                    .getInstance()
                                                    .addAction(mapEvents);
                                        } else {
                                            GetSystemMapEvent mapEvents = new GetSystemMapEvent(
                                                    mContext,
                                                    mMemberData.datas.get(i).default_smcoid,
                                                    "0", "0", "0");
                                            mapEvents.setInfoType(1);
                                            mapEvents.setHandler(mHandler);
                                            ConnectionService
                                                    .getInstance()
                                                    .addAction(mapEvents);
                                        }

                                        break;

                                    // Date field: three selector rows for year, month and day,
                                    // each opening the shared dialog over its own list. The
                                    // calendar is set to now only to read the current year.
                                    case 6:
                                        v = mInflater
                                                .inflate(
                                                        R.layout.view_edit_type6_field,
                                                        null);
                                        RelativeLayout year = (RelativeLayout) v
                                                .findViewById(R.id.layout_year);
                                        RelativeLayout month = (RelativeLayout) v
                                                .findViewById(R.id.layout_month);
                                        RelativeLayout day = (RelativeLayout) v
                                                .findViewById(R.id.layout_day);
                                        mCalendar.setTimeInMillis(System
                                                .currentTimeMillis());
                                        final TextView select_year = (TextView) v
                                                .findViewById(R.id.select_year);
                                        final TextView select_month = (TextView) v
                                                .findViewById(R.id.select_month);
                                        final TextView select_day = (TextView) v
                                                .findViewById(R.id.select_day);

                                        mCalendar.setTimeInMillis(System
                                                .currentTimeMillis());

                                        TextView tv = (TextView) v
                                                .findViewById(R.id.field_title);

                                        // The stored value is split on "/". Three or more parts
                                        // fill the selectors from the first three, so "Y/M/D"
                                        // shows Y, M and D. An empty or shorter value (splitting
                                        // "" gives one empty part) shows the placeholder strings,
                                        // which checkRegisterData treats as unset.
                                        String[] date = mMemberData.datas
                                                .get(i).field_value
                                                .split("/");
                                        int temYear = mCalendar
                                                .get(Calendar.YEAR);

                                        // The year list has 120 entries, counting down from the
                                        // current year. Months run 1 to 12, and days run 1 to 31
                                        // whatever month is chosen.
                                        if (yearList.isEmpty()) {
                                            for (int mm = 0; mm < 120; mm++) {
                                                yearList.add(String
                                                        .valueOf(temYear
                                                                - mm));
                                            }
                                        }
                                        if (monthList.isEmpty()) {
                                            for (int mm = 0; mm < 12; mm++) {
                                                monthList.add(String
                                                        .valueOf(mm + 1));
                                            }
                                        }
                                        if (dayList.isEmpty()) {
                                            for (int mm = 0; mm < 31; mm++) {
                                                dayList.add(String
                                                        .valueOf(mm + 1));
                                            }
                                        }

                                        if (date.length > 2) {
                                            select_year.setText(date[0]);
                                            select_month.setText(date[1]);
                                            select_day.setText(date[2]);
                                        } else {
                                            select_year.setText(R.string.text_register_year);
                                            select_month
                                                    .setText(R.string.text_register_month);
                                            select_day.setText(R.string.text_register_day);
                                        }

                                        // Each selector gets its own adapter bound to this field's
                                        // view v, so a pick writes into this field even when
                                        // several date fields exist.
                                        final ItemAdapter itemAdapterYear = new ItemAdapter(
                                                MemberInfoEditActivity.this);
                                        itemAdapterYear.setData(
                                                ItemAdapter.TYPE_SELECT_YEAR,
                                                yearList, v);

                                        year.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                LinearLayout layout = new LinearLayout(
                                                        MemberInfoEditActivity.this);
                                                mInflater
                                                        .inflate(
                                                                R.layout.view_dialog_list,
                                                                layout, true);
                                                ListView list = (ListView) layout
                                                        .findViewById(R.id.dialog_list);
                                                list.setAdapter(itemAdapterYear);
                                                mSelectDialog.setContentView(
                                                        layout,
                                                        new RelativeLayout.LayoutParams(
                                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                RelativeLayout.LayoutParams.MATCH_PARENT));
                                                mSelectDialog.show();
                                            }
                                        });

                                        final ItemAdapter itemAdapterMonth = new ItemAdapter(
                                                MemberInfoEditActivity.this);
                                        itemAdapterMonth
                                                .setData(
                                                        ItemAdapter.TYPE_SELECT_MONTH,
                                                        monthList, v);

                                        month.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                LinearLayout layout = new LinearLayout(
                                                        MemberInfoEditActivity.this);
                                                mInflater
                                                        .inflate(
                                                                R.layout.view_dialog_list,
                                                                layout, true);
                                                ListView list = (ListView) layout
                                                        .findViewById(R.id.dialog_list);
                                                list.setAdapter(itemAdapterMonth);
                                                mSelectDialog.setContentView(
                                                        layout,
                                                        new RelativeLayout.LayoutParams(
                                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                RelativeLayout.LayoutParams.MATCH_PARENT));
                                                mSelectDialog.show();
                                            }
                                        });

                                        final ItemAdapter itemAdapterDay = new ItemAdapter(
                                                MemberInfoEditActivity.this);
                                        itemAdapterDay
                                                .setData(
                                                        ItemAdapter.TYPE_SELECT_DAY,
                                                        dayList,
                                                        v);

                                        day.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                LinearLayout layout = new LinearLayout(
                                                        MemberInfoEditActivity.this);
                                                mInflater
                                                        .inflate(
                                                                R.layout.view_dialog_list,
                                                                layout, true);
                                                ListView list = (ListView) layout
                                                        .findViewById(R.id.dialog_list);
                                                list.setAdapter(itemAdapterDay);
                                                mSelectDialog.setContentView(
                                                        layout,
                                                        new RelativeLayout.LayoutParams(
                                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                RelativeLayout.LayoutParams.MATCH_PARENT));
                                                mSelectDialog.show();
                                            }
                                        });

                                        break;
                                    // List choice field: the field's itemList feeds a
                                    // SelectItemAdapter. The view's tag holds the chosen
                                    // RegitserItemObject, which checkRegisterData reads as the
                                    // value.
                                    case 4:

                                        v = mInflater
                                                .inflate(
                                                        R.layout.view_edit_type4_field,
                                                        null);
                                        final RelativeLayout select = (RelativeLayout) v
                                                .findViewById(R.id.layout_select);

                                        TextView item = (TextView) v
                                                .findViewById(R.id.selcet_item);

                                        final SelectItemAdapter items = new SelectItemAdapter(
                                                MemberInfoEditActivity.this);
                                        items.setData(
                                                mMemberData.datas.get(i).itemList,
                                                v);

                                        // The tag starts as the first item. Without a matching
                                        // stored value, the first item's id is therefore sent,
                                        // while the label still shows its layout text.
                                        v.setTag(mMemberData.datas.get(i).itemList
                                                .get(0));

                                        int size = mMemberData.datas.get(i).itemList
                                                .size();
                                        // Values are compared as integers, so a stored "05"
                                        // matches an item id "5". An empty value skips the
                                        // comparison and keeps the first-item default.
                                        for (int m = 0; m < size; m++) {
                                            if (!mMemberData.datas.get(i).field_value.equals("")
                                                    && Integer
                                                    .parseInt(mMemberData.datas
                                                            .get(i).field_value) == Integer
                                                    .parseInt(mMemberData.datas
                                                            .get(i).itemList.get(m).id)) {
                                                item.setText(mMemberData.datas
                                                        .get(i).itemList
                                                        .get(m).title);
                                                v.setTag(mMemberData.datas.get(i).itemList
                                                        .get(m));
                                                break;
                                            }
                                        }

                                        // Opens the shared dialog over this field's item list; a
                                        // pick updates both the label and the view's tag.
                                        select.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                LinearLayout layout = new LinearLayout(
                                                        MemberInfoEditActivity.this);
                                                mInflater
                                                        .inflate(
                                                                R.layout.view_dialog_list,
                                                                layout, true);
                                                ListView list = (ListView) layout
                                                        .findViewById(R.id.dialog_list);
                                                list.setAdapter(items);
                                                mSelectDialog.setContentView(
                                                        layout,
                                                        new RelativeLayout.LayoutParams(
                                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                RelativeLayout.LayoutParams.MATCH_PARENT));
                                                mSelectDialog.show();
                                            }
                                        });

                                        break;

                                    case 1:
                                        // field ids 1 and 2 get no editable view
                                        if (mMemberData.datas.get(i).field_id
                                                .equals("1")
                                                || mMemberData.datas.get(i).field_id
                                                .equals("2")) {

                                        } else {
                                            v = mInflater
                                                    .inflate(
                                                            R.layout.view_edit_type1_field,
                                                            null);
                                        }

                                        break;
                                    case 3:

                                        v = mInflater
                                                .inflate(
                                                        R.layout.view_edit_type3_field,
                                                        null);

                                        break;
                                    // Unlisted numeric types get the text layout.
                                    // checkRegisterData collects only types 1, 3, 4, 6 and 7, so
                                    // such a field is shown and registered, but its value is not
                                    // put into registerData.
                                    default:
                                        v = mInflater
                                                .inflate(
                                                        R.layout.view_edit_type1_field,
                                                        null);
                                        break;

                                }
                                // v is null only for type 1 fields with id 1 or 2. Those are then
                                // neither labelled, shown nor registered.
                                if (v != null) {
                                    // et is null when the inflated layout has no input_string
                                    // view, and then only the label is set. For a type 7 view,
                                    // field_title is the address label, so the title written here
                                    // replaces the one built above.
                                    TextView tv = (TextView) v
                                            .findViewById(R.id.field_title);
                                    EditText et = (EditText) v
                                            .findViewById(R.id.input_string);

                                    StringBuffer sb = new StringBuffer();
                                    if (mMemberData.datas.get(i).is_required
                                            .equals("1")) {
                                        tv.setText(Html.fromHtml(sb
                                                .append("<font color='red'>")
                                                .append("*")
                                                .append("</font>")
                                                .append("<font color='black'>")
                                                .append(mMemberData.datas.get(i).show_title)
                                                .append(":")
                                                .append("</font>")
                                                .toString()));

                                    } else {
                                        tv.setText(Html.fromHtml(sb
                                                .append("<font color='black'>")
                                                .append(mMemberData.datas.get(i).show_title)
                                                .append(":")
                                                .append("</font>")
                                                .toString()));
                                    }
                                    if (et != null) {
                                        et.setHint(mMemberData.datas.get(i).hint_title);
                                        et.setText(mMemberData.datas.get(i).field_value);
                                    }

                                    mRegisterData.put(
                                            mMemberData.datas.get(i), v);
                                    mDataLayout.addView(v, lp);
                                }
                            }
                        }

                    } catch (ParserConfigurationException e) {
                        // A parse failure is only logged, and the form stays without the fields
                        // that reply would have built.
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(UpdateMemberInfoEvent.class.getName())) {
                // Update reply: when the root holds a statusCode element and a message element,
                // the first message's text is toasted and the activity finishes, whatever the
                // status value is. A reply without a message leaves the screen open.
                if (msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dombuilder;
                    try {
                        dombuilder = domfac.newDocumentBuilder();
                        Document doc = dombuilder.parse(new InputSource(
                                        new ByteArrayInputStream(
                                                ((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        NodeList statusCode = root.getElementsByTagName("statusCode");
                        if (statusCode.getLength() > 0) {
                            NodeList message = root.getElementsByTagName("message");
                            if (message.getLength() > 0) {
                                Element detail = (Element) message.item(0);
                                Toast.makeText(MemberInfoEditActivity.this,
                                        detail.getFirstChild().getNodeValue(), Toast.LENGTH_SHORT).show();
                                finish();
                            }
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
     * Binds the header and buttons, shows the stored account's name, card number and photo, then
     * queues the form request. Every field view is built later, by mHandler, when that reply
     * arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = MemberInfoEditActivity.this;
        mInflater = LayoutInflater.from(mContext);
        this.setContentView(R.layout.activity_member_edit);
        mSelectDialog = new Dialog(this, R.style.CustomDialogTheme);
        mBtnBack = (RelativeLayout) findViewById(R.id.btn_back);
        mBtnSave = (RelativeLayout) findViewById(R.id.btn_register_send);
        mName = (TextView) findViewById(R.id.member_name);
        mAccount = (TextView) findViewById(R.id.member_account);
        mPW = (EditText) findViewById(R.id.member_pw);
        mPWConfirm = (EditText) findViewById(R.id.member_pw_confirm);

        mEmail = (EditText) findViewById(R.id.member_email);
        mBtnUpload = (ImageView) findViewById(R.id.pic_bottom);
        mIcon = (ImageView) findViewById(R.id.member_pic);
        mBtnClose = (ImageView) findViewById(R.id.btn_close);
        mBtnBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnUpload.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mAddAdapter = new AreaItemAdapter(mContext);
        mName.setText(LCRMUtility.getUserAccount(mContext).name);
        mAccount.setText(LCRMUtility.getUserAccount(mContext).card_num);
        // Picasso loads the account's photo into mIcon asynchronously.
        Picasso.with(mContext)
                .load(LCRMUtility.getUserAccount(mContext).photo)
                .into(mIcon);
        // smcoid and smsid are seeded with "1" so the update carries location ids even when the
        // form has no address field. A type 7 field replaces the whole object.
        mLocalData = new MapObject();
        mLocalData.smcoid = "1";
        mLocalData.smsid = "1";

        // Without the module extra, mMoid and mApid stay null and are passed as null to both the
        // form request and the update.
        if (getIntent().getSerializableExtra("module") != null) {
            mModule = (MemberModuleObject) getIntent().getSerializableExtra(
                    "module");
            mMoid = mModule.moid;
            mApid = mModule.apid;
        }

        // mEmail starts as the stored account string and is overwritten by the email field value
        // if the form defines one.
        mEmail.setText(LCRMUtility.getUserAccount(mContext).account);

        // The trailing "1" is the same value onClick later passes to UpdateMemberInfoEvent.
        GetMemberEditField event = new GetMemberEditField(
                MemberInfoEditActivity.this, mMoid, mApid,
                LCRMUtility.getUserAccount(mContext).m_id, "1");
        // The handler is attached before the event is queued so that the reply is delivered to
        // dispatchMessage.
        event.setHandler(mHandler);
        ConnectionService.getInstance().addAction(event);

        mInflater = LayoutInflater.from(MemberInfoEditActivity.this);
        mAlertDialog = new Dialog(MemberInfoEditActivity.this,
                R.style.CustomDialogTheme);
        mInfo = (RelativeLayout) findViewById(R.id.btn_member_info);
        mDataLayout = (LinearLayout) findViewById(R.id.data_layout);
        mClose = (ImageView) findViewById(R.id.btn_close);
        mSelectDialog = new Dialog(this, R.style.CustomDialogTheme);
        mAddAdapter = new AreaItemAdapter(mContext);

    }

    /**
     * Row adapter for the year, month and day pickers. A tapped row writes its string into the
     * matching selector of the bound date view and closes the shared dialog.
     */
    class ItemAdapter extends BaseAdapter {

        static final int TYPE_SELECT_YEAR = 1;
        static final int TYPE_SELECT_MONTH = 2;
        static final int TYPE_SELECT_DAY = 3;
        List<String> mDatas;
        LayoutInflater mInflater;
        Context mContext;
        View mView;
        int mSelectType;

        /**
         * Must run before the adapter is attached, since getCount and getView read mDatas. view is
         * the date field whose selectors receive the pick.
         */
        public void setData(int type, List<String> data, View view) {
            mDatas = data;
            mView = view;
            mSelectType = type;
        }

        public ItemAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Reads the list given to setData; with no setData call, mDatas is null.
         */
        @Override
        public int getCount() {
            return mDatas.size();
        }

        /**
         * Selection does not go through getItem or getItemId; row clicks are handled by listeners
         * set in getView, so these return null and 0.
         */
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

            ViewHolder holder;
            // A new row is inflated and given a holder when there is nothing to recycle or the
            // recycled view is a bare TextView. Otherwise the holder stored in the row's tag is
            // reused.
            if (convertView == null || convertView instanceof TextView) {
                convertView = mInflater.inflate(R.layout.view_dialog_list_item,
                        null);
                holder = new ViewHolder();
                holder.content = (TextView) convertView
                        .findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.content.setText(mDatas.get(pos));

            // The listener is set again on every getView call so it captures the current position;
            // a recycled row therefore never keeps an older position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // mSelectType picks which selector of the bound view gets the text; a type
                    // outside the three constants writes nothing but still closes the dialog.
                    switch (mSelectType) {
                        case TYPE_SELECT_YEAR:
                            ((TextView) mView.findViewById(R.id.select_year))
                                    .setText(mDatas.get(pos));
                            break;
                        case TYPE_SELECT_MONTH:
                            ((TextView) mView.findViewById(R.id.select_month))
                                    .setText(mDatas.get(pos));
                            break;
                        case TYPE_SELECT_DAY:
                            ((TextView) mView.findViewById(R.id.select_day))
                                    .setText(mDatas.get(pos));
                            break;
                    }
                    mSelectDialog.dismiss();
                }
            });

            return convertView;
        }
    }

    /**
     * Row adapter for list choice (type 4) fields. A pick shows the item's title and stores the
     * item itself as the field view's tag, which is where checkRegisterData reads the value.
     */
    class SelectItemAdapter extends BaseAdapter {

        List<RegitserItemObject> mDatas;
        LayoutInflater mInflater;
        Context mContext;
        View mView;

        /**
         * view is the type 4 field view whose label and tag receive the pick.
         */
        public void setData(List<RegitserItemObject> data, View view) {
            mDatas = data;
            mView = view;
        }

        public SelectItemAdapter(Context context) {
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

            ViewHolder holder;
            // Same recycling rule as ItemAdapter: rows without a holder tag are inflated afresh.
            if (convertView == null || convertView instanceof TextView) {
                convertView = mInflater.inflate(R.layout.view_dialog_list_item,
                        null);
                holder = new ViewHolder();
                holder.content = (TextView) convertView
                        .findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.content.setText(mDatas.get(pos).title);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ((TextView) mView.findViewById(R.id.selcet_item))
                            .setText(mDatas.get(pos).title);
                    // Storing the item object, not just its title, gives checkRegisterData the id
                    // to send.
                    mView.setTag(mDatas.get(pos));
                    mSelectDialog.dismiss();
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the row's name TextView in the row tag so recycled rows skip the findViewById lookup.
     */
    class ViewHolder {
        TextView content;
    }

    /**
     * Row adapter for the city picker (mode 2) and the area picker (mode 3). One instance is
     * shared and rebound by setData on every tap, and a pick updates both the address view and the
     * location ids.
     */
    class AreaItemAdapter extends BaseAdapter {

        List<MapObject> mDatas;
        LayoutInflater mInflater;
        Context mContext;
        View mView;
        int mSelectType;
        MapObject mLocal;

        /**
         * local is the mLocalData passed at tap time; the click handler writes ids to it and to
         * mLocalData.
         */
        public void setData(int type, MapObject local, List<MapObject> data, View view) {
            mDatas = data;
            mView = view;
            mSelectType = type;
            mLocal = local;
        }

        public AreaItemAdapter(Context context) {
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

            ViewHolder holder;
            if (convertView == null || convertView instanceof TextView) {
                convertView = mInflater.inflate(R.layout.view_dialog_list_item,
                        null);
                holder = new ViewHolder();
                holder.content = (TextView) convertView
                        .findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows show the city or area name for the mode; any other mode leaves the row text
            // unset.
            switch (mSelectType) {
                case 2:
                    holder.content.setText(mDatas.get(pos).city);
                    break;
                case 3:
                    holder.content.setText(mDatas.get(pos).area);
                    break;
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (mSelectType) {
                        // City pick: the label shows the new city and is tagged with its
                        // MapObject.
                        case 2:
                            TextView city = (TextView) mView.findViewById(R.id.selcet_city);
                            city.setText(mDatas.get(pos).city);
                            city.setTag(mDatas.get(pos));

                            // The city id goes to both mLocal and mLocalData, and smaid is reset
                            // to "0" before the request is built. Because mLocal is the mLocalData
                            // given at tap time, the request carries area "0", and the area reply
                            // then selects and stores the first area of the new city.
                            mLocal.smcid = mDatas.get(pos).smcid;
                            mLocalData.smaid = "0";
                            mLocalData.smcid = mDatas.get(pos).smcid;
                            GetSystemMapEvent mapEventSec = new GetSystemMapEvent(
                                    mContext, mLocal.smcoid, mLocal.smsid,
                                    mLocal.smcid, mLocal.smaid);
                            mapEventSec.setInfoType(3);
                            mapEventSec.setHandler(mHandler);
                            ConnectionService.getInstance().addAction(
                                    mapEventSec);

                            break;
                        // An area pick only stores smaid; area is the last level, so no further
                        // request is queued.
                        case 3:
                            TextView area = (TextView) mView.findViewById(R.id.selcet_zone);
                            area.setText(mDatas.get(pos).area);
                            area.setTag(mDatas.get(pos));
                            mLocal.smaid = mDatas.get(pos).smaid;
                            mLocalData.smaid = mDatas.get(pos).smaid;
                            break;
                    }
                    // Closes the shared dialog for both modes, after the ids have been written.
                    mSelectDialog.dismiss();
                }
            });

            return convertView;
        }
    }


    /**
     * Links the photo steps: a gallery or camera result starts the crop screen, and the crop
     * result is uploaded. Each step begins only when the previous one returned RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick, ends the chain with no
        // message.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUESTCODE_PHOTO:
                Uri uri = null;
                String realPath;
                try {
                    // The content Uri is turned into a file path by the RealPathUtil helper for
                    // the running API level: 19 and above, 11 to 18, or below 11.
                    uri = data.getData();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        realPath = RealPathUtil.getRealPathFromURI_API19(
                                mContext, uri);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                            && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        realPath = RealPathUtil.getRealPathFromURI_API11to18(
                                mContext, uri);
                    } else {
                        realPath = RealPathUtil.getRealPathFromURI_BelowAPI11(
                                mContext, uri);
                    }

                    // The crop screen gets the path plus extras for a square 1:1 crop, 200 by 200
                    // output and return-data. Its result comes back under ID_CROP.
                    Intent intent = new Intent(MemberInfoEditActivity.this, CropImage.class);
                    intent.putExtra("image-path", realPath);
                    intent.putExtra("scale", true);
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 200);
                    intent.putExtra("outputY", 200);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, ID_CROP);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Not Support The File Format", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUESTCODE_CAMERA:
                Intent intent = new Intent(MemberInfoEditActivity.this, CropImage.class);
                Bitmap bitmap;
                String pathKey = "image-path";
                String path;

                // With no imageUri, the thumbnail bitmap in the result's "data" extra is written
                // as temp.png in external storage and cropped from there. Otherwise the full image
                // the camera wrote to imageUri's path is cropped.
                if (imageUri == null) {

                    bitmap = (Bitmap) data.getExtras().get("data");
                    File file = new File(
                            Environment.getExternalStorageDirectory(),
                            "temp.png");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // If the file cannot be opened, the step ends with no crop and no message.
                        return;
                    }

                    // PNG is lossless, so the quality value 85 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);

                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    path = file.getAbsolutePath();
                    intent.putExtra(pathKey, path);
                } else {
                    path = imageUri.getPath();
                    intent.putExtra(pathKey, path);
                }

                // Same crop extras as the gallery branch, so both sources yield a 200 by 200
                // square.
                intent.putExtra("scale", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, ID_CROP);

                break;

            case ID_CROP:
                // The crop result brings the bitmap in "data" and the saved file path in
                // "cropimg_path". The file is uploaded, and the bitmap is shown only after the
                // server accepts it.
                Bitmap bm = data.getParcelableExtra("data");
                mPath = data.getStringExtra("cropimg_path");
                mImgFile = new File(mPath);
                if (mImgFile != null) {

                    // Sent with the member id and the cropped file's path; post() starts the
                    // upload, and the callbacks below report its outcome.
                    new UploadPicEvent(mContext, LCRMUtility
                            .getUserAccount(mContext).m_id, mImgFile.getPath(),
                            new UploadCallback() {

                                @Override
                                public void onProgress(float progress) {

                                }

                                @Override
                                public void onFinish(String result) {
                                    // null when the upload failed before a reply; onFaild has told the user
                                    if (result == null)
                                        return;
                                    DocumentBuilderFactory domfac = DocumentBuilderFactory
                                            .newInstance();
                                    DocumentBuilder dombuilder;
                                    try {

                                        dombuilder = domfac.newDocumentBuilder();
                                        Document doc = dombuilder
                                                .parse(new InputSource(
                                                        new ByteArrayInputStream(
                                                                result.getBytes("utf-8"))));
                                        Element root = doc.getDocumentElement();
                                        NodeList statusCode = root
                                                .getElementsByTagName("statusCode");
                                        // Status code V000 counts as success and shows the cropped
                                        // bitmap in mIcon. Any other code shows the upload failure
                                        // toast, and a reply without statusCode changes nothing.
                                        if (statusCode.getLength() > 0) {
                                            Element detail = (Element) statusCode.item(0);
                                            if (detail.getFirstChild().getNodeValue().equals("V000")) {
                                                mIcon.setImageBitmap(bm);
                                            } else {
                                                Toast.makeText(
                                                        mContext,
                                                        mContext.getResources().getString(R.string.member_edit_upload_fail),
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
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

                                @Override
                                public void onFaild(String error) {
                                    Toast.makeText(
                                            mContext,
                                            mContext.getResources()
                                                    .getString(
                                                            R.string.member_edit_upload_fail),
                                            Toast.LENGTH_SHORT).show();
                                }

                            }).post();
                }

                break;
        }
    }

    /**
     * Copies every registered view's value into registerData, keyed by field_id. Returns false at
     * the first required field left empty or at a password mismatch, and true when all fields
     * pass; on false, registerData may be partly filled, and onClick does not use it then.
     */
    boolean checkRegisterData() {

        // Cleared so values from an earlier save attempt cannot be sent again.
        registerData.clear();
        Iterator<MemberEditObject> iterator = mRegisterData.keySet().iterator();
        while (iterator.hasNext()) {

            // Before each field is read, a non-empty password must exactly equal its confirmation,
            // and any mismatch fails the whole check. An empty password is not compared.
            if (mPW.getText().length() > 0) {
                if (!mPW.getText().toString().equals(mPWConfirm.getText().toString())) {
                    return false;
                }
            }

            MemberEditObject o = iterator.next();
            // field_type is parsed for every registered field, including name, email and phone.
            // Types missing from the switch are skipped and never reach registerData.
            switch (Integer.parseInt(o.field_type)) {

                // Only the address text is collected under field_id; the four location ids travel
                // separately, from mLocalData, in the update.
                case 7:
                    EditText address = (EditText) mRegisterData.get(o).findViewById(R.id.input_string);
                    if (o.is_required.equals("1")) {
                        if (address.getText().toString().equals("")) {
                            return false;
                        } else {
                            registerData.put(o.field_id, address.getText()
                                    .toString());
                        }
                    } else {
                        if (!address.getText().toString().equals("")) {
                            registerData.put(o.field_id, address.getText()
                                    .toString());
                        }
                    }

                    break;
                case 1:
                case 3:
                    EditText et = (EditText) mRegisterData
                            .get(o).findViewById(R.id.input_string);

                    // For required text fields, non-empty is the only test. An optional field left
                    // blank is simply left out of registerData.
                    if (o.is_required.equals("1")) {

                        if (et.getText().toString().equals("")) {
                            return false;
                        } else {
                            registerData.put(o.field_id, et.getText()
                                    .toString());
                        }
                    } else {
                        if (!et.getText().toString().equals("")) {
                            registerData.put(o.field_id, et.getText()
                                    .toString());
                        }
                    }
                    break;
                case 6:
                    // A selector still showing its placeholder counts as unset. A required date
                    // needs all three parts set; an optional date is sent only when all three are
                    // set, so year and month with no day sends nothing.
                    View v = mRegisterData.get(o);
                    TextView year = (TextView) v.findViewById(R.id.select_year);
                    TextView month = (TextView) v
                            .findViewById(R.id.select_month);
                    TextView day = (TextView) v.findViewById(R.id.select_day);

                    if (o.is_required.equals("1")) {
                        if (year.getText().toString().equals(mContext.getResources().getString(R.string.text_register_year))
                                || month.getText().toString().equals(mContext.getResources().getString(R.string.text_register_month))
                                || day.getText().toString().equals(mContext.getResources().getString(R.string.text_register_day))) {
                            return false;
                        } else {
                            // Joined as year/month/day, the same form that is split on "/" when
                            // the field is built.
                            String birthday = year.getText().toString() + "/"
                                    + month.getText().toString() + "/"
                                    + day.getText().toString();
                            registerData.put(o.field_id, birthday);
                        }
                    } else {
                        if (!year.getText().toString().equals(mContext.getResources().getString(R.string.text_register_year))
                                && !month
                                .getText()
                                .toString()
                                .equals(mContext.getResources().getString(R.string.text_register_month))
                                && !day.getText()
                                .toString()
                                .equals(mContext.getResources().getString(R.string.text_register_day))) {
                            String birthday = year.getText().toString() + "/"
                                    + month.getText().toString() + "/"
                                    + day.getText().toString();
                            registerData.put(o.field_id, birthday);
                        }
                    }

                    break;

                case 4:

                    // Reads the RegitserItemObject tag and sends its id. A null tag fails a
                    // required field and skips an optional one.
                    RegitserItemObject itemObject = (RegitserItemObject) mRegisterData
                            .get(o).getTag();
                    if (o.is_required.equals("1")) {
                        if (itemObject == null) {
                            return false;
                        } else {
                            registerData.put(o.field_id, itemObject.id);
                        }
                    } else {
                        if (itemObject != null) {
                            registerData.put(o.field_id, itemObject.id);
                        }
                    }


                    break;
            }
        }

        // Reached only when every registered field passed; registerData now holds one entry per
        // value to send.
        return true;
    }

    @Override
    public void onClick(View view) {

        // Back and close both finish the screen; overridePendingTransition, called right after
        // finish, sets the slide-right exit animation.
        if (view.getId() == R.id.btn_back ||view.getId() == R.id.btn_close ) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (view.getId() == R.id.btn_register_send) {
            // Nothing is sent unless checkRegisterData passes, so an incomplete form never reaches
            // the server.
            if (checkRegisterData()) {

                // Entries are joined in HashMap order, each new one placed in front. With entries
                // k1=v1 then k2=v2, keys become "k2,k1" and fieldData becomes "v2,v1", so the two
                // lists keep matching positions.
                int i = 0;
                String keys = "", fieldData = "";
                Iterator<String> it = registerData.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if (i == 0) {
                        keys = key;
                        // Values are encoded with Uri.encode, so a comma inside a value becomes
                        // %2C and cannot split the list. Keys are joined as they are.
                        fieldData = Uri.encode(registerData.get(key));
                    } else {
                        // later entries go in front
                        keys = key + "," + keys;
                        fieldData = Uri.encode(registerData.get(key)) + "," + fieldData;
                    }
                    i++;
                }

                // Sends the joined keys and values, the module ids, the mEmail text, the member
                // id, the same "1" used for the form request, the four location ids from
                // mLocalData, and the password text, which is empty when left blank.
                UpdateMemberInfoEvent updateEvent = new UpdateMemberInfoEvent(
                        mContext, keys, fieldData,
                        mMoid,
                        mApid,
                        mEmail.getText().toString(),
                        LCRMUtility.getUserAccount(mContext).m_id, "1",
                        mLocalData.smcoid, mLocalData.smsid,
                        mLocalData.smcid, mLocalData.smaid,
                        mPW.getText().toString()
                );
                updateEvent.setHandler(mHandler);
                ConnectionService.getInstance().addAction(updateEvent);


            } else {
                // A failed check shows one generic message that does not name the offending field.
                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.text_input_correct_data),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.pic_bottom) {

            // The dialog item at index 0 opens the gallery and the item at index 1 opens the
            // camera.
            final CharSequence[] items = {getResources().getString(R.string.pic_select_albunm),
                    getResources().getString(R.string.pic_select_camera)};
            AlertDialog dlg = new AlertDialog.Builder(this)
                    .setTitle(
                            getResources().getString(
                                    R.string.pic_select_select))
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 1) {

                                File dir = getExternalCacheDir();
                                File file = new File(dir + "/" + "img.jpg");
                                // The camera is told to write the full image to temp.jpg in
                                // external storage. imageUri is kept in a field so
                                // onActivityResult can find that file by its path.
                                imageUri = Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(),
                                        "temp.jpg"));
                                Intent cameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                cameraIntent.putExtra(
                                        MediaStore.EXTRA_OUTPUT, imageUri);

                                startActivityForResult(cameraIntent,
                                        REQUESTCODE_CAMERA);
                            } else {

                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intent,
                                        REQUESTCODE_PHOTO);
                            }
                        }
                    }).create();
            dlg.show();
        }
    }


    /**
     * Set only when the camera is launched; onActivityResult uses it to pick between the full
     * image file and the thumbnail extra.
     */
    private Uri imageUri;
    /**
     * Request code for the crop step; its result starts the upload.
     */
    private static final int ID_CROP = 10234;

    /**
     * Request codes 4096 and 4097 for gallery and camera picks. They must differ from each other
     * and from ID_CROP for onActivityResult to tell the results apart.
     */
    public static final int REQUESTCODE_PHOTO = 1024 * 4;
    public static final int REQUESTCODE_CAMERA = 1024 * 4 + 1;

}
