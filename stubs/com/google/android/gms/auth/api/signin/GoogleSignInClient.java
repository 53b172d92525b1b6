// Stand-in for Google sign-in's client (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Unlike Google's client, silentSignIn never reaches a server: it answers at once with the account
 * kept in preferences, or fails with SIGN_IN_REQUIRED.
 */
public class GoogleSignInClient {
	private final Context mContext;
	private final GoogleSignInOptions mOptions;

	GoogleSignInClient(Context context, GoogleSignInOptions options) {
		mContext = context;
		mOptions = options;
	}

	/** Opens the sign-in screen, which answers with the account it signed in for these scopes. */
	public Intent getSignInIntent() {
		return new Intent(GoogleSignIn.ACTION_SIGN_IN)
				.putExtra(GoogleSignIn.EXTRA_SCOPES, mOptions.mScopeUris.toArray(new String[0]));
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
		if (account == null) {
			return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
		}
		return Tasks.forResult(account);
	}

	public Task<Void> signOut() {
		GoogleSignIn.save(mContext, null);
		return Tasks.forResult(null);
	}
}
