// Stand-in server: the app's settings, device ids, verification and main menu modules.
package stubs;

import java.util.Map;

class StartOrders {
	static void register(StubServer server) {
		server.order("get_account", (s, p) -> StubServer.reply(StubServer.element("get_account", s.first("app", p, "aid"))));
		server.order("get_wmid_info", (s, p) -> {
			Map<String, String> device = s.first("device", p, "aid", "imei");
			if (device == null) {
				device = s.keep("device", p, "aid", "imei");
				device.put("wmid", String.valueOf(s.rows("device").size()));
			}
			return StubServer.reply("<get_wmid_info>" + StubServer.text("wmid", device.get("wmid")) + "</get_wmid_info>");
		});
		server.order("vertify", (s, p) -> StubServer.reply(StubServer.text("vertify", s.first("verify", p, "aid").get("verify"))));
		server.order("verify", (s, p) -> {
			Map<String, String> verify = s.first("verify", p, "aid");
			boolean right = verify.get("code").equals(p.get("code"));
			return StubServer.reply(StubServer.text("code", right ? "1" : "0") + StubServer.text("message", verify.get(right ? "right" : "wrong")));
		});
		server.order("get_module_list", (s, p) -> StubServer.reply(StubServer.elements("module", s.select("module", p, "aid", "pid"))));
	}
}
