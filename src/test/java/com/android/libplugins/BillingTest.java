/*
 * Tests the billing flow end to end against a fake billing service bound in place of the Play
 * Store, using a key pair made once for the class. open registers the fake, starts billing with
 * the matching public key and settles. buy runs a purchase up to the buy screen, then hands back a
 * chosen result code, response and signature, as the store would. Each test checks the messages
 * the game hears, in order.
 */
package com.android.libplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingTest extends PluginTest
{
	/**
	 * One RSA pair serves the whole class. Each call to keys() makes a new pair, so a signature
	 * made with keys().getPrivate() fails under PUBLIC_KEY.
	 */
	private static final KeyPair KEYS = keys();
	/**
	 * The X.509 encoding in Base64, which is the form Billing decodes before it verifies.
	 */
	private static final String PUBLIC_KEY = Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());

	private static KeyPair keys()
	{
		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return generator.generateKeyPair();
		}
		catch ( Exception e )
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Signs the way Billing verifies: SHA1withRSA over the UTF-8 bytes, then Base64-encoded.
	 */
	private static String sign(PrivateKey key, String data) throws Exception
	{
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(data.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	private static String purchase(String sku)
	{
		// Example: sku gem gives {"productId":"gem","purchaseToken":"token-gem"}, so the token
		// always carries the sku after token-.
		return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}";
	}

	/** This test's own Play Store: it sells, and keeps what is owned with its signature. */
	private static class Store extends IInAppBillingService.Stub
	{
		/**
		 * Maps each purchase's data to its signature. LinkedHashMap keeps insertion order, so
		 * purchases are listed in the order own added them.
		 */
		final Map<String, String> owned = new LinkedHashMap<String, String>();

		void own(String sku, PrivateKey key) throws Exception
		{
			owned.put(purchase(sku), sign(key, purchase(sku)));
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type)
		{
			// Answers 0 only for API version 3 and inapp items; any other query gets 3.
			return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		{
			Bundle bundle = new Bundle();
			// 7 for an sku that is already owned, otherwise 0; a buy intent is included either
			// way.
			bundle.putInt("RESPONSE_CODE", owned.containsKey(purchase(sku)) ? 7 : 0);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
		{
			Bundle bundle = new Bundle();
			// All owned items come back in one page with no continuation token, so Billing's
			// paging loop ends after one call.
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.keySet()));
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(owned.values()));
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
		{
			// Recovers the sku by dropping the token- prefix, for example token-gem to gem.
			// Returns 0 when the sku was owned and is now removed, otherwise 8.
			String sku = purchaseToken.substring("token-".length());
			return owned.remove(purchase(sku)) != null ? 0 : 8;
		}
	}

	private Store open() throws Exception
	{
		Store store = new Store();
		// From here on, bindService to the store's package connects to this fake.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), store);
		Utils.InitItem(PUBLIC_KEY);
		settle();
		return store;
	}

	private static String msg(int state, String text)
	{
		return Utils.PLUGINS_TYPE_INAPP + "," + state + "," + text;
	}

	/** The game buys sku; the store's buy screen answers with this result. */
	private void buy(String sku, int resultCode, int response, String signature) throws Exception
	{
		Utils.BuyItem(sku, false);
		settle();
		// Confirms that the buy screen was launched under RC_PURCHASE before a result is fed back.
		assertEquals(Billing.RC_PURCHASE, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		Intent data = new Intent().putExtra("RESPONSE_CODE", response).putExtra("INAPP_PURCHASE_DATA", purchase(sku)).putExtra("INAPP_DATA_SIGNATURE", signature);
		// Delivers the result to the activity as if the buy screen had closed.
		shadowOf(activity).callOnActivityResult(Billing.RC_PURCHASE, resultCode, data);
	}

	@Test
	public void withoutAStoreBillingIsUnavailable() throws Exception
	{
		// No fake is registered, so billing never gets a service, and the buy that follows fails
		// with the sku as its text.
		Utils.InitItem(PUBLIC_KEY);
		settle();
		Utils.BuyItem("gem", false);
		settle();
		assertEquals(Arrays.asList(msg(Utils.PLUGINS_STATE_DISABLE, "billing unavailable"), msg(Utils.PLUGINS_STATE_FAIL, "gem")), messages());
	}

	@Test
	public void aPaidPurchaseWithAGoodSignatureReachesTheGame() throws Exception
	{
		open();
		buy("gem", Activity.RESULT_OK, 0, sign(KEYS.getPrivate(), purchase("gem")));
		assertEquals(Arrays.asList(msg(Utils.PLUGINS_STATE_ENABLE, "billing supported"), msg(Utils.PLUGINS_STATE_SUCCESS, "gem")), messages());

		controller.pause().stop().destroy();
		// Destroying the activity must release the one billing connection that open made.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		launch();
	}

	@Test
	public void aBadSignatureACancelAndAnErrorDoNotPay() throws Exception
	{
		open();
		// Four outcomes follow. A signature from another key and a null signature both fail
		// verification, RESULT_CANCELED with response 1 gives cancelled, and response 6 gives
		// error 6.
		buy("gem", Activity.RESULT_OK, 0, sign(keys().getPrivate(), purchase("gem")));
		buy("gem", Activity.RESULT_OK, 0, null);
		buy("gem", Activity.RESULT_CANCELED, 1, null);
		buy("gem", Activity.RESULT_OK, 6, null);
		assertEquals(Arrays.asList(msg(Utils.PLUGINS_STATE_ENABLE, "billing supported"), msg(Utils.PLUGINS_STATE_FAIL, "bad signature"),
				msg(Utils.PLUGINS_STATE_FAIL, "bad signature"), msg(Utils.PLUGINS_STATE_FAIL, "cancelled"), msg(Utils.PLUGINS_STATE_FAIL, "error 6")), messages());
	}

	@Test
	public void anOwnedItemIsReportedThenConsumed() throws Exception
	{
		Store store = open();
		// The item is owned before the buy, so the buy reports ALREADY. The first consume removes
		// it; the second finds nothing and fails.
		store.own("gem", KEYS.getPrivate());
		Utils.BuyItem("gem", false);
		settle();
		Utils.ConsumeItem("gem");
		settle();
		Utils.ConsumeItem("gem");
		settle();
		assertTrue(store.owned.isEmpty());
		assertEquals(Arrays.asList(msg(Utils.PLUGINS_STATE_ENABLE, "billing supported"), msg(Utils.PLUGINS_STATE_ALREADY, "gem"),
				msg(Utils.PLUGINS_STATE_CONSUME, "gem"), msg(Utils.PLUGINS_STATE_FAIL, "gem")), messages());
	}

	@Test
	public void restoreTellsTheOwnedItemsWhoseSignatureHolds() throws Exception
	{
		Store store = open();
		store.own("gem", KEYS.getPrivate());
		// forged is signed with a fresh key, so restore skips it and tells only gem and sword, in
		// insertion order.
		store.own("forged", keys().getPrivate());
		store.own("sword", KEYS.getPrivate());
		Utils.RestoreItem();
		settle();
		assertEquals(Arrays.asList(msg(Utils.PLUGINS_STATE_ENABLE, "billing supported"), msg(Utils.PLUGINS_STATE_ALREADY, "gem"),
				msg(Utils.PLUGINS_STATE_ALREADY, "sword")), messages());
	}

	@Test
	public void otherRequestCodesAreLeftToTheCaller()
	{
		// 9001 is not RC_PURCHASE, so that result is left to the caller; RC_PURCHASE with null
		// data is treated as a cancel and claimed.
		assertFalse(Utils.ActivityResult(9001, Activity.RESULT_OK, new Intent()));
		assertTrue(Utils.ActivityResult(Billing.RC_PURCHASE, Activity.RESULT_CANCELED, null));
	}
}
