// Stand-in server: the message board, reply, form, hospital and article requests; keeps posted messages, replies and forms.
package stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BoardOrders {
	static void register(StubServer server) {
		// a board's content id and its messages; a posted message gets the next ct_id
		server.order("get_message_list", (s, p) -> StubServer.reply("<get_message_list>" + StubServer.text("cid", s.first("board", p, "aid", "moid", "apid").get("cid"))
				+ StubServer.elements("message", s.select("message", p, "aid", "moid", "apid")) + "</get_message_list>"));
		server.order("post_message", (s, p) -> {
			p.put("ct_id", String.valueOf(s.rows("message").size() + 1));
			p.put("updt", now());
			return StubServer.reply("<post_message>" + StubServer.element("message", s.keep("message", p, "aid", "moid", "apid", "cid", "ct_id", "card_num", "name", "content", "updt")) + "</post_message>");
		});
		// a message and its replies; an empty ct_id asks for the comments on content cid
		server.order("get_message_reply", (s, p) -> StubServer.reply("<get_message_reply>" + StubServer.elements("message", s.select("message", p, "aid", "moid", "apid", "cid", "ct_id"))
				+ StubServer.elements("reply", s.select("reply", p, "aid", "moid", "apid", "cid", "ct_id")) + "</get_message_reply>"));
		server.order("post_reply", (s, p) -> {
			p.put("updt", now());
			return StubServer.reply("<post_reply>" + StubServer.element("reply", s.keep("reply", p, "aid", "moid", "apid", "cid", "ct_id", "card_num", "name", "content", "updt")) + "</post_reply>");
		});
		server.order("get_form", (s, p) -> StubServer.reply("<get_form>" + StubServer.elements("field", s.select("form_field", p, "aid", "moid", "apid")) + "</get_form>"));
		// the answers are kept with the module's ids under their field_ names
		server.order("post_form", (s, p) -> {
			List<String> keys = new ArrayList<>(List.of("aid", "moid", "apid"));
			for (String key : p.keySet())
				if (key.startsWith("field_"))
					keys.add(key);
			return StubServer.reply("<post_form>" + StubServer.element("answer", s.keep("form_answer", p, keys.toArray(new String[0]))) + "</post_form>");
		});
		server.order("get_hospital", (s, p) -> StubServer.reply(StubServer.element("get_hospital", s.first("hospital", p, "aid", "moid", "apid", "cid"))));
		// article modules: a switch by type ("1" header, "2" comments), a content (the module's first without cid) and a topic's content
		server.order("get_switch", (s, p) -> {
			String name = "1".equals(p.get("type")) ? "header_switch" : "guest_switch";
			return StubServer.reply("<get_switch>" + StubServer.text("name", name) + StubServer.text("switch", s.first("module_switch", p, "aid", "moid", "apid").get(name)) + "</get_switch>");
		});
		server.order("get_module_content", (s, p) -> StubServer.reply(StubServer.element("get_module_content", counted(s, "".equals(p.get("cid"))
				? s.first("article", p, "aid", "moid", "apid") : s.first("article", p, "aid", "moid", "apid", "cid"), "guest_list_count"))));
		server.order("get_article3_list_content", (s, p) -> StubServer.reply(StubServer.element("get_module_content",
				counted(s, s.first("topic", p, "aid", "moid", "apid", "cid", "clt_id", "cl_id"), "ct_count"))));
	}

	/** A copy of a content's row with the number of its comments (replies with an empty ct_id) under the given name. */
	static Map<String, String> counted(StubServer s, Map<String, String> row, String name) {
		Map<String, String> comments = new HashMap<>(row);
		comments.put("ct_id", "");
		Map<String, String> content = new LinkedHashMap<>(row);
		content.put(name, String.valueOf(s.select("reply", comments, "aid", "moid", "apid", "cid", "ct_id").size()));
		return content;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
