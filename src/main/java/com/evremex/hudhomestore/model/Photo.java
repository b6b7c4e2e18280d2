/*
 * Describes one property image by case number, image number and thumbnail size, and turns it into
 * a bitmap cache key. Unlike the other model classes it is not serializable. type has a setter but
 * no getter, so it is read only through toString. Two photos that differ only in thumbnail size
 * give the same key.
 */
package com.evremex.hudhomestore.model;

import com.evremex.hudhomestore.c.BitmapUtils;

public class Photo {
    private String caseNumber = "";

    private int imageNumber = 0;

    private int thumbnailWidth = 0;

    private int thumbnailHeight = 0;
    
    private String type = "thumb";

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }
    
    /**
     * Changing type changes the key that toString builds, so the same image gets a separate cache
     * entry for each type.
     */
    public void setType(String type) {
        this.type = type;
    }
    
    /**
     * Builds the cache key from type, caseNumber and imageNumber only; the thumbnail size plays no
     * part. type defaults to "thumb".
     */
    @Override
    public String toString() {
        return (BitmapUtils.buildCacheKey(type, caseNumber, imageNumber));
    }

}
