/*
 * Holds share content: a title, a description, a jump URL, and thumbnail and image URLs. It offers
 * setters and no getters.
 */
package org.cocos2dx.lua.utils;

public class ShareParams {

    private String desc;
    private String jumpUrl;
    private String title;
    private String thumbUrl;
    private String imageUrl;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
