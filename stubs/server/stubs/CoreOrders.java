// Stand-in server: the time and file upload requests of the connection layer.
package stubs;

import java.util.Map;

class CoreOrders {
	static void register(StubServer server) {
		server.order("get_time", (s, p) -> StubServer.reply("<get_time>" + StubServer.text("time", String.valueOf(System.currentTimeMillis() / 1000)) + "</get_time>"));
		// a multipart upload: its file is kept under its name and served at /pic/<name>
		server.order("upload", (s, p) -> {
			Map<String, String> row = s.keep("upload", p, p.keySet().toArray(new String[0]));
			return StubServer.reply("<upload>" + StubServer.text("statusCode", "V000") + StubServer.text("path", "http://crm-portal.example/pic/" + row.get("pic")) + "</upload>");
		});
	}
}
