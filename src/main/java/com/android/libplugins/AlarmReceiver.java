/*
 * Turns an alarm broadcast into a status-bar notification that reopens BaseActivity. Depending on
 * the popup extra, it can also show a toast, a DialogActivity, or both. The intent extras notiid,
 * title, message and popup drive it, and a missing or zero notiid means nothing is posted.
 */
package com.android.libplugins;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AlarmReceiver extends BroadcastReceiver {

	static final String LOG_TAG = "AlarmReceiver";

	/**
	 * popup is read as a bitmask, so values combine: 3 shows both the toast and the dialog, and 0
	 * or a missing extra shows neither.
	 */
	static final int POPUP_NONE = 0;
	static final int POPUP_TOAST = 1;
	static final int POPUP_DIALOG = 2;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		int notiid = intent.getIntExtra("notiid", 0);
		String title = intent.getStringExtra("title");
		String messageText = intent.getStringExtra("message");
		// notiid also serves as the notification id, so a later alarm with the same id replaces
		// the earlier notification.
		if (0 != notiid) {
			NotificationManager notificationManager = (NotificationManager) context.getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent activityIntent = new Intent(context.getApplicationContext(), BaseActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing BaseActivity to the front instead of
			// stacking a new one.
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pending = PendingIntent.getActivity(context.getApplicationContext(), 0, activityIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification;
			// Before Honeycomb there is no Notification.Builder. setLatestEventInfo is looked up
			// reflectively because it is absent from newer SDKs, and a lookup or call failure is
			// only logged.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				notification = new Notification(R.drawable.push_icon, messageText, System.currentTimeMillis());
				try {
					Method method = notification.getClass().getMethod("setLatestEventInfo", Context.class,
							CharSequence.class, CharSequence.class, PendingIntent.class);
					method.invoke(notification, context.getApplicationContext(), title, messageText, pending);
				} catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
						| InvocationTargetException e) {
					Log.d(LOG_TAG, "Method not found", e);
				}

			} else {
				Notification.Builder builder = new Notification.Builder(context.getApplicationContext())
						.setContentTitle(title).setContentText(messageText).setSmallIcon(R.drawable.push_icon)
						.setWhen(System.currentTimeMillis()).setContentIntent(pending);

				notification = builder.build();
			}

			// Auto-cancel dismisses the notification when the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// Set the default notification options that will be used.
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notificationManager.notify(notiid, notification);

			int popup = intent.getIntExtra("popup", 0);

			if (POPUP_TOAST == (POPUP_TOAST & popup)) {
				Toast.makeText(context, messageText, Toast.LENGTH_LONG).show();
			}

			if (POPUP_DIALOG == (POPUP_DIALOG & popup)) {
				Intent dialog = new Intent(context, DialogActivity.class);
				dialog.putExtra("notiid", notiid);
				dialog.putExtra("title", title);
				dialog.putExtra("message", messageText);
				// NEW_TASK is required to start an activity from a receiver's context, and
				// together with CLEAR_TASK it starts the dialog in a cleared task.
				dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

				context.startActivity(dialog);
			}
		}

	}
}
