// Stand-in for the Facebook SDK (sign-in is not rebuilt): logging in signs a local user in at once.
package com.facebook;

public final class AccessToken {

    /**
     * Tokens expire a fixed 60 days after they are made, where Facebook's carry the expiry the
     * server sets.
     */
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken currentAccessToken = null;

    private final String token;
    private final String userId;
    private final long expiresAt;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
        this.expiresAt = System.currentTimeMillis() + LIFETIME_MS;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + " userId:" + userId + "}";
    }
}
