// The start: Android (Robolectric, the host) launches BaseActivity as a device does: create, start,
// resume; the game (its stand-in, Game) makes the calls given on the command line; then pause, stop,
// destroy. It prints the app's log, with every message the game receives.
//
// A call is "Method|arg|arg..." on Utils, or "Class.Method|arg..." on another libplugins class.
// "set|type|state|value|text" gives the game a setting; "fix|lat|lng" is a GPS fix of the device.
// Calls are separated by ";".
package game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.android.libplugins.BaseActivity;
import com.android.libplugins.GeoLocation;
import com.google.maps.GeocodeServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		System.setProperty("game.calls", String.join(";", args));
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		GeocodeServer geocoder = GeocodeServer.start();
		GeoLocation.sGeocodeUrl = geocoder.url();

		Context app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
		for (String call : System.getProperty("game.calls", "").split(";")) {
			if (!call.trim().isEmpty()) {
				Call(locationManager, call.trim().split("\\|"));
				Settle();
			}
		}
		controller.pause().stop().destroy();
		geocoder.stop();
	}

	private static void Call(LocationManager locationManager, String[] call) throws Exception {
		System.out.println("game: " + String.join("|", call));
		if (call[0].equals("set")) {
			Game.set(Integer.parseInt(call[1]), Integer.parseInt(call[2]), Integer.parseInt(call[3]), call[4]);
			return;
		}
		if (call[0].equals("fix")) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(Double.parseDouble(call[1]));
			fix.setLongitude(Double.parseDouble(call[2]));
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(locationManager).simulateLocation(fix);
			return;
		}
		String name = call[0].contains(".") ? call[0] : "Utils." + call[0];
		Class<?> target = Class.forName("com.android.libplugins." + name.substring(0, name.indexOf('.')));
		String methodName = name.substring(name.indexOf('.') + 1);
		for (Method method : target.getMethods()) {
			if (method.getName().equals(methodName) && method.getParameterCount() == call.length - 1) {
				Object[] args = new Object[call.length - 1];
				Class<?>[] types = method.getParameterTypes();
				for (int i = 0; i < args.length; i++) {
					String arg = call[i + 1];
					args[i] = types[i] == int.class ? Integer.parseInt(arg)
							: types[i] == long.class ? Long.parseLong(arg)
							: types[i] == double.class ? Double.parseDouble(arg)
							: types[i] == boolean.class ? (Object) Boolean.parseBoolean(arg)
							: types[i] == Context.class ? (Object) RuntimeEnvironment.getApplication() : arg;
				}
				Object result = method.invoke(null, args);
				if (method.getReturnType() != void.class) {
					System.out.println("game: " + name + " -> " + result);
				}
				return;
			}
		}
		throw new NoSuchMethodException(name + " with " + (call.length - 1) + " arguments");
	}

	/** Lets the plug-ins' worker threads (new Thread(...), named "Thread-N") hand their work to the main looper, and runs it. */
	public static void Settle() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			boolean working = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				working |= thread.isAlive() && thread.getName().startsWith("Thread-");
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (!working && i > 0) {
				return;
			}
			Thread.sleep(10);
		}
	}
}
