package tw.dorlenor.com.a322.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * One place a house search can choose, with its centre.
 */
public class HouseLocationObject {
	/**
	 * county, state, city and area match HouseQueryEvent's parameters of the same names.
	 */
	public String county = "";
	public String state = "";
	public String city = "";
	public String area = "";
	public String lat = "";
	public String lng = "";

	public void setLocationData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
