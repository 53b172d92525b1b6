/*
 * Builds and shows a progress dialog in one call, either as a spinner or as a horizontal bar, and
 * lets the caller move the bar afterwards through SetProgress.
 */
package com.android.libplugins;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The plug-ins' own progress dialog: a spinner (show) or a 0 to 100 bar (showBar) that
 * SetProgress moves. The indeterminate flag applies to the spinner; the bar always shows its value.
 */
public class ProgressDlg extends ProgressDialog
{
	public ProgressDlg(Context context)
	{
		super(context);
	}

	public static ProgressDlg show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		return show(context, title, message, indeterminate, cancelable, cancelListener, STYLE_SPINNER);
	}

	public static ProgressDlg showBar(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		return show(context, title, message, false, cancelable, cancelListener, STYLE_HORIZONTAL);
	}

	private static ProgressDlg show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int style)
	{
		// Every option is set before show(), so the dialog appears already styled. The maximum of
		// 100 makes SetProgress values read as percentages; for example, 40 fills two fifths of
		// the bar.
		ProgressDlg dialog = new ProgressDlg(context);
		dialog.setProgressStyle(style);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setMax(100);
		dialog.setCancelable(cancelable);
		// A null cancelListener leaves cancelling without a callback.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	public void SetProgress(int nProgress)
	{
		setProgress(nProgress);
	}
}
