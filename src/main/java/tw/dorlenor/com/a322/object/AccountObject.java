/*
 * Holds the get_account reply as strings. setAccountData passes this object and the reply's nodes
 * to NodeData.fill, which sets the fields.
 */
package tw.dorlenor.com.a322.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * The app's settings and layout, from the server's get_account reply.
 */
public class AccountObject {
	/**
	 * Every field starts as an empty string, so a field that fill leaves unset reads as "" and
	 * never as null.
	 */
	public String app_sign_request = "";
	public String app_sign_interface = "";
	public String app_sign_remark = "";
	public String stop = "";
	public String stop_message = "";
	public String laid = "";
	public String pid = "";
	public String android_version = "";
	public String android_official_url = "";
	public String ad_google_switch = "";
	public String inside = "";

	public void setAccountData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
