// Stand-in server: the places of a map module (get_map_list).
package stubs;

class MapOrders {
	static void register(StubServer server) {
		// the places of the module named by aid, moid and apid
		server.order("get_map_list", (s, p) -> StubServer.reply("<get_map_list>" + StubServer.elements("list", s.select("map_list", p, "aid", "moid", "apid")) + "</get_map_list>"));
	}
}
