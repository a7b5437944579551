/*
 * Holds one alarm record that Realm persists, keyed by the integer id so each id maps to at most
 * one stored object. The seen, sound and done flags are kept as ints, and their is-prefixed
 * getters return those ints unchanged rather than booleans; the date and letter code are stored as
 * plain strings with no parsing here.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AlarmData extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;
    private String date;
    private int seen;
    private int sound;
    private int done;
    private String letterCode;

    public AlarmData() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the raw int; callers decide which values count as seen.
     */
    public int isSeen() {
        return seen;
    }

    public void setSeen(int seen) {
        this.seen = seen;
    }

    public int isSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public int isDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public String getLetterCode() {
        return letterCode;
    }

    public void setLetterCode(String letterCode) {
        this.letterCode = letterCode;
    }
}
