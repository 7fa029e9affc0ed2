/*
 * Drives in-app billing through IabHelper2: setup, querying owned purchases and prices, launching
 * purchase flows, checking purchase signatures, and consuming or acknowledging purchases. init
 * creates the helper, registers the single subscription product and starts async setup; a
 * successful setup runs getInfo, whose inventory result fills the shared price and ProductDetails
 * maps and feeds owned purchases into processAllPurchases. Purchase and consume callbacks arrive
 * on billing threads and are re-posted to the UI thread, where each verified purchase is granted
 * via App.buyResult and reported to analytics. Static entry points reach the live object through
 * Instance, and lockObject guards the shared price maps.
 */
package com.galsatix.mahjong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galsatix.mahjong.util.Base64;
import com.galsatix.mahjong.util.IabHelper2;
import com.galsatix.mahjong.util.IabResult;
import com.galsatix.mahjong.util.Inventory;

import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureSpi;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {
	private static final String TAG = "Mahjong_Billing";
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	private static final boolean TEST = false;
	/**
	 * Passed unchanged as the payload argument of both purchase flows in doBuyInternal.
	 */
	private String developerPayload = "kdlf'sfswgdsdg12`eadawd";

	
	/**
	 * Owned by the current instance; dispose nulls it, and onResume, the inventory callback and
	 * processAllPurchases check it for null before use.
	 */
	private IabHelper2 mHelper;

	/**
	 * Set by init and cleared by dispose; every static entry point reaches billing state through
	 * it, so they are no-ops or fail until init has run.
	 */
	private static BillingHelper Instance;
	
	private Activity activity;

	/**
	 * Overwritten for each purchase handled in processAllPurchases and onConsumeMultiFinished2, so
	 * logEvent tags its events with the most recently seen product and order.
	 */
	public static String LastSku;
	public static String LastOrderId;
	
	
	/**
	 * Must run before any other entry point except doBuy, which calls it itself when no instance
	 * exists. Setup finishes asynchronously, so prices and purchases are only available after the
	 * listener below fires.
	 */
	public void init(Activity a) {
		subscriptionStatus = 0;

		if (App.TRACE) Log.i(TAG, "GoogleBillingHelper init");
		
		Instance = this;
		activity = a;

		// compute your public key and store it in base64EncodedPublicKey
		mHelper = new IabHelper2(a, base64EncodedPublicKey);

		// enable debug logging
		mHelper.setDebugLogging(true);

		// skuList is static, so clearing it first keeps a second init from registering the
		// subscription twice.
		skuList.clear();
		
        // Registered as non-consumable and as a subscription, with 1.99 as the fallback price that
        // getPrices shows before store prices arrive.
        skuList.add(new BuyInfo(SKU_SUBSCRIPTION, false, 1.99, true));

		if (App.TRACE) Log.d(TAG, "Starting setup.");
		// The listener runs once setup completes, successfully or not; doBuy may be blocked on
		// myMonitorObject waiting for it.
		mHelper.initialize(new IabHelper2.OnIabInitializeFinishedListener() {
			public void onIabInitializeFinished(IabResult result) {
				if (App.TRACE) Log.d(TAG, "Setup finished: " + result);

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					if (App.TRACE) Log.e(TAG, "Problem setting up in-app billing: " + result);
				} else {
					// Only a successful setup marks billing usable and triggers the first
					// inventory query; the notify below runs on failure too, so a waiting doBuy
					// resumes either way instead of sleeping the full timeout.
					billingSetuped = true;
					
					getInfo();
				}
				
				// Wake up doBuy() waiting for the setup to finish
				synchronized(myMonitorObject) {
					myMonitorObject.notify();
				}

			}
		});
	}

	/**
	 * Any exception from the helper's dispose is logged and swallowed; in that case the
	 * assignments after it are skipped and Instance stays set.
	 */
	public static void dispose() {
		if (Instance == null) return;

		try {
			Instance.mHelper.dispose();
			Instance.mHelper = null;
			Instance = null;
		} catch (Exception e) {
			if (App.TRACE) Log.e(TAG, "failed dispose", e);
		}
	}

	/**
	 * Re-queries inventory on resume so purchases completed or refunded while the app was in the
	 * background are picked up.
	 */
	public static void onResume() {
		if (Instance == null || Instance.mHelper == null)
			return;
		
		Instance.getInfo();
	}
	
	/**
	 * Starts at 0 in init and becomes 1 only when processAllPurchases sees a purchased,
	 * signature-verified subscription for SKU_SUBSCRIPTION that App.buyResult accepts; nothing
	 * here sets it back to 0 except a later init.
	 */
	static int subscriptionStatus;
	public static int getSubscriptionStatus() {
		return subscriptionStatus;
	}

	/**
	 * Unlike onResume, this requires a successful setup and posts the query to the UI thread, so
	 * it can be called from any thread.
	 */
	public static void restore() {
		if (Instance == null || !Instance.billingSetuped) return;
    	App.getActivity().runOnUiThread(new Runnable() {
    		public void run() {
		    	Instance.getInfo();
    		}
    	});
	}

	
	/**
	 * Starts an async inventory query covering every product in skuList; the result is handled on
	 * the UI thread by onQueryInventoryFinished2.
	 */
	private void getInfo() {
		if (App.TRACE) Log.i(TAG, "start getInfo()");

        // A query or purchase already running makes this call return without querying; the caller
        // gets no retry.
        if (mHelper.isAsyncInProgress()) {
			if (App.TRACE) Log.e(TAG, "AsyncInProgress");
        	return;
        }

		List<String> additionalSkuList = new ArrayList<String>();
		for(BuyInfo info : skuList) {
			additionalSkuList.add(info.sku);
		}

		// The first argument asks the helper to include product details, which
		// onQueryInventoryFinished2 needs to fill productDetails and skuPrices.
		mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper2.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(final IabResult result, final Inventory inv) {
			// The activity may be gone or the helper disposed by the time the query returns, so
			// the result is dropped.
			if (App.getActivity() == null || mHelper == null) 
				return;
			
			App.getActivity().runOnUiThread(
				new Runnable() {
					public void run() {
						onQueryInventoryFinished2(result, inv);
						// After handling the result, a dropped billing connection is
						// re-established so the next query or purchase has one.
						if (!mHelper.isBillingClientConnected())
							mHelper.reconnect();
					}
				}
			);
			}
		});
	}
	
	/**
	 * Shared by init's setup listener, which notifies, and doBuy, which waits, so a first purchase
	 * can wait for setup.
	 */
	private static final Object myMonitorObject = new Object();
	/**
	 * Set only by a successful setup; restore and doBuyInternal refuse to proceed while it is
	 * false.
	 */
	private boolean billingSetuped = false;
	
	/**
	 * Runs on the UI thread. Each failure exit calls flagEndAsyncPublic before returning; on
	 * success, purchases are processed first, then prices are cached, then the activity is told
	 * setup finished.
	 */
	void onQueryInventoryFinished2(IabResult result, Inventory inventory) {
		if (App.TRACE) Log.i(TAG, "______ end getInfo() = " + result.getMessage());

		if (App.TRACE) Log.i(TAG, "onQueryInventoryFinished2()");
		
		if (App.getActivity() == null || mHelper == null) return; 
			
		// A null inventory, null result or non-OK response all end here without touching cached
		// prices, so earlier values stay in place.
		if (inventory == null) { 
			if (App.TRACE) Log.e(TAG, "inv == null, result = " + result.getMessage());
        	mHelper.flagEndAsyncPublic("onQueryInventoryFinished2() [inv == null]");
        	return;
        }
		
		if (result == null) {
			if (App.TRACE) Log.e(TAG, "onQueryInventoryFinished2() : result == null");
        	mHelper.flagEndAsyncPublic("onQueryInventoryFinished2() [result == null]");
        	return;
		}
		
		if (result.getResponse() != BillingClient.BillingResponseCode.OK) {
			if (App.TRACE) Log.e(TAG, "onQueryInventoryFinished2() : result = " + result.getMessage());
        	mHelper.flagEndAsyncPublic("onQueryInventoryFinished2() [result != OK]");
			return;
		}
        
        for (Purchase p : inventory.getAllPurchases()) {
			if (App.TRACE) Log.i(TAG, "Purchase: " + p);
        }

        // Owned purchases go through the same verification and grant path as fresh ones, which is
        // how restore and onResume re-grant items.
        processAllPurchases(inventory.getAllPurchases());
        
    	// lockObject guards productDetails and skuPrices against concurrent reads from getPrices,
    	// getCurrency, getPriceCents and TrackPurchase.
    	synchronized(lockObject) {
    		try {
		        // Products missing from the inventory keep their previous entries; a product whose
		        // price resolves to an empty string gets details cached but no price, so getPrices
		        // falls back to the default for it.
		        for(int i = 0; i < skuList.size(); i++) {
		        	BuyInfo info = skuList.get(i);
					ProductDetails details = inventory.getProductDetails(info.sku);
					if (details != null) {
						productDetails.put(info.sku, details);

						String ss = getProductPrice(details);
						if (!ss.isEmpty()) {
							skuPrices.put(info.sku, ss);
							if (App.TRACE) Log.i(TAG, "Info: "+info.sku+" = "+ss);
						}
					}
		        }
    		} catch (Exception e) {
                if (App.TRACE) Log.e(TAG, "Exception onQueryInventoryFinished2() : sku update");
                if (App.TRACE) e.printStackTrace();
    		}
    	}
		
    	// Reached only on a successful query, and after the price maps are updated, so the
    	// activity can read prices immediately.
    	App.getActivity().billingSetupFinished();
	}
    	
    /**
     * Returns the formatted display price, or an empty string when details are null or no price is
     * found. One-time products use their single offer; subscriptions scan every offer.
     */
    public static String getProductPrice(ProductDetails pd) {
	    String price = "";
	    if (pd == null) {
	        if (App.TRACE) Log.e(TAG, "getProductPrice() error, ProductDetails is NULL");
	        return price;
	    }
	
	    // Compares against the subscription product type; anything else is treated as a one-time
	    // product.
	    boolean isSubscription = pd.getProductType().equals(BillingClient.SkuType.SUBS);
	    String productId = pd.getProductId();
	
	    if (!isSubscription) {
	        ProductDetails.OneTimePurchaseOfferDetails oneTimeDetails = pd.getOneTimePurchaseOfferDetails();
	
	        if (oneTimeDetails != null) {
	        	price = oneTimeDetails.getFormattedPrice();
	        }
	        else {
	            if (App.TRACE) Log.e(TAG, "getProductPrice() : oneTimeDetails is null, can't find price for product = " + productId);
	        }
	    }
	    else {
	        List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = pd.getSubscriptionOfferDetails();
	        String chargePrice = null;
			if (offerDetailsList != null && !offerDetailsList.isEmpty()) {
	            // Every offer is visited and each match overwrites chargePrice, so the price from
	            // the last offer in the list that has a paid phase wins. For example, a base plan
	            // at 4.99 followed by an offer with phases 0 and 2.99 yields 2.99.
	            for(int i = 0; i < offerDetailsList.size(); ++i) {
	                ProductDetails.SubscriptionOfferDetails details = offerDetailsList.get(i);
	                if (details != null) {
	                    String basePlanId = details.getBasePlanId();
	                    String offerId = details.getOfferId();
	                    // For base plan offerId returns null. In this loop we check price for that base plan.
	                    if (offerId == null) {
	                        ProductDetails.PricingPhases phases = details.getPricingPhases();
	                        if (phases != null) {
	                            List<PricingPhase> pricingPhaseList = phases.getPricingPhaseList();
	                            if (pricingPhaseList != null && !pricingPhaseList.isEmpty()) {
	                                // Phases with a price of 0 are skipped; the last non-zero one wins
	                                for(int j = 0; j < pricingPhaseList.size(); ++j) {
	                                    if (pricingPhaseList.get(j).getPriceAmountMicros() > 0) {
	                                        chargePrice = pricingPhaseList.get(j).getFormattedPrice();
	                                        if (App.TRACE) Log.i(TAG, "getProductPrice() : " + productId + ", price = " + chargePrice + " (base plan)");
	                                    }
	                                }
	                            }
	                        }
	                    }
	                    // If offerId != null, we use the first phase with a non-zero price.
	                    else {
	                        ProductDetails.PricingPhases phases = details.getPricingPhases();
	                        if (phases != null) {
	                            List<PricingPhase> pricingPhaseList = phases.getPricingPhaseList();
		                        if (pricingPhaseList != null && !pricingPhaseList.isEmpty()) {
	                                // This break leaves only the phase loop of this offer; the
	                                // offer loop keeps going, so later offers can still overwrite
	                                // chargePrice.
	                                for(int j = 0; j < pricingPhaseList.size(); ++j) {
	                                    if (pricingPhaseList.get(j).getPriceAmountMicros() > 0) {
	                                        chargePrice = pricingPhaseList.get(j).getFormattedPrice();
	                                        if (App.TRACE) Log.i(TAG, "getProductPrice() : " + productId + ", price = " + chargePrice + " (discount offer)");
	                                        break;
	                                    }
	                                }
	                            }
	                        }
	                    }
	                }
	            }
	        }
	
	        // If no offer has any phase above zero, for example only free phases, the empty string
	        // is returned.
	        if (chargePrice != null) {
	        	price = chargePrice;
	        }
	        else {
	            if (App.TRACE) Log.e(TAG, "getProductPrice() : SubscriptionOfferDetails error, can't find price for product = " + productId);
	        }
	    }
		if (App.TRACE) Log.i(TAG, "getProductPrice() : " + productId + ", price = " + price);
	    return price;
	}

    /**
     * Returns the raw price in micros (millionths of the currency unit), or 0 when details are
     * null or nothing is found. Unlike getProductPrice it reads only the first pricing phase of
     * each offer and does not skip zero-priced phases.
     */
    public static long getProductPriceMicros(ProductDetails pd) {
	    long priceMicros = 0;
	    if (pd == null) {
	        if (App.TRACE) Log.e(TAG, "getProductPriceMicros() error, ProductDetails is NULL");
	        return priceMicros;
	    }
	
	    boolean isSubscription = pd.getProductType().equals(BillingClient.SkuType.SUBS);
	    String productId = pd.getProductId();
	
	    if (!isSubscription) {
	        ProductDetails.OneTimePurchaseOfferDetails oneTimeDetails = pd.getOneTimePurchaseOfferDetails();
	
	        if (oneTimeDetails != null) {
	            priceMicros = oneTimeDetails.getPriceAmountMicros();
	        }
	        else {
	            if (App.TRACE) Log.e(TAG, "getProductPriceMicros() : oneTimeDetails is null, can't find priceMicros for product = " + productId);
	        }
	    }
	    else {
	        List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = pd.getSubscriptionOfferDetails();
	        long chargePriceMicros = 0;
	        if (offerDetailsList != null && !offerDetailsList.isEmpty()) {
	            for(int i = 0; i < offerDetailsList.size(); ++i) {
	                ProductDetails.SubscriptionOfferDetails details = offerDetailsList.get(i);
	                if (details != null) {
	                    String basePlanId = details.getBasePlanId();
	                    String offerId = details.getOfferId();
	                    // For base plan offerId returns null. In this loop we check price for that base plan.
	                    if (offerId == null) {
	                        ProductDetails.PricingPhases phases = details.getPricingPhases();
							if (phases != null) {
	                            List<PricingPhase> pricingPhaseList = phases.getPricingPhaseList();
	                            if (pricingPhaseList != null && !pricingPhaseList.isEmpty()) {
	                                // The base plan sets a value but the loop continues, so a
	                                // later discount offer with phases overrides it.
	                                chargePriceMicros = pricingPhaseList.get(0).getPriceAmountMicros();
	                                if (App.TRACE) Log.i(TAG, "getProductPriceMicros() : " + productId + ", priceMicros = " + priceMicros + " (base plan)");
	                            }
	                        }
	                    }
	                    // If offerId != null, we use only the first phase and stop looking at further offers.
	                    else {
	                        ProductDetails.PricingPhases phases = details.getPricingPhases();
	                        if (phases != null) {
	                            List<PricingPhase> pricingPhaseList = phases.getPricingPhaseList();
	                            if (pricingPhaseList != null && !pricingPhaseList.isEmpty()) {
	                                chargePriceMicros = pricingPhaseList.get(0).getPriceAmountMicros();
	                                if (App.TRACE) Log.i(TAG, "getProductPriceMicros() : " + productId + ", priceMicros = " + priceMicros + " (discount offer)");
	                                // This break leaves the offer loop, so the first non-base
	                                // offer with a non-empty phase list is final; a base plan
	                                // listed after it is never read.
	                                break;
	                            }
	                        }
	                    }
	                }
	            }
	        }
	
	        // A found price of exactly 0, as from a free first phase, is treated the same as no
	        // price and 0 is returned with an error log.
	        if (chargePriceMicros != 0) {
	            priceMicros = chargePriceMicros;
	        }
	        else {
	            if (App.TRACE) Log.e(TAG, "getProductPriceMicros() : SubscriptionOfferDetails error, can't find priceMicros for product = " + productId);
	        }
	    }
		if (App.TRACE) Log.i(TAG, "getProductPriceMicros() : " + productId + ", priceMicros = " + priceMicros);
	    return priceMicros;
	}
    
    /**
     * Returns the currency code using the same offer order as getProductPriceMicros, first phase
     * of each offer, stopping at the first non-base offer; empty string when nothing is found.
     */
    public static String getProductCurrency(ProductDetails pd) {
	    String priceCurrencyCode = "";
	    if (pd == null) {
	        if (App.TRACE) Log.e(TAG, "getProductCurrency() error, ProductDetails is NULL");
	        return priceCurrencyCode;
	    }
	
	    boolean isSubscription = pd.getProductType().equals(BillingClient.SkuType.SUBS);
	    String productId = pd.getProductId();
	
	    if (!isSubscription) {
	        ProductDetails.OneTimePurchaseOfferDetails oneTimeDetails = pd.getOneTimePurchaseOfferDetails();
	
	        if (oneTimeDetails != null) {
	            priceCurrencyCode = oneTimeDetails.getPriceCurrencyCode();
	        }
	        else {
	            if (App.TRACE) Log.e(TAG, "getProductCurrency() : oneTimeDetails is null, can't find currency for product = " + productId);
	        }
	    }
	    else {
	    	List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = pd.getSubscriptionOfferDetails();
	        String chargePriceCurrencyCode = null;
	        if (offerDetailsList != null && !offerDetailsList.isEmpty()) {
	            for(int i = 0; i < offerDetailsList.size(); ++i) {
	                ProductDetails.SubscriptionOfferDetails details = offerDetailsList.get(i);
	                if (details != null) {
	                    String basePlanId = details.getBasePlanId();
	                    String offerId = details.getOfferId();
	                    // For base plan offerId returns null. In this loop we check price for that base plan.
	                    if (offerId == null) {
	                        ProductDetails.PricingPhases phases = details.getPricingPhases();
	                        if (phases != null) {
	                            List<PricingPhase> pricingPhaseList = phases.getPricingPhaseList();
	                            if (pricingPhaseList != null && !pricingPhaseList.isEmpty()) {
	                                // Read from the first phase only; the loop continues so a
	                                // later discount offer can replace it.
	                                chargePriceCurrencyCode = pricingPhaseList.get(0).getPriceCurrencyCode();
	                            }
	                        }
	                    }
	                    // If offerId != null, we use only first item in list and ignore other. 
	                    else {
	                        ProductDetails.PricingPhases phases = details.getPricingPhases();
	                        if (phases != null) {
	                            List<PricingPhase> pricingPhaseList = phases.getPricingPhaseList();
	                            if (pricingPhaseList != null && !pricingPhaseList.isEmpty()) {
	                                // Leaves the offer loop, matching the stop rule in
	                                // getProductPriceMicros so currency and amount come from the
	                                // same offer.
	                                chargePriceCurrencyCode = pricingPhaseList.get(0).getPriceCurrencyCode();
	                                break;
	                            }
	                        }
	                    }
	                }
	            }
	        }
	
	        if (chargePriceCurrencyCode != null) {
	            priceCurrencyCode = chargePriceCurrencyCode;
	        }
	        else {
	            if (App.TRACE) Log.e(TAG, "getProductCurrency() : SubscriptionOfferDetails error, can't find currency for product = " + productId);
	        }
	    }
		if (App.TRACE) Log.i(TAG, "getProductCurrency() : " + productId + ", currency = " + priceCurrencyCode);
        return priceCurrencyCode;
	}

//Subscription	
	
	private static final String SKU_SUBSCRIPTION = "com.galsatix.mahjong.google.free.subscription.unlimit.1";
    
	private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    
	/**
	 * Static description of a product: its id, whether purchases are consumed rather than
	 * acknowledged, the fallback price, and whether it goes through the subscription flow.
	 */
	static class BuyInfo {
		public String sku;
		public boolean consume;
		public double defaultPrice;
		public boolean subscription;
		
		/**
		 * Creates a non-subscription product.
		 */
		BuyInfo(String s, boolean c, double dp){
			sku = s;
			consume = c;
			defaultPrice = dp;
			subscription = false;
		}

		BuyInfo(String s, boolean c, double dp, boolean sub){
			sku = s;
			consume = c;
			defaultPrice = dp;
			subscription = sub;
		}
	}
	
	/**
	 * Position in this list is the index used by getPrices, getPriceCents, doBuy and
	 * App.buyResult; it is filled only in init.
	 */
	private static List<BuyInfo> skuList = new ArrayList<BuyInfo>();

	/**
	 * Product id to formatted store price, written in onQueryInventoryFinished2 under lockObject.
	 */
	private static Map<String, String> skuPrices = new HashMap<String, String>();
	
	/**
	 * Product id to store details, needed both to launch a purchase flow and to compute price,
	 * currency and tracked amounts.
	 */
	private static Map<String, ProductDetails> productDetails = new HashMap<String, ProductDetails>();

	/**
	 * Guards skuPrices and productDetails between the inventory callback and the price readers;
	 * skuList itself is read without it elsewhere.
	 */
	private static Object lockObject = new Object();
	
	/**
	 * Returns the store currency for the product at idx, or an empty string until details for it
	 * have been loaded.
	 */
	public static String getCurrency(int idx) {
		synchronized(lockObject) {
			ProductDetails pd = productDetails.get(skuList.get(idx).sku);
			if (pd != null)
				return getProductCurrency(pd);
		}
		return ""; 
	}

	/**
	 * Returns the formatted store price, or a fallback built from the default price when no store
	 * price is cached yet; an index past the end gives an empty string.
	 */
	public static String getPrices(int idx) {
		synchronized(lockObject) {
			Log.i(TAG, "getPrices:" + idx);
			if (idx >= skuList.size()) return "";
			Log.i(TAG, "getPrices:" + skuList.get(idx).sku);
			String s = skuPrices.get(skuList.get(idx).sku);
			if (s == null) {
				if (App.TRACE) Log.e(TAG, "failed find price");
				// With no store price, 1.99 becomes "1.99$".
				return getDefaultPrice(skuList.get(idx).sku) + "$";
			}
			// Swaps the ruble sign for the Cyrillic capital letter Er in the returned text.
			s = s.replace('\u20bd', '\u0420');
			Log.i(TAG, "getPrices::" + s);
			return s;
		}
	}
	
	/**
	 * Linear search of skuList; an unknown product gives 0.
	 */
	public static double getDefaultPrice(String sku) {
		for(BuyInfo bi : skuList) {
			if (bi.sku.equals(sku)) 
				return bi.defaultPrice;
		}
		return 0;
	}

	/**
	 * Converts micros to hundredths by dividing by 10000: 1,990,000 micros becomes 199. Returns -1
	 * when details for idx are not loaded yet.
	 */
	public static long getPriceCents(int idx) {
		synchronized(lockObject) {
			ProductDetails pd = productDetails.get(skuList.get(idx).sku);
			if (pd != null)
				 return getProductPriceMicros(pd) / 10000;
		}
		return -1;
	}
	
	/**
	 * Unlike getCurrency and getPriceCents, this and getSkuString check the index and return null
	 * when it is out of range.
	 */
	public static BuyInfo getSku(int idx) {
		if (idx < 0 || idx >= skuList.size()) 
			return null;
		return skuList.get(idx);
	}
	
	public static String getSkuString(int idx) {
		if (idx < 0 || idx >= skuList.size()) 
			return null;
		return skuList.get(idx).sku;
	}
	
	/**
	 * Returns the position of the first matching product id, or -1; processAllPurchases treats -1
	 * as an unknown product.
	 */
	public static int getIndex(String sku) {
		for(int i = 0; i < skuList.size(); ++i) {
			if (skuList.get(i).sku.equals(sku)) 
				return i;
		}
		return -1;
	}
	
	/**
	 * Entry point for buying the product at idx; number is passed through to doBuyInternal.
	 */
	public static void doBuy(final int idx, final int number) {
		if (App.TRACE) Log.i(TAG, "GoogleBillingHelper doBuy: " + idx);
		
		// With no instance, billing is initialised here and this thread blocks for up to 10
		// seconds until setup's listener notifies, then continues whether setup succeeded or not.
		if (Instance == null) {
			new BillingHelper().init(App.getActivity());
    		synchronized(myMonitorObject) {
        		try {
        			myMonitorObject.wait(10000);
        		} catch(InterruptedException e) {
        			if (App.TRACE) Log.e(TAG, "wait billing setup failed", e);
        		}
    		}
		}
		
    	// The flow is launched on the UI thread; any exception, including one from a still-null
    	// Instance, is caught and logged.
    	App.getActivity().runOnUiThread(                                                                                                                       
    		new Runnable() {
    			public void run() {
    				try {
    			        Instance.doBuyInternal(idx, number);
    				} catch (Exception e) {
    		            if (App.TRACE) Log.e(TAG, "Failed doBuyInternal", e);
    				}
    			}
    		}
    	);
	}
	
	private int number;
	
	/**
	 * Launches the store purchase screen for the product at idx. Results come back through
	 * mPurchaseFinishedListener.
	 */
	public void doBuyInternal(int idx, int number) {
		if (App.TRACE) Log.i(TAG, "GoogleBillingHelper doBuyInternal: " + idx);
		
		this.number = number;
		
		BuyInfo bi = getSku(idx);
		if (bi == null) {
			if (App.TRACE) Log.e(TAG, "failed find sku for index: " + idx);
			return;
		}
		
		// Checks run in order: valid index, finished setup, no other async operation, so a buy
		// during an inventory query is dropped.
		if (!billingSetuped) {
			if (App.TRACE) Log.e(TAG, "!billingSetuped");
			return;
		}
		
        if (mHelper.isAsyncInProgress()) {
			if (App.TRACE) Log.e(TAG, "AsyncInProgress");
        	return;
        }

		// Details come from the last successful inventory query; if that query has not filled
		// them, null details are passed to the flow.
		ProductDetails productDetail = productDetails.get(skuList.get(idx).sku);

		// The BuyInfo subscription flag selects which launch method of the helper is used.
		if (skuList.get(idx).subscription) {
				mHelper.launchSubscriptionPurchaseFlow(App.getActivity(), productDetail, RC_REQUEST, mPurchaseFinishedListener, developerPayload);
		} else {
			mHelper.launchPurchaseFlow(App.getActivity(), productDetail, RC_REQUEST, mPurchaseFinishedListener, developerPayload);
		}
	}
	
	/**
	 * Sends a single purchase through consumeAsync with the same listener as processAllPurchases,
	 * so its outcome is handled by onConsumeMultiFinished2; Instance must already exist.
	 */
	public static void handlePurchase(Purchase purchase) {
		List<Purchase> purchaseList = new ArrayList<Purchase>();
		purchaseList.add(purchase);
		Instance.mHelper.consumeAsync(purchaseList, Instance.mConsumeMultiFinishedListener);
	}
		
    /**
     * Sorts each purchase into consume or acknowledge work after checking it. A purchase is
     * granted only if its signature passes both checks, its product is in skuList and it is in the
     * purchased state; consumables are granted later, after consumption succeeds.
     */
    private void processAllPurchases(List<Purchase> purchases) {
		if (App.TRACE) Log.d(TAG, "processAllPurchases() start");
		if (App.getActivity() == null || mHelper == null) return;
        
        List<Purchase> consumablePurchases = new ArrayList<>();
		List<Purchase> purchaseAcknowledgeList = new ArrayList<>();
		List<Integer> statuses = new ArrayList<Integer>();
		
		// statuses gets one code per purchase, or one code for a null list, recording how each was
		// handled.
		if (purchases == null) {
			statuses.add(6);
		} else {
	        for (Purchase purchase : purchases) {
				if (purchase == null) {
					if (App.TRACE) Log.d(TAG, "processAllPurchases() : purchase == null");
					statuses.add(6);
					continue;
				}
				if (App.TRACE) Log.d(TAG, "processAllPurchases() : purchase success");
	
				// Recorded before verification so the PurchaseProcess event and any later logEvent
				// carry this purchase's order and product.
				LastOrderId = purchase.getOrderId();
				LastSku = purchase.getProducts().get(0);
				logEvent("PurchaseProcess");

	            // we need to decode the public key
	            PublicKey key = Security.generatePublicKey(base64EncodedPublicKey);

	            // The signature is checked twice, via the reflective engineVerify call and via
	            // Signature.verify; either failing marks the purchase and skips it.
	            boolean verify1 = verify1(key, purchase.getOriginalJson(), purchase.getSignature());
	            if (App.TRACE) Log.i(TAG, "verify1=" + verify1);
	            
	            boolean verify2 = verify2(key, purchase.getOriginalJson(), purchase.getSignature());
	            if (App.TRACE) Log.i(TAG, "verify2=" + verify2);
	            
	            if (!verify1 || !verify2) {
					logFakeBuy(false, purchase);
					statuses.add(-1003);
					continue;
	            }
	            
				// Only the first product id of a purchase is used for lookup and granting.
				int index = getIndex(purchase.getProducts().get(0));
				if (index < 0) {
					if (App.TRACE) Log.e(TAG, "Unknown sku: " + purchase.getProducts().get(0));
					statuses.add(-1008);
					continue;
				}
	    
				boolean consume = skuList.get(index).consume;
		        boolean subscription = skuList.get(index).subscription;
				
				if (App.TRACE) Log.i(TAG, "index=" + index);
				if (App.TRACE) Log.i(TAG, "sku=" + purchase.getProducts().get(0));
				if (App.TRACE) Log.i(TAG, "consume=" + consume);
				if (App.TRACE) Log.i(TAG, "subscription=" + subscription);
	
				// Pending and other non-purchased states are neither granted nor acknowledged;
				// they are only recorded.
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					// Consumables are not granted here; App.buyResult runs for them in
					// onConsumeMultiFinished2 once consumption succeeds.
					if (consume) {
						consumablePurchases.add(purchase);
						statuses.add(0);
					} else if (subscription) {
						// App.buyResult receives the skuList index and its false return blocks
						// both the subscription flag and the acknowledgement.
						if (!App.buyResult(getIndex(purchase.getSkus().get(0)))) {
							if (App.TRACE) Log.e(TAG, "processAllPurchases() : Subscription validation failed");
							statuses.add(-1003);
							continue;
						}
						// Only this product id sets subscriptionStatus and notifies the app; other
						// subscriptions would just be acknowledged.
						if (purchase.getSkus().get(0).equals(SKU_SUBSCRIPTION)){
							Log.i(TAG, "GoogleBillingHelper subscription");
							subscriptionStatus = 1;
							App.subscriptionSuccess();
						}
						
						// Already-acknowledged subscriptions found on restore are granted again
						// but not acknowledged twice.
						if (!purchase.isAcknowledged()) {
							purchaseAcknowledgeList.add(purchase);
						}
						statuses.add(0);
					} else {
						// Non-consumable one-time purchases are granted here, then acknowledged if
						// needed and tracked right away.
						if (!App.buyResult(getIndex(purchase.getSkus().get(0)))) {
							if (App.TRACE) Log.e(TAG, "processAllPurchases() : InApp purchase validation failed");
							logFakeBuy(true, purchase);
							statuses.add(-1003);
							continue;
						}
						if (!purchase.isAcknowledged()) {
							purchaseAcknowledgeList.add(purchase);
						}
						TrackPurchase(purchase);
						statuses.add(0);
					}
				} else {
					if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
						if (App.TRACE) Log.e(TAG, "processAllPurchases() : PurchaseState == PENDING");
					}
					statuses.add(8);
				}
			}
		}
		// Called before consumeAsync and on every path through this method after the null checks,
		// so the helper's in-progress state set by the query or purchase ends here.
		mHelper.flagEndAsyncPublic("processAllPurchases()");
		
		if (App.TRACE) Log.d(TAG, "processAllPurchases() end");
		
		// Consume the consumable purchases and acknowledge the others.
		if (!consumablePurchases.isEmpty() || !purchaseAcknowledgeList.isEmpty()) {
			// Both lists go in one call; the listener receives them back paired with per-item
			// results.
			mHelper.consumeAsync(consumablePurchases, purchaseAcknowledgeList, mConsumeMultiFinishedListener);
		}
	}

	/**
	 * Reports a purchase that failed signature or grant validation to Firebase Analytics; consumed
	 * picks FAKE_BUY_C over FAKE_BUY.
	 */
	private void logFakeBuy(boolean consumed, Purchase purchase) {
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, purchase.getSkus().get(0));
		App.getActivity().mFirebaseAnalytics.logEvent(consumed? "FAKE_BUY_C" : "FAKE_BUY", params);
	}

		/**
		 * Shorthand for logEvent with no extra parameters.
		 */
		public static void logEvent(String event) {
			logEvent(event, null);
		}
		
		/**
		 * Adds OrderId and Sku from the last handled purchase to params, mutating a map the caller
		 * passed in, then logs the event and its parameters only when tracing is on.
		 */
		public static void logEvent(String event, Map<String, String> params) {
			try {
				if (params == null)
					params = new HashMap<String, String>();

				params.put("OrderId", LastOrderId);
				params.put("Sku", LastSku);
				
				if (App.TRACE) Log.i(TAG, "FlurryAgent.logEvent: " + event);
				if (App.TRACE) for(Map.Entry<String, String> entry : params.entrySet()) {
					if (App.TRACE) Log.i(TAG, "param "+entry.getKey()+"=" + entry.getValue());
				}
			} catch (Exception e) {
	            if (App.TRACE) Log.e(TAG, "logEvent failed", e);
			}
			
		}
	
    /**
     * Called by the helper when a purchase flow ends; the work is re-posted to the UI thread, then
     * the billing connection is restored if it dropped.
     */
    IabHelper2.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper2.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(final IabResult result, final List<Purchase> purchasesList) {
  			if (App.TRACE) Log.i(TAG, "OnIabPurchaseFinishedListener : result = " + result);
  			
			App.getActivity().runOnUiThread(
				new Runnable() {
				public void run() {
					onIabPurchaseFinished2(result, purchasesList);
			        if (!mHelper.isBillingClientConnected())
			        	mHelper.reconnect();
				}
			});
      }
    };
	
    /**
     * Handles the outcome of a purchase flow. Failure, a null list or a list of only nulls ends
     * the async state and returns; otherwise purchases go through the same processAllPurchases
     * path as an inventory query.
     */
    void onIabPurchaseFinished2(IabResult result, List<Purchase> purchasesList) {
        if (App.TRACE) Log.i(TAG, "onIabPurchaseFinished2(), result = " + result);

        // A user cancellation lands here like any other failure; nothing is granted.
        if (result.isFailure()) {
			if (App.TRACE) Log.e(TAG, "onIabPurchaseFinished2() : result isFailure = " + result);
            
            if (result.getResponse() != BillingClient.BillingResponseCode.USER_CANCELED) {
            	result.getResponse();
            }
            mHelper.flagEndAsyncPublic("onIabPurchaseFinished2() [result isFailure]");
            return;
        }
		else if (purchasesList == null) {
			if (App.TRACE) Log.e(TAG, "onIabPurchaseFinished2() : purchasesList == null");
			mHelper.flagEndAsyncPublic("onIabPurchaseFinished2() [list == null]");
			return;
		}
            
        // emptyError stays true for an empty list as well as an all-null one, since the loop then
        // never clears it.
        boolean emptyError = true;
        for (Purchase p : purchasesList) {
        	if (p != null) {
        		emptyError = false;
        		break;
        	}
        }
        
        if (emptyError) {
			if (App.TRACE) Log.e(TAG, "onIabPurchaseFinished2() : purchases emptyError");
            
            mHelper.flagEndAsyncPublic("onIabPurchaseFinished2() [purchases emptyError]");
            return; 
        }
        
        // processAllPurchases ends the async state itself, so it is not ended here.
        processAllPurchases(purchasesList);
    }
    
    /**
     * Receives the outcome of consumeAsync: the consumed purchases and their results, then the
     * acknowledged purchases and their results; forwarded to the UI thread like the other
     * listeners.
     */
    IabHelper2.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper2.OnConsumeMultiFinishedListener() {
		public void onConsumeMultiFinished(
				final List<Purchase> purchases, final List<IabResult> results, 
				final List<Purchase> purchasesSub, final List<IabResult> resultsSub) {
			if (App.TRACE) Log.i(TAG, "OnConsumeMultiFinishedListener");
	    	App.getActivity().runOnUiThread(
				new Runnable() {
					public void run() {
						onConsumeMultiFinished2(purchases, results, purchasesSub, resultsSub);
				        if (!mHelper.isBillingClientConnected())
				        	mHelper.reconnect();
					}
				}
			);
		}
	};


	/**
	 * Pairs each purchase with the result at the same position and grants it through App.buyResult
	 * when that result succeeded. Both list pairs are handled the same way, so the last-processed
	 * purchase determines LastSku and LastOrderId.
	 */
	void onConsumeMultiFinished2(final List<Purchase> purchases, final List<IabResult> results,
			final List<Purchase> purchasesSub, final List<IabResult> resultsSub) {
		int count = purchases.size();
		int resCount = results.size();
		int countSub = purchasesSub.size();
		int resCountSub = resultsSub.size();
		
		if (App.TRACE) Log.i(TAG, "onConsumeMultiFinished2() start, " + count + ", " + resCount + ", " + countSub + ", " + resCountSub);
		
		List<Integer> responses = new ArrayList<Integer>();

		// If results is shorter than purchases, extra purchases get code 6 and are neither granted
		// nor logged; extra results are ignored.
		for(int i = 0; i < count; i++) {
			if (i >= resCount) {
				if (App.TRACE) Log.e(TAG, "onConsumeMultiFinished2() : results size error, " + i);
				responses.add(6);
				continue;
			}
			
			Purchase purchase = purchases.get(i);
			IabResult result = results.get(i);
			
			// A null entry is skipped with -1008 before its result is read.
			if (purchase == null) {
				if (App.TRACE) Log.e(TAG, "onConsumeMultiFinished2() : purchase == null, " + i);
				responses.add(-1008);
				continue;
			}
			
			LastOrderId = purchase.getOrderId();
			LastSku = purchase.getProducts().get(0);

			if (App.TRACE) Log.i(TAG, "i="+i);
			if (App.TRACE) Log.i(TAG, "sku="+purchase.getSkus().get(0));
			
			// Only a successful consume or acknowledge leads to App.buyResult; on failure the
			// store's response code is recorded and nothing is granted.
			if (result.isSuccess()) {
				if (!App.buyResult(getIndex(purchase.getProducts().get(0)))) {
					if (App.TRACE) Log.e(TAG, "onConsumeMultiFinished2() : validation failed");
					logFakeBuy(true, purchase);
					responses.add(-1003);
				} else {
					TrackPurchase(purchase);
					responses.add(0);
				}
			} else {
				if (App.TRACE) Log.e(TAG, "onConsumeMultiFinished2() : Error while consuming: " + result);
				responses.add(result.getResponse());
			}

			// Logged for every paired entry, success or failure, after LastSku and LastOrderId
			// point at this purchase.
			logEvent((result.isSuccess() ? "PurchaseConsumeFinish" : "PurchaseConsumeError"));
		}
		// Same handling for the second pair of lists passed to consumeAsync by
		// processAllPurchases.
		for(int i = 0; i < countSub; i++) {
			if (i >= resCountSub) {
				if (App.TRACE) Log.e(TAG, "onConsumeMultiFinished2() : results size error, " + i);
				responses.add(6);
				continue;
			}
			
			Purchase purchase = purchasesSub.get(i);
			IabResult result = resultsSub.get(i);
			
			if (purchase == null) {
				if (App.TRACE) Log.e(TAG, "onConsumeMultiFinished2() : purchase == null, " + i);
				responses.add(-1008);
				continue;
			}
			
			LastOrderId = purchase.getOrderId();
			LastSku = purchase.getProducts().get(0);

			if (App.TRACE) Log.i(TAG, "i="+i);
			if (App.TRACE) Log.i(TAG, "sku="+purchase.getSkus().get(0));
			
			if (result.isSuccess()) {
				if (!App.buyResult(getIndex(purchase.getProducts().get(0)))) {
					if (App.TRACE) Log.e(TAG, "onConsumeMultiFinished2() : validation failed");
					logFakeBuy(true, purchase);
					responses.add(-1003);
				} else {
					TrackPurchase(purchase);
					responses.add(0);
				}
			} else {
				if (App.TRACE) Log.e(TAG, "onConsumeMultiFinished2() : Error while consuming: " + result);
				responses.add(result.getResponse());
			}

			logEvent((result.isSuccess() ? "PurchaseConsumeFinish" : "PurchaseConsumeError"));
		}

		if (App.TRACE) Log.d(TAG, "onConsumeMultiFinished2() end");
	}


	/**
	 * Returns true whenever an instance with a live helper exists, without inspecting the request
	 * code, result code or intent.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode,	Intent data) {
		// Only reports whether the billing helper is available
		if (Instance == null || Instance.mHelper == null)
			return false;
			
		return true;
    }
	
	/**
	 * Standard check via Signature.verify; any exception, for example from a bad key or malformed
	 * Base64, yields false.
	 */
	public static boolean verify2(PublicKey publicKey, String signedData, String signature) {
        Signature sig;
        try {
            sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // getBytes uses the platform default charset, UTF-8 on Android, to turn the purchase
            // JSON into the bytes that were signed.
            sig.update(signedData.getBytes());
            if (!sig.verify(Base64.decode(signature))) {
				if (App.TRACE) Log.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (Exception e) {
            if (App.TRACE) Log.e(TAG, "verify2 exception", e);
        }			
        
        return false;
	}

	/**
	 * Same check as verify2, except the final step calls engineVerify through reflection instead
	 * of the public verify method; processAllPurchases requires both to agree.
	 */
	public static boolean verify1(PublicKey publicKey, String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            // Calls the provider's engineVerify directly instead of Signature.verify
            Method m1 = SignatureSpi.class.getDeclaredMethod("engineVerify", byte[].class);
            m1.setAccessible(true);
            // The method is looked up on SignatureSpi but invoked on the Signature object, so the
            // Signature's own engineVerify runs; a false result or any reflection error gives
            // false.
            if (!(boolean) m1.invoke(sig, Base64.decode(signature))) {
				if (App.TRACE) Log.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (Exception e) {
            if (App.TRACE) Log.e(TAG, "verify1 exception", e);
        }			
        
        return false;
	}
	
	/**
	 * Reports a granted purchase to App.dtdHelper with the amount and currency of its cached store
	 * details, always labelled "subscription".
	 */
	public static void TrackPurchase(Purchase purchase) {
		Log.i(TAG, "TrackPurchase");
    	
		String sku = purchase.getProducts().get(0);
		
		ProductDetails details;
		String currency;
		double amount = 0.0;
		
		// Only the map lookup is locked; pricing is computed from the fetched details after the
		// lock is released.
		synchronized(lockObject) {
			details = productDetails.get(sku);
		}
		
		try {
			// Micros to units: 1,990,000 becomes 1.99. Missing details give 0 and an empty
			// currency rather than an exception.
			amount = getProductPriceMicros(details) / 1000000.0;
			
			currency = getProductCurrency(details);
		} catch (Exception e) {
			// On an exception, the report still goes out with 0 and USD.
			currency = "USD";
			Log.e(TAG, "TrackPurchase() exception: price = " + amount + ", currency = " + currency + ".", e);
			amount = 0;
		}
		
		if (App.dtdHelper != null) {
			// Skipped silently when the tracker is not set.
			App.dtdHelper.logPaymentSuccess(sku, currency, amount, "subscription", purchase.getOrderId());
		}
	}
}
