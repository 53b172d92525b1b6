/*
 * Connects native game code to Android through static methods only. Init stores the hosting
 * BaseActivity, creates a Handler and the billing and analytics helpers, and starts the
 * advertising-ID lookup. Init must run first: most methods return early while mHelperListener is
 * null, and the rest use mHandler or mHelperListener directly. UI work reaches the main thread in
 * one of two ways: runOnUiThread, or a short-lived Thread that posts to mHandler, which is bound
 * to the Looper of the thread that called Init. Results such as clipboard text and an exit request
 * go back to native code through the native nativeSetStateMessage family, tagged with the bit-flag
 * PLUGINS_TYPE and PLUGINS_STATE constants.
 */
package com.android.libplugins;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils
{
	/**
	 * Used as the Context, service source and UI host by nearly every method. It stays null until
	 * Init, and most methods test it before doing anything. It is public, so other classes can
	 * read it.
	 */
	public static BaseActivity mHelperListener;

	/**
	 * Advertising ID filled in by the background task in GetAdid. It stays empty until that task
	 * finishes, and stays empty if ad tracking is limited or the lookup throws. OpenMail puts the
	 * current value in its subject, so an early call gets an empty ID.
	 */
	static String	m_adid = "";
	/**
	 * Created in Init. Every method that posts through it needs Init to have run, because none of
	 * them check it for null.
	 */
	private static Handler	mHandler;

	/**
	 * The web view, its container, title bar and close button are shared by WebViewShow,
	 * WebViewUrl and WebViewRemove. The container is created once and reused; the other three are
	 * rebuilt on each show.
	 */
	private static WebView			mWebView;
	private static LinearLayout		mWebLayout;
	private static TextView			mTitle;
	private static ImageButton		mButton;
	/**
	 * Assigned on mHandler's thread by CreateProgress and cleared by DismissProgress; SetProgress
	 * only updates it.
	 */
	private static ProgressDialog	mProgressDialog;
	/**
	 * The dialog behind CreateMakeProgress, SetMakeProgress and DismissMakeProgress, kept separate
	 * from mProgressDialog so both kinds can exist at once.
	 */
	private static ProgressDlg		mProgressDlg;
	private static Billing			mBilling;
	/**
	 * Only tested for null in FireBaseAnalyticsLogEvent. The logging itself goes through static
	 * FirebaseAnalytic calls.
	 */
	private static FirebaseAnalytic	mFirebaseAnalytics;

	/**
	 * These four values are joined by GameType into a single pipe-separated string.
	 */
	static String gametype		= "30";
	static String language		= "0";
	static String equipmenttype	= "1";
	static String testtype		= "0";

	static final String LOG_TAG = "Utils_libplugins";

	/**
	 * Values compared with the result of GetNetworkState. NOT_CONNECTED is also what it returns
	 * before Init.
	 */
	public static int NETWORK_TYPE_NOT_CONNECTED = 0;
	public static int NETWORK_TYPE_WIFI = 1;
	public static int NETWORK_TYPE_MOBILE = 2;

	/**
	 * Order matters: the listener is stored before Billing.Init and FirebaseAnalytic.Init receive
	 * it, and before isEmulator and GetAdid read it.
	 */
	public static void Init(BaseActivity helperListener, Bundle savedInstanceState)
	{
		mHelperListener = helperListener;

		mHandler	   = new Handler();
		mBilling	   = new Billing();
		mBilling.Init(mHelperListener);

		mFirebaseAnalytics = new FirebaseAnalytic();
		FirebaseAnalytic.Init(mHelperListener);

		// The result is discarded here, so this call only writes the detected product and
		// manufacturer to the log.
		isEmulator();
		GetAdid();
	}

	/**
	 * Start, Pause, Resume, Stop and SaveInstanceState are empty hooks; only Destroy releases
	 * anything.
	 */
	public static void Start()
	{
	}

	public static void Pause()
	{
	}

	public static void Resume()
	{
	}

	public static void Stop()
	{
	}

	/**
	 * Frees location work and billing, but leaves every static field set, so later calls still see
	 * the old activity.
	 */
	public static void Destroy()
	{
		GeoLocation.Free();
		if ( mBilling != null )
			mBilling.Destroy();
	}

	public static void SaveInstanceState(Bundle outState)
	{
	}

	/**
	 * With the default fields this returns "gametype=30|language=0|equipmenttype=1|testtype=0".
	 */
	public static String GameType()
	{
		return "gametype="+gametype+"|language="+language+"|equipmenttype="+equipmenttype+"|testtype="+testtype;	
	}
	
	/**
	 * Returns an empty string before Init rather than null.
	 */
	public static String GetDeviceID()
	{
		if(mHelperListener == null) return "";
	  
	  return Settings.Secure.getString(mHelperListener.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Any single marker makes the result true: a product or manufacturer substring, or a running
	 * service or process name that contains one of the listed emulator names. For example, a
	 * product "abc_sdk" matches the "_sdk" test. Unlike most methods, it reads mHelperListener
	 * without a null check, so it needs Init to have stored the activity first.
	 */
	public static boolean isEmulator()
	{
		boolean nRet = false;
		String product = Build.PRODUCT;
		String manufacturer = Build.MANUFACTURER;
		if (product != null) 
		{
			// The |= keeps a true from an earlier test, so later tests can only add matches, never
			// clear one.
			nRet |= product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_") || product.contains("vbox") || product.contains("nox");
		}
		if(manufacturer != null) 
		{
			// Lowercasing with Locale.ENGLISH keeps the substring tests the same on every device
			// locale; some locales map letters such as 'I' to other lowercase forms.
			manufacturer = manufacturer.toLowerCase(Locale.ENGLISH);
			nRet |= manufacturer.contains("windroy") || manufacturer.contains("genymotion") || manufacturer.contains("bignox");
		}
		ActivityManager activityManager = (ActivityManager)mHelperListener.getSystemService( Context.ACTIVITY_SERVICE );		
		List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();

		// Integer.MAX_VALUE asks for every service the system will report.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE); 
		// break only ends this loop. The process loop below still runs, and it logs its own match
		// if it finds one.
		for( int i=0; i < serviceList.size(); i++ )
		{
			ActivityManager.RunningServiceInfo info = serviceList.get(i);			
			String name = info.process;
			if ( name != null )
			{
				name = name.toLowerCase(Locale.ENGLISH);
				if( name.contains("vphone")
					|| name.contains("bluestacks")
					|| name.contains("windroy")
					|| name.contains("genymotion")
					|| name.contains("bignox")
					|| name.contains("microvirt")
				 )
				{
					nRet = true;
					
					Log.d(LOG_TAG, "listservice : " + name);
					
					break;
				}
			}
		}
		
		for( int i=0; i < procList.size(); i++ )
		{
			ActivityManager.RunningAppProcessInfo info = procList.get(i);
			String name = info.processName;
			if ( name != null )
			{
				name = name.toLowerCase(Locale.ENGLISH);
				if( name.contains("vphone")
					|| name.contains("bluestacks")
					|| name.contains("windroy")
					|| name.contains("genymotion")
					|| name.contains("bignox")
					|| name.contains("microvirt")
				 )
				{
					nRet = true;
					
					Log.d(LOG_TAG, "list : " + name);
					
					break;
				}
			}
		}
		// manufacturer was reassigned above, so the log shows the lowercased form.
		Log.d(LOG_TAG, "product : " + product);
		Log.d(LOG_TAG, "manufacturer : " + manufacturer);
		
		return nRet;
	}

	public static String GetAndroidVersion()
	{
		String release = Build.VERSION.RELEASE;
		int sdkVersion = Build.VERSION.SDK_INT;
		// For example, SDK_INT 30 with release "11" gives "Android SDK: 30 (11)".
		return "Android SDK: " + sdkVersion + " (" + release + ")";
	}

	/**
	 * Reads versionName of this app's own package. It returns an empty string before Init, or when
	 * the package lookup throws.
	 */
	public static String GetVersion()
	{
		if ( mHelperListener == null ) return "";
		String verName = "";
		try
		{
			PackageInfo i = mHelperListener.getPackageManager().getPackageInfo(mHelperListener.getPackageName(), 0);
			verName = i.versionName;
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			e.printStackTrace();
		}
		Log.d(LOG_TAG, "Version : " + verName);
		return verName;
	}

	/**
	 * Looks up this app's own label through the PackageManager and returns "Unknown" if the lookup
	 * throws.
	 */
	public static String getAppLable(Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try
		{
			applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
		}
		catch ( PackageManager.NameNotFoundException ignored )
		{
		}
		return (String)(applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
	}

	/**
	 * true requests portrait and false requests landscape. The activity then applies the
	 * orientation, which may recreate it.
	 */
	public static void PortraitOrLandscape(boolean bPortrait)
	{
		if ( mHelperListener == null ) return;
		Log.d(LOG_TAG, "PortraitOrLandscape");
		if ( true == bPortrait )
		{
			Log.d(LOG_TAG, "SCREEN_ORIENTATION_PORTRAIT");
			mHelperListener.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			Log.d(LOG_TAG, "SCREEN_ORIENTATION_LANDSCAPE");
			mHelperListener.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public static void Portrait()
	{
		if ( mHelperListener == null ) return;
		Log.d(LOG_TAG, "Portrait");
		mHelperListener.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void Landscape()
	{
		if ( mHelperListener == null ) return;
		Log.d(LOG_TAG, "Landscape");
		mHelperListener.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * The duration is in milliseconds, passed straight to Vibrator.vibrate.
	 */
	public static void Vibrate(int nDuration)
	{
		if ( mHelperListener == null ) return;
		Log.d(LOG_TAG, "Vibrates");
		Vibrator vibrator = (Vibrator)mHelperListener.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(nDuration);
	}

	/**
	 * Needs Init only for the null test; the status itself comes from BaseActivity.getContext().
	 */
	public static int GetNetworkState()
	{
		if ( mHelperListener == null ) return NETWORK_TYPE_NOT_CONNECTED;
		return NetworkChangeReceiver.getConnectivityStatus(BaseActivity.getContext());
	}

	public static void CurLocation(final boolean bLanguage)
	{
		if ( mHelperListener == null ) return;
		Log.d(LOG_TAG, "CurLocation");

		// The location request always runs on the UI thread, whichever thread called CurLocation.
		mHelperListener.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				GeoLocation.Location(bLanguage);
			}
		});
	}

	/**
	 * getAdvertisingIdInfo blocks and must not run on the main thread, so the lookup runs on
	 * AsyncTask's executor and this method returns at once.
	 */
	public static void GetAdid()
	{
        if ( mHelperListener == null ) return;
    	Log.d(LOG_TAG, "GetAdid");

		AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mHelperListener.getApplicationContext());
                    // The ID is stored only when the user has not limited ad tracking, so m_adid
                    // can stay empty even when the lookup succeeds.
                    if ( !idInfo.isLimitAdTrackingEnabled() )
                        m_adid = idInfo.getId();
                } catch ( IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            }
        });
	}

	/**
	 * Runs synchronously on the caller's thread and returns only the sAddress field of the lookup
	 * result.
	 */
	public static String LocationAddress(double dLatitude, double dLongitude, boolean bLanguage)
	{
		Log.d(LOG_TAG, "LocationAddress:"+dLatitude+","+dLongitude);
		return GeoLocation.LocationAddress(dLatitude, dLongitude, bLanguage).sAddress;
	}

	public static String LocationLatLng(String sAddress, boolean bLanguage)
	{
		Log.d(LOG_TAG, "LocationLatLng:"+sAddress);
		GeoLocation.CLatLng latLng = GeoLocation.LocationLatLng(sAddress, bLanguage);
		// For example, latitude 1.5 and longitude 2.25 give "1.5,2.25".
		return latLng.lat+","+latLng.lng;
	}
	
	public static void OpenPackageLinkOwn()
	{
		if ( mHelperListener == null ) return;
		String link = mHelperListener.getPackageName();
		Log.d(LOG_TAG, "OpenPackageLinkOwn="+link);
        link = "market://details?id=" + link;
		Uri uri = Uri.parse(link);
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
		try
		{
			mHelperListener.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	public static void OpenPackageLink(String sPackage)
	{
		if(mHelperListener == null) return;
		Log.d(LOG_TAG, "OpenPackageLink="+sPackage);
        sPackage = "market://details?id=" + sPackage;
		Uri uri = Uri.parse(sPackage);
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
		try
		{
			mHelperListener.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * There is no catch here, unlike the two store-link methods, so an ActivityNotFoundException
	 * reaches the caller.
	 */
	public static void OpenUrlLink(String sUrl)
	{
		if(mHelperListener == null) return;
		Log.d(LOG_TAG, "OpenUrlLink="+sUrl);
		Uri uri = Uri.parse(sUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
		mHelperListener.startActivity(intent);
	}
	
	public static void OpenMail(String sTo)
	{
		if ( mHelperListener == null ) return;
		Log.d(LOG_TAG, "OpenMail="+sTo);
		final String sProductName	= getAppLable(mHelperListener);
		final String sModel			= Build.MODEL;
		final String sVersion		= GetVersion();
		final String sManufacturer	= Build.MANUFACTURER;
		final String sAndroidOS		= GetAndroidVersion();
		// With an empty m_adid this gives, for example, "[CRM] Game v1.2, Android SDK: 30 (11),
		// Maker Model  Support", with two spaces before "Support".
		final String sSubject		= "[CRM] "+sProductName+" v"+sVersion+", "+sAndroidOS+", "+sManufacturer+" "+sModel+" "+m_adid+" Support";
		
		Intent i = new Intent(Intent.ACTION_SEND);
		try 
		{
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{sTo});
			i.putExtra(Intent.EXTRA_SUBJECT, sSubject);
			i.putExtra(Intent.EXTRA_TEXT, sSubject+"\n");
			i.setType("text/html");
			// This is pinned to one mail client package. If it is missing, launching throws and the
			// catch opens a chooser over any app that handles text/html.
			i.setPackage("com.google.android.gm");
			mHelperListener.startActivity(i);
		} 
		catch(Exception e) 
		{
		    e.printStackTrace();
		    // Clearing the package drops the pin, so the chooser lists every handler of the type.
		    // The extras are set again before the chooser is launched.
		    i.setPackage(null);
		    i.setType("text/html");
		    i.putExtra(Intent.EXTRA_EMAIL, new String[]{sTo});
			i.putExtra(Intent.EXTRA_SUBJECT, sSubject);
			i.putExtra(Intent.EXTRA_TEXT, sSubject+"\n");
		    mHelperListener.startActivity(Intent.createChooser(i, "Send Email"));
		}
	}
	
	/**
	 * Builds an overlay inside one LinearLayout, which is horizontal by default, so negative left
	 * margins pull each child back over the earlier ones. With a width of 1080: the title spans x
	 * 0–1080; the button would start at 1080 but moves 60 left to 1020–1080, sitting at the top
	 * right; the web view would start at 1080 but moves 1080 left to x 0, and starts 56 down,
	 * below the title.
	 */
	public static void	WebViewShow(final String sTitle, final String sUrl)
	{
		if ( mHelperListener == null ) return;
		Log.d(LOG_TAG, "WebViewShow"+sTitle);

		mHelperListener.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if ( mWebLayout == null )
				{
    				mWebLayout = new LinearLayout(mHelperListener);
    				// Both branches add the container with the same full-size parameters.
    				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
    					mHelperListener.addContentView(mWebLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    				else    				
    					mHelperListener.addContentView(mWebLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));				
				}
				// A page still shown from an earlier call is removed before the new one is added.
				if ( mWebView != null && mWebView.getParent() != null ) WebViewRemove();
				
				Display display = ((WindowManager) mHelperListener.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			
				mTitle = new TextView(mHelperListener);
				mWebLayout.addView(mTitle);
				
				Point size = new Point();
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
					size.x = display.getWidth(); 
					size.y = display.getHeight(); 
				} else {
					// getSize is used from API 13 on; older versions fall back to the separate
					// width and height getters above.
					display.getSize(size); 
				}
				
				mTitle.bringToFront();
				mTitle.setWidth(size.x);
				// The title bar is 56 pixels high, which is the same 56 used as the web view's top
				// margin below.
				mTitle.setHeight(56); 
				mTitle.setGravity(Gravity.CENTER);
				mTitle.setTextColor(Color.BLACK);
				mTitle.setBackgroundColor(Color.WHITE);
				mTitle.setText(sTitle);
				
				mButton = new ImageButton(mHelperListener);
				mWebLayout.addView(mButton);
				
				// The cast works only because addView has already given the button LinearLayout
				// parameters; reading them before addView would not give this type.
				LinearLayout.LayoutParams laybtn = (LinearLayout.LayoutParams)mButton.getLayoutParams();
				laybtn.leftMargin = -60;
				laybtn.topMargin = 0;
				laybtn.width = 60; 
				laybtn.height = 60; 
				mButton.setLayoutParams(laybtn);
				
				Bitmap bitmap = BitmapFactory.decodeResource(mHelperListener.getResources(), R.drawable.btn_close);
				
				int scaledWidth = 60;
				int scaledHeight = 60;
				boolean filter = true;
				// The close image is scaled to 60 by 60 with filtering, matching the button's
				// 60-pixel box.
				Bitmap finalBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, filter);

				// Set the bitmap in the image button
				mButton.setImageBitmap(finalBitmap);
				
				mButton.setId(0);
				mButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						WebViewRemove();
					}
				});
								
				mWebView = new WebView(mHelperListener);				
				mWebLayout.addView(mWebView);

				// As with the button, this cast relies on addView having run first.
				LinearLayout.LayoutParams laywv = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
				laywv.leftMargin = -size.x;
				laywv.topMargin = 56;
				laywv.width = size.x;
				laywv.height = size.y;
				mWebView.setLayoutParams(laywv);
	
				mWebView.setBackgroundColor(Color.TRANSPARENT);
				
				// LOAD_NO_CACHE makes every load fetch from the network instead of reusing cached
				// pages.
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
				mWebView.setWebViewClient(new WebViewClient() 
				{					
					// Returning false keeps every link inside this web view, instead of handing it
					// to another app.
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) 
					{
						return false;
					}
				});

				mWebView.loadUrl(sUrl);
			}
		});
	}
	
	/**
	 * Does nothing until WebViewShow has created a web view. The load is then posted to the UI
	 * thread.
	 */
	public static void	WebViewUrl(final String sUrl)
	{
		if ( mHelperListener == null ) return;
		if ( mWebView == null ) return;

		mHelperListener.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mWebView.loadUrl(sUrl);
			}
		});
	}
	
	/**
	 * Removes the page, button and title but keeps mWebLayout attached for reuse. The fields are
	 * not cleared, so WebViewShow checks getParent to tell whether a page is still shown.
	 */
	public static void WebViewRemove()
	{
		if ( mHelperListener == null ) return;
		if ( mWebLayout == null ) return;

		mHelperListener.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{	
				mWebLayout.removeView(mWebView);
				// The view is destroyed only after it is removed, so the layout never holds a
				// destroyed WebView.
				mWebView.destroy();
					
				mWebLayout.removeView(mButton);
				mButton.destroyDrawingCache();
					
				mWebLayout.removeView(mTitle);
				mTitle.destroyDrawingCache();
			}
		});
	}
	
	/**
	 * Nothing is returned. Any text found is sent to native code with PLUGINS_TYPE_CLIP and
	 * PLUGINS_STATE_UPDATE. The extra thread only posts to mHandler, so the clipboard is read on
	 * the Handler's thread.
	 */
	public static void GetClipBoard()
	{
		Log.d(LOG_TAG, "GetClipBoard");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{	
						ClipboardManager clipboard = (ClipboardManager)mHelperListener.getSystemService(Context.CLIPBOARD_SERVICE);
						
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
						{
							try 
							{
								// Before API 11 the text clipboard is used through reflection on
								// hasText and getText. A missing method is logged and no message
								// is sent.
								boolean bText	   = (Boolean) clipboard.getClass().getMethod("hasText").invoke(clipboard);
								if ( bText )
								{
									String sText = ((CharSequence) clipboard.getClass().getMethod("getText").invoke(clipboard)).toString();
									// Empty clipboard text is not sent.
									if ( sText.isEmpty() == false )
										nativeSetStateMessage(PLUGINS_TYPE_CLIP, PLUGINS_STATE_UPDATE, sText);
									
								}								
							} 
							catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) 
							{
								Log.d(LOG_TAG, "Method not found", e);
							}
						}
						else
						{
							if ( clipboard.hasPrimaryClip() ) 
							{
								ClipData clipData = clipboard.getPrimaryClip();
								// Only the first item is read. An item with no text, such as a
								// URI, has null text and sends nothing.
								if ( clipData.getItemAt(0).getText() != null ) {
									nativeSetStateMessage(PLUGINS_TYPE_CLIP, PLUGINS_STATE_UPDATE, clipData.getItemAt(0).getText().toString());
								}
							}
						}
					}
				});
			}
		};
		
		new Thread(runnable).start();
	}
	
	/**
	 * Writes through the same thread-then-Handler route as GetClipBoard. From API 11 on it stores
	 * a plain-text clip under the label "text label".
	 */
	public static void SetClipBoard(final String sClip)
	{
		Log.d(LOG_TAG, "SetClipBoard");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						ClipboardManager clipboard = (ClipboardManager)mHelperListener.getSystemService(Context.CLIPBOARD_SERVICE);
						
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
						{
							try 
							{
								Class<?> clsClipboardManager = clipboard.getClass();
								clsClipboardManager.getMethod("setText", CharSequence.class).invoke(clipboard, sClip);
							} 
							catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) 
							{
								Log.d(LOG_TAG, "Method not found", e);
							}
						}
						else
						{
							ClipData clip = ClipData.newPlainText("text label", sClip);
							clipboard.setPrimaryClip(clip);
						}
					}
				});
			}
		};
		
		new Thread(runnable).start();
	}
	
	/**
	 * The time is today shifted by day days, set to hour:min:00. For example, a call at 22:00 with
	 * day 1, hour 9, min 30 targets 09:30:00 the next day. With day 0 and an hour already past,
	 * the time lies in the past, and AlarmManager fires such alarms right away.
	 */
	public static void MakeAlarmNotiAddTime(int notiId, int day, int hour, int min, String sTitle, String sMessage, boolean bRepeat, int nNotiYn)
	{
		if ( mHelperListener == null ) return;
		Log.d(LOG_TAG, "MakeAlarmNotiAddTime");
		// notiId is also the PendingIntent request code. A different id gives a separate alarm,
		// while the same id replaces the earlier one's extras through FLAG_UPDATE_CURRENT. The id
		// 0 is refused.
		if(notiId == 0) return;

		Calendar cal = Calendar.getInstance();                
		
		cal.setTimeInMillis(System.currentTimeMillis());
		
		cal.add(Calendar.DAY_OF_YEAR, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, 0);
		
		Log.d(LOG_TAG, cal.toString());
	
		Intent i = new Intent(mHelperListener, AlarmReceiver.class);
		i.putExtra("notiid", notiId);	
		i.putExtra("title", sTitle);
		i.putExtra("message", sMessage);
		i.putExtra("popup", nNotiYn);
				
		AlarmManager alarmmanager = (AlarmManager) mHelperListener.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(mHelperListener, notiId, i, PendingIntent.FLAG_UPDATE_CURRENT);
				
		long firstTime = cal.getTimeInMillis();
		
		// 안드로이드 버전별로 정확한 타임에 알람이울리게 하기위해 아래와 같이 처리
		if (true == bRepeat) {
			// Repeats every INTERVAL_DAY from the first time. From API 19 on, setRepeating may
			// deliver these alarms later than asked.
			alarmmanager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, AlarmManager.INTERVAL_DAY, sender);		// 반복알림
		}
		else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// From API 23 on, this variant still fires while the device is dozing.
				alarmmanager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, firstTime, sender);						// 6.0
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				alarmmanager.setExact(AlarmManager.RTC_WAKEUP, firstTime, sender);																				// 4.4
			} else {
				alarmmanager.set(AlarmManager.RTC_WAKEUP, firstTime, sender);
			}
		}
	}
	
	/**
	 * Schedules relative to now. For example, second 3600 gives alarmTimeout 3,600,000 ms. When
	 * bRepeat is true the same offset is also the repeat interval.
	 */
	public static void MakeAlarmNoti(int notiId, int second, String sTitle, String sMessage, boolean bRepeat, int nNotiYn)
	{
		if(mHelperListener == null) return;
		Log.d(LOG_TAG, "MakeAlarmNoti");
		
		long currTimeMillisec = System.currentTimeMillis();
		
		// The cast comes before the multiply, so large inputs don't overflow int. For example,
		// 3,000,000 seconds would exceed 2^31 as an int product.
		long alarmTimeout = (long)second*1000;
		
		// The id 0 is refused here too, after the times are computed but before anything is
		// scheduled.
		if(notiId == 0) return;
		
		Intent i = new Intent(mHelperListener, AlarmReceiver.class);
		i.putExtra("notiid", notiId);	
		i.putExtra("title", sTitle);
		i.putExtra("message", sMessage);
		i.putExtra("popup", nNotiYn);
				
		AlarmManager alarmmanager = (AlarmManager) mHelperListener.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(mHelperListener, notiId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// 안드로이드 버전별로 정확한 타임에 알람이울리게 하기위해 아래와 같이 처리
		if (true == bRepeat) {
			alarmmanager.setRepeating(AlarmManager.RTC_WAKEUP, currTimeMillisec + alarmTimeout, alarmTimeout, sender);		// 반복알림
		}
		else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				alarmmanager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, currTimeMillisec + alarmTimeout, sender);						// 6.0
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				alarmmanager.setExact(AlarmManager.RTC_WAKEUP, currTimeMillisec + alarmTimeout, sender);																				// 4.4
			} else {
				alarmmanager.set(AlarmManager.RTC_WAKEUP, currTimeMillisec + alarmTimeout, sender);
			}
		}
	}
	
	public static void DelAlarmNoti(int notiId)
	{
		if ( mHelperListener == null ) return;
		Log.d(LOG_TAG, "DelAlarmNoti");
		if(notiId == 0) return;
		
		// PendingIntent matching ignores extras, so this bare intent with the same request code
		// finds alarms made by either scheduling method for this notiId.
		Intent i = new Intent(mHelperListener, AlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(mHelperListener, notiId, i, 0);
		if ( sender == null ) return;
		
		AlarmManager alarmmanager = (AlarmManager) mHelperListener.getSystemService(Context.ALARM_SERVICE);
		// Both the alarm and the PendingIntent are cancelled, so the id can be scheduled again
		// from scratch.
		alarmmanager.cancel(sender);
		sender.cancel();
	}
	
	public static void MakeNotification()
	{
		if(mHelperListener == null) return;
		Log.d(LOG_TAG, "MakeNotification");
		
		// Native code supplies the id. "none" means there is nothing to show; any other text must
		// parse as an int, or parseInt throws NumberFormatException.
		String sNotiId = Utils.nativeGetAdTypeState(PLUGINS_TYPE_NOTIFICATION, PLUGINS_STATE_OPEN, 0);		// 앱이 실행된 상태에 있을때 알림을 사용하려면 이곳을 사용
		
		if ( sNotiId.equals("none") ) return;

		int notiId = Integer.parseInt(sNotiId);
		String sDesc = Utils.nativeGetAdTypeState(PLUGINS_TYPE_NOTIFICATION, PLUGINS_STATE_VALUE, 0);

		NotificationManager notificationManager =  (NotificationManager)mHelperListener.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(mHelperListener, BaseActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing BaseActivity forward when the notification
		// is tapped, instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(mHelperListener, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = null;
		
		String appName = mHelperListener.getString(R.string.app_name);
	    
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
		{
			// Before API 11 there is no Notification.Builder, so the old constructor and
			// setLatestEventInfo are used through reflection. If reflection fails, the
			// notification is still posted without event info.
			notification = new Notification(R.drawable.icon, sDesc, System.currentTimeMillis());
			
			try 
			{
				Class<?> []partypes = new Class[4];
				partypes[0] = Context.class;
				partypes[1] = CharSequence.class;
				partypes[2] = CharSequence.class;
				partypes[3] = PendingIntent.class;

				Method mtd = notification.getClass().getMethod("setLatestEventInfo", partypes);
				mtd.invoke(notification, mHelperListener, appName, sDesc, pendingIntent);
			} 
			catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) 
			{
				Log.d(LOG_TAG, "Method not found", e);
			}
		} 
		else 
		{
			Notification.Builder builder = new Notification.Builder(mHelperListener);
			builder.setContentTitle(appName);//페이지 타이틀
			builder.setContentText(sDesc);//타이틀중 제일큰글씨
			builder.setSmallIcon(R.drawable.icon);//페이지 타이틀 이미지
			builder.setWhen(System.currentTimeMillis());
			builder.setContentIntent(pendingIntent);
			
			notification = builder.build();
		}
		
		// AUTO_CANCEL removes the notification when tapped. Default sound and vibration are added
		// on top of any defaults already set.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		notificationManager.notify(notiId, notification);
	}
	
	/**
	 * Unlike MakeNotification, the caller supplies the id and text, mHelperListener is not
	 * null-checked, and no auto-cancel, sound or vibration flags are added.
	 */
	public static void MakeNotificationID(int notiId, String sDesc)
	{
		Log.d(LOG_TAG, "MakeNotificationID");
		
		NotificationManager notificationManager =  (NotificationManager)mHelperListener.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(mHelperListener, BaseActivity.class);
		Notification notification = null;

		PendingIntent pendingIntent = PendingIntent.getActivity(mHelperListener, 0, intent, 0);

		String appName = mHelperListener.getString(R.string.app_name);
	    
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
		{
			notification = new Notification(R.drawable.icon, sDesc, System.currentTimeMillis());
			
			try 
			{
				Class<?> []partypes = new Class[4];
				partypes[0] = Context.class;
				partypes[1] = CharSequence.class;
				partypes[2] = CharSequence.class;
				partypes[3] = PendingIntent.class;
				
				Method mtd = notification.getClass().getMethod("setLatestEventInfo", partypes);
				mtd.invoke(notification, mHelperListener, appName, sDesc, pendingIntent);
			} 
			catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) 
			{
				Log.d(LOG_TAG, "Method not found", e);
			}
		} 
		else 
		{
			Notification.Builder builder = new Notification.Builder(mHelperListener);
 
			builder.setContentTitle(appName);
			builder.setContentText(sDesc);
			builder.setSmallIcon(R.drawable.icon);
			builder.setWhen(System.currentTimeMillis());
			builder.setContentIntent(pendingIntent);
			
			notification = builder.build();
		}
		
		// Posting again with the same notiId replaces a notification already shown under that id.
		notificationManager.notify(notiId, notification);
	}
	
	public static void DelNotification(int notiId)
	{
		if ( mHelperListener == null ) return;
		Log.d(LOG_TAG, "DelNotification");

		NotificationManager notificationManager =  (NotificationManager)mHelperListener.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes only a notification posted under this id.
		notificationManager.cancel(notiId);
	}
	
	/**
	 * Shown through the thread-then-Handler route. The Ok listener is empty, so the button just
	 * dismisses the dialog.
	 */
	public static void ShowDialog(final String pTitle, final String pMessage)
	{
		if ( mHelperListener == null ) return;
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{	
						new AlertDialog.Builder(mHelperListener).setTitle(pTitle).setMessage(pMessage)
								.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								}).create().show();
					}
				});
			}
		};
		
		new Thread(runnable).start();		
	}
	
	public static void ShowDialogEnd(final String pTitle, final String pMessage)
	{
		if ( mHelperListener == null ) return;
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{	
						// Cancel only dismisses the dialog. Ok first tells native code to exit,
						// through a synchronous JNI call, and only then ends the process, so the
						// message is sent before the process ends.
						new AlertDialog.Builder(mHelperListener).setTitle(pTitle).setMessage(pMessage)
								.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
								{
									@Override
									public void onClick(DialogInterface dialog, int which) 
									{
										
									}
								}).setPositiveButton("Ok", new DialogInterface.OnClickListener() 
								{
									@Override
									public void onClick(DialogInterface dialog, int which) 
									{
										Utils.nativeSetStateMessage(PLUGINS_TYPE_EXIT, PLUGINS_STATE_CLOSE, "exit");
										ClosedApp();
									}
								}).create().show();
					}
				});
			}
		};
		
		new Thread(runnable).start();		
	}

	/**
	 * nStyle goes straight to setProgressStyle, so it takes ProgressDialog's style values. The
	 * maximum is fixed at 100, so SetProgress expects a percentage from 0 to 100.
	 */
	public static void CreateProgress(final int nStyle, final String sTitle, final String sMessage)
	{
		if(mHelperListener == null ) return;
		Log.d(LOG_TAG, "CreateProgress");
		
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						// mProgressDialog is only set once this runs on mHandler's thread.
						// SetProgress or DismissProgress called right after CreateProgress may
						// still see null and do nothing. A dialog from an earlier call is dismissed first.
						if ( mProgressDialog != null ) mProgressDialog.dismiss();
						mProgressDialog = new ProgressDialog(mHelperListener, ProgressDialog.THEME_HOLO_DARK);
						mProgressDialog.setCancelable(true);
						mProgressDialog.setTitle(sTitle);
						mProgressDialog.setMessage(sMessage);
						mProgressDialog.setProgressStyle(nStyle);
						
						final Drawable d = mHelperListener.getResources().getDrawable(R.drawable.custom_progressbar);
						mProgressDialog.setProgressDrawable(d);
						
						mProgressDialog.setProgress(0);
						mProgressDialog.setMax(100);
						mProgressDialog.show();						
					}
				});
			}
		};
		
		new Thread(runnable).start();
	}
	
	/**
	 * Runs on the caller's thread. The value is ignored when no dialog exists yet or it is no
	 * longer showing.
	 */
	public static void SetProgress(int nProgress)
	{
		Log.d(LOG_TAG, "SetProgress");
		if ( mProgressDialog == null ) return;
		if ( mProgressDialog.isShowing() == false ) return;
		mProgressDialog.setProgress( nProgress );
	}
	
	public static void DismissProgress()
	{
		Log.d(LOG_TAG, "DismissProgress");
		// A dialog the user cancelled (it is cancelable) is no longer showing, so this returns
		// without clearing the field; the next CreateProgress dismisses it anyway.
		if ( mProgressDialog == null ) return;
		if ( mProgressDialog.isShowing() == false ) return;

		mProgressDialog.dismiss();
		mProgressDialog = null;
	}	

	public static void CreateMakeProgress(final int nStyle)
	{
		if(mHelperListener == null ) return;
		Log.d(LOG_TAG, "CreateMakeProgress");
		
		// Unlike CreateProgress, the old dialog is dismissed here on the caller's thread, before
		// the new one is posted.
		if ( mProgressDlg != null ) mProgressDlg.dismiss();

		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						// 0 selects ProgressDlg.show, and any other value selects showBar, both
						// with an empty title and message.
						if ( nStyle == 0 )
						{
							mProgressDlg = ProgressDlg.show(mHelperListener,"", "", true, true, null);
						}
						else
						{
							mProgressDlg = ProgressDlg.showBar(mHelperListener,"", "", true, true, null);
						}
					}
				});
			}
		};
		
		new Thread(runnable).start();
	}
	
	public static void SetMakeProgress(int nProgress)
	{
		Log.d(LOG_TAG, "SetMakeProgress");
		if ( mProgressDlg == null ) return;
		// As with SetProgress, updates are dropped while the dialog is missing or hidden.
		if ( mProgressDlg.isShowing() == false ) return;
		mProgressDlg.SetProgress(nProgress);
	}
	
	public static void DismissMakeProgress()
	{
		Log.d(LOG_TAG, "DismissMakeProgress");
		if ( mProgressDlg == null ) return;
		if ( mProgressDlg.isShowing() == false ) return;
		
		mProgressDlg.dismiss();
		mProgressDlg = null;
	}
	
	public static void ShowToast(final String sMessage, final boolean bTimeLong)
	{
		// true gives Toast.LENGTH_LONG and false gives LENGTH_SHORT. The toast is shown on
		// mHandler's thread.
		Log.d(LOG_TAG, "ShowToast");
		if ( mHelperListener == null ) return;

		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						if ( true == bTimeLong )
							Toast.makeText(mHelperListener, sMessage, Toast.LENGTH_LONG).show();
						else
							Toast.makeText(mHelperListener, sMessage, Toast.LENGTH_SHORT).show();
					}
				});
			}
		};
		
		new Thread(runnable).start();		
	}
	
	public static int CurrentRotation()
	{
		// Returns 0 before Init, which equals the no-rotation value. Otherwise it returns the
		// display's rotation constant, from 0 to 3.
		if ( mHelperListener == null ) return 0;
		Display display = ((WindowManager) mHelperListener.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			//It looks like the device rotation requires Android SDK 8
            return display.getOrientation();
		} else {
			return display.getRotation();
		}
	}
	
	// 현재 실행 중인 프로세스를 확인해서 종료
	public static void ClosedApp()
	{
		// From API 13 on, it looks for the running process named exactly like the package,
		// ignoring case, and kills it. Otherwise it asks the system to kill the package's
		// background processes. It then sends the task back and kills its own pid. When the
		// process it killed is its own, the steps after that call may never run.
		if(mHelperListener == null) return;
		
		String packageName = mHelperListener.getPackageName();
		int mypid = android.os.Process.myPid();
		Log.d(LOG_TAG, "CloseApp : "+mypid+" : "+packageName);
		ActivityManager activityManager = (ActivityManager)mHelperListener.getSystemService( Context.ACTIVITY_SERVICE );
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
			for( int i=0; i < procList.size(); i++ )
			{
				ActivityManager.RunningAppProcessInfo procInfo = procList.get(i);
				if(procInfo.processName.equalsIgnoreCase(packageName))
				{
					// This only changes a field on the local copy returned by
					// getRunningAppProcesses.
					procInfo.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY;
					int pid = procInfo.pid;
					android.os.Process.killProcess(pid); // 해당 프로세스 kill 
					android.os.Process.sendSignal(pid, android.os.Process.SIGNAL_KILL);
					activityManager.killBackgroundProcesses(procInfo.processName);
					break;
				}
			}
		}
		else
		{
			activityManager.killBackgroundProcesses(packageName);
		}

		mHelperListener.moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Matching is by substring, since lastIndexOf >= 0 finds sName anywhere. For example, "game"
	 * matches "com.example.game2". Every listed package name is also logged.
	 */
	public static boolean ExistApp(String sName)
	{
		if(mHelperListener == null) return false;
		PackageManager packageManager = mHelperListener.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for	(int i = 0; i < packages.size(); i++)
		{
			PackageInfo packageInfo = packages.get(i);
			String sPacName = packageInfo.packageName;
			Log.d(LOG_TAG, "app name="+sPacName);
			if ( sPacName.lastIndexOf(sName) >= 0 )
				return true;
		}
		return false;
	}
	
	/**
	 * Filter kinds for SetEditTextFilter. Any other value, including FILTER_NONE, falls to its
	 * last branch.
	 */
	static final int FILTER_NONE				= 0;
	static final int FILTER_NICK				= 1;
	static final int FILTER_EMAIL				= 2;
	static final int FILTER_PASS				= 3;
	static final int FILTER_NUM					= 4;
	static final int FILTER_ENG					= 5;
	static final int FILTER_HAN					= 6;
	
	/**
	 * Each filter tests the whole inserted chunk at once: returning "" drops it and returning null
	 * keeps it. For FILTER_NICK, "ab1" is kept while "a_b" is dropped entirely. Deletions come in
	 * as an empty source, and returning "" for them changes nothing. A LengthFilter(nLimit) is
	 * added after each pattern filter, so nLimit 0 in these branches blocks all typing.
	 */
	public static void SetEditTextFilter(final int nFilterType, final int nLimit)
	{
		if ( mHelperListener == null ) return;
		if ( FILTER_NICK == nFilterType )
		{
			InputFilter filter = new InputFilter() 
			{
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
				{
					// ㄱ-ㅣ covers the Korean compatibility jamo and 가-힣 the precomposed syllables.
					// Letters, digits and newline are also allowed, but space is not.
					Pattern ps = Pattern.compile("^[ㄱ-ㅣ가-힣a-zA-Z0-9\n]+$");
					if ( !ps.matcher(source).matches() ) 
					{
						return "";
					} else 
					{
						return null;
					}
				}
			};
			mHelperListener.getGLSurfaceView().getCocos2dxEditText().setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(nLimit) });
		}
		else if ( FILTER_EMAIL == nFilterType )
		{
			InputFilter filter = new InputFilter() 
			{
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
				{
					// Allows letters, digits, '@', '.' and newline only, so '+', '-' and '_' typed
					// into an address are dropped.
					Pattern ps = Pattern.compile("^[a-zA-Z0-9@.\n]+$");
					if ( !ps.matcher(source).matches() ) 
					{
						return "";
					} else 
					{
						return null;
					}
				}
			};
			mHelperListener.getGLSurfaceView().getCocos2dxEditText().setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(nLimit) });
		}
		else if ( FILTER_PASS == nFilterType )
		{
			InputFilter filter = new InputFilter() 
			{
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
				{
					// Letters, digits and newline only; symbols are dropped.
					Pattern ps = Pattern.compile("^[a-zA-Z0-9\n]+$");
					if ( !ps.matcher(source).matches() ) 
					{
						return "";
					} else 
					{
						return null;
					}
				}
			};
			mHelperListener.getGLSurfaceView().getCocos2dxEditText().setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(nLimit) });
		}
		else if ( FILTER_NUM == nFilterType )
		{
			InputFilter filter = new InputFilter() 
			{
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
				{
					// Digits and newline only.
					Pattern ps = Pattern.compile("^[0-9\n]+$");
					if ( !ps.matcher(source).matches() ) 
					{
						return "";
					} else 
					{
						return null;
					}
				}
			};
			mHelperListener.getGLSurfaceView().getCocos2dxEditText().setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(nLimit) });
		}
		else if ( FILTER_ENG == nFilterType )
		{
			InputFilter filter = new InputFilter() 
			{
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
				{
					// Latin letters, space and newline.
					Pattern ps = Pattern.compile("^[a-zA-Z\n ]+$");
					if ( !ps.matcher(source).matches() ) 
					{
						return "";
					} else 
					{
						return null;
					}
				}
			};
			mHelperListener.getGLSurfaceView().getCocos2dxEditText().setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(nLimit) });
		}
		else if ( FILTER_HAN == nFilterType )
		{
			InputFilter filter = new InputFilter() 
			{
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
				{
					// Korean jamo and syllables, space and newline.
					Pattern ps = Pattern.compile("^[ㄱ-ㅣ가-힣\n ]+$");
					if ( !ps.matcher(source).matches() ) 
					{
						return "";
					} else 
					{
						return null;
					}
				}
			};
			mHelperListener.getGLSurfaceView().getCocos2dxEditText().setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(nLimit) });
		}
		else
		{
			// A non-zero limit installs only a length cap. A zero limit installs a filter that
			// passes everything, which also replaces any earlier length cap.
			if(nLimit != 0)
			{
				mHelperListener.getGLSurfaceView().getCocos2dxEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(nLimit) });			
				return;
			}
			InputFilter filter = new InputFilter() 
			{
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
				{
					return null;
				}
			};
			mHelperListener.getGLSurfaceView().getCocos2dxEditText().setFilters(new InputFilter[] { filter });
		}
	}
	
	/**
	 * Each state is a distinct bit, so values can be ORed together. For example, OPEN | CLOSE is
	 * 3.
	 */
	static final int PLUGINS_STATE_NONE					= 0;
	static final int PLUGINS_STATE_OPEN					= 0x1 << 0;
	static final int PLUGINS_STATE_CLOSE				= 0x1 << 1;
	static final int PLUGINS_STATE_SUCCESS				= 0x1 << 2;
	static final int PLUGINS_STATE_FAIL					= 0x1 << 3;
	static final int PLUGINS_STATE_ALREADY				= 0x1 << 4;
	static final int PLUGINS_STATE_JUDGE				= 0x1 << 5;
	static final int PLUGINS_STATE_ENABLE				= 0x1 << 6;
	static final int PLUGINS_STATE_DISABLE				= 0x1 << 7;
	static final int PLUGINS_STATE_SHOW					= 0x1 << 8;
	static final int PLUGINS_STATE_HIDE					= 0x1 << 9;
	static final int PLUGINS_STATE_VALUE				= 0x1 << 10;
	static final int PLUGINS_STATE_CONSUME				= 0x1 << 11;
	static final int PLUGINS_STATE_UPDATESTART			= 0x1 << 12;
	static final int PLUGINS_STATE_UPDATE				= 0x1 << 13;
	static final int PLUGINS_STATE_UPDATEEND			= 0x1 << 14;
	static final int PLUGINS_STATE_UPDATENONE			= 0x1 << 15;
	static final int PLUGINS_STATE_RESET				= 0x1 << 16;
	static final int PLUGINS_STATE_DELETE				= 0x1 << 17;
	static final int PLUGINS_STATE_EVENT				= 0x1 << 18;

	/**
	 * Each type is a distinct bit. LOCATION is bit 6 while WEBVIEW is bit 5, and bits 7 to 10 are
	 * unused. EXIT is bit 30, or 1073741824, the highest bit below the int sign bit.
	 */
	static final int PLUGINS_TYPE_NONE					= 0;
	static final int PLUGINS_TYPE_SYSTEM				= 0x1 << 0;
	static final int PLUGINS_TYPE_APP					= 0x1 << 1;
	static final int PLUGINS_TYPE_NETWORK				= 0x1 << 2;
	static final int PLUGINS_TYPE_NOTIFICATION			= 0x1 << 3;
	static final int PLUGINS_TYPE_CLIP					= 0x1 << 4;
	static final int PLUGINS_TYPE_LOCATION				= 0x1 << 6;
	static final int PLUGINS_TYPE_WEBVIEW				= 0x1 << 5;
	static final int PLUGINS_TYPE_INAPP					= 0x1 << 11;
	static final int PLUGINS_TYPE_ADMOB					= 0x1 << 12;
	static final int PLUGINS_TYPE_ADMOB_INTERSTITIAL	= 0x1 << 13;
	static final int PLUGINS_TYPE_ADMOB_REWARDEDVIDEO	= 0x1 << 14;
	static final int PLUGINS_TYPE_FACEBOOK				= 0x1 << 15;
	static final int PLUGINS_TYPE_GAMECENTER			= 0x1 << 16;
	static final int PLUGINS_TYPE_GOOGLEPLUS			= 0x1 << 17;
	static final int PLUGINS_TYPE_EXIT					= 0x1 << 30;
	
	static final int PLUGINS_VIEW_NONE					= 0;
	static final int PLUGINS_VIEW_ADMOB					= 0x1 << 0;
	static final int PLUGINS_VIEW_IAD					= 0x1 << 1;
	
	static final int PLUGINS_SHOW_NONE					= 0;
	static final int PLUGINS_SHOW_INAPP					= 0x1 << 0;
	static final int PLUGINS_SHOW_ADMOB					= 0x1 << 1;
	static final int PLUGINS_SHOW_FACEBOOK				= 0x1 << 2;
	static final int PLUGINS_SHOW_GAMECENTER			= 0x1 << 3;
	
	static final int PLUGINS_VALUE_NONE					= 0;
	static final int PLUGINS_VALUE_1					= 0x1 << 0;
	/**
	 * 0x2 << 0 is simply 2.
	 */
	static final int PLUGINS_VALUE_2					= 0x2 << 0;

	/**
	 * Each ad method from here to MakeRewardedVideoAd starts a thread whose only job is to post
	 * one Admob call to mHandler. The Admob call therefore runs later on the Handler's thread, and
	 * these methods return at once.
	 */
	public static void InitAd(final int nAlign, final String sAdMob)
	{
		Log.d(LOG_TAG, "InitAd");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						Admob.CreateGoogleAd(nAlign, sAdMob);
					}
				});
			}
		};
		
		new Thread(runnable).start();		
	}
	
	public static void MakeAd(final int nAlign, final String sAdMob)
	{
		Log.d(LOG_TAG, "MakeAd");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						Admob.MakeAdMob(nAlign, sAdMob);
					}
				});
			}
		};
		
		new Thread(runnable).start();		
	}
	
	public static void ClearAd()
	{
		Log.d(LOG_TAG, "ClearAd");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						Admob.ClearAdMob();
					}
				});
			}
		};
		
		new Thread(runnable).start();
	}

	/**
	 * Calls the same Admob.MakeAdMob as MakeAd.
	 */
	public static void ShowAd(final int nAlign, final String sAdMob)
	{
		Log.d(LOG_TAG, "ShowAd");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						Admob.MakeAdMob(nAlign, sAdMob);
					}
				});
			}
		};
		
		new Thread(runnable).start();		
	}
	
	public static void HideAd()
	{
		Log.d(LOG_TAG, "HideAdMobR");
		
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						Admob.HideAdMob();
					}
				});
			}
		};
		
		new Thread(runnable).start();
	}
	
	public static void InitInterstitialAdMain(final String sAdMob)
	{
		Log.d(LOG_TAG, "InitInterstitialAdMain");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						Admob.CreateInterstitialAdMain(sAdMob);
					}
				});
			}
		};
		
		new Thread(runnable).start();				
	}

	public static void MakeInterstitialAdMain(final String sAdMob)
	{
		Log.d(LOG_TAG, "MakeInterstitialAdMain");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						Admob.MakeInterstitialAdMain(sAdMob);
					}
				});
			}
		};
		
		new Thread(runnable).start();				
	}

	public static void InitInterstitialAdClear(final String sAdMob)
	{
		Log.d(LOG_TAG, "InitInterstitialAdClear");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						Admob.CreateInterstitialAdClear(sAdMob);
					}
				});
			}
		};
		
		new Thread(runnable).start();				
	}
	
	public static void MakeInterstitialAdClear(final String sAdMob)
	{
		Log.d(LOG_TAG, "MakeInterstitialAdClear");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						Admob.MakeInterstitialAdClear(sAdMob);
					}
				});
			}
		};
		
		new Thread(runnable).start();				
	}

	public static void InitInterstitialAdResume(final String sAdMob)
	{
		Log.d(LOG_TAG, "InitInterstitialAdResume");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						Admob.CreateInterstitialAdResume(sAdMob);
					}
				});
			}
		};
		
		new Thread(runnable).start();				
	}

	public static void MakeInterstitialAdResume(final String sAdMob)
	{
		Log.d(LOG_TAG, "MakeInterstitialAdResume");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						Admob.MakeInterstitialAdResume(sAdMob);
					}
				});
			}
		};
		
		new Thread(runnable).start();				
	}
	
	public static void InitRewardedVideoAd(final String sAdMob)
	{
		Log.d(LOG_TAG, "InitRewardedVideoAd");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						Admob.CreateRewardedVideoAd(sAdMob);
					}
				});
			}
		};
		
		new Thread(runnable).start();				
	}

	public static void MakeRewardedVideoAd(final String sAdMob)
	{
		Log.d(LOG_TAG, "MakeRewardedVideoAd");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						Admob.MakeRewardedVideoAd(sAdMob);
					}
				});
			}
		};
		
		new Thread(runnable).start();				
	}
	
	/**
	 * Overload of InitAd that forwards a single int to Admob.InitAd.
	 */
	public static void InitAd(final int nInit)
	{
		Log.d(LOG_TAG, "InitAd");
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						Admob.InitAd(nInit);
					}
				});
			}
		};
		
		new Thread(runnable).start();		
	}

	/**
	 * Does nothing if Init has not run and mBilling is still null. Otherwise CreateBilling runs on
	 * mHandler's thread.
	 */
	public static void InitItem(final String sbase64EncodedPublicKey)
	{
		if ( mBilling != null )
		{
			Runnable runnable = new Runnable() 
			{
				@Override
				public void run() 
				{
					mHandler.post(new Runnable() 
					{	
						@Override
						public void run() 
						{	
							mBilling.CreateBilling(sbase64EncodedPublicKey);
						}
					});
				}
			};
			
			new Thread(runnable).start();		
		}
	}

	/**
	 * Only sItem is forwarded to PurchaseProduct.
	 */
	public static void	BuyItem(final String sItem, final boolean bSubscribed)
	{
		if ( mBilling != null )
		{
			Runnable runnable = new Runnable() 
			{
				@Override
				public void run() 
				{
					mHandler.post(new Runnable() 
					{	
						@Override
						public void run() 
						{	
							mBilling.PurchaseProduct(sItem);
						}
					});
				}
			};
			
			new Thread(runnable).start();		
		}
	}
	
	public static void RestoreItem()
	{
		if ( mBilling != null )
		{
			Runnable runnable = new Runnable() 
			{
				@Override
				public void run() 
				{
					mHandler.post(new Runnable() 
					{	
						@Override
						public void run() 
						{	
							mBilling.RestoreProduct();
						}
					});
				}
			};
			
			new Thread(runnable).start();		
		}
	}

	/**
	 * Consumption runs on mHandler's thread, like the other billing calls.
	 */
	public static void	ConsumeItem(final String sItem)
	{
		if ( mBilling != null )
		{
			Runnable runnable = new Runnable() 
			{
				@Override
				public void run() 
				{
					mHandler.post(new Runnable() 
					{	
						@Override
						public void run() 
						{	
							mBilling.ConsumeProduct(sItem);
						}
					});
				}
			};
			
			new Thread(runnable).start();		
		}
	}

	/**
	 * Runs synchronously on the caller's thread, unlike SignIn and SignOut, which are posted to
	 * mHandler.
	 */
	public static boolean IsSignedIn()
	{
		return GooglePlay.IsSignedIn();
	}

	public static void	SignIn()
	{
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						GooglePlay.SignIn();
					}
				});
			}
		};
		
		new Thread(runnable).start();		
	}
	
	public static void	SignOut()
	{
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				mHandler.post(new Runnable() 
				{	
					@Override
					public void run() 
					{
						GooglePlay.SignOut();
					}
				});
			}
		};
		
		new Thread(runnable).start();		
	}

	/**
	 * This and the achievement and leaderboard calls below go straight to GooglePlay on the
	 * caller's thread, without posting.
	 */
	public static void	IncreaseAchievments(String sID, int nCount)
	{
		GooglePlay.IncreaseAchievments(sID, nCount);
	}

	public static void	UnlockAchievments(String sID)
	{
		GooglePlay.UnlockAchievments(sID);
	}

	public static void	ScoreLeaderboard(String sID, long nScore)
	{
		GooglePlay.ScoreLeaderboard(sID, nScore);
	}

	public static void	ShowAchievements()
	{
		GooglePlay.ShowAchievements();
	}

	public static void	ShowLeaderboards(String sID)
	{
		GooglePlay.ShowLeaderboards(sID);
	}
	
	public static void	ShowLeaderboards()
	{
		GooglePlay.ShowLeaderboards();
	}

	public static void FireBaseAnalyticsLogEvent(String sLogName, int nValue1, int nValue2, int nValue3, int nValue4, int nValue5, int nValue6)
	{
		// Events are dropped before Init has created the analytics helper.
		if(mFirebaseAnalytics == null) return;
		
		FirebaseAnalytic.FireBaseAnalyticsLogEvent(sLogName, nValue1, nValue2, nValue3, nValue4, nValue5, nValue6);
	}
    
	/**
	 * Lets billing claim an activity result first. It returns false before Init; otherwise it
	 * returns whatever mBilling.ActivityResult reports.
	 */
	public static boolean ActivityResult(int requestCode, int resultCode, Intent data)
	{
        if ( mBilling != null )
        	return mBilling.ActivityResult(requestCode, resultCode, data);
        
        return false;
	}
	
	/**
	 * These methods have no Java body and are bound to a native library, which must be loaded
	 * before the first call, or the call throws UnsatisfiedLinkError.
	 */
	public static native void   nativeGpgInitialize(Activity activity);
	public static native void   nativeGpgOnActivityCreated(Activity activity, Bundle savedInstanceState);
	public static native void   nativeGpgOnActivityDestroyed(Activity thisActivity);
	public static native void   nativeGpgOnActivityPaused(Activity pausedActivity);
	public static native void   nativeGpgOnActivityResumed(Activity resumedActivity);
	public static native void	nativeGpgOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	public static native void	nativeGpgOnActivityStarted(Activity startedActivity);
	public static native void	nativeGpgOnActivityStopped(Activity stoppedActivity);
	public static native void	nativeGpgOnActivitySaveInstanceState(Activity activity, Bundle outState);

	/**
	 * The way back into native code: GetClipBoard, ShowDialogEnd and others send messages here,
	 * and MakeNotification reads its id and text through nativeGetAdTypeState.
	 */
	public static native int	nativeSetStateTypeMessage(int nState, int nType, long lValue, String sDesc);
	public static native int	nativeSetStateMessage(int nState, int nType, String sDesc);
	public static native int	nativeSetState(int nState, String sMessage);
	public static native void	nativeSetBitmapByte(long lBitmap, byte[] pBitmap, int nWidth, int nHeight, int nSize );
	public static native void	nativeSetBitmapInt(long lBitmap, int[] pBitmap, int nWidth, int nHeight, int nSize );
	public static native int	nativeGetAdState(int nType);
	public static native boolean nativeInitialize();
	public static native String	nativeGetAdTypeState(int nType, int nState, int nValue);
}
