// Stand-in for the map web sites the map navigator opens (api.map.baidu.com and maps.google.com,
// pointed at this machine by stubs/hosts): the page for a typed place (Baidu's geocoder?address=,
// Google's maps?q=) names the place and marks it; a place that is blank gets a page that says so.
package com.jallaren.stubserver;

import static com.jallaren.stubserver.StubServer.x;

import com.jallaren.stubserver.StubServer.Request;

final class MapRoutes {

	private MapRoutes() {
	}

	static void register() {
		StubServer.route("/geocoder", r -> place(r.get("address")));
		StubServer.route("/maps", r -> place(r.get("q")));
	}

	static String place(String place) {
		place = place == null ? "" : place.trim();
		if (place.isEmpty())
			return "<!DOCTYPE html><html><head><title>Map</title></head><body><p>No place given.</p></body></html>";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + x(place) + " - Map</title></head><body>"
				+ "<h1>" + x(place) + "</h1><div id=\"map\"><span class=\"marker\">" + x(place) + "</span></div></body></html>";
	}
}
