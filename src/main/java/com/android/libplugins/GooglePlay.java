/*
 * Connects the game to Google Play Games through static calls made by the hosting activity. Init
 * keeps the activity and builds a sign-in client for the default games sign-in, with email
 * requested. Sign-in is either interactive through SignIn, whose result must come back through
 * ActivityResult, or silent through SignInSilently, which Resume runs. The achievement and
 * leaderboard calls each fetch the last signed-in account and act only if it holds the games-lite
 * scope. Outcomes are only logged; OnConnected and OnDisconnected do no more than that.
 */
package com.android.libplugins;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class GooglePlay {
	private static final String LOG_TAG = "GooglePlay";

    // Request code used to invoke sign in user interactions.
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request codes for the achievements and leaderboard screens. ActivityResult acts only on
     * RC_SIGN_IN, so results carrying these codes are ignored.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;
    
    /**
     * Activity stored by Init and used by the calls below. The null checks make those calls return
     * early when Init has not run.
     */
    private static BaseActivity	 mHelperListener = null;
    
    private static GoogleSignInClient mGoogleSignInClient;
    private static AchievementsClient mAchievementsClient;
    private static LeaderboardsClient mLeaderboardsClient;
    private static EventsClient mEventsClient;
    private static PlayersClient mPlayersClient;
    
    /**
     * Must run before the sign-in methods. If building the client throws, the exception is only
     * logged and mGoogleSignInClient stays null, so SignIn, SignOut and SignInSilently then return
     * without doing anything.
     */
    public static void Init(BaseActivity listener) {
    	mHelperListener = listener;
    	
    	try {
        	// Create the client used to sign in to Google services.
            GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .requestEmail()
                            .build();

            mGoogleSignInClient = GoogleSignIn.getClient(mHelperListener, signInOptions);
    	}
        catch(Exception e) {
        	Log.d(LOG_TAG, "GooglePlay Init " + e.getMessage());
        }
    }
    
    public static void Start()
    {
    }

    public static void Stop()
    {
    }

	public static void Destroy()
	{
		
	}

    public static void Pause() 
    {
    }

	/**
	 * Tries a silent sign-in on each resume, so a user who signed in earlier is reconnected
	 * without a screen.
	 */
	public static void Resume() 
	{
    	SignInSilently();
	}

	
    /**
     * Reads only the cached last account; it does not check the games scope that the achievement
     * and leaderboard calls require.
     */
    public static boolean IsSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(mHelperListener) != null;
    }

    /**
     * Opens the interactive sign-in screen. The account arrives later, only when the activity
     * forwards its onActivityResult with RC_SIGN_IN to ActivityResult.
     */
    public static void SignIn() {
    	Log.d(LOG_TAG, "SignIn");
    	
    	if (mGoogleSignInClient == null) {
    		return;
    	}

    	
        try {
            Intent intent = mGoogleSignInClient.getSignInIntent();
            mHelperListener.startActivityForResult(intent, RC_SIGN_IN);
            
        }
        catch(Exception e) {
        	Log.d(LOG_TAG, "GooglePlay SignIn " + e.getMessage());
        }
    }
    
    public static void SignOut() {
    	Log.d(LOG_TAG, "SignOut");
    	
    	if (mGoogleSignInClient == null) {
    		return;
    	}

        // OnDisconnected runs whether or not the sign-out succeeded.
        mGoogleSignInClient.signOut().addOnCompleteListener(mHelperListener,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
            			boolean successful = task.isSuccessful();
                        Log.d(LOG_TAG, "signOut(): " + (successful ? "success" : "failed"));

                        OnDisconnected();
                    }
                });
    }
    
    /**
     * No sign-in screen is shown here. A failed task leads to OnDisconnected, and its exception is
     * logged.
     */
    public static void SignInSilently() {
    	Log.d(LOG_TAG, "SignInSilently");
    	
    	if (mGoogleSignInClient == null) {
    		return;
    	}

    	mGoogleSignInClient.silentSignIn().addOnCompleteListener(mHelperListener,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(LOG_TAG, "signInSilently(): success");
                            OnConnected(task.getResult());
                        } else {
                            Log.d(LOG_TAG, "signInSilently(): failure", task.getException());
                            OnDisconnected();
                        }
                    }
                });
    }
    
    /**
     * Adds Value steps to an incremental achievement. Like the Games calls below it, this returns
     * quietly when Init has not run, no one is signed in, or the account lacks the games-lite
     * scope. The returned task's outcome is not observed.
     */
    public static void IncreaseAchievments(String Id, int Value) {
    	if (mHelperListener == null) {
    		return;
    	}
    	
    	GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mHelperListener);
    	if (account == null) {
    		return;
    	}
    	
    	if (false == GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {
    		return;
    	}

    	Games.getAchievementsClient(mHelperListener, account).increment(Id, Value);
    }
    
    public static void UnlockAchievments(String Id) {
    	if (mHelperListener == null) {
    		return;
    	}
    	
    	GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mHelperListener);
    	if (account == null) {
    		return;
    	}
    	
    	if (false == GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {
    		return;
    	}

    	Games.getAchievementsClient(mHelperListener, account).unlock(Id);
    }
    
    /**
     * Value is the raw score as a long; the outcome of submitScore is not observed.
     */
    public static void ScoreLeaderboard(String Id, long Value) {
    	if (mHelperListener == null) {
    		return;
    	}
    	
    	GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mHelperListener);
    	if (account == null) {
    		return;
    	}
    	
    	if (false == GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {
    		return;
    	}

    	Games.getLeaderboardsClient(mHelperListener, account).submitScore(Id, Value);
    }
    
    public static void ShowAchievements() {
    	if (mHelperListener == null) {
    		return;
    	}
    	
    	GoogleSignInAccount  account = GoogleSignIn.getLastSignedInAccount(mHelperListener);
    	if (account == null) {
    		return;
    	}
    	
    	if (false == GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {
    		return;
    	}
    	
    	// The achievements screen opens with RC_ACHIEVEMENT_UI; if getting its intent fails,
    	// nothing happens.
    	Games.getAchievementsClient(mHelperListener, account).getAchievementsIntent()
    		.addOnSuccessListener(new OnSuccessListener<Intent>() {
	    	@Override
	           public void onSuccess(Intent intent) {
	    		mHelperListener.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
    		}
    	})
	    .addOnFailureListener(new OnFailureListener() {
		    @Override
		    public void onFailure(@NonNull Exception e) {
		    }
    	}
    	);
    }

    /**
     * Opens the single leaderboard Id. The overload without an argument opens the list of all
     * leaderboards; both use RC_LEADERBOARD_UI.
     */
    public static void ShowLeaderboards(String Id) {
    	if (mHelperListener == null) {
    		return;
    	}
    	
    	GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mHelperListener);
    	if (account == null) {
    		return;
    	}
    	
    	if (false == GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {
    		return;
    	}
    	
    	Games.getLeaderboardsClient(mHelperListener, account).getLeaderboardIntent(Id)
	    	.addOnSuccessListener(new OnSuccessListener<Intent>() {
		    	@Override
		           public void onSuccess(Intent intent) {
		    		mHelperListener.startActivityForResult(intent, RC_LEADERBOARD_UI);
	    		}
	    	})
		    .addOnFailureListener(new OnFailureListener() {
			    @Override
			    public void onFailure(@NonNull Exception e) {
			    }
	    	}
	    );
    }

    public static void ShowLeaderboards() {
    	if (mHelperListener == null) {
    		return;
    	}
    	
    	GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mHelperListener);
    	if (account == null) {
    		return;
    	}
    	
    	if (false == GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {
    		return;
    	}

    	Games.getLeaderboardsClient(mHelperListener, account).getAllLeaderboardsIntent()
	    	.addOnSuccessListener(new OnSuccessListener<Intent>() {
		    	@Override
		           public void onSuccess(Intent intent) {
		    		mHelperListener.startActivityForResult(intent, RC_LEADERBOARD_UI);
	    		}
	    	})
		    .addOnFailureListener(new OnFailureListener() {
			    @Override
			    public void onFailure(@NonNull Exception e) {
			    }
	    	}
	    );
    }
    
    /**
     * The account is not stored; later calls fetch it again through getLastSignedInAccount.
     */
    public static void OnConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(LOG_TAG, "onConnected(): connected to Google APIs");
    }

    public static void OnDisconnected() {
        Log.d(LOG_TAG, "OnDisconnected");
    }
    
    /**
     * The hosting activity must pass its onActivityResult arguments here; only RC_SIGN_IN results
     * are handled.
     */
    public static void ActivityResult(int request, int response, Intent data) {
        if (request == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }
    
    /**
     * getResult(ApiException.class) either returns the account or throws the task's ApiException,
     * whose status code is logged and then dropped.
     */
    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            OnConnected(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.d(LOG_TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }
}
