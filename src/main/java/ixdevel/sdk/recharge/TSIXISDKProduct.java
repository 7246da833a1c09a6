/*
 * Holds one recharge order: role, server, price, product and order id, all set once in the
 * constructor and never changed. Only the product id and the order id can be read back.
 */
package ixdevel.sdk.recharge;

/**
 * What the game sells in one recharge, with the role and server it is bought for.
 */
public class TSIXISDKProduct {

	private String m_roleName;
	private String m_roleId;
	private String m_serverId;
	private String m_serverName;
	/**
	 * Kept as an int, while PayParams keeps its price as a float.
	 */
	private int m_price;
	private String m_productID;
	private String m_productName;
	private String m_orderId;
	private String m_extension;

	public TSIXISDKProduct(String roleName, String roleId, String serverId, String serverName,
						   int price, String productID, String productName, String orderId,
						   String extension) {
		m_roleName = roleName;
		m_roleId = roleId;
		m_serverId = serverId;
		m_serverName = serverName;
		m_price = price;
		m_productID = productID;
		m_productName = productName;
		m_orderId = orderId;
		m_extension = extension;
	}

	public String getProductID() {
		return m_productID;
	}

	public String getOrderId() {
		return m_orderId;
	}
}
