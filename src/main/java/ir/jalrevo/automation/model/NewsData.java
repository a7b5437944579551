package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import ir.jalrevo.automation.utility.Globals;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An announcement of GetAnnouncement, cached in Realm by its id.
 */
public class NewsData extends RealmObject {

    /**
     * The announcement id, digits held as text.
     */
    @PrimaryKey
    private String id;
    private String title;
    private String date;
    /**
     * Absolute image address (server address + the server-relative ImageUrl).
     */
    private String imageUrl;
    private String text;

    public NewsData() {
    }

    /**
     * One item of GetAnnouncement's Result: {"AnnouncementId", "Title", "CreateDateStandard",
     * "ImageUrl", "Text"}. A server-relative ImageUrl gets the server address in front of it.
     */
    public static NewsData parseJson(JSONObject o) throws JSONException {
        NewsData newsData = new NewsData();
        newsData.setId(o.getString("AnnouncementId"));
        newsData.setTitle(o.getString("Title"));
        newsData.setDate(o.getString("CreateDateStandard"));
        String imageUrl = o.getString("ImageUrl");
        if (!imageUrl.startsWith("http"))
            imageUrl = Globals.getInstance().getServerAddress() + imageUrl;
        newsData.setImageUrl(imageUrl);
        newsData.setText(o.optString("Text"));
        return newsData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The announcement's body, shown by NewsDetail.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
