// Stand-in for Google's geocoding web service, which no machine here reaches: a small HTTP server on
// 127.0.0.1 that answers /maps/api/geocode/json?latlng=LAT,LNG with the nearest place and
// ?address=TEXT with the places whose formatted address or a component matches, in the service's
// JSON, from the place file places.tsv beside it. The start and the tests point GeoLocation at it.
package com.google.maps;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Unlike Google's service, it asks for no API key and gives no place IDs, result types or
 * viewports, and a query with neither latlng nor address gets ZERO_RESULTS rather than
 * INVALID_REQUEST.
 */
public class GeocodeServer {
	private final HttpServer mServer;
	private final List<JSONObject> mPlaces = new ArrayList<JSONObject>();

	private GeocodeServer() throws IOException, JSONException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				GeocodeServer.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.startsWith("#")) {
					mPlaces.add(Place(line.split("\t")));
				}
			}
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/maps/api/geocode/json", exchange -> {
			byte[] body;
			try {
				body = Answer(exchange.getRequestURI().getRawQuery()).toString().getBytes(StandardCharsets.UTF_8);
			} catch (JSONException e) {
				throw new IOException(e);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		mServer.start();
	}

	public static GeocodeServer start() throws IOException, JSONException {
		return new GeocodeServer();
	}

	/** The address GeoLocation asks, in place of Google's. */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/maps/api/geocode/json";
	}

	public void stop() {
		mServer.stop(0);
	}

	private static JSONObject Place(String[] fields) throws JSONException {
		JSONArray components = new JSONArray();
		for (String component : fields[3].split(";")) {
			String[] parts = component.split("\\|");
			components.put(new JSONObject().put("long_name", parts[0]).put("short_name", parts[1])
					.put("types", new JSONArray(parts[2].split(","))));
		}
		JSONObject location = new JSONObject().put("lat", Double.parseDouble(fields[0])).put("lng", Double.parseDouble(fields[1]));
		return new JSONObject().put("address_components", components).put("formatted_address", fields[2])
				.put("geometry", new JSONObject().put("location", location));
	}

	private JSONObject Answer(String query) throws JSONException {
		JSONArray results = new JSONArray();
		for (String param : query == null ? new String[0] : query.split("&")) {
			int eq = param.indexOf('=');
			String key = eq < 0 ? param : param.substring(0, eq);
			String value = eq < 0 ? "" : URLDecoder.decode(param.substring(eq + 1), StandardCharsets.UTF_8);
			if (key.equals("latlng")) {
				String[] latlng = value.split(",");
				JSONObject nearest = Nearest(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
				if (nearest != null) {
					results.put(nearest);
				}
			} else if (key.equals("address")) {
				for (JSONObject place : mPlaces) {
					if (Matches(place, value.trim().toLowerCase(Locale.ROOT))) {
						results.put(place);
					}
				}
			}
		}
		return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
	}

	/**
	 * A reverse lookup answers with the single closest place, however far away it is, while
	 * Google's answers with several results at different levels, from street address to country.
	 */
	private JSONObject Nearest(double lat, double lng) throws JSONException {
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		for (JSONObject place : mPlaces) {
			JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
			double distance = Distance(lat, lng, location.getDouble("lat"), location.getDouble("lng"));
			if (distance < best) {
				best = distance;
				nearest = place;
			}
		}
		return nearest;
	}

	/** The great-circle distance in radians (haversine). */
	private static double Distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/**
	 * Address search is case-insensitive containment in the formatted address, or exact equality
	 * with a component's name, not Google's fuzzy matching, so a misspelt query finds nothing.
	 */
	private static boolean Matches(JSONObject place, String address) throws JSONException {
		if (address.isEmpty()) {
			return false;
		}
		if (place.getString("formatted_address").toLowerCase(Locale.ROOT).contains(address)) {
			return true;
		}
		JSONArray components = place.getJSONArray("address_components");
		for (int i = 0; i < components.length(); i++) {
			JSONObject component = components.getJSONObject(i);
			if (address.equalsIgnoreCase(component.getString("long_name")) || address.equalsIgnoreCase(component.getString("short_name"))) {
				return true;
			}
		}
		return false;
	}
}
