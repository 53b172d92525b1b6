// Stand-in for Google Play Games' events client (see Games); libplugins only holds the type.
package com.google.android.gms.games;

public class EventsClient {
}
