// Stand-in for Google sign-in (play-services-auth), which cannot work on these machines: only the
// members libplugins calls. The signed-in account is kept in the app's preferences; the sign-in
// screen's result names the account that it signs in. See README.md, "Stand-ins".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GoogleSignIn {
	/** The sign-in screen's action; its result carries the account name in EXTRA_ACCOUNT. */
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	public static final String EXTRA_ACCOUNT = "account";
	static final String EXTRA_SCOPES = "scopes";

	private static final String PREFS = "google_sign_in";

	/** The app that signs in: the sign-in screen's result is kept in its preferences. */
	private static Context sContext;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		sContext = activity.getApplicationContext();
		return new GoogleSignInClient(activity, options);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		SharedPreferences prefs = prefs(context);
		String email = prefs.getString(EXTRA_ACCOUNT, null);
		if (email == null) {
			return null;
		}
		return new GoogleSignInAccount(email, prefs.getStringSet(EXTRA_SCOPES, new HashSet<String>()));
	}

	public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
		for (Scope scope : scopes) {
			if (!account.getGrantedScopes().contains(scope)) {
				return false;
			}
		}
		return true;
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
		if (email == null) {
			return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
		}
		Set<String> scopes = new HashSet<String>(Arrays.asList(data.getStringArrayExtra(EXTRA_SCOPES)));
		GoogleSignInAccount account = new GoogleSignInAccount(email, scopes);
		save(sContext, account);
		return Tasks.forResult(account);
	}

	static void save(Context context, GoogleSignInAccount account) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (account == null) {
			editor.clear();
		} else {
			editor.putString(EXTRA_ACCOUNT, account.getEmail()).putStringSet(EXTRA_SCOPES, account.mScopeUris);
		}
		editor.apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
