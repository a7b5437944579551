/*
 * Realm-stored signature record for one employee, keyed by employee id. It holds flags for a sign
 * image and for external and indoor use, along with the owning position's id and name, its
 * signature id and a display name. Each field has a plain get/set pair with no checks, so null
 * strings and any flag combination are stored as given.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Signature extends RealmObject {

    private boolean HasSignImage;
    private boolean IsExternal;
    private boolean IsIndoor;
    /**
     * Primary key: saving with copyToRealmOrUpdate and an EmployeeId that is already stored
     * replaces that row instead of adding a second one, so at most one signature is kept per
     * employee.
     */
    @PrimaryKey
    private String EmployeeId;
    private String EmployeePositionIdOwner;
    private String EmployeePositionIdOwnerName;
    private String EmployeePositionSignatureId;
    private String Name;

    /**
     * Boolean getters drop the field's "Is" prefix, so IsExternal is read through isExternal() and
     * written through setExternal().
     */
    public boolean isHasSignImage() {
        return HasSignImage;
    }

    public void setHasSignImage(boolean hasSignImage) {
        HasSignImage = hasSignImage;
    }

    public boolean isExternal() {
        return IsExternal;
    }

    public void setExternal(boolean external) {
        IsExternal = external;
    }

    public boolean isIndoor() {
        return IsIndoor;
    }

    public void setIndoor(boolean indoor) {
        IsIndoor = indoor;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }

    public String getEmployeePositionIdOwner() {
        return EmployeePositionIdOwner;
    }

    public void setEmployeePositionIdOwner(String employeePositionIdOwner) {
        EmployeePositionIdOwner = employeePositionIdOwner;
    }

    public String getEmployeePositionIdOwnerName() {
        return EmployeePositionIdOwnerName;
    }

    public void setEmployeePositionIdOwnerName(String employeePositionIdOwnerName) {
        EmployeePositionIdOwnerName = employeePositionIdOwnerName;
    }

    public String getEmployeePositionSignatureId() {
        return EmployeePositionSignatureId;
    }

    public void setEmployeePositionSignatureId(String employeePositionSignatureId) {
        EmployeePositionSignatureId = employeePositionSignatureId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
