/*
 * Signed-in user entry, built from JSON by parseJson. The full name is expected in the form
 * "person - organization", and the two getters split it on the dash.
 */
package ir.jalrevo.automation.model;

import com.google.gson.annotations.SerializedName;

import ir.jalrevo.automation.utility.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SerializedName annotations map the JSON keys for Gson, but parseJson reads the same keys by
 * hand with org.json.
 */
public class User {

    @SerializedName("EmployeeId")
    public String employeeId;

    @SerializedName("FullName")
    public String fullName;

    @SerializedName("Image")
    public String image;

    @SerializedName("IsDefault")
    public boolean isDefault;

    @SerializedName("EmployeePositionId")
    public String postId;

    private User() {
    }

    /**
     * Returns null, after printing the stack trace, when the text is not a JSON object or when any
     * of the five keys is missing or has the wrong type, because getString and getBoolean throw
     * JSONException.
     */
    public static User parseJson(String json) {
        User user = null;
        try {
            JSONObject o = new JSONObject(json);
            user = new User();
            String id = o.getString("EmployeeId");
            String postId = o.getString("EmployeePositionId");
            String fullName = o.getString("FullName");
            String image = o.getString("Image");
            boolean isDefault = o.getBoolean("IsDefault");
            user.fullName = fullName;
            // An image is kept only if it starts with "http". Any other value is stored as null,
            // so callers can treat a non-null image as a URL.
            user.image = image != null && image.startsWith("http") ? image : null;
            user.isDefault = isDefault;
            user.postId = postId;
            user.employeeId = id;
        } catch (JSONException e) {
            e.printStackTrace();
            user = null;
        }
        return user;

    }

    /**
     * Returns the trimmed text after the dash only when splitting on "-" gives exactly two parts.
     * For example, "Sara - Acme" gives "Acme", while "A - B - C" or a name with no dash gives "".
     */
    public String getOrganizationName() {
        if (!Utilities.isNullOrEmpty(fullName)) {
            String[] name = fullName.split("-");
            if (name.length == 2) {
                return name[1].trim();
            }
        }
        return "";
    }

    /**
     * Returns the trimmed text before the first dash, or the whole trimmed name if there is no
     * dash. For example, "A - B - C" gives "A".
     */
    public String getUserName() {
        return fullName.split("-")[0].trim();
    }

}
