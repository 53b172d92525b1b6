/*
 * Binds the Play Store billing service, then turns the game's buy, consume and restore requests
 * into calls on it and reports each outcome through Tell. Init must run before CreateBilling,
 * because the bind and every service call use the activity that Init stores. Purchase, consume and
 * restore need mService, which is set only once onServiceConnected runs. A purchase finishes in
 * two steps: PurchaseProduct launches the store's screen under RC_PURCHASE, and ActivityResult
 * later checks the returned data against mPublicKey before it reports success.
 */
package com.android.libplugins;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app purchases on the Play Store's billing service, version 3. Every outcome goes to the game
 * as PLUGINS_TYPE_INAPP with a PLUGINS_STATE_* code; a purchase counts only when its data is
 * signed by the key given to CreateBilling.
 */
public class Billing {
	static final String LOG_TAG = "Billing";

	/**
	 * Billing API version passed on every service call; isBillingSupported must answer OK for it,
	 * or the game gets PLUGINS_STATE_DISABLE.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Request code of the buy screen; ActivityResult claims only results that carry this code.
	 */
	static final int RC_PURCHASE = 10001;

	/**
	 * The service response codes the code tells apart; any other code is reported as a failure.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	private BaseActivity mHelperListener;
	/**
	 * Set in onServiceConnected and cleared on disconnect or Destroy; while it is null, no service
	 * call can be made.
	 */
	private IInAppBillingService mService;
	/**
	 * Non-null while a bind is in place, which makes a repeated CreateBilling return early and
	 * tells Destroy there is something to unbind.
	 */
	private ServiceConnection mServiceConn;
	/**
	 * Base64 X.509 public key, which Verify decodes again on every check.
	 */
	private String mPublicKey;

	public void Init(BaseActivity helperListener) {
		mHelperListener = helperListener;
	}

	/**
	 * Binds the store's billing service; the game hears PLUGINS_STATE_ENABLE once in-app billing
	 * is supported, PLUGINS_STATE_DISABLE when there is no store or it refuses.
	 */
	public void CreateBilling(String base64EncodedPublicKey) {
		Log.d(LOG_TAG, "CreateBilling");
		// The key is stored before the early return, so a second CreateBilling replaces the key
		// even though it does not bind again.
		mPublicKey = base64EncodedPublicKey;
		if (mServiceConn != null) {
			return;
		}

		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// asInterface answers null for a null binder, and that case is reported as
				// unavailable.
				mService = IInAppBillingService.Stub.asInterface(binder);
				if (mService == null) {
					Tell(Utils.PLUGINS_STATE_DISABLE, "billing unavailable");
					return;
				}
				try {
					int response = mService.isBillingSupported(API_VERSION, mHelperListener.getPackageName(), ITEM_TYPE_INAPP);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						Tell(Utils.PLUGINS_STATE_ENABLE, "billing supported");
					} else {
						Tell(Utils.PLUGINS_STATE_DISABLE, "billing unsupported " + response);
					}
				} catch (Exception e) {
					Tell(Utils.PLUGINS_STATE_DISABLE, "billing error " + e.getMessage());
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};

		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// bindService returns false when no service matches the intent; the connection is dropped
		// so that a later CreateBilling can try again.
		if (!mHelperListener.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			Tell(Utils.PLUGINS_STATE_DISABLE, "billing unavailable");
		}
	}

	/**
	 * Starts the store's buy screen; its answer comes back through ActivityResult.
	 */
	public void PurchaseProduct(String sku) {
		Log.d(LOG_TAG, "PurchaseProduct " + sku);
		if (mService == null) {
			Tell(Utils.PLUGINS_STATE_FAIL, sku);
			return;
		}
		try {
			// The empty string is the developer payload; ActivityResult never reads it back.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mHelperListener.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
				Tell(Utils.PLUGINS_STATE_ALREADY, sku);
				return;
			}
			if (response != BILLING_RESPONSE_RESULT_OK) {
				Tell(Utils.PLUGINS_STATE_FAIL, sku);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The store's screen answers through the activity's onActivityResult with RC_PURCHASE;
			// the three zeros change no intent flags and add none.
			mHelperListener.startIntentSenderForResult(pendingIntent.getIntentSender(), RC_PURCHASE, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			Log.d(LOG_TAG, "PurchaseProduct " + e.getMessage());
			Tell(Utils.PLUGINS_STATE_FAIL, sku);
		}
	}

	/**
	 * Takes the buy screen's answer. True when the result was a purchase's, false for any other
	 * request code.
	 */
	public boolean ActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_PURCHASE) {
			return false;
		}

		// A missing RESPONSE_CODE extra counts as OK, while missing data counts as a user cancel.
		// For example, RESULT_OK with purchase data but no code extra goes on to the signature
		// check.
		int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		// The cancel case is checked before any extra is read, so null data never reaches
		// getStringExtra.
		if (resultCode == Activity.RESULT_CANCELED || response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
			Tell(Utils.PLUGINS_STATE_FAIL, "cancelled");
			return true;
		}

		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Example: RESULT_OK with RESPONSE_CODE 6 fails here as error 6.
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
			Tell(Utils.PLUGINS_STATE_FAIL, "error " + response);
			return true;
		}
		// A null or undecodable signature makes Verify return false, so the game hears bad
		// signature.
		if (!Verify(purchaseData, signature)) {
			Tell(Utils.PLUGINS_STATE_FAIL, "bad signature");
			return true;
		}
		try {
			// The sku sent to the game comes from the signed data's productId, not from the sku
			// that was requested.
			Tell(Utils.PLUGINS_STATE_SUCCESS, new JSONObject(purchaseData).getString("productId"));
		} catch (Exception e) {
			Tell(Utils.PLUGINS_STATE_FAIL, "error " + e.getMessage());
		}
		return true;
	}

	/**
	 * Consumes the owned purchase of this sku, so that it can be bought again.
	 */
	public void ConsumeProduct(String sku) {
		Log.d(LOG_TAG, "ConsumeProduct " + sku);
		try {
			// Signatures are not checked here; only the productId match decides which purchase is
			// consumed.
			for (String purchaseData : OwnedPurchases(false)) {
				JSONObject purchase = new JSONObject(purchaseData);
				// The first owned purchase with this productId is consumed and the method returns.
				// With no match the loop ends and the game hears PLUGINS_STATE_FAIL. With no bound
				// service the listing throws, and the catch leads to the same failure.
				if (sku.equals(purchase.getString("productId"))) {
					int response = mService.consumePurchase(API_VERSION, mHelperListener.getPackageName(), purchase.getString("purchaseToken"));
					Tell(response == BILLING_RESPONSE_RESULT_OK ? Utils.PLUGINS_STATE_CONSUME : Utils.PLUGINS_STATE_FAIL, sku);
					return;
				}
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "ConsumeProduct " + e.getMessage());
		}
		Tell(Utils.PLUGINS_STATE_FAIL, sku);
	}

	/**
	 * Tells the game each item it owns, as PLUGINS_STATE_ALREADY with the sku.
	 */
	public void RestoreProduct() {
		Log.d(LOG_TAG, "RestoreProduct");
		try {
			// Items are told one at a time as they are parsed, so if parsing throws partway, the
			// game has already heard the earlier items before PLUGINS_STATE_FAIL restore.
			for (String purchaseData : OwnedPurchases(true)) {
				Tell(Utils.PLUGINS_STATE_ALREADY, new JSONObject(purchaseData).getString("productId"));
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "RestoreProduct " + e.getMessage());
			Tell(Utils.PLUGINS_STATE_FAIL, "restore");
		}
	}

	public void Destroy() {
		// Unbinds only when a bind was made; clearing mServiceConn lets a later CreateBilling bind
		// again.
		if (mServiceConn != null) {
			mHelperListener.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mService = null;
	}

	/**
	 * The purchase data of every owned item, page by page; with bVerified, only those whose
	 * signature holds.
	 */
	private ArrayList<String> OwnedPurchases(boolean bVerified) throws Exception {
		ArrayList<String> owned = new ArrayList<String>();
		String continuationToken = null;
		do {
			// A null token asks for the first page; each later page is requested with the token
			// the previous page returned, until a page returns none.
			Bundle items = mService.getPurchases(API_VERSION, mHelperListener.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
			// Any page that is not OK aborts the whole listing; both callers catch the exception
			// and report failure.
			if (items.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK) {
				throw new Exception("getPurchases " + items.getInt("RESPONSE_CODE"));
			}
			ArrayList<String> dataList = items.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = items.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists are paired by index: signature i belongs to purchase data i.
			for (int i = 0; i < dataList.size(); i++) {
				if (!bVerified || Verify(dataList.get(i), signatureList.get(i))) {
					owned.add(dataList.get(i));
				}
			}
			continuationToken = items.getString("INAPP_CONTINUATION_TOKEN");
		} while (continuationToken != null);
		return owned;
	}

	/**
	 * True when signature is the SHA1withRSA signature of signedData under the public key.
	 */
	private boolean Verify(String signedData, String signature) {
		try {
			// The key is decoded again on every call; if mPublicKey is bad, every check returns
			// false instead of throwing.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signed bytes are the UTF-8 form of the JSON string exactly as received, so that
			// string must not be reformatted before it is checked.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.d(LOG_TAG, "Verify " + e.getMessage());
			return false;
		}
	}

	private void Tell(int nState, String sText) {
		Log.d(LOG_TAG, "Tell " + nState + " " + sText);
		// Every outcome reaches the game tagged PLUGINS_TYPE_INAPP; nState says which outcome it
		// was, and sText carries the sku or a reason.
		Utils.nativeSetStateMessage(Utils.PLUGINS_TYPE_INAPP, nState, sText);
	}
}
