/*
 * Holds role and server data as passed to ThirdSDKInterface.doSubmitExData. Named fields cover the
 * usual keys, and jsonOtherKeys holds any further ones as strings, which get reads with a default.
 */
package org.cocos2dx.lua.utils;

import java.util.Map;

public class UserExtraData {

    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * A string here, while PayParams keeps role level as an int.
     */
    private String roleLevel;
    /**
     * An int, while serverName here and serverId in PayParams are strings.
     */
    private int serverID;
    private String serverName;
    private float moneyNum;
    private long roleCTime;
    private String extraData;
    private String vipLevel;
    private String orString;
    private Map<String, String> jsonOtherKeys;

    /**
     * Reads a key that Lua sent beside the known fields, or defaultValue when it is absent.
     */
    public String get(String key, String defaultValue) {
        // A missing map or a missing key gives defaultValue. A key that is present with a null
        // value gives null, not the default: with the map {"a": null}, get("a", "x") returns null.
        if (jsonOtherKeys == null || !jsonOtherKeys.containsKey(key)) {
            return defaultValue;
        }
        return jsonOtherKeys.get(key);
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public float getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(float moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getOrString() {
        return orString;
    }

    public void setOrString(String orString) {
        this.orString = orString;
    }

    /**
     * Stores the caller's map itself, so get also sees changes made to it later.
     */
    public void setJsonOtherKeys(Map<String, String> jsonOtherKeys) {
        this.jsonOtherKeys = jsonOtherKeys;
    }
}
