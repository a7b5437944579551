package ir.jalrevo.automation.model;

import io.realm.ReceiverContactRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A contact a letter can be sent or referred to, cached per position (postCode) from
 * GetReferReceiverContact. Getters and setters go through the realmGet$/realmSet$ pair, which a
 * managed proxy overrides to reach the database.
 */
public class ReceiverContact extends RealmObject implements ReceiverContactRealmProxyInterface {

    /**
     * "name-post" as the server sends ContactName.
     */
    private String name;
    private String personKind;
    /**
     * The contact's Code. A contact fetched again, for whichever position, overwrites the stored
     * one.
     */
    @PrimaryKey
    private String id;
    /**
     * The position whose contact list this row belongs to.
     */
    private String postCode;
    /**
     * Server address + ContactImageUrl.
     */
    private String imageUrl;

    public ReceiverContact() {
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setPersonKind(String personKind) {
        realmSet$personKind(personKind);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getPostCode() {
        return realmGet$postCode();
    }

    public void setPostCode(String postCode) {
        realmSet$postCode(postCode);
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    public void setImageUrl(String imageUrl) {
        realmSet$imageUrl(imageUrl);
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public String realmGet$personKind() {
        return personKind;
    }

    public void realmSet$personKind(String personKind) {
        this.personKind = personKind;
    }

    public String realmGet$id() {
        return id;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public String realmGet$postCode() {
        return postCode;
    }

    public void realmSet$postCode(String postCode) {
        this.postCode = postCode;
    }

    public String realmGet$imageUrl() {
        return imageUrl;
    }

    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
