/*
 * Callback that receives the result of one recharge.
 */
package ixdevel.sdk.recharge;

public interface TSIXISDKRechargeListener {

	void onRechargeFinish(TSIXISDKRechargeResult tsixirechargeresult);
}
