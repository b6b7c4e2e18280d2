package com.evremex.hudhomestore.model;

import com.evremex.hudhomestore.c.BitmapUtils;

/**
 * Not Serializable, unlike the other model classes.
 */
public class Photo {
    private String url = "";

    private int width = 0;

    private int height = 0;

    private int sortOrder = 0;
    
    private String type = "thumb";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    /**
     * Builds the image URL from type, url and width only; height and sortOrder play no part. type
     * defaults to "thumb".
     */
    @Override
    public String toString() {
        return (BitmapUtils.buildImageUrl(type, url, width));
    }

}
