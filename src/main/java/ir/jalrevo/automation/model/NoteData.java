/*
 * Holds one letter note as plain string fields with get/set pairs, so Realm can store and query
 * it; no value is checked or converted on the way in or out.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A note on a letter (GetLetterNote), cached in Realm by its LetterNoteId.
 */
public class NoteData extends RealmObject {

    /**
     * As the primary key, each id can occupy only one row, so two notes with the same id are never
     * stored side by side.
     */
    @PrimaryKey
    private String id;
    private String letterCode;
    private String letterType;
    private String text;
    /**
     * The note's author position (EmployeePositionId).
     */
    private String postCode;
    /**
     * CreateTimeStandard as the server sends it.
     */
    private String date;

    /**
     * Realm needs this public no-argument constructor to create instances when it reads rows.
     */
    public NoteData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLetterCode() {
        return letterCode;
    }

    public void setLetterCode(String letterCode) {
        this.letterCode = letterCode;
    }

    public String getLetterType() {
        return letterType;
    }

    public void setLetterType(String letterType) {
        this.letterType = letterType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
