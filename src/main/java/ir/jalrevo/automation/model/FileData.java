/*
 * Records in Realm where the file for a given url code is kept, along with a hash string, keyed by
 * urlCode. getFile turns the stored path into a java.io.File and yields null when that cannot be
 * built.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.File;

/**
 * داده‌هایی کهRealm برای فایل نگه می‌دارد
 */

public class FileData extends RealmObject {
    @Ignore
    public final static FileData EMPTY = new FileData();
    @PrimaryKey
    private String urlCode;
    private String filePath;
    private String hash;

    public FileData() {
    }

    public String getUrlCode() {
        return urlCode;
    }

    public void setUrlCode(String urlCode) {
        this.urlCode = urlCode;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * new File(null) throws a NullPointerException, so an unset filePath makes this return null
     * instead of throwing.
     */
    public File getFile() {
        File file = null;
        try {
            file = new File(getFilePath());
        } catch (Exception e) {
        }
        return file;
    }
}
