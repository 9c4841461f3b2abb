/*
 * Holds one house and its name and value detail rows. setHouseData fills the house fields, and
 * setDetailData rebuilds the rows with one row for each element.
 */
package tw.dorlenor.com.a322.object;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

import com.bellero.lcrm.tool.NodeData;

/**
 * One house with its detail rows, from the get_module_content reply.
 */
public class HouseDetailObject {
	public String ho_name = "";
	public String address = "";
	public String icon = "";
	public String tel = "";
	public String http_link = "";
	public String content = "";
	/**
	 * Starts empty and is rebuilt completely on each setDetailData call.
	 */
	public List<DetailObject> detailList = new ArrayList<DetailObject>();

	public static class DetailObject {
		public String name = "";
		public String value = "";
	}

	public void setHouseData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}

	/**
	 * One row for each list element given.
	 */
	public void setDetailData(NodeList lists) {
		// Clearing first makes a second call replace the rows instead of adding to them.
		detailList.clear();
		for (int i = 0; i < lists.getLength(); i++) {
			DetailObject detail = new DetailObject();
			// Each item must be an Element, or the cast throws ClassCastException. The item's
			// children fill one row.
			NodeData.fill(detail, ((Element) lists.item(i)).getChildNodes());
			detailList.add(detail);
		}
	}
}
