// Stand-in server: sign-in, the member's editable fields, the address map and reward exchange requests.
package stubs;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MemberOrders {
	static void register(StubServer server) {
		// a non-empty account and password sign in as that member, who is added when new; an empty one is refused
		server.order("login", (s, p) -> {
			if (p.getOrDefault("account", "").isEmpty() || p.getOrDefault("password", "").isEmpty())
				return StubServer.reply("<login>" + StubServer.text("statusCode", "E001") + StubServer.text("message", "請輸入帳號與密碼") + "</login>");
			Map<String, String> member = s.first("member", p, "account");
			if (member == null)
				member = addMember(s, p.get("account"));
			Map<String, String> account = new LinkedHashMap<>();
			for (String key : new String[] { "m_id", "account", "card_num", "name", "email", "phone" })
				account.put(key, member.get(key));
			account.put("photo", photo(s, member));
			return StubServer.reply("<login>" + StubServer.text("statusCode", "V000") + StubServer.text("message", "登入成功") + StubServer.element("member", account) + "</login>");
		});
		// the module's fields (slot name, email, phone or field), each with the member's value from its column
		server.order("get_member_edit_field", (s, p) -> {
			Map<String, String> member = s.first("member", p, "m_id");
			StringBuilder sb = new StringBuilder("<get_module_content>");
			for (Map<String, String> field : s.select("member_field", p, "moid")) {
				Map<String, String> row = new LinkedHashMap<>(field);
				if (member != null && member.containsKey(field.get("column")))
					row.put("field_value", member.get(field.get("column")));
				for (String key : new String[] { "smcoid", "smsid", "smcid", "smaid" })
					if (member != null && member.containsKey(key))
						row.put("default_" + key, member.get(key));
				sb.append("<").append(field.get("slot")).append(">");
				for (Map.Entry<String, String> e : row.entrySet())
					sb.append(StubServer.text(e.getKey(), e.getValue()));
				sb.append(StubServer.elements("item", s.select("member_field_item", field, "moid", "field_id")));
				sb.append("</").append(field.get("slot")).append(">");
			}
			return StubServer.reply(sb.append("</get_module_content>").toString());
		});
		// type 1: the states of a country, 2: the cities of a state, 3: the areas of a city
		server.order("get_system_map", (s, p) -> {
			List<Map<String, String>> rows = "1".equals(p.get("type")) ? s.select("map_state", p, "smcoid")
					: "2".equals(p.get("type")) ? s.select("map_city", p, "smcoid", "smsid") : s.select("map_area", p, "smcid");
			return StubServer.reply("<get_system_map>" + StubServer.elements("list", rows) + "</get_system_map>");
		});
		// keys and field_data (URL-encoded values) are comma-joined in the same order; each value goes to its
		// field's column; a non-empty password replaces the member's
		server.order("update_member_info", (s, p) -> {
			Map<String, String> member = s.first("member", p, "m_id");
			if (member == null)
				return StubServer.reply("<update_member_info>" + StubServer.text("statusCode", "E002") + StubServer.text("message", "查無此會員") + "</update_member_info>");
			List<String> keys = Arrays.asList(p.get("keys").split(",", -1));
			String[] values = p.get("field_data").split(",", -1);
			for (Map<String, String> field : s.select("member_field", p, "moid")) {
				int at = keys.indexOf(field.get("field_id"));
				if (at >= 0 && at < values.length)
					member.put(field.get("column"), URLDecoder.decode(values[at], StandardCharsets.UTF_8));
			}
			for (String key : new String[] { "smcoid", "smsid", "smcid", "smaid" })
				member.put(key, p.get(key));
			if (!p.getOrDefault("password", "").isEmpty())
				member.put("password", p.get("password"));
			return StubServer.reply("<update_member_info>" + StubServer.text("statusCode", "V000") + StubServer.text("message", "會員資料已更新") + "</update_member_info>");
		});
		server.order("exchange_request", (s, p) -> {
			s.keep("exchange_request", p, "card_num", "category", "product_num", "name", "email", "phone", "address", "smcoid", "smsid", "smcid", "smaid");
			return StubServer.reply("<exchange_request>" + StubServer.text("statusCode", "V000") + StubServer.text("message", "兌換申請已送出") + "</exchange_request>");
		});
	}

	private static synchronized Map<String, String> addMember(StubServer s, String account) {
		int id = 0;
		for (Map<String, String> row : s.rows("member"))
			id = Math.max(id, Integer.parseInt(row.get("m_id")));
		Map<String, String> member = new LinkedHashMap<>();
		member.put("m_id", String.valueOf(id + 1));
		member.put("account", account);
		member.put("card_num", String.format("M%05d", id + 1));
		member.put("name", account);
		member.put("email", "");
		member.put("phone", "");
		member.put("photo", "http://crm-portal.example/pic/member.png");
		s.rows("member").add(member);
		return member;
	}

	/** A photo uploaded as member_<m_id>.jpg (UploadPicEvent) replaces the member's photo. */
	private static String photo(StubServer s, Map<String, String> member) {
		String name = "member_" + member.get("m_id") + ".jpg";
		return s.file(name) != null ? "http://crm-portal.example/pic/" + name : member.get("photo");
	}
}
