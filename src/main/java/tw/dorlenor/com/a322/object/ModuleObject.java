/*
 * One main-menu module from get_module_list, filled by NodeData.fill. Its moid, apid and cid are
 * the ids that the module request events send.
 */
package tw.dorlenor.com.a322.object;

import org.w3c.dom.NodeList;

import com.bellero.lcrm.tool.NodeData;

/**
 * One module of the main menu.
 */
public class ModuleObject {
	public String title = "";
	public String icon = "";
	public String kind = "";
	public String moid = "";
	public String apid = "";
	public String cid = "";
	public String url = "";

	public void setModuleData(NodeList nodes) {
		NodeData.fill(this, nodes);
	}
}
