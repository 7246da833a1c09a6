/*
 * Wraps an in-app billing helper as a process-wide singleton that sets up billing, launches
 * purchases, consumes them and turns each billing outcome into a TSIXISDKRechargeResult for one
 * registered listener. initCharge must run before doCharge or doFinishRecharge, because it creates
 * the helper and stores the activity they use. Purchase outcomes arrive through
 * m_purchaseListener, which is handed both to the helper's static hook and to its instance setter,
 * and all reporting goes through onPurchaseFinish.
 */
package ixdevel.sdk.recharge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;

import ixdevel.sdk.iab.util.TSIXISDKIabHelper;
import ixdevel.sdk.iab.util.TSIXISDKIabResult;
import ixdevel.sdk.iab.util.TSIXISDKInventory;
import ixdevel.sdk.iab.util.TSIXISDKPurchase;

public class TSIXISDKRecharge {

	private final String TAG = "Google Recharge";
	private TSIXISDKIabHelper m_rechargeHelp;
	private Activity m_activity;
	private TSIXISDKRechargeListener m_rechargeListener = null;

	/**
	 * The holder class delays creating the instance until getInstance first touches it, and JVM
	 * class initialization makes that creation happen once.
	 */
	private static class SingletonHolder {
		static final TSIXISDKRecharge INSTANCE = new TSIXISDKRecharge();
	}

	private TSIXISDKRecharge() {
		// Instance field initializers run before this body, so m_purchaseListener is already built
		// when it is published to the helper's static hook.
		TSIXISDKIabHelper.sPurchaseListener = m_purchaseListener;
	}

	public static TSIXISDKRecharge getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	public void initCharge(String pubkey, Activity activity, boolean isUpdaeable) {
		Log.d(TAG, "google recharge init");
		m_activity = activity;
		m_rechargeHelp = new TSIXISDKIabHelper(activity, pubkey);
		Log.d(TAG, "new TSIXISDKIabHelper");
		// Setup completes asynchronously; on failure only a toast is shown and the recharge
		// listener hears nothing, on success the purchase listener is also registered on the
		// helper instance.
		m_rechargeHelp.startSetup(new TSIXISDKIabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(TSIXISDKIabResult result) {
				if (!result.isSuccess()) {
					showErrorToast("Problem setting up In-app Billing: " + result);
				} else {
					m_rechargeHelp.setmPurchaseListener(m_purchaseListener);
				}
			}
		});
	}
	
	public void doCharge(TSIXISDKProduct product, Activity activity) {
		// Without initCharge, or after onDesctory, there is no helper; this path only toasts and
		// never notifies the listener.
		if (m_rechargeHelp == null) {
			showErrorToast("RechargeHelper is null!");
			return;
		}

		// A null product, unlike a missing helper, is reported to the listener as DATAERROR (code
		// 2) with no purchase.
		if (product == null) {
			showErrorToast("Product is null");
			onPurchaseFinish(new TSIXISDKRechargeResult(TSIXISDKRechargeResult.RECHARGEERRORCode_DATAERROR, null, false));
			return;
		}

		// Launch exceptions are only printed; otherwise the outcome comes back later through
		// m_purchaseListener.
		try {
			m_rechargeHelp.launchPurchaseFlow(activity, product.getProductID(),
					product.getOrderId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setRechargeListener(TSIXISDKRechargeListener listener) {
		m_rechargeListener = listener;
	}
	
	public void onPurchaseFinish(TSIXISDKRechargeResult result) {

		// Null results, or results that arrive before setRechargeListener has been called, are
		// dropped without notice.
		if (result != null) {
			if (m_rechargeListener != null) {
				m_rechargeListener.onRechargeFinish(result);
			}
		}
	}

	private TSIXISDKIabHelper.OnIabPurchaseFinishedListener m_purchaseListener = new TSIXISDKIabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(TSIXISDKIabResult result,
										  TSIXISDKPurchase purchase) {

			// Stays FALSE (0) when billing succeeded but the helper is gone, or when the result
			// reports neither success nor failure.
			int resultCode = TSIXISDKRechargeResult.RECHARGEERRORCode_FALSE;
			if (m_rechargeHelp != null && result.isSuccess()) {
				resultCode = TSIXISDKRechargeResult.RECHARGEERRORCode_SUCCESS;
			} else if (result.isFailure()) {
				// item already owned: re-query pending purchases
				if (result.getResponse() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
					// Example: ITEM_ALREADY_OWNED maps to PURCHASEING (4) and starts a purchase
					// re-query on the helper; any other failure maps to IAPFALSE (6).
					resultCode = TSIXISDKRechargeResult.RECHARGEERRORCode_PURCHASEING;
					if (m_rechargeHelp != null) {
						m_rechargeHelp.queryPurchases();
					}
				}
				else {
					resultCode = TSIXISDKRechargeResult.RECHARGEERRORCode_IAPFALSE;
				}
			}

			TSIXISDKRechargeResult resultInfo = new TSIXISDKRechargeResult(resultCode, purchase, false);
			// The raw billing response is kept next to the mapped code so listeners can tell
			// failure causes apart.
			resultInfo.setServerCode(result.getResponse());
			onPurchaseFinish(resultInfo);
		}
	};

	public void doFinishRecharge(TSIXISDKPurchase purchase) {
		consumePurchase(purchase);
	}

	private void consumePurchase(final TSIXISDKPurchase purchase) {
		// Does nothing for a null purchase or before initCharge has stored an activity; the
		// consume call is posted to the UI thread, and its exceptions are logged rather than
		// reported.
		if (purchase != null && m_activity != null) {
			m_activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						m_rechargeHelp.consumeAsync(purchase, m_ConsumeFinishedListener);
					} catch (Exception e) {
						logError("m_rechargeHelp.consumeAsync error: " + e.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Consume completion is ignored, so the recharge listener is never told whether consumption
	 * worked.
	 */
	TSIXISDKIabHelper.OnConsumeFinishedListener m_ConsumeFinishedListener = new TSIXISDKIabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(TSIXISDKPurchase purchase, TSIXISDKIabResult result) {
		}
	};

	TSIXISDKIabHelper.QueryInventoryFinishedListener m_queryListener = new TSIXISDKIabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(TSIXISDKIabResult result,
                                             TSIXISDKInventory inventory) {
			if (m_rechargeHelp != null) {
				// Each purchase from a successful query is reported as its own SUCCESS result; a
				// failed query reports nothing.
				if (result.isSuccess()) {

					for(TSIXISDKPurchase purchase:inventory.getAllPurchases())
					{
						TSIXISDKRechargeResult resultInfo = new TSIXISDKRechargeResult(TSIXISDKRechargeResult.RECHARGEERRORCode_SUCCESS, purchase, false);

						resultInfo.setServerCode(result.getResponse());
						onPurchaseFinish(resultInfo);
					}
				}
			}
		}
	};

	void logDebug(String msg) {
		Log.d(TAG, "Recharge-In-app billing info: " + msg);
	}

	void logError(String msg) {
		Log.e(TAG, "Recharge-In-app billing error: " + msg);
	}

	void logWarn(String msg) {
		Log.w(TAG, "Recharge-In-app billing warning: " + msg);
	}

	private void showErrorToast(final String msg) {
		logError(msg);
		// Errors are always logged; the toast needs a stored activity and is posted to its UI
		// thread, where toasts must be shown.
		if (m_activity == null) {
			return;
		}
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(m_activity,msg,Toast.LENGTH_LONG).show();
			}
		});
	}

	public void onDesctory() {
		if (m_rechargeHelp != null) {
			try {
				m_rechargeHelp.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared even if dispose throws, so later doCharge calls take the null-helper branch
		// until initCharge runs again.
		m_rechargeHelp = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
