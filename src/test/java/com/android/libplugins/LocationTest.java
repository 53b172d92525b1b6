/*
 * Tests location and geocoding against a local geocode server that is started before each test,
 * with GeoLocation pointed at it, and stopped after. fix feeds a GPS fix to the location manager
 * and runs the main looper so listeners receive it at once. Other tests parse geocode JSON
 * directly, or use raw sockets to check how ParserJson handles a closed port and a slow answer
 * that is not JSON.
 */
package com.android.libplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.maps.GeocodeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class LocationTest extends PluginTest
{
	private GeocodeServer geocoder;

	@Before
	public void startGeocoder() throws Exception
	{
		geocoder = GeocodeServer.start();
		// Redirects GeoLocation's geocode requests to this test server.
		GeoLocation.sGeocodeUrl = geocoder.url();
	}

	@After
	public void stopGeocoder()
	{
		geocoder.stop();
	}

	private void fix(double lat, double lng)
	{
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		// Time and elapsed realtime are both set to now, so the fix counts as current.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idling the main looper delivers the simulated fix before fix returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void curLocationSendsTheFixWithItsAddressOnceAndDestroyFreesIt()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Two requests and two fixes still give one message: the first fix with its address.
		Utils.CurLocation(false);
		Utils.CurLocation(false);
		fix(48.8583, 2.2945);
		fix(37.5663, 126.9779);
		assertEquals(Arrays.asList(Utils.PLUGINS_TYPE_LOCATION + "," + Utils.PLUGINS_STATE_UPDATE + ",48.8583,2.2945,Champ de Mars, 5 Av. Anatole France, 75007 Paris, France"), messages());

		Utils.CurLocation(false);
		// After destroy, a new fix adds no message, so the count stays at 1.
		controller.pause().stop().destroy();
		fix(37.5663, 126.9779);
		assertEquals(1, messages().size());
		launch();
	}

	@Test
	public void addressOfTheNearestPlaceAndLatLngOfAnAddress()
	{
		assertEquals("110 Sejong-daero, Jung-gu, Seoul, South Korea", Utils.LocationAddress(37.57, 126.98, true));
		// The boolean chooses between the two address formats shown in these two lines.
		assertEquals("[04524] South Korea Seoul Jung-gu 110", GeoLocation.LocationAddress(37.57, 126.98, false).GetAddress());
		assertEquals("48.856614,2.3522219", Utils.LocationLatLng("Paris, France", false));
		assertEquals("35.6585805,139.7454329", Utils.LocationLatLng("Minato City", true));
		// An address with no match gives 0.0,0.0.
		assertEquals("0.0,0.0", Utils.LocationLatLng("Atlantis", false));
	}

	@Test
	public void onlyAnOkStatusGivesResults() throws Exception
	{
		String results = "[{\"address_components\":[],\"formatted_address\":\"Somewhere\",\"geometry\":{\"location\":{\"lat\":1,\"lng\":2}}}]";
		GeoLocation.CGeocoderList list = new GeoLocation.CGeocoderList();
		list.JsonObjectParser(new JSONObject("{\"status\":\"OK\",\"results\":" + results + "}"));
		assertEquals(2.0, list.GetLatLng(0).lng, 0);
		// The same list is parsed again with a failing status. An IndexOutOfBoundsException at
		// index 0 shows the earlier OK result was dropped and nothing new was kept.
		for ( String status : new String[] { "ZERO_RESULTS", "OVER_QUERY_LIMIT" } )
		{
			list.JsonObjectParser(new JSONObject("{\"status\":\"" + status + "\",\"results\":" + results + "}"));
			try
			{
				list.GetAddress(0);
				throw new AssertionError(status + " gave a result");
			}
			catch ( IndexOutOfBoundsException expected )
			{
			}
		}
	}

	@Test
	public void theLastRecognisedComponentTypeWins()
	{
		// Expected kinds, in order: locality, country, postal code, and none for political alone.
		String[][] cases = { { "locality", "political" }, { "political", "country" }, { "route", "postal_code" }, { "political" } };
		int[] kinds = { GeoLocation.GEO_LOCALITY, GeoLocation.GEO_COUNTRY, GeoLocation.GEO_POSTAL_CODE, GeoLocation.GEO_NONE };
		for ( int i = 0; i < cases.length; i++ )
		{
			GeoLocation.address_components component = new GeoLocation.address_components();
			component.long_name = "x";
			component.types.addAll(Arrays.asList(cases[i]));
			assertEquals(kinds[i], component.GetGeoValue());
		}
	}

	@Test
	public void parserAnswersNullWhenNothingListens() throws Exception
	{
		int port;
		// Binds to port 0 to get a free port, then closes it so the request finds nothing
		// listening.
		try ( ServerSocket socket = new ServerSocket(0) )
		{
			port = socket.getLocalPort();
		}
		assertNull(ParserJson.getJSONfromURL("http://127.0.0.1:" + port + "/maps/api/geocode/json"));
		// The same call against the running server returns parsed JSON with one result.
		assertTrue(ParserJson.getJSONfromURL(geocoder.url() + "?address=Seoul").getJSONArray("results").length() == 1);
	}

	@Test
	public void aFailedRequestAnswersNullWhileAnotherSucceedsMeanwhile() throws Exception
	{
		CountDownLatch accepted = new CountDownLatch(1);
		CountDownLatch answer = new CountDownLatch(1);
		ServerSocket socket = new ServerSocket(0);
		new Thread(() -> {
			try ( Socket client = socket.accept() )
			{
				accepted.countDown();
				answer.await();
				// A 200 answer whose body is not JSON, so the held request ends with null.
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 7\r\n\r\nnotjson".getBytes("UTF-8"));
			}
			catch ( Exception e )
			{
				throw new RuntimeException(e);
			}
		}).start();
		// Starts as a non-null marker, so a null at the end shows the call ran and returned null.
		Object[] slow = new Object[] { "unset" };
		Thread caller = new Thread(() -> slow[0] = ParserJson.getJSONfromURL("http://127.0.0.1:" + socket.getLocalPort() + "/slow"));
		caller.start();
		// Waits until the slow request is connected and held; a second request must then succeed
		// while the first is still pending.
		accepted.await();
		assertTrue(ParserJson.getJSONfromURL(geocoder.url() + "?address=Seoul") != null);
		answer.countDown();
		caller.join();
		socket.close();
		assertNull(slow[0]);
	}
}
