// Stand-in server: the time, member sync and file upload requests of the connection layer.
package stubs;

import java.util.Map;

class CoreOrders {
	static void register(StubServer server) {
		server.order("get_time", (s, p) -> StubServer.reply("<get_time>" + StubServer.text("time", String.valueOf(System.currentTimeMillis() / 1000)) + "</get_time>"));
		// the member who uses a device
		server.order("update_fb_info", (s, p) -> StubServer.reply("<update_fb_info>" + StubServer.element("member", s.keep("fb_info", p, "aid", "wmid", "card_num", "name", "photo")) + "</update_fb_info>"));
		// a multipart upload: its file is kept under its name and served at /pic/<name>
		server.order("upload", (s, p) -> {
			Map<String, String> row = s.keep("upload", p, p.keySet().toArray(new String[0]));
			return StubServer.reply("<upload>" + StubServer.text("statusCode", "V000") + StubServer.text("path", "http://crm-portal.example/pic/" + row.get("pic")) + "</upload>");
		});
	}
}
