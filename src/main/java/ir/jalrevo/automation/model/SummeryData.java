/*
 * Realm-stored summary row with an id, a name, a position and a position code, exposed through
 * plain getters and setters that accept any value, null included.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SummeryData extends RealmObject {
    /**
     * The id is the Realm primary key, so writes that reuse an id overwrite the stored row.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String position;
    private String positionCode;

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
