/*
 * Holds a Play billing response code and its debug message. Every code other than 0 counts as
 * failure, and toString shows both for logs.
 */
package ixdevel.sdk.iab.util;

/**
 * A billing response code (0 is success) with its message.
 */
public class TSIXISDKIabResult {

	private int m_response;
	private String m_message;

	public TSIXISDKIabResult(int response, String message) {
		m_response = response;
		m_message = message;
	}

	public int getResponse() {
		return m_response;
	}

	public boolean isSuccess() {
		return m_response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + m_message + " (response: " + m_response + ")";
	}
}
