/*
 * Holds one payment request: product, price, server, role and order fields, plus jsonOtherKeys for
 * keys that have no field of their own. Nothing is checked or defaulted, so unset strings stay
 * null and unset numbers stay 0.
 */
package org.cocos2dx.lua.utils;

import java.util.Map;

public class PayParams {

    private String productId;
    private String productName;
    private String productDesc;
    /**
     * A float, so a price of 4.99 is stored as the nearest float and not exactly 4.99; rounding
     * happens when it is turned into cents or text.
     */
    private float price;
    private int ratio;
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String payNotifyUrl;
    private String vip;
    /**
     * Kept exactly as given, and its format is not checked.
     */
    private String orderID;
    private String extension;
    private String openId;
    private String accessToken;
    private String gameSign;
    /**
     * Extra keys of the request as strings, null until setJsonOtherKeys is called.
     */
    private Map<String, String> jsonOtherKeys;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setGameSign(String gameSign) {
        this.gameSign = gameSign;
    }

    public Map<String, String> getJsonOtherKeys() {
        return jsonOtherKeys;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to that map show through
     * getJsonOtherKeys.
     */
    public void setJsonOtherKeys(Map<String, String> jsonOtherKeys) {
        this.jsonOtherKeys = jsonOtherKeys;
    }
}
