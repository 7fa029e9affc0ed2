/*
 * Checks subscription buying against the stub BillingClient. The offer menu shows the store's
 * price, and a launched flow comes back canceled. A held purchase whose signature fails leaves the
 * game locked. A set BUY_STATE opens the store's manage page. Two plain cases check the signature
 * verifiers with a fresh RSA pair, and IabResult and Inventory on hand-built purchases.
 */
package com.galsatix.mahjong.alldpi;

import static com.galsatix.mahjong.alldpi.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.galsatix.mahjong.App;
import com.galsatix.mahjong.AppDriver;
import com.galsatix.mahjong.BillingHelper;
import com.galsatix.mahjong.MIDlet;
import com.galsatix.mahjong.util.IabHelper2;
import com.galsatix.mahjong.util.IabResult;
import com.galsatix.mahjong.util.Inventory;
import com.galsatix.mahjong.util.Security;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Issue 9, job 5: the subscription offer, the purchase flow on the store stand-in, the signature check, "manage". */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
	static final String SKU = "com.galsatix.mahjong.google.free.subscription.unlimit.1";
	/**
	 * Signed in signatureChecks, held by the store in the flow test, and filed by Inventory under
	 * SUBS, as the last test asserts.
	 */
	static final String SUB_JSON = "{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"tok1\",\"orderId\":\"GPA.1\",\"purchaseState\":0,\"autoRenewing\":true}";

	/**
	 * The billing code's outcomes are seen only through its log lines, which Robolectric's
	 * ShadowLog keeps per tag.
	 */
	static boolean logged(String tag, String part) {
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) if (i.msg.contains(part)) return true;
		return false;
	}

	@After
	public void restoreStore() {
		// BillingClient's held purchases and price are statics that outlive a test, so each test
		// ends with an empty store and the default price.
		BillingClient.reset();
		BillingClient.subsFormattedPrice = "1.99 USD";
	}

	@Test
	public void offerBuyRefusedPurchaseAndManage() {
		// Set before start so the first product query already answers with this price.
		BillingClient.subsFormattedPrice = "2.49 EUR";
		AppDriver d = start(SCREEN, true);
		assertTrue(d.until(() -> menuShown(47), 10000));
		// The store's price, once the inventory query has cached it (before that, the default "1.99$").
		assertTrue(d.until(() -> BillingHelper.getPrices(0).equals("2.49 EUR"), 15000));
		// row compares item ids by absolute value, so -143 finds the row whose id is 143 or -143.
		row(d, 47, -143); // row 309
		assertTrue(d.until(() -> menuShown(143), 5000));
		assertTrue(ScreenObject.menu.text_original, ScreenObject.menu.text_original.contains("2.49 EUR"));

		// Subscribe: the flow opens on the stand-in, which answers unpaid (canceled).
		row(d, 143, 146, () -> logged("Mahjong_Billing", "onPurchasesUpdated() : code USER_CANCELED"));
		// The canceled flow changes nothing: the game stays locked.
		assertTrue(MIDlet.isLocked());

		// A purchase the store holds is checked on the next inventory query (on resume): refused with the placeholder key.
		BillingClient.addPurchase(BillingClient.ProductType.SUBS, purchase(SUB_JSON, "c2lnbmF0dXJl"));
		// Robolectric's controller pause then resume is what runs the inventory query; without it
		// the held purchase is never read.
		d.controller.pause().resume();
		assertTrue(d.until(() -> logged("Mahjong_Billing", "verification **FAILED**"), 10000));
		// Gives work after the failure log line time to finish before the status checks.
		d.run(500);
		assertEquals(0, App.getSubscriptionStatus());
		assertTrue(MIDlet.isLocked());
		assertTrue(menuShown(143));

		// Subscribed (BUY_STATE 8, as isLocked reads it): row 309 of the main menu opens "manage" (154).
		d.back();
		assertTrue(d.until(() -> menuShown(47), 3000));
		d.app.BUY_STATE = 8;
		try {
			assertFalse(MIDlet.isLocked());
			ScreenObject.menu.init(47); // rebuilt, as on the next return to the main menu
			d.run(300);
			row(d, 47, -154);
			assertTrue(d.until(() -> menuShown(154), 5000));
			d.app.onKeyDown(KeyEvent.KEYCODE_SOFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SOFT_LEFT));
			d.app.onKeyUp(KeyEvent.KEYCODE_SOFT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SOFT_LEFT));
			// A one-slot array lets the lambda keep the intent it takes, since
			// getNextStartedActivity removes it from the queue.
			Intent[] started = new Intent[1];
			assertTrue(d.until(() -> (started[0] = shadowOf(d.app).getNextStartedActivity()) != null, 5000));
			assertEquals(Intent.ACTION_VIEW, started[0].getAction());
			assertEquals("https://play.google.com/store/account/subscriptions?sku=" + SKU + "&package=com.galsatix.mahjong",
					started[0].getDataString());
		} finally {
			d.app.BUY_STATE = 0;
		}
		d.stop();
	}

	/**
	 * Wraps the constructor's checked exception so purchases can be built inside expressions and
	 * static fields.
	 */
	static Purchase purchase(String json, String sig) {
		try {
			return new Purchase(json, sig);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Only a signature made with the matching key passes; the placeholder key passes nothing. */
	@Test
	public void signatureChecks() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		// A fresh 1024-bit RSA pair each run. The JSON is signed with SHA1withRSA, and the
		// signature and public key are Base64-encoded by the app's own Base64, the form
		// verifyPurchase takes.
		g.initialize(1024);
		KeyPair kp = g.generateKeyPair();
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(kp.getPrivate());
		s.update(SUB_JSON.getBytes());
		String sig = com.galsatix.mahjong.util.Base64.encode(s.sign());
		String key = com.galsatix.mahjong.util.Base64.encode(kp.getPublic().getEncoded());

		assertTrue(Security.verifyPurchase(key, SUB_JSON, sig));
		assertTrue(BillingHelper.verify1(kp.getPublic(), SUB_JSON, sig));
		assertTrue(BillingHelper.verify2(kp.getPublic(), SUB_JSON, sig));
		// One changed character of the token, with the same signature, must fail all three
		// verifiers.
		String tampered = SUB_JSON.replace("tok1", "tok2");
		assertFalse(Security.verifyPurchase(key, tampered, sig));
		assertFalse(BillingHelper.verify1(kp.getPublic(), tampered, sig));
		assertFalse(BillingHelper.verify2(kp.getPublic(), tampered, sig));
		// An empty signature fails even with the matching key.
		assertFalse(Security.verifyPurchase(key, SUB_JSON, ""));

		String placeholder = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		assertFalse(Security.verifyPurchase(placeholder, SUB_JSON, sig));
		// generatePublicKey gives null for this string, which is why verifyPurchase refuses every
		// signature with it.
		assertEquals(null, com.galsatix.mahjong.Security.generatePublicKey(placeholder));
		// A null key gives false rather than an exception.
		assertFalse(BillingHelper.verify1(null, SUB_JSON, sig));
		assertFalse(BillingHelper.verify2(null, SUB_JSON, sig));
	}

	/** A refused purchase: its result is a failure, and Inventory sorts purchases by the subscription field. */
	@Test
	public void refusedPurchaseResultAndInventoryTypes() {
		IabResult r = new IabResult(IabHelper2.IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
		assertTrue(r.isFailure());
		assertTrue(new IabResult(BillingClient.BillingResponseCode.USER_CANCELED, "").isFailure());
		assertTrue(new IabResult(BillingClient.BillingResponseCode.OK, "").isSuccess());
		// The assertion shows IABHELPER_VERIFICATION_FAILED appears as -1003 in toString.
		assertTrue(r.toString().contains("Code -1003"));

		Inventory inv = new Inventory();
		inv.addPurchaseProduct(purchase(SUB_JSON, "x"));
		// Uses a productIds array naming coins, and is counted under INAPP, unlike the SKU
		// purchase.
		inv.addPurchaseProduct(purchase("{\"productIds\":[\"coins\"],\"purchaseToken\":\"t\"}", "x"));
		// Relies on get(0) being the first purchase added, the SUB_JSON one.
		assertEquals(BillingClient.ProductType.SUBS, Inventory.getPurchaseTypeProduct(inv.getAllPurchases().get(0)));
		assertEquals(Collections.singletonList(SKU), inv.getAllOwnedProducts(BillingClient.ProductType.SUBS));
		assertEquals(Arrays.asList("coins"), inv.getAllOwnedProducts(BillingClient.ProductType.INAPP));
	}
}
