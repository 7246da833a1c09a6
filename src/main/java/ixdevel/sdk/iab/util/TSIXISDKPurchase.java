package ixdevel.sdk.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play purchase as Play signed it: the original JSON and its signature, which the game
 * server verifies.
 */
public class TSIXISDKPurchase {

	private String m_originalJson;
	private String m_signature;
	private String m_token;
	private String m_developerPayload;

	public TSIXISDKPurchase(String originalJson, String signature) throws JSONException {
		m_originalJson = originalJson;
		m_signature = signature;
		JSONObject json = new JSONObject(originalJson);
		m_token = json.optString("purchaseToken");
		// Play hands the payload given to launchPurchaseFlow back as obfuscatedProfileId.
		m_developerPayload = json.optString("obfuscatedProfileId");
	}

	public String getOriginalJson() {
		return m_originalJson;
	}

	public String getSignature() {
		return m_signature;
	}

	public String getToken() {
		return m_token;
	}

	public String getDeveloperPayload() {
		return m_developerPayload;
	}
}
