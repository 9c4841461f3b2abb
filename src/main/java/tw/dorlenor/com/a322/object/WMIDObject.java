package tw.dorlenor.com.a322.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * This device's id on the server.
 */
public class WMIDObject {
	/**
	 * wmid stays "" until setData fills it.
	 */
	public String wmid = "";

	public void setData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
