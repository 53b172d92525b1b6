// Stand-in for Google sign-in's options (see GoogleSignIn): the scopes a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.games.Games;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Unlike the library, the builder's empty constructor and requestScopes are private here, so a
 * builder can only start from existing options.
 */
public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new Builder().requestScopes(Games.SCOPE_GAMES_LITE.getScopeUri()).build();

	final Set<String> mScopeUris;

	private GoogleSignInOptions(Set<String> scopeUris) {
		mScopeUris = scopeUris;
	}

	public static final class Builder {
		private final Set<String> mScopeUris = new LinkedHashSet<String>();

		private Builder() {
		}

		public Builder(GoogleSignInOptions options) {
			mScopeUris.addAll(options.mScopeUris);
		}

		public Builder requestEmail() {
			return requestScopes("email");
		}

		private Builder requestScopes(String uri) {
			mScopeUris.add(uri);
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(new LinkedHashSet<String>(mScopeUris));
		}
	}
}
