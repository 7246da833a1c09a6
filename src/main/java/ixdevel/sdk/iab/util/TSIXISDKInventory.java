/*
 * A mutable purchase list, empty at first, which callers fill through the list getAllPurchases
 * returns.
 */
package ixdevel.sdk.iab.util;

import java.util.ArrayList;
import java.util.List;

public class TSIXISDKInventory {

	private List<TSIXISDKPurchase> m_purchases = new ArrayList<>();

	public List<TSIXISDKPurchase> getAllPurchases() {
		return m_purchases;
	}
}
