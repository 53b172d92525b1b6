/*
 * Checks the plugin's progress dialogs, status-bar notifications, alarms and the alarm dialog
 * activity against the BaseActivity that PluginTest launches. Each test calls a static Utils entry
 * point the way the game does. Where that work is handed to the main looper, it runs settle()
 * first. It then reads the result back through Robolectric shadows of NotificationManager,
 * AlarmManager, dialogs, toasts and started activities. Notification content comes either from
 * arguments or from values stored earlier through Game.set, so those set calls must come before
 * MakeNotification.
 */
package com.android.libplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import game.Game;

public class NotificationsTest extends PluginTest
{
	/**
	 * Returns the real manager; tests wrap it in shadowOf to count posted notifications and look
	 * them up by id.
	 */
	private NotificationManager notifications()
	{
		return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Alarms are read through the shadow, which keeps the scheduled alarms so a test can peek at,
	 * list and fire them.
	 */
	private ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void progressDialogShowsMovesAndIsDismissed() throws Exception
	{
		Utils.CreateProgress(ProgressDialog.STYLE_HORIZONTAL, "Loading", "Please wait");
		// The dialog only exists once the work CreateProgress hands to the main looper has run, so
		// settle comes before getLatestDialog.
		settle();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Please wait", shadowOf(dialog).getMessage());
		// SetProgress and DismissProgress are checked without settle, so they are expected to act
		// on the dialog at once.
		Utils.SetProgress(40);
		assertEquals(40, dialog.getProgress());
		Utils.DismissProgress();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void ownProgressIsASpinnerForStyleZeroElseABarThatMoves() throws Exception
	{
		// Style 0 is expected to give an indeterminate spinner, and style 1 a horizontal bar that
		// takes progress values.
		Utils.CreateMakeProgress(0);
		settle();
		ProgressDlg spinner = (ProgressDlg) ShadowDialog.getLatestDialog();
		assertEquals(ProgressDialog.STYLE_SPINNER, shadowOf(spinner).getProgressStyle());
		assertTrue(spinner.isIndeterminate());

		// Creating a second dialog is expected to dismiss the first at once, before settle, so
		// only one ProgressDlg shows at a time.
		Utils.CreateMakeProgress(1);
		assertFalse(spinner.isShowing());
		settle();
		ProgressDlg bar = (ProgressDlg) ShadowDialog.getLatestDialog();
		assertEquals(ProgressDialog.STYLE_HORIZONTAL, shadowOf(bar).getProgressStyle());
		assertFalse(bar.isIndeterminate());
		Utils.SetMakeProgress(60);
		assertEquals(60, bar.getProgress());
		Utils.DismissMakeProgress();
		assertFalse(bar.isShowing());
	}

	@Test
	public void notificationsFromTheGameByIdOpenTheGameAndAreDeleted() throws Exception
	{
		// With no values stored through Game.set, MakeNotification is expected to post nothing.
		Utils.MakeNotification();
		assertEquals(0, shadowOf(notifications()).size());

		// The OPEN slot carries the notification id as text, so "7" posts under id 7, and the
		// VALUE slot carries its text; the expected title is the app label.
		Game.set(Utils.PLUGINS_TYPE_NOTIFICATION, Utils.PLUGINS_STATE_OPEN, 0, "7");
		Game.set(Utils.PLUGINS_TYPE_NOTIFICATION, Utils.PLUGINS_STATE_VALUE, 0, "Your energy is full");
		Utils.MakeNotification();
		Notification notification = shadowOf(notifications()).getNotification(7);
		assertEquals("Your energy is full", shadowOf(notification).getContentText());
		assertEquals("libplugins", shadowOf(notification).getContentTitle());
		// FLAG_AUTO_CANCEL makes the system remove the notification when it is tapped.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		Utils.MakeNotificationID(5, "Come back");
		assertEquals("Come back", shadowOf(shadowOf(notifications()).getNotification(5)).getContentText());
		// Sending each content intent must start BaseActivity, so tapping either notification
		// opens the game.
		for ( int id : new int[] { 7, 5 } )
		{
			shadowOf(notifications()).getNotification(id).contentIntent.send();
			Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(BaseActivity.class.getName(), tap.getComponent().getClassName());
		}
		// Deleting id 5 leaves only id 7, hence a count of 1.
		Utils.DelNotification(5);
		assertNull(shadowOf(notifications()).getNotification(5));
		assertEquals(1, shadowOf(notifications()).size());
	}

	@Test
	public void alarmsAreExactOrRepeatingAtTheirTimeAndCancelled()
	{
		// Expected trigger times are offsets from this reading: the delay in seconds times 1000,
		// so 90 gives now + 90000 ms.
		long now = ShadowSystem.currentTimeMillis();
		// A one-shot alarm is expected to be exact, with interval 0, and allowed to fire while the
		// device is idle.
		Utils.MakeAlarmNoti(3, 90, "Title", "Message", false, 0);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(now + 90000, alarm.triggerAtTime);
		assertEquals(0, alarm.interval);
		assertTrue(alarm.allowWhileIdle);

		// Reusing id 3 replaces the earlier alarm, so one remains; 3000000 s is 3000000000 ms,
		// beyond int range, hence the long literals, and a repeating alarm repeats at that same
		// period.
		Utils.MakeAlarmNoti(3, 3000000, "Title", "Message", true, 0);
		assertEquals(1, alarms().getScheduledAlarms().size());
		alarm = alarms().peekNextScheduledAlarm();
		assertEquals(now + 3000000000L, alarm.triggerAtTime);
		assertEquals(3000000000L, alarm.interval);

		// After DelAlarmNoti(3) the schedule is empty, and id 0 is expected to schedule nothing,
		// so it stays empty.
		Utils.DelAlarmNoti(3);
		Utils.MakeAlarmNoti(0, 90, "Title", "Message", false, 0);
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		// MILLISECOND is not cleared, so the expected time keeps now's milliseconds, and the call
		// must keep them too to match.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.setTimeInMillis(now);
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 9);
		tomorrow.set(Calendar.MINUTE, 30);
		tomorrow.set(Calendar.SECOND, 0);
		// The arguments after the id read as days ahead, hour and minute; a repeating alarm of
		// this kind is expected to repeat daily.
		Utils.MakeAlarmNotiAddTime(4, 1, 9, 30, "Title", "Message", true, 0);
		alarm = alarms().peekNextScheduledAlarm();
		assertEquals(tomorrow.getTimeInMillis(), alarm.triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		// Rescheduling id 4 without repeat must replace it with a one-shot alarm, interval 0.
		Utils.MakeAlarmNotiAddTime(4, 0, 23, 59, "Title", "Message", false, 0);
		assertEquals(0, alarms().peekNextScheduledAlarm().interval);
	}

	@Test
	public void aFiredAlarmPostsItsNotificationAndPopsUpByItsBits() throws Exception
	{
		// popup works as bits: bit 1 shows a toast and bit 2 starts the dialog activity, so 1
		// gives only a toast, 2 only the dialog and 3 both.
		for ( int popup = 1; popup <= 3; popup++ )
		{
			// Toasts from earlier rounds are cleared, so showedToast sees only this round's toast.
			ShadowToast.reset();
			// Each round uses its own id, 11 to 13, so its notification stays beside the earlier
			// ones.
			Utils.MakeAlarmNoti(10 + popup, 1, "Title " + popup, "Message " + popup, false, popup);
			alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
			settle();
			assertEquals("Message " + popup, shadowOf(shadowOf(notifications()).getNotification(10 + popup)).getContentText());
			assertEquals(popup != 2, ShadowToast.showedToast("Message " + popup));
			Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if ( popup == 1 )
				assertNull(dialog);
			else
				assertEquals("Title " + popup, dialog.getStringExtra("title"));
		}

		// The receiver is driven directly with title, message and popup but no notiid; the count
		// stays at 3 and no activity starts.
		new AlarmReceiver().onReceive(activity, new Intent().putExtra("title", "T").putExtra("message", "M").putExtra("popup", 3));
		assertEquals(3, shadowOf(notifications()).size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void dialogActivityShowsTheAlarmAndItsButtonClosesIt() throws Exception
	{
		// The activity gets the same extras an alarm passes: notiid, title and message.
		Intent intent = new Intent(activity, DialogActivity.class).putExtra("notiid", 3).putExtra("title", "Energy").putExtra("message", "Full");
		DialogActivity dialogActivity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Energy", shadowOf(dialog).getTitle());
		assertEquals("Full", shadowOf(dialog).getMessage());
		// The positive button is expected to finish the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(dialogActivity.isFinishing());
	}
}
