/*
 * Trial state read from a JSON object: whether the trial is new and how many days are left.
 */
package ir.jalrevo.automation.model;

import org.json.JSONObject;

public class TrialStatus {
    boolean isNew;

    int daysLeft;

    /**
     * optBoolean and optInt return false and 0 when a key is absent or not convertible, so a
     * partial object never throws.
     */
    public static TrialStatus parseJson(JSONObject jo) {
        return new TrialStatus(jo.optBoolean("IsNew"), jo.optInt("DaysLeft"));
    }

    public TrialStatus(boolean isNew, int daysLeft) {
        this.isNew = isNew;
        this.daysLeft = daysLeft;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }
}
