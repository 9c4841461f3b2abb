// Stand-in server: the house module's map, list, search and detail requests, answered from the house rows.
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HouseOrders {
	static final int PAGE = 8;

	static void register(StubServer server) {
		// kind 2: the houses within range of the centre for the map; kind 1: a page of the list
		server.order("get_house_list", (s, p) -> answer(s, p, s.select("house", p, "moid"), "2".equals(p.get("kind"))));
		// the same, narrowed by the search fields; no start_count means the map
		server.order("house_query", (s, p) -> {
			List<Map<String, String>> found = new ArrayList<>();
			String keyword = p.getOrDefault("search_data", "").toLowerCase();
			for (Map<String, String> house : s.select("house", p, "moid")) {
				boolean match = house.get("ho_name").toLowerCase().contains(keyword) || house.get("ho_address").toLowerCase().contains(keyword);
				for (String key : new String[] { "county", "state", "city", "area" })
					match &= p.getOrDefault(key, "").isEmpty() || p.get(key).equals(house.get(key));
				if (match)
					found.add(house);
			}
			return answer(s, p, found, p.getOrDefault("start_count", "").isEmpty());
		});
		server.order("get_house_detail", (s, p) -> {
			Map<String, String> house = s.first("house", p, "ho_id");
			if (house == null)
				return StubServer.reply("");
			return StubServer.reply("<get_module_content>" + StubServer.text("ho_name", house.get("ho_name")) + StubServer.text("address", house.get("ho_address"))
					+ StubServer.text("icon", house.get("icon")) + StubServer.text("tel", house.get("tel")) + StubServer.text("http_link", house.get("http_link"))
					+ StubServer.text("content", house.get("content")) + "</get_module_content>" + StubServer.elements("list", s.select("house_detail", p, "ho_id")));
		});
		// the places a search chooses from
		server.order("get_house_location", (s, p) -> StubServer.reply("<get_house_location>" + StubServer.elements("location", s.select("house_location", p, "moid")) + "</get_house_location>"));
	}

	private static String answer(StubServer s, Map<String, String> p, List<Map<String, String>> houses, boolean map) {
		Map<String, String> module = s.first("house_module", p, "moid");
		StringBuilder body = new StringBuilder(StubServer.text("cid", module == null ? "" : module.get("cid")));
		if (module != null)
			body.append(StubServer.text("sl_id", module.get("sl_id")));
		List<Map<String, String>> found = new ArrayList<>();
		if (map) {
			double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng")), range = Double.parseDouble(p.get("range"));
			for (Map<String, String> house : houses)
				if (distance(lat, lng, Double.parseDouble(house.get("lat")), Double.parseDouble(house.get("lng"))) <= range)
					found.add(house);
		} else {
			int start = Integer.parseInt(p.get("start_count"));
			found = houses.subList(Math.min(start, houses.size()), Math.min(start + PAGE, houses.size()));
			body.append(StubServer.text("count", String.valueOf(found.size()))).append(StubServer.text("page", String.valueOf(PAGE)));
		}
		return StubServer.reply(body + StubServer.elements("list2", found));
	}

	/** Metres between two points on the earth. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
