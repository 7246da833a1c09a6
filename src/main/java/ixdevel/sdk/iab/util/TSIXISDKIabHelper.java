/*
 * Wraps a Play BillingClient so that setup, purchases, owned-purchase queries and consumption
 * report through this package's listener interfaces and TSIXISDKIabResult. The constructor makes
 * the helper the client's purchase listener. Purchase updates from Play, launches that failed to
 * start and the answers to queryPurchases therefore all meet in onPurchasesUpdated. There the
 * helper's own listener wins over the static sPurchaseListener, and each purchase is handed over
 * as a TSIXISDKPurchase holding Play's JSON and signature. startSetup opens the connection the
 * client needs before a purchase, query or consume, and dispose ends it.
 */
package ixdevel.sdk.iab.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import org.json.JSONException;

/**
 * In-app billing through Google Play's Billing Library. Purchase results arrive by listener, one
 * callback a purchase. Signatures are not checked here: the game server verifies them.
 */
public class TSIXISDKIabHelper implements PurchasesUpdatedListener {

	private static final String TAG = "TSIXISDKIabHelper";

	/**
	 * Called once the connection attempt ends, with the setup response code; code 0 is a working
	 * connection.
	 */
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(TSIXISDKIabResult result);
	}

	/**
	 * On success it is called once per purchase; on failure it is called once with a null
	 * purchase.
	 */
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(TSIXISDKIabResult result, TSIXISDKPurchase purchase);
	}

	/**
	 * Gets back the same purchase object passed to consumeAsync, together with the consume result.
	 */
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(TSIXISDKPurchase purchase, TSIXISDKIabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(TSIXISDKIabResult result, TSIXISDKInventory inventory);
	}

	/** Gets the purchase updates while no helper has its own listener set. */
	public static OnIabPurchaseFinishedListener sPurchaseListener = null;

	/**
	 * Set per helper by setmPurchaseListener; while it is null, onPurchasesUpdated falls back to
	 * sPurchaseListener.
	 */
	private OnIabPurchaseFinishedListener m_purchaseListener = null;
	/**
	 * Built once in the constructor with this helper as its purchase listener, and every call
	 * below goes through it.
	 */
	private BillingClient m_billingClient;

	public TSIXISDKIabHelper(Context context, String base64PublicKey) {
		m_billingClient = BillingClient.newBuilder(context).setListener(this)
				.enablePendingPurchases().build();
	}

	/**
	 * The callback hands on the response code of the connection attempt. A later disconnect is
	 * only logged, and nothing here reconnects.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		m_billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				listener.onIabSetupFinished(toIabResult(billingResult));
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log.d(TAG, "billing service disconnected");
			}
		});
	}

	/**
	 * Takes priority over sPurchaseListener for this helper only; passing null brings the fallback
	 * back.
	 */
	public void setmPurchaseListener(OnIabPurchaseFinishedListener listener) {
		m_purchaseListener = listener;
	}

	public void launchPurchaseFlow(Activity activity, String sku, String payload) {
		BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku)
				.setObfuscatedProfileId(payload).build();
		BillingResult billingResult = m_billingClient.launchBillingFlow(activity, params);
		// A flow that did not start sends no purchase update, so its failure is reported here.
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			// A null list is fine here, because a failed result returns before the loop reaches
			// the purchases.
			onPurchasesUpdated(billingResult, null);
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// The listener is picked on each update, so one set after the flow started still receives
		// it. One of the two listeners must be non-null.
		OnIabPurchaseFinishedListener listener = m_purchaseListener != null ? m_purchaseListener : sPurchaseListener;
		TSIXISDKIabResult result = toIabResult(billingResult);
		// Any non-zero code, a user cancel included, ends here with a single call and a null
		// purchase.
		if (result.isFailure()) {
			listener.onIabPurchaseFinished(result, null);
			return;
		}
		// Each purchase is its own callback, so an update with three purchases calls the listener
		// three times with the same result.
		for (Purchase purchase : purchases) {
			try {
				listener.onIabPurchaseFinished(result,
						new TSIXISDKPurchase(purchase.getOriginalJson(), purchase.getSignature()));
			} catch (JSONException e) {
				Log.e(TAG, "bad purchase data: " + purchase.getOriginalJson());
			}
		}
	}

	/**
	 * Hands each purchase that the user owns and has not consumed to the purchase listener.
	 */
	public void queryPurchases() {
		// Only one-time products are asked for. The answer takes the same path as new purchases,
		// so the listener cannot tell an owned purchase from a fresh one, and a failed query gives
		// one call with a null purchase.
		m_billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
				onPurchasesUpdated(billingResult, purchases);
			}
		});
	}

	public void consumeAsync(final TSIXISDKPurchase purchase, final OnConsumeFinishedListener listener) {
		// Consuming by the purchase token is what lets the same product be bought again.
		ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getToken()).build();
		m_billingClient.consumeAsync(params, new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				TSIXISDKIabResult result = toIabResult(billingResult);
				Log.d(TAG, "consumed " + purchaseToken + ": " + result);
				// The listener is called whatever the result, and it gets the purchase passed in
				// rather than the returned token.
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	public void dispose() {
		m_billingClient.endConnection();
	}

	/**
	 * Keeps the response code and debug message only, so Play's OK (0) maps to isSuccess.
	 */
	private static TSIXISDKIabResult toIabResult(BillingResult billingResult) {
		return new TSIXISDKIabResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
	}
}
