package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the answers of a form module, each as "field_" + its field's id.
 */
public class PostFormEvent extends RequestEvent {
	/**
	 * Keys are field ids as in FormFieldObject.fid. For example, {"7": "yes"} adds field_7=yes.
	 */
	public PostFormEvent(Context context, String aid, String moid, String apid, Map<String, String> answers) {
		super(context, "post_form", "aid", aid, "moid", moid, "apid", apid);
		// An empty map adds no fields. Fields follow the map's iteration order.
		for (Map.Entry<String, String> answer : answers.entrySet())
			nameValuePairs.add(new BasicNameValuePair("field_" + answer.getKey(), answer.getValue()));
	}
}
