// Stand-in for the game's native (C++) side: a Robolectric shadow of the two Utils natives that the
// plug-ins call (robolectric.properties names it). It answers from the settings the game holds, "none"
// where nothing is set, and records and logs every message it is sent, in order.
package game;

import android.util.Log;

import com.android.libplugins.Utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(Utils.class)
public class Game {
	private static final Map<String, String> settings = Collections.synchronizedMap(new HashMap<String, String>());
	/** Every message the game received, as "type,state,text", in order. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	/** What the game answers to nativeGetAdTypeState(type, state, value). */
	public static void set(int type, int state, int value, String text) {
		settings.put(type + "," + state + "," + value, text);
	}

	@Implementation
	protected static int nativeSetStateMessage(int type, int state, String text) {
		String message = type + "," + state + "," + text;
		messages.add(message);
		Log.i("Game", "message " + message);
		return 0;
	}

	@Implementation
	protected static String nativeGetAdTypeState(int type, int state, int value) {
		String text = settings.get(type + "," + state + "," + value);
		return text == null ? "none" : text;
	}

	/** Forgets the settings and the messages, as a new game does. */
	public static void reset() {
		settings.clear();
		messages.clear();
	}
}
