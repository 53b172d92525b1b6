// Stand-in for Google sign-in's account (see GoogleSignIn): its email and the scopes it granted.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
	private final String mEmail;
	final Set<String> mScopeUris;

	GoogleSignInAccount(String email, Set<String> scopeUris) {
		mEmail = email;
		mScopeUris = scopeUris;
	}

	public String getEmail() {
		return mEmail;
	}

	public Set<Scope> getGrantedScopes() {
		Set<Scope> scopes = new HashSet<Scope>();
		for (String uri : mScopeUris) {
			scopes.add(new Scope(uri));
		}
		return scopes;
	}
}
