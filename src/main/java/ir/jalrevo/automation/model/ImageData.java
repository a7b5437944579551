/*
 * Stores, keyed by urlCode, a Realm record whose content string is used as a file path. setFileUri
 * and setContent write the same field, and getFile builds a File from it.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.File;

/**
 * داده های Realm مربوط به فایل‌های تصویر
 */
public class ImageData extends RealmObject {
    @PrimaryKey
    private String urlCode;
    private String content;

    public ImageData() {
    }

    public String getUrlCode() {
        return urlCode;
    }

    public void setUrlCode(String urlCode) {
        this.urlCode = urlCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public File getFile() {
        return new File(getContent());
    }

    /**
     * Same effect as setContent: the given value becomes content.
     */
    public void setFileUri(String fileUri) {
        this.content = fileUri;
    }
}
