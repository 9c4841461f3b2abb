/*
 * Displays a single article inside a RelativeLayout and fills it in from XML replies to network
 * requests. Each constructor stores the ids it is given and calls one of three init methods. Each
 * init method inflates view_type1_article, wires the child views, queues two GetSwitchEvent
 * requests and one content request on ConnectionService, and sets the click handlers. The shared
 * mHandler parses each successful reply, fills in the title, date, message count and WebView body,
 * and shows sections according to the switch replies. Coordinates from the reply and from
 * LocationListener callbacks are kept in fields and read when the map button is tapped.
 */
package tw.dorlenor.com.a322.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import tw.dorlenor.com.a322.R;
import tw.dorlenor.com.a322.MessageReplyActivity;
import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import tw.dorlenor.com.a322.connection.event.ArticleContentEvent;
import tw.dorlenor.com.a322.connection.event.ArticleListContentEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import tw.dorlenor.com.a322.connection.event.GetArticle3ListContentEvent;
import tw.dorlenor.com.a322.connection.event.GetSwitchEvent;
import tw.dorlenor.com.a322.object.ArticleContentObject;
import tw.dorlenor.com.a322.tool.Utility;
import tw.dorlenor.com.a322.tool.BelleRoLog;

public class Type1ArticleView extends RelativeLayout implements LocationListener {
    Context _context;
    private TextView mTitle;
    private TextView mTitle2;
    private TextView mDate;
    private TextView mMsg;
    private ImageView mEntry;
    private RelativeLayout mBack;
    private Button mMap;
    private WebView mContent;
    private RelativeLayout mComment;
    private RelativeLayout mReplyLayout;
    private RelativeLayout mHeaderLayout;
    private String mName = "";
    private String mSwitch = "";
    /**
     * The article's destination coordinates, kept as strings. "0" is the sentinel that
     * setLocaltion treats as "no location" and uses to hide the map button.
     */
    private String lat="0";
    private String lng="0";

    private String title;
    /**
     * The device position. -1 for both means no fix has arrived yet, so the map link leaves out a
     * start address until onLocationChanged runs.
     */
    private double myLat = -1;
    private double myLng = -1;

    /**
     * cid is set only by the list and topic constructors, and clt_id and cl_id only by the topic
     * ones. Otherwise they stay null, and the init path that matches the constructor is the only
     * one that reads them.
     */
    private String aid,moid,apid,cid,clt_id,cl_id;
    /**
     * Reused for every content reply, so each parsed reply overwrites the fields of the one
     * before.
     */
    private ArticleContentObject mContentObj = new ArticleContentObject();
    /**
     * The cid returned by the server in an ArticleContentEvent or ArticleListContentEvent reply.
     * The initArticle reply handlers send it in their intents, and it is null until that reply has
     * been handled.
     */
    private String mCid;

    /**
     * The ids must be assigned before initArticle, because initArticle reads aid, moid and apid at
     * once to build the queued requests.
     */
    public Type1ArticleView(Context context, String aid, String moid, String apid) {
        super(context);
        _context = context;

        this.aid = aid;
        this.moid = moid;
        this.apid = apid;
        initArticle(_context);
    }

    public Type1ArticleView(Context context, AttributeSet attrs, String aid, String moid, String apid) {
        super(context, attrs);
        _context = context;

        this.aid = aid;
        this.moid = moid;
        this.apid = apid;
        initArticle(_context);
    }
    /*
     * for Article ListContent use
     */
    public Type1ArticleView(Context context, AttributeSet attrs, String aid, String moid, String apid, String cid) {
        // cid is stored before initArticleListContent runs, because that method passes it to
        // ArticleListContentEvent and to the reply intents.
        super(context, attrs);
        _context = context;

        this.aid = aid;
        this.moid = moid;
        this.apid = apid;
        this.cid = cid;
        initArticleListContent(_context);
    }
    /*
     * for Article ListContent use
     */
    public Type1ArticleView(Context context, String aid, String moid, String apid, String cid) {
        super(context);
        _context = context;

        this.aid = aid;
        this.moid = moid;
        this.apid = apid;
        this.cid = cid;
        initArticleListContent(_context);
    }
    /*
     * for Article ArticleTopicListContent use
     */
    public Type1ArticleView(Context context, AttributeSet attrs, String aid, String moid, String apid, String cid,String clt_id,String cl_id) {
        // clt_id and cl_id must be set first, because initArticleTopicListContent sends all six
        // ids in its GetArticle3ListContentEvent.
        super(context, attrs);
        _context = context;

        this.aid = aid;
        this.moid = moid;
        this.apid = apid;
        this.cid = cid;
        this.clt_id = clt_id;
        this.cl_id = cl_id;

        initArticleTopicListContent(_context);
    }
    /*
     * for Article ArticleTopicListContent use
     */
    public Type1ArticleView(Context context, String aid, String moid, String apid, String cid,String clt_id,String cl_id) {
        super(context);
        _context = context;

        this.aid = aid;
        this.moid = moid;
        this.apid = apid;
        this.cid = cid;
        this.clt_id = clt_id;
        this.cl_id = cl_id;

        initArticleTopicListContent(_context);
    }

    /**
     * Handles the reply for every request this view queues. It chooses a branch by the event class
     * name that getClassName reports for the message and does nothing unless msg.what is
     * ConnectionEvent.SUCCESS. Only SAX, IO and parser-configuration exceptions are caught, and
     * those are just printed, so the view keeps whatever it showed before.
     */
    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Both the single-article reply and the list-content reply have the same
            // get_module_content layout, so one parser serves both.
            if(getClassName(msg).equals(ArticleContentEvent.class.getName()) || getClassName(msg).equals(ArticleListContentEvent.class.getName())) {
                if(msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    try {
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        // The reply body is a String in msg.obj. Its UTF-8 bytes are parsed, so
                        // the parser decodes the XML as UTF-8.
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        // This code expects the reply to hold a get_module_content element and
                        // reads only the first one. ArticleContentObject takes its child nodes and
                        // fills title, updt, memo, cid, lat, lng and guest_list_count.
                        Element ele = (Element)root.getElementsByTagName("get_module_content").item(0);
                        mContentObj.setModuleContentData(ele.getChildNodes());

                        /*
                         * set lat data to view
                        */

                        setLocaltion(mContentObj.lat,mContentObj.lng);

                        /*
                         * set mTitle
                         */

                        title = mContentObj.title;
                        mTitle.setText(mContentObj.title);
                        mTitle2.setText(mContentObj.title);
                        mDate.setText(mContentObj.updt);
                        // The guest_list_count value from the reply is put into the btn_msg_list
                        // format string from resources.
                        String strMsg =  String.format(getResources().getString(R.string.btn_msg_list), mContentObj.guest_list_count);
                        mMsg.setText(strMsg);
                        // This replaces any earlier mCid, so a reply button tapped after this
                        // point carries the cid that the server returned.
                        mCid = mContentObj.cid;
                        // The memo is wrapped in a minimal HTML page. Using Utility.getAPIURL() as
                        // the base URL lets relative links and image paths in the memo resolve
                        // against the API host.
                        mContent.loadDataWithBaseURL(Utility.getAPIURL(), "<html><head><meta http-quiv=\"Content-Type\" content=\"text/html charset=utf-8\" /></head><body>" + mContentObj.memo + "</body></html>", "text/html", "utf-8", null);
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }

            else if(getClassName(msg).equals(GetArticle3ListContentEvent.class.getName()))
			{
				if(msg.what == ConnectionEvent.SUCCESS)
				{
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(new InputSource( new ByteArrayInputStream( ( (String)msg.obj).getBytes("utf-8") ) ));
						Element root = doc.getDocumentElement();
						Element ele1 = (Element)root.getElementsByTagName("get_module_content").item(0);
						mContentObj.setModuleContentData(ele1.getChildNodes());

						// getElementsByTagName searches every descendant in document order. If
						// get_module_content also contains a title element before a top-level one,
						// the first one found wins, and the same holds for updt, ct_count, lat,
						// lng and intro.
						Element ele2 = (Element)root.getElementsByTagName("title").item(0);
						String title = ele2.getFirstChild().getNodeValue();
						Element ele3 = (Element)root.getElementsByTagName("updt").item(0);
						String updt = ele3.getFirstChild().getNodeValue();
						Element ele4 = (Element)root.getElementsByTagName("ct_count").item(0);
						String ct_count = ele4.getFirstChild().getNodeValue();
						// The local title hides the field, so the field has to be named through
						// the outer instance.
						Type1ArticleView.this.title = title;
						// Location is optional in this reply. A missing lat or lng element, or an
						// empty one, throws inside this block. The catch then logs it, the stored
						// coordinates stay as they were and setLocaltion is skipped.
						try
						{
							Element ele5 = (Element)root.getElementsByTagName("lat").item(0);
							Element ele6 = (Element)root.getElementsByTagName("lng").item(0);
							String lat = ele5.getFirstChild().getNodeValue();
							String lng = ele6.getFirstChild().getNodeValue();
							// If either value were null, the coordinates would not be updated.
							// setLocaltion would still run with the coordinates already stored.
							if(lat!=null && lng!=null)
							{
								Type1ArticleView.this.lat = lat;
								Type1ArticleView.this.lng = lng;
							}

							/*
							 * set lat data to view
							 */

							setLocaltion(Type1ArticleView.this.lat, Type1ArticleView.this.lng);
						}
						catch(Exception e)
						{
							BelleRoLog.e("Location data field is empty");
						}
						Element ele7 = (Element)root.getElementsByTagName("intro").item(0);
						String intro = "";
						// On API 10 and below, every child node value of intro is joined together.
						// For example, child text nodes "a", "&" and "b" give "a&b". On newer
						// versions only the first child is used.
						if (Build.VERSION.SDK_INT <= 10) {	// before Honeycomb the text may be split into several nodes
							intro = new String();
							for (int i = 0; i < ele7.getChildNodes().getLength(); i++) {
								intro += (ele7.getChildNodes().item(i).getNodeValue());
							}
						} else {
							intro = ele7.getFirstChild().getNodeValue();
						}
						mTitle.setText(title);
						mTitle2.setText(title);
						mDate.setText(updt);
						// Same message label as the other branch, but the count comes from
						// ct_count.
						String strMsg =  String.format(getResources().getString(R.string.btn_msg_list), ct_count);
						mMsg.setText(strMsg);
						mContent.loadDataWithBaseURL(Utility.getAPIURL(), "<html><head><meta http-quiv=\"Content-Type\" content=\"text/html charset=utf-8\" /></head><body>" + intro + "</body></html>", "text/html", "utf-8", null);
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
			}

            else if(getClassName(msg).equals(GetSwitchEvent.class.getName()))
			{
				if(msg.what == ConnectionEvent.SUCCESS)
				{
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(new InputSource( new ByteArrayInputStream( ( (String)msg.obj).getBytes("utf-8") ) ));
						Element root = doc.getDocumentElement();
						// mName and mSwitch are fields, so a reply that has no name or switch
						// element keeps the value from the reply before. For example, after
						// header_switch/1, a later reply with only switch=0 leaves mName as
						// header_switch and nothing changes.
						if(root.getElementsByTagName("name").item(0) != null)
						{
							Element ele = (Element)root.getElementsByTagName("name").item(0);
							mName = ele.getFirstChild().getNodeValue();
						}
						if(root.getElementsByTagName("switch").item(0) != null)
						{
							Element ele = (Element)root.getElementsByTagName("switch").item(0);
							mSwitch = ele.getFirstChild().getNodeValue();
						}
						// A switch value must be exactly "1" to count. header_switch shows
						// mHeaderLayout, while guest_switch shows both the comment row and the
						// reply row.
						if(mName.equals("header_switch") && mSwitch.equals("1"))
						{
							mHeaderLayout.setVisibility(View.VISIBLE);
						}
						else if(mName.equals("guest_switch") && mSwitch.equals("1"))
						{
							mComment.setVisibility(View.VISIBLE);
							mReplyLayout.setVisibility(View.VISIBLE);
						}
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
			}
        }
    };

    /**
     * This sets only the upper title view. mTitle2 is untouched, and both are overwritten when a
     * content reply arrives.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Stores the article coordinates that the map click handlers read, and updates the map button.
     * lat and lng must not be null, because equals is called on them.
     */
    public void setLocaltion(String lat,String lng) {

        this.lat = lat;
        this.lng = lng;

        /*
         * set lat data to view
         */
        mMap.setPaintFlags(mMap.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        
        // The button hides only on the exact string "0". A value such as "0.0" would still show
        // it.
        if(lat.equals("0") || lng.equals("0")){
        	mMap.setVisibility(View.GONE);
        } else {
        	mMap.setVisibility(View.VISIBLE);
        }
        
        // On Taiwan builds the button is labelled with the gps string, and otherwise with the map
        // string. The label is set even when the button is hidden.
        if(Utility.isTaiwan()){
        	mMap.setText(_context.getResources().getString(R.string.gps));
        }else{
        	mMap.setText(_context.getResources().getString(R.string.map));
        }
    }

    /**
     * Inflates with this as the parent and attachToRoot true, so the child views become part of
     * this layout and findViewById can reach them. The views must be looked up before the requests
     * are queued, because a reply will touch them.
     */
    private void initArticle(Context context) {
        _context = context;
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_type1_article, this, true);

        mTitle = (TextView) findViewById(R.id.module_2_title_name);
        mTitle2 = (TextView) findViewById(R.id.module_1_title);
        mDate = (TextView) findViewById(R.id.module_1_date);
        mMsg = (TextView) findViewById(R.id.module_1_msg_count);
        mMap = (Button)findViewById(R.id.btn_share);
        mContent = (WebView) findViewById(R.id.module_1_content);
        mBack = (RelativeLayout) findViewById(R.id.btn_back);
        mEntry = (ImageView) findViewById(R.id.module_1_msg);
        mComment = (RelativeLayout) findViewById(R.id.reply_msg_layout);
        mReplyLayout = (RelativeLayout) findViewById(R.id.reply_layout);
        mHeaderLayout = (RelativeLayout) findViewById(R.id.detail_layout);

        // Starts with the comment row hidden, so only a guest_switch reply with value "1" shows it
        // again.
        mComment.setVisibility(GONE);

        // Two switch requests go out with arguments "2" and "1", followed by the content request.
        // All three use the same handler, which tells the replies apart by event class.
        GetSwitchEvent hEvt = new GetSwitchEvent(_context, aid, moid, apid, "2");
        hEvt.setHandler(mHandler);
        ConnectionService.getInstance().addAction(hEvt);
        hEvt = new GetSwitchEvent(_context, aid, moid, apid, "1");
        hEvt.setHandler(mHandler);
        ConnectionService.getInstance().addAction(hEvt);

        ArticleContentEvent evt = new ArticleContentEvent(_context, aid, moid, apid, null, null);
        evt.setHandler(mHandler);
        ConnectionService.getInstance().addAction(evt);

        // The reply intent sends mCid from the server reply instead of a constructor value.
        // Because of this, a tap before the content reply has been handled sends a null cid.
        mReplyLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_context, MessageReplyActivity.class);
                intent.putExtra("aid", aid);
                intent.putExtra("moid", moid);
                intent.putExtra("apid", apid);
                intent.putExtra("cid", mCid);
                _context.startActivity(intent);

                ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

        });

        // Closes the hosting Activity and plays the right-side transition, the reverse of the
        // left-side one used when opening screens.
        mBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity)_context).finish();
                ((Activity)_context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        // This does nothing unless Utility.isTaiwan() returns true. It then opens a maps
        // directions URL to the article coordinates. For example, lat "25.03" and lng "121.56"
        // with no fix give "...maps?f=d&daddr=25.03%20121.56&hl=en", and %20 separates the two
        // numbers.
        mMap.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(Utility.isTaiwan()){
	                // Both values must still be -1 for the start address to be left out. After any
	                // fix, saddr carries the device position.
	                if(myLat == -1 && myLng == -1) {
	                    Uri uri = Uri
	                            .parse("http://maps.google.com/maps?f=d&daddr=" + String.valueOf(lat) + "%20" + String.valueOf(lng) + "&hl=en");
	                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
	                    _context.startActivity(myIntent);
	                } else {
	                    Uri uri = Uri
	                            .parse("http://maps.google.com/maps?f=d&saddr="+String.valueOf(myLat)+"%20"+String.valueOf(myLng)+"&daddr=" + String.valueOf(lat) + "%20" + String.valueOf(lng) + "&hl=en");
	                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
	                    _context.startActivity(myIntent);
	                }

	                ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            	}
            }
        });

        // Does the same as the reply-row handler, so tapping either row opens the reply screen
        // with the same extras.
        mComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_context, MessageReplyActivity.class);
                intent.putExtra("aid", aid);
                intent.putExtra("moid", moid);
                intent.putExtra("apid", apid);
                intent.putExtra("cid", mCid);
                _context.startActivity(intent);

                ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /*
     * for Article list use
     */
    private void initArticleListContent(Context context) {
        // Follows initArticle, except that the content comes from ArticleListContentEvent keyed by
        // the constructor's cid. The reply intents also carry that cid instead of the one from the
        // server.
        _context = context;
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_type1_article, this, true);

        mTitle = (TextView) findViewById(R.id.module_2_title_name);
        mTitle2 = (TextView) findViewById(R.id.module_1_title);
        mDate = (TextView) findViewById(R.id.module_1_date);
        mMsg = (TextView) findViewById(R.id.module_1_msg_count);
        mMap = (Button)findViewById(R.id.btn_share);
        mContent = (WebView) findViewById(R.id.module_1_content);
        mBack = (RelativeLayout) findViewById(R.id.btn_back);
        mEntry = (ImageView) findViewById(R.id.module_1_msg);
        mComment = (RelativeLayout) findViewById(R.id.reply_msg_layout);
        mReplyLayout = (RelativeLayout) findViewById(R.id.reply_layout);
        mHeaderLayout = (RelativeLayout) findViewById(R.id.detail_layout);

        mComment.setVisibility(GONE);

        GetSwitchEvent hEvt = new GetSwitchEvent(_context, aid, moid, apid, "2");
        hEvt.setHandler(mHandler);
        ConnectionService.getInstance().addAction(hEvt);
        hEvt = new GetSwitchEvent(_context, aid, moid, apid, "1");
        hEvt.setHandler(mHandler);
        ConnectionService.getInstance().addAction(hEvt);

        // The reply to this request goes through the same branch of mHandler as
        // ArticleContentEvent, so mCid is also set here, but these handlers ignore it.
        ArticleListContentEvent evt = new ArticleListContentEvent(_context, aid, moid, apid, cid);
        evt.setHandler(mHandler);
        ConnectionService.getInstance().addAction(evt);


        mReplyLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_context, MessageReplyActivity.class);
                intent.putExtra("aid", aid);
                intent.putExtra("moid", moid);
                intent.putExtra("apid", apid);
                // Uses the cid from the constructor, so the value is known before any reply
                // arrives.
                intent.putExtra("cid", cid);
                _context.startActivity(intent);

                ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // This is the same map handler as in initArticle. It reads the lat and lng fields at tap
        // time, so it picks up whatever the latest reply or setLocaltion stored.
        mMap.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(Utility.isTaiwan()){
	                if(myLat == -1 && myLng == -1) {
	                    Uri uri = Uri
	                            .parse("http://maps.google.com/maps?f=d&daddr=" + String.valueOf(lat) + "%20" + String.valueOf(lng) + "&hl=en");
	                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
	                    _context.startActivity(myIntent);
	                } else {
	                    Uri uri = Uri
	                            .parse("http://maps.google.com/maps?f=d&saddr="+String.valueOf(myLat)+"%20"+String.valueOf(myLng)+"&daddr=" + String.valueOf(lat) + "%20" + String.valueOf(lng) + "&hl=en");
	                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
	                    _context.startActivity(myIntent);
	                }

	                ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            	}
            }
        });

        mBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity)_context).finish();
                ((Activity)_context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        mComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_context, MessageReplyActivity.class);
                intent.putExtra("aid", aid);
                intent.putExtra("moid", moid);
                intent.putExtra("apid", apid);
                intent.putExtra("cid", cid);
                _context.startActivity(intent);

                ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /*
     * for Article GetArticle3ListContent
     */
    private void initArticleTopicListContent(Context context) {
        // Follows the other init methods, but sends GetArticle3ListContentEvent with all six ids.
        // Its reply fills the view through the separate topic branch of mHandler, which never sets
        // mCid.
        _context = context;
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_type1_article, this, true);

        mTitle = (TextView) findViewById(R.id.module_2_title_name);
        mTitle2 = (TextView) findViewById(R.id.module_1_title);
        mDate = (TextView) findViewById(R.id.module_1_date);
        mMsg = (TextView) findViewById(R.id.module_1_msg_count);
        mMap = (Button)findViewById(R.id.btn_share);
        mContent = (WebView) findViewById(R.id.module_1_content);
        mBack = (RelativeLayout) findViewById(R.id.btn_back);
        mEntry = (ImageView) findViewById(R.id.module_1_msg);
        mComment = (RelativeLayout) findViewById(R.id.reply_msg_layout);
        mReplyLayout = (RelativeLayout) findViewById(R.id.reply_layout);
        mHeaderLayout = (RelativeLayout) findViewById(R.id.detail_layout);

        mComment.setVisibility(GONE);

        GetSwitchEvent hEvt = new GetSwitchEvent(_context, aid, moid, apid, "2");
        hEvt.setHandler(mHandler);
        ConnectionService.getInstance().addAction(hEvt);
        hEvt = new GetSwitchEvent(_context, aid, moid, apid, "1");
        hEvt.setHandler(mHandler);
        ConnectionService.getInstance().addAction(hEvt);

        // clt_id is used only in this request. The reply intents below send cl_id but not clt_id.
        GetArticle3ListContentEvent evt = new GetArticle3ListContentEvent(_context, aid, moid, apid, cid,clt_id,cl_id);
        evt.setHandler(mHandler);
        ConnectionService.getInstance().addAction(evt);


        mReplyLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_context, MessageReplyActivity.class);
                intent.putExtra("aid", aid);
                intent.putExtra("moid", moid);
                intent.putExtra("apid", apid);
                intent.putExtra("cid", cid);
                // cl_id is added to the usual four extras, so the reply screen is given the topic
                // list context as well.
                intent.putExtra("cl_id", cl_id);
                _context.startActivity(intent);

                ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        mBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity)_context).finish();
                ((Activity)_context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        mMap.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(Utility.isTaiwan()){
	                if(myLat == -1 && myLng == -1) {
	                    Uri uri = Uri
	                            .parse("http://maps.google.com/maps?f=d&daddr=" + String.valueOf(lat) + "%20" + String.valueOf(lng) + "&hl=en");
	                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
	                    _context.startActivity(myIntent);
	                } else {
	                    Uri uri = Uri
	                            .parse("http://maps.google.com/maps?f=d&saddr="+String.valueOf(myLat)+"%20"+String.valueOf(myLng)+"&daddr=" + String.valueOf(lat) + "%20" + String.valueOf(lng) + "&hl=en");
	                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
	                    _context.startActivity(myIntent);
	                }

	                ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            	}
            }
        });

        // Builds the same intent as the reply-row handler, including cl_id.
        mComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_context, MessageReplyActivity.class);
                intent.putExtra("aid", aid);
                intent.putExtra("moid", moid);
                intent.putExtra("apid", apid);
                intent.putExtra("cid", cid);
                intent.putExtra("cl_id", cl_id);
                _context.startActivity(intent);

                ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * Records the latest fix as numbers. The map handlers read these at tap time, so they use
     * whatever fix was most recent when the tap happens.
     */
    @Override
    public void onLocationChanged(Location location) {
        // save the location
        myLat = location.getLatitude();
        myLng = location.getLongitude();
    }

    /**
     * Provider and status changes are ignored, so the last fix stays in myLat and myLng even after
     * a provider is disabled.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
