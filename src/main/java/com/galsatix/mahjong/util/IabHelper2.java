/*
 * Wraps the Play Billing client for the game. It connects the client, starts purchase flows and
 * checks each returned purchase's signature against the stored public key. It also loads owned
 * purchases and product details into an Inventory, and consumes in-app items or acknowledges
 * subscriptions. initialize() must report a successful connection before anything else works,
 * because checkSetupDone gates the other operations. The inventory and consume entry points run
 * blocking helpers on a worker thread and post results back through a Handler made on the calling
 * thread. Each helper calls a Billing async API, then waits on its own lock and condition until
 * the callback stores the result. One in-progress flag lets only one tracked operation run at a
 * time, and purchase results reach the listener saved by launchPurchaseFlow through
 * onPurchasesUpdated.
 */
package com.galsatix.mahjong.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.galsatix.mahjong.App;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Provides convenience methods for in-app billing. You can create one instance of this
 * class for your application and use it to process in-app 	billing operations.
 * It provides asynchronous (non-blocking) methods for
 * many common in-app billing operations, as well as automatic signature
 * verification.
 *
 * After instantiating, you must perform setup in order to start using the object.
 * To perform setup, call the {@link #initialize} method and provide a listener;
 * that listener will be notified when setup is complete, after which (and not before)
 * you may call other methods.
 *
 */
public class IabHelper2 implements PurchasesUpdatedListener {

    // Is debug logging enabled?
    private boolean mDebugLog = true;
    /**
     * Tag for every log line; logDebug output is also gated by mDebugLog, while errors and
     * warnings always go out.
     */
    private String mDebugTag = "Mahjong_Billing";

    // Public key for verifying signature, in base64 encoding
    private String mSignatureBase64 = null;

    // Billing response codes
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    /**
     * Helper-specific result codes for IabResult. getResponseDesc has no case for them, so -1003
     * is described as "Code -1003 : unknown".
     */
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;

    // Context we were passed during initialization
    private Context mContext;

    // Connection to the service
    private BillingClient mBillingClient;
    /**
     * Cached copy of mBillingClient.isReady(), refreshed by checkSetupDone and by the connection
     * callbacks; set true after a successful setup.
     */
    private boolean mBillingClientConnected = false;

    // The item type of the current purchase flow
    private String mPurchasingItemType;

    // The listener registered on launchPurchaseFlow, which we have to call back when
    // the purchase finishes
    OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Keeps the application context rather than the one passed in, so the billing client built
     * from it in initialize() is not bound to a single activity's lifetime.
     */
    public IabHelper2(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
        logDebug("IabHelper2 created.");
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    public interface QueryInventoryFinishedListener {
        public void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    // Callback for when a purchase is finished
    public interface OnIabPurchaseFinishedListener {
        public void onIabPurchaseFinished(IabResult result, List<Purchase> purchases);
    }

    // Callback for when a consumption is complete
    public interface OnConsumeFinishedListener {
        public void onConsumeFinished(Purchase purchase, IabResult result);
    }

    // Callback for when multiple consumptions are complete
    public interface OnConsumeMultiFinishedListener {
        /**
         * The two lists for each kind are parallel: results.get(i) is the outcome for
         * purchases.get(i), and resultsSub.get(i) for purchasesSub.get(i).
         */
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results, List<Purchase> purchasesSub, List<IabResult> resultsSub);
    }

    // Callback for when setup process finishes
    public interface OnIabInitializeFinishedListener {
        public void onIabInitializeFinished(IabResult result);
    }

    /**
     * Callback that notifies when a purchase is finished.
     */
    // We should execute our handle in this listener method
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The billing client calls this after every purchase flow started by launchPurchaseFlow.
        // It turns the raw code and list into an IabResult plus a filtered list, then hands both
        // to the listener saved at launch. If that listener is null, the outcome is dropped.
        IabResult result;
        try {
            // Throws when setup has not finished or the client is not ready; the catch below then
            // reports ERROR to the purchase listener instead of the real result.
            checkSetupDone("onPurchasesUpdated()");

            int response = billingResult.getResponseCode();
            logDebug("onPurchasesUpdated() code = " + response + ", msg = " + billingResult.getDebugMessage());

            if (response == BillingClient.BillingResponseCode.OK) {
                logDebug("onPurchasesUpdated() : code OK");
                if (purchases != null) {
                    List<Purchase> verifiedPurchases = new ArrayList<>();
                    boolean verificationFailed = false;
                    // Keeps only purchases whose signature verifies; null entries are skipped
                    // without counting as failures.
                    for (Purchase o : purchases) {
                        if (o == null) continue;
                        String purchaseData = o.getOriginalJson();
                        String signature = o.getSignature();
                        if (Security.verifyPurchase(mSignatureBase64, purchaseData, signature)) {
                            verifiedPurchases.add(o);
                        } else {
                            logWarn("Purchase signature verification **FAILED**. Not adding item.");
                            logDebug("   Purchase data: " + purchaseData);
                            logDebug("   Signature: " + signature);
                            verificationFailed = true;
                        }
                    }
                    // Rejects the whole batch only when every purchase failed. For three purchases
                    // where one fails, the listener gets OK with the two good ones. If all three
                    // fail, it gets IABHELPER_VERIFICATION_FAILED and null. An empty list gives OK
                    // with an empty list.
                    if (verificationFailed && verifiedPurchases.isEmpty()) {
                        result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
                        purchases = null;
                    } else {
                        result = new IabResult(response, "Purchases Updated.");
                        purchases = verifiedPurchases;
                    }
                } else {
                    logError("onPurchasesUpdated() code OK , purchases == null");
                    // Invalid purchase
                    result = new IabResult(BillingClient.BillingResponseCode.ERROR, "Null purchases.");
                    purchases = null;
                }
            } else if (response == BillingClient.BillingResponseCode.USER_CANCELED) {
                logDebug("onPurchasesUpdated() : code USER_CANCELED");
                result = new IabResult(response, "User canceled.");
                purchases = null;
            } else {
                logDebug("onPurchasesUpdated() code not OK : " + getResponseDesc(response));
                result = new IabResult(response, "Result code error " + getResponseDesc(response));
                purchases = null;
            }

        } catch(Exception e) {
            // Any unexpected exception, including the setup check above, still ends the flow for
            // the listener, always with ERROR and a null list.
            if (mPurchaseListener != null) {
                // Purchase FAILED
                mPurchaseListener.onIabPurchaseFinished(new IabResult(BillingClient.BillingResponseCode.ERROR, "Exception while IabHelper2 onPurchasesUpdated()"), null);
            }
            e.printStackTrace();
            return;
        }
        if (mPurchaseListener != null) {
            mPurchaseListener.onIabPurchaseFinished(result, purchases);
        }
    }

    // Name of the async operation currently in progress, if any
    private String mAsyncOperation = "";
    /**
     * Static, so check-and-set on the flag is serialized across every instance, although each
     * instance keeps its own flag and operation name.
     */
    private final static Object lockObject = new Object();
    // Whether an async operation is in progress
    private boolean mAsyncInProgress = false;
    public String getAsyncOperation() { return mAsyncOperation; }
    public boolean isAsyncInProgress() { return mAsyncInProgress; }
    /**
     * Marks one tracked operation as started. The test and the set happen under one lock, so two
     * threads can't both claim the slot. The exception is thrown after the lock is released and
     * names both the requested and the running operation.
     */
    private void flagStartAsync(String refresh) {
        boolean async;
        String op;
        synchronized (lockObject) {
            async = mAsyncInProgress;
            op = mAsyncOperation;
            if (!async) {
                mAsyncOperation = refresh;
                mAsyncInProgress = true;
                logDebug("IabHelper2 : flagStartAsync() start operation: " + refresh);
            }
        }
        if (async) throw new IllegalStateException("Can't start async operation (" +
                refresh + ") because another async operation(" + op + ") is in progress.");
    }
    /**
     * Clears the in-progress slot unconditionally; calling it with nothing running only logs an
     * error.
     */
    private void flagEndAsync() {
        synchronized (lockObject) {
            if (!mAsyncInProgress) logError("IabHelper2 : flagEndAsync() error: no op in progress!");
            logDebug("IabHelper2 : flagEndAsync() end operation: " + mAsyncOperation);
            mAsyncOperation = "";
            mAsyncInProgress = false;
        }
    }
    /**
     * Neither launchPurchaseFlow nor the success path of queryInventoryAsync clears the flag
     * inside this class, so this entry lets a caller release the slot before starting the next
     * tracked operation.
     */
    public void flagEndAsyncPublic(String caller) {
        logDebug("IabHelper2 : flagEndAsyncPublic() public call from caller: " + caller);
        flagEndAsync();
    }
    // A billing object cannot be used before this method is called and finishes (if successful)
    private boolean mSetupDone = false;
    // Check the state before call any other method of the library
    private void checkSetupDone(String operation) throws IllegalStateException {
        // Dereferences mBillingClient before testing mSetupDone. Before initialize() or after
        // dispose() the client is null, so this throws NullPointerException rather than the
        // IllegalStateException below; callers catch plain Exception.
        mBillingClientConnected = mBillingClient.isReady();
        logDebug("checkSetupDone() : mSetupDone = " + mSetupDone + ", mBillingClientConnected = " + mBillingClientConnected + ".");
        // Not initialized is checked first, so a client that is ready but whose setup never
        // returned OK is still refused.
        if (!mSetupDone) {
            logError("checkSetupDone() : Illegal state for operation (" + operation + "): IabHelper2 is not initialized.");
            throw new IllegalStateException("IabHelper2 is not initialized. Can't perform operation: " + operation);
        }
        else if (!mBillingClientConnected) {
            if (firstNotConnected) {
                firstNotConnected = false;
            }
            throw new IllegalStateException("IabHelper2 is not connected. Can't perform operation: " + operation);
        }
    }
    private boolean firstNotConnected = true;
    private boolean firstConsumeNoResult = true;
    private boolean firstConsumeError = true;
    private boolean firstConsumeTimeout = true;
    private boolean use_arena2019_log5 = true;
    private boolean use_arena2019_log6 = true;
    private boolean use_arena2019_log7 = true;
    private boolean firstAcknowledgeTimeout = true;
    private boolean firstAcknowledgeError = true;
    private String lastConsumeErrorMessage = ""; // message of the last consume exception
    private String lastAcknowledgeErrorMessage = ""; // message of the last acknowledge exception
    private int test_int = 0;
    // Subscriptions supported?
    private boolean mSubscriptionsSupported = false;

    /**
     * Upper bound for reconnect(): the counter keeps rising on every call, but from the eleventh
     * call on the method returns before logging.
     */
    private final int reconnectTryMax = 10;
    private int reconnectTry = 0;

    /**
     * Debug output depends on mDebugLog, which setDebugLogging changes at runtime.
     */
    private void logDebug(String msg) { if (mDebugLog) Log.d(mDebugTag, msg); }
    private void logError(String msg) { Log.e(mDebugTag, "In-app billing error: " + msg); }
    private void logWarn(String msg) { Log.w(mDebugTag, "In-app billing warning: " + msg); }

    //@return a human-readable error string for billing response codes
    public static String getResponseDesc(int code) {
        // Maps Billing response codes to log labels. Any other value, such as 12, falls to the
        // default and becomes "Code 12 : unknown".
        switch (code) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT: return "Code -3 : SERVICE_TIMEOUT";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: return "Code -2 : FEATURE_NOT_SUPPORTED";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: return "Code -1 : SERVICE_DISCONNECTED";
            case BillingClient.BillingResponseCode.OK: return "Code 0 : OK";
            case BillingClient.BillingResponseCode.USER_CANCELED: return "Code 1 : USER_CANCELED";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: return "Code 2 : SERVICE_UNAVAILABLE";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: return "Code 3 : BILLING_UNAVAILABLE";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: return "Code 4 : ITEM_UNAVAILABLE";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: return "Code 5 : DEVELOPER_ERROR";
            case BillingClient.BillingResponseCode.ERROR: return "Code 6 : ERROR (undefined)";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: return "Code 7 : ITEM_ALREADY_OWNED";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: return "Code 8 : ITEM_NOT_OWNED";
            default: return "Code " + code + " : unknown";
        }
    }

    /**
     * Starts setup. This may require talking to the Play billing service
     * ,a potentially lengthy operation. Also you can attach a listener (@listener)
     * @listener The listener notified (on UI thread) when setup is complete.
     */
    public void initialize(final OnIabInitializeFinishedListener listener) {
        // Only one successful setup per instance; after dispose() clears mSetupDone, initialize()
        // may be called again.
        if (mSetupDone) {
            throw new IllegalStateException("IabHelper2 initialize() failed : already initialized.");
        }
        logDebug("initialize() : start");
        // This instance is registered as the PurchasesUpdatedListener, so every purchase flow
        // result arrives in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(mContext)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // Setup completes asynchronously: the listener is called later from the state callback,
        // not before this method returns.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Only refreshes the cached flag; no reconnection is attempted here, so later
                // gated calls fail in checkSetupDone until a new setup.
                App.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        logDebug("initialize() : Billing service disconnected.");
                        mBillingClientConnected = mBillingClient.isReady();
                    }
                });
            }
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                // Both connection callbacks are moved onto the UI thread of App.getActivity(), so
                // the setup listener always runs on that thread.
                App.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        logDebug("initialize() : Billing service connected.");
                        // Stays -1 only if reading the code throws; that path reports ERROR
                        // through the catch instead.
                        int resultCode = -1;
                        try {
                            resultCode = billingResult.getResponseCode();
                            logDebug("initialize() code = " + resultCode + ", msg = " + billingResult.getDebugMessage());
                            // The BillingClient is ready
                            if (resultCode == BillingClient.BillingResponseCode.OK) {
                                // Subscription support is probed once here. Every later SUBS query
                                // or launch relies on this cached answer.
                                BillingResult result = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
                                int responseCodeSubClient = result.getResponseCode();
                                logDebug("initialize() subscr code = " + responseCodeSubClient + ", msg = " + result.getDebugMessage());
                                // on error or not supported the SUBSCRIPTIONS
                                if (responseCodeSubClient == BillingClient.BillingResponseCode.OK) {
                                    mSubscriptionsSupported = true;
                                } else {
                                    logDebug("initialize() subscriptions NOT AVAILABLE : " + getResponseDesc(responseCodeSubClient));
                                    mSubscriptionsSupported = false;
                                }
                                // Setup counts as done only on an OK connection code. On any other
                                // code the listener still gets that code, but gated calls keep
                                // failing.
                                mSetupDone = true;
                                mBillingClientConnected = true;
                            } else {
                                logDebug("initialize() code not OK : " + getResponseDesc(resultCode));
                            }
                        } catch (Exception e) {
                            //  FAILED TO INITIALIZE
                            if (listener != null) {
                                // On an exception the listener gets ERROR and the success report
                                // below is skipped, so it is called exactly once either way.
                                listener.onIabInitializeFinished(new IabResult(BillingClient.BillingResponseCode.ERROR, "Exception while IabHelper2 initialize()"));
                            }
                            e.printStackTrace();
                            return;
                        }
                        if (listener != null) {
                            // Passes the raw connection code, so a caller must check for OK itself
                            // before using the helper.
                            listener.onIabInitializeFinished(new IabResult(resultCode, "Initialize finished."));
                        }
                    }
                });
            }
        });
    }

    // Call the dispose() in onDestroy() or some else on end of ingame billing session
    public void dispose() {
        logDebug("dispose()");
        // Cleared first so any call that reaches checkSetupDone afterwards is refused.
        mSetupDone = false;
        if (mBillingClient != null) {
            logDebug("dispose() : Unbinding from service.");
            mBillingClient.endConnection();
        }
        // Dropping the client means checkSetupDone now hits a null client until initialize()
        // builds a new one.
        mBillingClient = null;
        mBillingClientConnected = false;
    }

    /**
     * Counts reconnection requests: for example, the third call logs "try 3".
     * isBillingClientConnected resets the count to zero once the client reports ready.
     */
    public void reconnect() {
        if (++reconnectTry > reconnectTryMax) return;
        logDebug("reconnect() : try " + reconnectTry);
    }

    /**
     * Launch the PurchaseFlow for the billing of a game/application product.
     * @product The product object to purchase.
     */
    public void launchPurchaseFlow(Activity act, ProductDetails product, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        // Plain in-app purchase with empty extra data.
        launchPurchaseFlow(act, product, requestCode, listener, "");
    }

    /**
     * Launch the PurchaseFlow for the billing of a game/application product.
     * @product The product object to purchase.
     */
    public void launchPurchaseFlow(Activity act, ProductDetails product, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Fixes the product type to INAPP; the private overload does the work.
        launchPurchaseFlow(act, product, BillingClient.ProductType.INAPP, requestCode, listener, extraData);
    }

    /**
     * Launch the PurchaseFlow for the billing of a game/application product.
     * @product The product object to purchase.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, ProductDetails product, int requestCode,
                                               OnIabPurchaseFinishedListener listener) {
        // Subscription purchase with empty extra data.
        launchSubscriptionPurchaseFlow(act, product, requestCode, listener, "");
    }

    /**
     * Launch the PurchaseFlow for the billing of a game/application product.
     * @product The product object to purchase.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, ProductDetails product, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        // Same path as in-app purchases, but with SUBS, which enables the offer-token selection
        // below.
        launchPurchaseFlow(act, product, BillingClient.ProductType.SUBS, requestCode, listener, extraData);
    }

    /**
     * Request code from the latest launch; it is overwritten by each new launch.
     */
    private int mRequestCode;
    /**
     * Starts the Play purchase screen for one product. The outcome never comes back from this
     * method: it arrives later in onPurchasesUpdated, which reads the listener stored here. Every
     * failure inside the try, including a busy slot or setup not done, is reported to the listener
     * as ERROR.
     */
    private void launchPurchaseFlow(Activity act, ProductDetails product, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            checkSetupDone("launchPurchaseFlow()");
            // Claims the single in-progress slot; if another tracked operation holds it, the
            // thrown exception becomes an ERROR result below.
            flagStartAsync("launchPurchaseFlow()");

            boolean subsc = itemType.equals(BillingClient.ProductType.SUBS);
            // Relies on the support flag cached by initialize(); an unsupported subscription is
            // reported as ITEM_UNAVAILABLE without opening the purchase screen.
            if (subsc && !mSubscriptionsSupported) {
                IabResult r = new IabResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Subscriptions are not available.");
                if (listener != null) {
                    listener.onIabPurchaseFinished(r, null);
                }
                return;
            }

            mRequestCode = requestCode;
            // Only one purchase listener is kept, so a second launch replaces the first one's
            // target for onPurchasesUpdated.
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;

            String offerToken = "";
            ProductDetailsParams.Builder productDetailsParamsBuilder = ProductDetailsParams.newBuilder();
            productDetailsParamsBuilder.setProductDetails(product);

            // For subscriptions prefer an offer that differs from the base plan
            if (subsc) {
                // Picks the offer token for the billing flow from the product's subscription
                // offers.
                List<SubscriptionOfferDetails> subscriptionOfferDetailsList = product.getSubscriptionOfferDetails();
                if (subscriptionOfferDetailsList != null && !subscriptionOfferDetailsList.isEmpty()) {
                    // all optional variables are passed as "null" when they are unused (OfferId, OfferToken etc.)
                    for (int i = 0; i < subscriptionOfferDetailsList.size(); i++) {
                        SubscriptionOfferDetails subscriptionOfferDetails = subscriptionOfferDetailsList.get(i);
                        if (subscriptionOfferDetails != null) {
                            String basePlanId = subscriptionOfferDetails.getBasePlanId();
                            String offerId = subscriptionOfferDetails.getOfferId();
                            // Each non-null entry overwrites the token first, so if no entry
                            // qualifies below, the last non-null entry's token is used.
                            offerToken = subscriptionOfferDetails.getOfferToken();
                            // An entry qualifies when its offer id exists and differs from its
                            // base plan id. With entries [base plan with no offer id, offer "x" on
                            // plan "p"], the second entry's token is taken and the loop stops. A
                            // qualifying entry whose token is null resets the token to "" and the
                            // search goes on.
                            if (offerId != null && (basePlanId == null || !offerId.equals(basePlanId))) {
                                offerToken = subscriptionOfferDetails.getOfferToken();
                                if (offerToken != null) break;
                                offerToken = "";
                            }
                        }
                    }
                }
                // An empty token leaves the builder without an offer token.
                if (!offerToken.isEmpty()) productDetailsParamsBuilder.setOfferToken(offerToken);
            }
            List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(productDetailsParamsBuilder.build());

            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
            // The BillingResult returned here is not examined; failures after the screen opens are
            // reported only through onPurchasesUpdated.
            mBillingClient.launchBillingFlow(act, flowParams);
        }
        catch (Exception e) {
            // The log records the product, and the listener receives ERROR with a null list.
            logError("Exception while launchPurchaseFlow() for product = " + product);
            logError(e.getMessage());
            IabResult r = new IabResult(BillingClient.BillingResponseCode.ERROR, "Failed to launchPurchaseFlow() -> mBillingClient.launchBillingFlow()");
            if (listener != null) {
                listener.onIabPurchaseFinished(r, null);
            }
            return;
        }
    }

    /**
     * Asynchronous wrapper for the answer of queryInventoryAsync() request
     */
    public void queryInventoryAsync(final boolean queryProductDetails, final List<String> moreProducts,
                                    final QueryInventoryFinishedListener listener) {
        try {
            // Setup failure or a busy slot makes this return without calling the listener at all,
            // so the caller gets no callback in that case.
            checkSetupDone("queryInventoryAsync()");
            flagStartAsync("queryInventoryAsync()");
        } catch (Exception e) {
            logError("Exception while IabHelper2 queryInventoryAsync() -> checkSetupDone()");
            return;
        }
        // Created on the calling thread, which must have a Looper; the result is posted back to
        // that thread.
        final Handler handler = new Handler();
        // The query helpers block while waiting for Billing callbacks, so they run on this
        // separate thread rather than on the caller's.
        new Thread(new Runnable() {
            public void run() {
                IabResult result = new IabResult(BillingClient.BillingResponseCode.OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    // Any IabException from queryInventory carries its result into the listener
                    // with a null inventory.
                    inv = queryInventory(queryProductDetails, moreProducts);
                }
                catch (IabException ex) { result = ex.getResult(); }
                catch (Exception e) {
                    // Only this unexpected-exception path releases the slot here; the listener is
                    // not called on it.
                    flagEndAsync();
                    return;
                }
                logDebug("queryInventoryAsync() " + getResponseDesc(result.getResponse()) + ", inv = " + inv);
                final IabResult result_f = result;
                final Inventory inv_f = inv;
                // The success and IabException paths post to the listener without calling
                // flagEndAsync.
                handler.post(new Runnable() { public void run() { listener.onQueryInventoryFinished(result_f, inv_f); } });
            }
        }).start();
    }

    /**
     * Get the product information and set in a List of ProductDetails objects
     * @param itemType "inapp" / "subs" products
     * @return billing response code
     */
    private int queryProductDetails(String itemType, Inventory inv, List<String> moreItems) {
        logDebug("queryProductDetails() start, item type: " + itemType);

        // ("handle" null List<String> parameter here as argument)
        List<String> newMoreItems = new ArrayList<>();
        // A null extra list is treated as empty.
        if (moreItems != null) newMoreItems = moreItems;
        // fill the list with owned products ids of the chosen sku type, if any
        List<String> skuList = new ArrayList<>();
        // Owned ids of the requested type come first, then the extra ids. Duplicates are not
        // removed, so owned "a" plus extra "a" sends "a" twice.
        skuList.addAll(inv.getAllOwnedProducts(itemType));
        skuList.addAll(newMoreItems);

        // Nothing owned and nothing extra means there is nothing to query, so the call returns OK
        // without contacting Billing.
        if (skuList.size() == 0) {
            logDebug("queryProductDetails() : productList empty, exit...");
            return BillingClient.BillingResponseCode.OK; // return OK because this is not an error
        }

        List<QueryProductDetailsParams.Product> productDetailParams;
        productDetailParams = new ArrayList<>();
        for (String product: skuList) {
            productDetailParams.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(product)
                .setProductType(itemType)
                .build()
            );
        }
        QueryProductDetailsParams.Builder queryProductDetailsParamsBuilder =
                QueryProductDetailsParams.newBuilder();
        queryProductDetailsParamsBuilder.setProductList(productDetailParams);

        BillingResult productDetailsResult = null;
        List<ProductDetails> productDetailsList = null;
        try {
            logDebug("queryProductDetails() -> mBillingClient.queryProductDetailsAsync() -> start (lock...)");
            // The lock is held from before the async call until await releases it. If the callback
            // arrives early, it blocks on lock() until this thread is waiting, so the signal can't
            // be missed.
            mutex_queryProductDetails.lock();
            logDebug("queryProductDetails() -> mBillingClient.queryProductDetailsAsync() -> start (locked)");
            // Waiting flag: set true before the request, cleared only by the callback, and checked
            // in the await loop to tell a real signal from a spurious wakeup.
            b_queryProductDetails = true;
            // If the callback were delivered on the thread that waits below, it could never run;
            // this method is reached only from the worker thread of queryInventoryAsync.
            mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParamsBuilder.build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(
                        @NonNull BillingResult billingResult,
                        @NonNull List<ProductDetails> productList
                    ) {
                        try {
                            logDebug("@@@ -> onProductDetailsResponse() -> start (lock...)");
                            // Hand-off: store the result in the shared fields under the lock, then
                            // clear the flag and signal in finally, so the waiter wakes even when
                            // storing fails.
                            mutex_queryProductDetails.lock();
                            logDebug("@@@ -> onProductDetailsResponse() -> start (locked)");
                            res_queryProductDetails = billingResult;
                            product_queryProductDetails = productList;
                        } catch (Exception e) {
                            // even on exception the waiting thread is signalled in finally
                            logError("Exception while IabHelper2 queryProductDetails() @@@ -> onProductDetailsResponse()");
                            e.printStackTrace();
                        } finally {
                            b_queryProductDetails = false;
                            logDebug("@@@ -> onProductDetailsResponse() -> finish (signal)");
                            cv_queryProductDetails.signal();
                            logDebug("@@@ -> onProductDetailsResponse() -> finish (unlock)");
                            mutex_queryProductDetails.unlock();
                        }
                    }
                }
            );
            long waitStartTime = TimeUnit.NANOSECONDS.toMillis( System.nanoTime() );
            while (b_queryProductDetails) {
                logDebug("queryProductDetails() -> mBillingClient.queryProductDetailsAsync() -> wait in (unlock)");
                // Waits with no timeout; each wake logs how long the wait has lasted since the
                // request.
                cv_queryProductDetails.await();
                long waitTimeTaken = (TimeUnit.NANOSECONDS.toMillis( System.nanoTime() )) - waitStartTime;
                logDebug("queryProductDetails() -> mBillingClient.queryProductDetailsAsync() -> wait out (lock) duration ms = " + waitTimeTaken);
            }
            // Read while the lock is still held, before finally clears the shared fields for the
            // next query.
            productDetailsResult = res_queryProductDetails;
            productDetailsList = product_queryProductDetails;
        } catch (Exception e) {
            logError("Exception while IabHelper2 queryProductDetails()");
            e.printStackTrace();
        } finally {
            logDebug("queryProductDetails() -> mBillingClient.queryProductDetailsAsync() -> finish (unlock)");
            // Reset so a later query can't read this call's stale result.
            res_queryProductDetails = null;
            product_queryProductDetails = null;
            mutex_queryProductDetails.unlock();
        }
        // A null result means the wait ended through an exception rather than the callback; this
        // is reported as ERROR.
        if (productDetailsResult == null) {
            logError("queryProductDetails() : @NonNull billingResult empty, exit...");
            return BillingClient.BillingResponseCode.ERROR;
        }

        int response = productDetailsResult.getResponseCode();
        logDebug("queryProductDetails() code = " + response + ", msg = " + productDetailsResult.getDebugMessage());
        if (response == BillingClient.BillingResponseCode.OK) {
            // On a non-OK code the inventory is left unchanged and that code is returned to
            // queryInventory, which stops there.
            for (ProductDetails product : productDetailsList) {
                inv.addProductDetails(product);
            }
        } else {
            logDebug("queryProductDetails() code not OK : " + getResponseDesc(response));
        }
        logDebug("queryProductDetails() end");
        return response;
    }

    // Synchronization state for queryProductDetails()
    private ReentrantLock mutex_queryProductDetails = new ReentrantLock();
    /**
     * Signalled by the product-details callback and awaited by queryProductDetails; it belongs to
     * mutex_queryProductDetails.
     */
    private Condition cv_queryProductDetails = mutex_queryProductDetails.newCondition();
    private BillingResult res_queryProductDetails = null;
    private List<ProductDetails> product_queryProductDetails = null;
    /**
     * True while a product-details request is waiting for its callback.
     */
    private boolean b_queryProductDetails = false;

    // Synchronization state for queryPurchasesAsync()
    private ReentrantLock mutex_queryPurchases = new ReentrantLock();
    /**
     * Same hand-off pattern as the product-details fields, for owned-purchase queries.
     */
    private Condition cv_queryPurchases = mutex_queryPurchases.newCondition();
    private BillingResult res_queryPurchases = null;
    private List<Purchase> prc_queryPurchases = null;
    /**
     * True while a purchases request is waiting for its callback.
     */
    private boolean b_queryPurchases = false;

    /**
     * Get the purchase information and set in a List of Purchases objects
     * @param itemType "inapp" / "subs" products
     * @return billing response code
     */
    private int queryPurchasesAsync(final Inventory inv, String itemType) {
        logDebug("queryPurchasesAsync() start, item type: " + itemType);

        BillingResult purchaseHistoryResult = null;
        List<Purchase> purchaseHistoryList = null;
        try {
            logDebug("queryPurchasesAsync() -> mBillingClient.queryPurchasesAsync() -> start (lock...)");
            // Same lock, flag, signal and await hand-off as in queryProductDetails. This runs on
            // the worker thread of queryInventoryAsync and waits without a timeout.
            mutex_queryPurchases.lock();
            logDebug("queryPurchasesAsync() -> mBillingClient.queryPurchasesAsync() -> start (locked)");
            b_queryPurchases = true;
            QueryPurchasesParams purchasesParams = QueryPurchasesParams.newBuilder().setProductType(itemType).build();
            // The callback stores the result and list, then clears b_queryPurchases and signals in
            // finally, so the wait below always ends once the callback runs.
            mBillingClient.queryPurchasesAsync(purchasesParams,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(
                        @NonNull BillingResult billingResult,
                        @NonNull List<Purchase> purchaseList
                    ){
                        try {
                            logDebug("@@@ -> onQueryPurchasesResponse() -> start (lock...)");
                            mutex_queryPurchases.lock();
                            logDebug("@@@ -> onQueryPurchasesResponse() -> start (locked)");
                            res_queryPurchases = billingResult;
                            prc_queryPurchases = purchaseList;
                        } catch (Exception e) {
                            // even on exception the waiting thread is signalled in finally
                            logError("Exception while IabHelper2 queryPurchasesAsync() @@@ -> onQueryPurchasesResponse()");
                            e.printStackTrace();
                        } finally {
                            b_queryPurchases = false;
                            logDebug("@@@ -> onQueryPurchasesResponse() -> finish (signal)");
                            cv_queryPurchases.signal();
                            logDebug("@@@ -> onQueryPurchasesResponse() -> finish (unlock)");
                            mutex_queryPurchases.unlock();
                        }
                    }
                }
            );
            long waitStartTime = TimeUnit.NANOSECONDS.toMillis( System.nanoTime() );
            while (b_queryPurchases) {
                logDebug("queryPurchasesAsync() -> mBillingClient.queryPurchasesAsync() -> wait in (unlock)");
                cv_queryPurchases.await();
                long waitTimeTaken = (TimeUnit.NANOSECONDS.toMillis( System.nanoTime() )) - waitStartTime;
                logDebug("queryPurchasesAsync() -> mBillingClient.queryPurchasesAsync() -> wait out (lock) duration ms = " + waitTimeTaken);
            }
            purchaseHistoryResult = res_queryPurchases;
            purchaseHistoryList = prc_queryPurchases;
        } catch (Exception e) {
            logError("Exception while IabHelper2 queryPurchasesAsync()");
            e.printStackTrace();
        } finally {
            logDebug("queryPurchasesAsync() -> mBillingClient.queryPurchasesAsync() -> finish (unlock)");
            res_queryPurchases = null;
            prc_queryPurchases = null;
            mutex_queryPurchases.unlock();
        }
        // No result means the wait ended through an exception; this is reported as ERROR.
        if (purchaseHistoryResult == null) {
            logError("queryPurchasesAsync() : @NonNull billingResult empty, exit...");
            return BillingClient.BillingResponseCode.ERROR;
        }

        // A null list counts as "nothing owned" and returns OK.
        if (purchaseHistoryList == null) {
            logDebug("queryPurchasesAsync() : @Nullable purchaseHistory empty, exit...");
            return BillingClient.BillingResponseCode.OK; // return OK because this is not an error
        }

        int response = purchaseHistoryResult.getResponseCode();
        logDebug("queryPurchasesAsync() code = " + response + ", msg = " + purchaseHistoryResult.getDebugMessage());
        boolean verificationFailed = false;
        if (response == BillingClient.BillingResponseCode.OK && purchaseHistoryList != null) {
            for (Purchase o: purchaseHistoryList) {
                if (o == null) continue;
                String purchaseData = o.getOriginalJson();
                String signature = o.getSignature();
                // Only purchases whose signature verifies against the stored public key enter the
                // inventory.
                boolean verified = Security.verifyPurchase(mSignatureBase64, purchaseData, signature);
                if (verified) {
                    inv.addPurchaseProduct(o);
                } else {
                    logWarn("Purchase signature verification **FAILED**. Not adding item.");
                    logDebug("   Purchase data: " + purchaseData);
                    logDebug("   Signature: " + signature);
                    verificationFailed = true;
                }
            }
        } else {
            logDebug("queryPurchasesAsync() code not OK : " + getResponseDesc(response));
        }
        int result_code;
        // One bad signature turns the whole query into ERROR even though the good purchases were
        // already added. With three purchases and one bad, two are in inv and ERROR is returned,
        // which makes queryInventory throw.
        if (verificationFailed) {
            result_code = BillingClient.BillingResponseCode.ERROR;
        } else {
            result_code = response;
        }
        logDebug("queryPurchasesAsync() end");
        return result_code;
    }

    /**
     * Refresh the user inventory (with details)
     */
    private Inventory queryInventory(boolean queryProductDetails, List<String> moreItems) throws IabException {
        // Inventory refresh without extra subscription ids.
        return queryInventory(queryProductDetails, moreItems, null);
    }

    /**
     * Fills a new Inventory in a fixed order: owned in-app items, then their details, then owned
     * subscriptions and their details when supported. It stops at the first non-OK step.
     * Subscription details are looked up with the moreProducts list.
     */
    private Inventory queryInventory(boolean queryProductDetails, List<String> moreProducts, List<String> moreSubscriptions) throws IabException {
        try {
            // The IllegalStateException this throws is also turned into an ERROR IabException by
            // the catch below.
            checkSetupDone("queryInventory()");
            int response;
            // Fill the inventory, firstly for InApp products and afterwards for Subscriptions
            logDebug("queryInventory() : queryPurchases() [ProductType.INAPP]");
            Inventory inv = new Inventory();
            // Product details are queried after purchases because queryProductDetails adds the
            // owned ids found here to its request.
            response = queryPurchasesAsync(inv, BillingClient.ProductType.INAPP);
            if (response != BillingClient.BillingResponseCode.OK) {
                throw new IabException(response, "Error refreshing inventory [ProductType.INAPP] (querying owned items).");
            }
            if (queryProductDetails) {
                logDebug("queryInventory() : queryProductDetails() [ProductType.INAPP]");
                response = queryProductDetails(BillingClient.ProductType.INAPP, inv, moreProducts);
                if (response != BillingClient.BillingResponseCode.OK) {
                    throw new IabException(response, "Error refreshing inventory [ProductType.INAPP] (querying prices of items).");
                }
            }

            // Subscription purchases are skipped entirely when initialize() found them
            // unsupported, leaving only in-app data in the inventory.
            if (mSubscriptionsSupported) {
                logDebug("queryInventory() : queryPurchases() [ProductType.SUBS]");
                response = queryPurchasesAsync(inv, BillingClient.ProductType.SUBS);
                if (response != BillingClient.BillingResponseCode.OK) {
                    throw new IabException(response, "Error refreshing inventory [ProductType.SUBS] (querying owned subscriptions).");
                }
                if (queryProductDetails) {
                    logDebug("queryInventory() : queryProductDetails() [ProductType.SUBS]");
                    response = queryProductDetails(BillingClient.ProductType.SUBS, inv, moreProducts);
                    if (response != BillingClient.BillingResponseCode.OK) {
                        throw new IabException(response, "Error refreshing inventory [ProductType.SUBS] (querying prices of subscriptions).");
                    }
                }
            }
            return inv;
        } catch (Exception e) {
            // This catch also catches the IabExceptions thrown above. Every failure therefore
            // reaches the caller as a new IabException with code ERROR, and the specific response
            // code from the failed step is lost.
            throw new IabException(BillingClient.BillingResponseCode.ERROR, "Exception while IabHelper2 queryInventory()", e);
        }
    }

    /**
     * Hand-off state for consume(): lock, condition, the result and token stored by the callback,
     * and the waiting flag.
     */
    private ReentrantLock mutex_consumePurchase = new ReentrantLock();
    private Condition cv_consumePurchase = mutex_consumePurchase.newCondition();
    private BillingResult res_consumePurchase = null;
    private String tkn_consumePurchase = null;
    private boolean b_consumePurchase = false;
    /**
     * Consumes a given in-app product. Consuming can only be done on an item
     * that's owned, and as a result of consumption, the user will no longer own it.
     */
    private void consume(Purchase itemInfo) throws IabException {
        // Only the first product id of the purchase is used, for logs and error text.
        String product = itemInfo.getProducts().get(0);
        logDebug("consume() product = " + product);

        // Runs on the worker thread of consumeAsyncInternal; a failed check surfaces there as a
        // generic exception result.
        checkSetupDone("consume()");

        // Only 'inapp' purchase type can be consumed
        String purchaseType = Inventory.getPurchaseTypeProduct(itemInfo);
        // Uses the type reported by Inventory.getPurchaseTypeProduct; any value other than INAPP
        // is refused before Billing is contacted.
        if (!purchaseType.equals(BillingClient.ProductType.INAPP)) {
            logError("consume() : Items of type '" + purchaseType + "' can't be consumed.");
            throw new IabException(BillingClient.BillingResponseCode.ERROR, "Items of type '" + purchaseType + "' can't be consumed.");
        }

        String purchaseToken = itemInfo.getPurchaseToken();

        // Without a token there is nothing to send to Billing, so this fails as ERROR.
        if (purchaseToken == null || purchaseToken.equals("")) {
            // Token is null or empty
            logError("consume() : can't consume " + product + ". No token.");
            throw new IabException(BillingClient.BillingResponseCode.ERROR, "PurchaseInfo is missing token for product: " + product + " " + itemInfo);
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        BillingResult consumeResult = null;
        String tokenResult = null;
        int waitTime = 0;
        try {
            logDebug("consume() -> mBillingClient.consumeAsync() -> start (lock...)");
            // Same lock, flag, signal and await hand-off as the query helpers, with no timeout on
            // the wait.
            mutex_consumePurchase.lock();
            logDebug("consume() -> mBillingClient.consumeAsync() -> start (locked)");
            b_consumePurchase = true;
            // The callback returns both the result and the token it consumed; the token is
            // compared with the requested one below.
            mBillingClient.consumeAsync(consumeParams,
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(
                        @NonNull BillingResult billingResult,
                        @NonNull String purchaseToken
                    ){
                        try {
                            logDebug("@@@ -> onConsumeResponse() -> start (lock...)");
                            mutex_consumePurchase.lock();
                            logDebug("@@@ -> onConsumeResponse() -> start (locked)");
                            res_consumePurchase = billingResult;
                            tkn_consumePurchase = purchaseToken;
                        } catch (Exception e) {
                            // even on exception the waiting thread is signalled in finally
                            logError("Exception while IabHelper2 consume() @@@ -> onConsumeResponse()");
                            e.printStackTrace();
                            lastConsumeErrorMessage = e.getMessage();
                        } finally {
                            b_consumePurchase = false;
                            logDebug("@@@ -> onConsumeResponse() -> finish (signal)");
                            cv_consumePurchase.signal();
                            logDebug("@@@ -> onConsumeResponse() -> finish (unlock)");
                            mutex_consumePurchase.unlock();
                        }
                    }
                }
            );
            long waitStartTime = TimeUnit.NANOSECONDS.toMillis( System.nanoTime() );
            // waitTime accumulates the elapsed milliseconds, and the branch below uses it to
            // decide between throwing and returning.
            while (b_consumePurchase) {
                logDebug("consume() -> mBillingClient.consumeAsync() -> wait in (unlock)");
                cv_consumePurchase.await();
                long waitTimeTaken = (TimeUnit.NANOSECONDS.toMillis( System.nanoTime() )) - waitStartTime;
                waitTime += waitTimeTaken;
                logDebug("consume() -> mBillingClient.consumeAsync() -> wait out (lock) duration ms = " + waitTimeTaken + " / " + waitTime);
            }
            consumeResult = res_consumePurchase;
            tokenResult = tkn_consumePurchase;
        } catch (Exception e) {
            logError("Exception while IabHelper2 consume()");
            e.printStackTrace();
            lastConsumeErrorMessage = e.getMessage();
        } finally {
            logDebug("consume() -> mBillingClient.consumeAsync() -> finish (unlock)");
            res_consumePurchase = null;
            tkn_consumePurchase = null;
            mutex_consumePurchase.unlock();
        }
        if ((consumeResult == null || tokenResult == null) && firstConsumeNoResult) {
            firstConsumeNoResult = false;
        }
        // A missing result or token means the wait ended through an exception, and either case
        // throws ERROR.
        if (consumeResult == null) {
            logError("consume() : @NonNull billingResult empty, exit...");
            throw new IabException(BillingClient.BillingResponseCode.ERROR, "consume @NonNull billingResult empty.");
        }
        if (tokenResult == null) {
            logError("consume() : @NonNull tokenResult empty, exit...");
            throw new IabException(BillingClient.BillingResponseCode.ERROR, "consume @NonNull tokenResult empty.");
        }

        int response = consumeResult.getResponseCode();
        logDebug("consume() code = " + response + ", msg = " + consumeResult.getDebugMessage());
        if (response == BillingClient.BillingResponseCode.OK) {
            // Check that the consumed token matches the purchase token
            if (!tokenResult.equals(purchaseToken)) {
                logError("consume() tokenResult (1) != (2) purchaseToken  : (1)=" + tokenResult + ", (2)=" + purchaseToken);
            } else {
                logDebug("consume() successfully consumed product: " + product);
            }
        } else {
            logDebug("consume() Error consuming consuming product " + product + ". " + getResponseDesc(response));
            // A non-OK code after more than 10000 ms of waiting, with the token matching, is only
            // logged and treated as done. For example, error 6 after 12000 ms returns normally, so
            // consumeAsyncInternal records OK for that item.
            if (waitTime > 10000 && tokenResult.equals(purchaseToken)) {
                logError("consume() troubleshooting product: " + product);
                if (firstConsumeTimeout) {
                    firstConsumeTimeout = false;
                }
            }
            else {
                if (firstConsumeError) {
                    firstConsumeError = false;
                }
                // Any other non-OK outcome throws with the Billing code, and that code becomes the
                // item's result in consumeAsyncInternal.
                throw new IabException(response, "consume() Error consuming product " + product);
            }
        }
        logDebug("consume() end");
    }


    /**
     * Hand-off state for acknowledge(); it has no token field because the acknowledge callback
     * returns only a result.
     */
    private ReentrantLock mutex_acknowledgeSub = new ReentrantLock();
    private Condition cv_acknowledgeSub = mutex_acknowledgeSub.newCondition();
    private BillingResult res_acknowledgeSub = null;
    private boolean b_acknowledgeSub = false;
    /**
     * Acknowledges a given purchase. Acknowledging can only be done on an item
     * that's owned.
     */
    private void acknowledge(Purchase itemInfo) throws IabException {
        // Only the first product id is used, in logs and error text.
        String sku = itemInfo.getProducts().get(0);
        logDebug("acknowledge() sku = " + sku);

        // Unlike consume(), no product-type check is made, so an acknowledge request can be sent
        // for any purchase with a token.
        checkSetupDone("acknowledge()");

        String purchaseToken = itemInfo.getPurchaseToken();

        if (purchaseToken == null || purchaseToken.equals("")) {
            // Token is null or empty
            logError("acknowledge() : can't acknowledge " + sku + ". No token.");
            throw new IabException(BillingClient.BillingResponseCode.ERROR, "PurchaseInfo is missing token for sku: " + sku + " " + itemInfo);
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        BillingResult acknowledgeResult = null;
        int waitTime = 0;
        try {
            logDebug("acknowledge() -> mBillingClient.consumeAsync() -> start (lock...)");
            mutex_acknowledgeSub.lock();
            logDebug("acknowledge() -> mBillingClient.consumeAsync() -> start (locked)");
            b_acknowledgeSub = true;
            // Same lock, flag, signal and await hand-off as consume(). The callback clears
            // b_acknowledgeSub and signals in finally, so the wait ends once Billing answers.
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(
                        @NonNull BillingResult billingResult
                    ){
                        try {
                            logDebug("@@@ -> onAcknowledgePurchaseResponse() -> start (lock...)");
                            mutex_acknowledgeSub.lock();
                            logDebug("@@@ -> onAcknowledgePurchaseResponse() -> start (locked)");
                            res_acknowledgeSub = billingResult;
                        } catch (Exception e) {
                            // even on exception the waiting thread is signalled in finally
                            logError("Exception while IabHelper2 consume() @@@ -> onAcknowledgePurchaseResponse()");
                            e.printStackTrace();
                            lastAcknowledgeErrorMessage = e.getMessage();
                        } finally {
                            b_acknowledgeSub = false;
                            logDebug("@@@ -> onAcknowledgePurchaseResponse() -> finish (signal)");
                            cv_acknowledgeSub.signal();
                            logDebug("@@@ -> onAcknowledgePurchaseResponse() -> finish (unlock)");
                            mutex_acknowledgeSub.unlock();
                        }
                    }
                }
            );
            long waitStartTime = TimeUnit.NANOSECONDS.toMillis( System.nanoTime() );
            while (b_acknowledgeSub) {
                logDebug("acknowledge() -> mBillingClient.consumeAsync() -> wait in (unlock)");
                cv_acknowledgeSub.await();
                long waitTimeTaken = (TimeUnit.NANOSECONDS.toMillis( System.nanoTime() )) - waitStartTime;
                waitTime += waitTimeTaken;
                logDebug("acknowledge() -> mBillingClient.consumeAsync() -> wait out (lock) duration ms = " + waitTimeTaken + " / " + waitTime);
            }
            acknowledgeResult = res_acknowledgeSub;
        } catch (Exception e) {
            logError("Exception while IabHelper2 consume()");
            e.printStackTrace();
            lastAcknowledgeErrorMessage = e.getMessage();
        } finally {
            logDebug("acknowledge() -> mBillingClient.consumeAsync() -> finish (unlock)");
            res_acknowledgeSub = null;
            mutex_acknowledgeSub.unlock();
        }
        // A null result means the wait ended through an exception, and it is reported as ERROR.
        if (acknowledgeResult == null) {
            logError("acknowledge() : @NonNull billingResult empty, exit...");
            throw new IabException(BillingClient.BillingResponseCode.ERROR, "acknowledge @NonNull billingResult empty.");
        }

        int response = acknowledgeResult.getResponseCode();
        logDebug("acknowledge() code = " + response + ", msg = " + acknowledgeResult.getDebugMessage());
        if (response == BillingClient.BillingResponseCode.OK) {
            logDebug("acknowledge() successfully acknowledged sku: " + sku);
        } else {
            logDebug("acknowledge() Error acknowledge sku " + sku + ". " + getResponseDesc(response));
            // As in consume(), a non-OK code after more than 10000 ms of waiting is only logged
            // and the method returns normally. Below that, it throws with the Billing code.
            if (waitTime > 10000) {
                logError("acknowledge() troubleshooting sku: " + sku);
                if (firstAcknowledgeTimeout) {
                    firstAcknowledgeTimeout = false;
                }
            }
            else {
                if (firstAcknowledgeError) {
                    firstAcknowledgeError = false;
                }
                throw new IabException(response, "acknowledge() Error acknowledge sku " + sku);
            }
        }
        logDebug("acknowledge() end");
    }

    /**
     * Consumes a list of in-app products.
     * @purchases The list of items to be consumed.
     * @listener The listener to notify when the consumption operations
     * finish.
     */
    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        try {
            // A failed setup check returns silently: the listener is never called.
            checkSetupDone("consumeAsync()");
        } catch (Exception e) {
            logError("Exception while IabHelper2 consumeAsync()");
            return;
        }
        // No subscriptions to acknowledge; results go to the multi-item listener.
        consumeAsyncInternal(purchases, new ArrayList<Purchase>(), null, listener);
    }

    /**
     * Consumes a list of in-app products and acknowledge a list of subscriptions.
     * @purchases The list of in-app items to be consumed.
     * @purchasesSub The list of subscriptions to be acknowledged.
     * @listener The listener to notify when the consumption operations
     * finish.
     */
    public void consumeAsync(List<Purchase> purchases, List<Purchase> purchasesSub, final OnConsumeMultiFinishedListener listener) {
        try {
            // Same silent return as the other overloads when setup is not done.
            checkSetupDone("consumeAsync()");
        } catch (Exception e) {
            logError("Exception while IabHelper2 consumeAsync()");
            return;
        }
        // A null purchasesSub would fail only later on the worker thread when its loop starts.
        consumeAsyncInternal(purchases, purchasesSub, null, listener);
    }

    /**
     * Consumes a single in-app product.
     * @purchase The purchase to be consumed.
     * @listener The listener to notify when the consumption operation
     * finishes.
     */
    public void consumeAsync(Purchase purchase, final OnConsumeFinishedListener listener) {
        try {
            // A failed setup check returns silently, so the single listener is never called.
            checkSetupDone("consumeAsync()");
        } catch (Exception e) {
            logError("Exception while IabHelper2 consumeAsync()");
            return;
        }
        // The single purchase is wrapped so the shared worker can handle it; the listener then
        // receives element 0 of the results.
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        consumeAsyncInternal(purchases, new ArrayList<Purchase>(), listener, null);
    }

    /**
     * Consumes and acknowledges purchases on a background thread.
     * @purchases The list of items to be consumed.
     * @purchasesSub The list of subscriptions to be acknowledged.
     * @singleListener The listener to notify when the consumption operations
     * finish (on single item consumption).
     * @multiListener The listener to notify when the consumption operations
     * finish (on multiple items consumption).
     */
    private void consumeAsyncInternal(final List<Purchase> purchases, final List<Purchase> purchasesSub,
                                      final OnConsumeFinishedListener singleListener, final OnConsumeMultiFinishedListener multiListener) {
        // Called outside the try blocks of the public overloads, so a busy slot throws
        // IllegalStateException straight to their caller.
        flagStartAsync("consumeAsyncInternal()");
        // Created on the calling thread, which must have a Looper; listeners run on that thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                // Results are appended in input order, one per purchase, whatever the outcome,
                // keeping them index-aligned with the input lists.
                final List<IabResult> results = new ArrayList<IabResult>();
                final List<IabResult> resultsSub = new ArrayList<IabResult>();

                // 1. Consume in-app purchases
                for (Purchase purchase : purchases) {
                    try {
                        // A failure for one item is recorded and the loop moves on, so one bad
                        // purchase doesn't stop the rest.
                        consume(purchase);
                        results.add(new IabResult(BillingClient.BillingResponseCode.OK, "Successful consume of product: " + purchase.getProducts().get(0)));
                        logDebug("consumeAsyncInternal() consumed product: " + purchase.getProducts().get(0));
                    } catch (IabException e) {
                        logError("Exception while consumeAsyncInternal() for product: " + purchase.getProducts().get(0));
                        e.printStackTrace();
                        // An IabException keeps its Billing code; other exceptions become ERROR
                        // with the exception message.
                        results.add(e.getResult());
                    } catch (Exception e) {
                        logError("Exception while consumeAsyncInternal() for product: " + purchase.getProducts().get(0));
                        e.printStackTrace();
                        results.add(new IabResult(BillingClient.BillingResponseCode.ERROR, "Exception error: " + e.getMessage()));
                    }
                }

                // 2. Acknowledge subscriptions
                for (Purchase purchase : purchasesSub) {
                    try {
                        // Subscriptions are acknowledged only after all in-app items have been
                        // consumed.
                        acknowledge(purchase);
                        resultsSub.add(new IabResult(BillingClient.BillingResponseCode.OK, "Successful acknowledge of sku: " + purchase.getSkus().get(0)));
                        logDebug("consumeAsyncInternal() acknowledge sku: " + purchase.getSkus().get(0));
                    } catch (IabException e) {
                        logError("Exception while consumeAsyncInternal() for sku: " + purchase.getSkus().get(0));
                        e.printStackTrace();
                        resultsSub.add(e.getResult());
                    } catch (Exception e) {
                        logError("Exception while consumeAsyncInternal() for sku: " + purchase.getSkus().get(0));
                        e.printStackTrace();
                        resultsSub.add(new IabResult(BillingClient.BillingResponseCode.ERROR, "Exception error: " + e.getMessage()));
                    }
                }

                // The slot is released before the listeners are posted, so a listener may start
                // another tracked operation at once.
                flagEndAsync();
                if (singleListener != null) {
                    // The single-item listener reads index 0, which always exists here because the
                    // single overload passes exactly one purchase.
                    handler.post(new Runnable() { public void run() { singleListener.onConsumeFinished(purchases.get(0), results.get(0)); } });
                }
                if (multiListener != null) {
                    // The multi-item listener gets both input lists back with their parallel
                    // result lists.
                    handler.post(new Runnable() { public void run() { multiListener.onConsumeMultiFinished(purchases, results, purchasesSub, resultsSub); } });
                }
            }
        }).start();
    }

    /**
     * Value cached by initialize(); it stays false until a successful setup.
     */
    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    /**
     * Affects only logDebug; errors and warnings keep logging.
     */
    public void setDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Reports ready only after a successful setup with a live client. A true answer also resets
     * the reconnect counter.
     */
    public boolean isBillingClientConnected() {
        boolean connected = false;
        if (mBillingClient != null && mSetupDone) {
            connected = mBillingClient.isReady();
            if (connected) reconnectTry = 0;
        }
        return connected;
    }

    public void acknowledgePurchase(Purchase purchase) {
        // Silently does nothing before initialize() or after dispose().
        if (mBillingClient == null) return;

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        final AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Log.d(mDebugTag, "acknowledgePurchase: " + responseCode + " " + debugMessage);
            }
        };
        // Fire-and-forget: it doesn't check setup or touch the in-progress slot, and the result is
        // only logged.
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }
}
