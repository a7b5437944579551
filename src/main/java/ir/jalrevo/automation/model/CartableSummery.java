/*
 * Holds one summary entry shown at the top of the cartable as a Realm object without a primary
 * key, so nothing stops duplicate summeryId values. The count and the img value are both stored as
 * strings, not numbers or decoded images.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;

/**
 * شامل اطلاعات بالای کارتابل
 */

public class CartableSummery extends RealmObject {
    private String summeryId;
    private String count;
    private String img;
    private String title;

    public CartableSummery() {
    }

    public String getSummeryId() {
        return summeryId;
    }

    public void setSummeryId(String summeryId) {
        this.summeryId = summeryId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
