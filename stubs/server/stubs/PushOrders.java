// Stand-in server: the push requests (registration ids, what a pushed message points at) and the pushed screens' content.
package stubs;

import java.util.LinkedHashMap;
import java.util.Map;

class PushOrders {
	static void register(StubServer server) {
		server.order("update_gcm_id", (s, p) -> StubServer.reply("<update_gcm_id>" + StubServer.element("device", s.keep("gcm_id", p, "aid", "reg_id")) + "</update_gcm_id>"));
		server.order("get_content_send_push_message", (s, p) -> answer("get_content_send_push_message", s.first("push_message", p, "cspm_id"),
				"cpq_id", "moid", "apid", "cid", "wmid", "fb_id", "cpg_name", "cps_title", "oid"));
		server.order("get_branch_goods_info", (s, p) -> answer("get_branch_goods_info", s.first("branch_goods", p, "cid", "cps_id", "sg_id"),
				"sg_name", "sg_price", "sg_content"));
		server.order("get_branch_question", (s, p) -> answer("get_branch_question", s.first("branch_question", p, "cpq_id"), "question", "answer"));
		server.order("get_branch_order", (s, p) -> answer("get_branch_order", s.first("branch_order", p, "oid"), "o_title", "o_total", "o_status"));
	}

	/** The row's given keys under one element, or an empty reply when no row matches. */
	private static String answer(String tag, Map<String, String> row, String... keys) {
		if (row == null)
			return StubServer.reply("");
		Map<String, String> shown = new LinkedHashMap<>();
		for (String key : keys)
			shown.put(key, row.getOrDefault(key, ""));
		return StubServer.reply(StubServer.element(tag, shown));
	}
}
