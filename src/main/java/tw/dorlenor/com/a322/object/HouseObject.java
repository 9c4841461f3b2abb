/*
 * One house entry from a get_house_list or house_query reply, filled by NodeData.fill.
 */
package tw.dorlenor.com.a322.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * One house of a list or map reply.
 */
public class HouseObject {
	/**
	 * GetHouseDetailEvent sends this value as ho_id to fetch the house's detail rows.
	 */
	public String ho_id = "";
	public String ho_name = "";
	public String ho_address = "";
	public String lat = "";
	public String lng = "";
	public String icon = "";
	public String intro1 = "";
	public String intro2 = "";

	public void setHouseData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
