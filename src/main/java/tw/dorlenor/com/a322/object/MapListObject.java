package tw.dorlenor.com.a322.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * One place of a map module, from the server's get_map_list reply.
 */
public class MapListObject {
	public String title = "";
	/**
	 * lat and lng stay Strings and must be parsed before use as numbers.
	 */
	public String lat = "";
	public String lng = "";
	public String img = "";
	public String content = "";
	public String tel = "";

	public void setMapData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
