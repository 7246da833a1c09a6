/*
 * Carries the outcome of one recharge attempt: a mapped result code, the purchase involved, an
 * order ID copied from that purchase's developer payload, a verification flag and the raw billing
 * response code. The recharge flow builds these and listeners read them, and getIsSuccess is true
 * only for code 1.
 */
package ixdevel.sdk.recharge;

import ixdevel.sdk.iab.util.TSIXISDKPurchase;

public class TSIXISDKRechargeResult {
	
	/**
	 * The recharge flow itself assigns FALSE, SUCCESS, DATAERROR, PURCHASEING and IAPFALSE;
	 * getIsSuccess compares against SUCCESS.
	 */
	public static int RECHARGEERRORCode_FALSE = 0;
	public static int RECHARGEERRORCode_SUCCESS = 1;
	public static int RECHARGEERRORCode_DATAERROR = 2;
	public static int RECHARGEERRORCode_PURCHASEING = 4;
	public static int RECHARGEERRORCode_SERVERERROR = 5;
	public static int RECHARGEERRORCode_IAPFALSE = 6;
	
    private int m_resultCode;
    private TSIXISDKPurchase m_resultPurchase;
    /**
     * Holds the purchase's developer payload rather than a store order number.
     */
    private String m_orderID;
    private boolean m_isVerifyed = false;
	/**
	 * Stays -1 until setServerCode stores a billing response code, as the recharge flow does for
	 * every result it builds.
	 */
	private int m_serverCode = -1;

    public TSIXISDKRechargeResult() {
    }

    public TSIXISDKRechargeResult(int nRet, TSIXISDKPurchase purchase, boolean isVerifyed) {
        m_resultCode = nRet;
        m_resultPurchase = purchase;
        m_isVerifyed = isVerifyed;
        // Without a purchase, as in the DATAERROR case, the order ID stays null.
        if (purchase != null) {
        	m_orderID = purchase.getDeveloperPayload();
        }
    }

	public int getServerCode() {
		return m_serverCode;
	}

	public void setServerCode(int serverCode) {
		this.m_serverCode = serverCode;
	}

	public boolean getIsVerifyed() {
        return m_isVerifyed;
    }

    public int getResultCode() {
        return m_resultCode;
    }

    public boolean getIsSuccess() {
        return m_resultCode == TSIXISDKRechargeResult.RECHARGEERRORCode_SUCCESS;
    }

    public TSIXISDKPurchase getResultPurchase() {
        return m_resultPurchase;
    }

    public String getOrderID() {
        return m_orderID;
    }

    public void setResultCode(int m_resultCode) {
		this.m_resultCode = m_resultCode;
	}

	public void setResultPurchase(TSIXISDKPurchase m_resultPurchase) {
		this.m_resultPurchase = m_resultPurchase;
	}

	public void setOrderID(String orderId) {
		m_orderID = orderId;
	}

	public void setIsVerifyed(boolean m_isVerifyed) {
		this.m_isVerifyed = m_isVerifyed;
	}
}
