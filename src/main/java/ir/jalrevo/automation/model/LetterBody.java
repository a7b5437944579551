/*
 * Realm-persisted page of a letter body, keyed by the server's LetterBodyId. parseJson reads the
 * id, letter code and page number and marks every parsed page as pdf. It leaves content and
 * letterType unset for other code to fill.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterBody extends RealmObject {

    @PrimaryKey
    private String id;
    private String letterCode;
    private String pageNumber;
    private String type; //pdf or image
    private String content;
    private String letterType;

    @Ignore
    public final static String LETTER_PDF_TYPE = "pdf";
    @Ignore
    public static final String[] LETTER_TYPES_IMG = {"png", "jpg", "jpeg"};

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

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * getString throws JSONException when any of the three keys is missing, so an incomplete body
     * fails as a whole instead of being half-filled.
     */
    public static LetterBody parseJson(JSONObject oneBody) throws JSONException {
        LetterBody lb = new LetterBody();
        lb.setId(oneBody.getString("LetterBodyId"));
        lb.setLetterCode(oneBody.getString("LetterCode"));
        // The page number stays a string, so any ordering on this field compares text: "10" sorts
        // before "2".
        lb.setPageNumber(oneBody.getString("PageNumber"));
        // The type is forced to pdf whatever the JSON holds; LETTER_TYPES_IMG is never consulted
        // here.
        lb.setType(LetterBody.LETTER_PDF_TYPE);
        return lb;
    }

    public String getLetterType() {
        return letterType;
    }

    public void setLetterType(String letterType) {
        this.letterType = letterType;
    }
}
