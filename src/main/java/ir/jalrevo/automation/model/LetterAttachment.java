/*
 * Realm-persisted record of one letter attachment, built from a server JSON object by parseJson or
 * filled through plain getters and setters. parseJson derives the primary key from three JSON
 * values, copies each remaining value as a string, and leaves contentPath null; nothing in this
 * class gives contentPath any other value.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONObject;

public class LetterAttachment extends RealmObject {

    /**
     * parseJson composes this key as LetterCode_LetterType_LetterAttachmentId, so two JSON entries
     * sharing all three values map to one key. Storing both then either keeps a single object or
     * fails, depending on which Realm insert call is used.
     */
    @PrimaryKey
    private String id;
    private String letterCode;
    /**
     * Local path of the attachment content; parseJson sets it to null, so it stays null until
     * other code assigns it.
     */
    private String contentPath;
    private String fileName;
    private String letterType;

    /**
     * These fields keep the server's capitalised names. All are stored as strings exactly as
     * received, including CanDelete and FileLength, so callers must parse them themselves.
     */
    private String LetterAttachmentTypeId;
    private String CanDelete;
    private String CreateDateTimeStandard;
    private String DownloadUrl;
    private String EmployeePositionNameCreator;
    private String FileExtension;
    private String FileImage;
    private String FileLength;
    private String LetterId;
    private String ThumbnailDownloadUrl;
    private String UploadIpAddress;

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

    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLetterType() {
        return letterType;
    }

    public void setLetterType(String letterType) {
        this.letterType = letterType;
    }

    public String getLetterAttachmentTypeId() {
        return LetterAttachmentTypeId;
    }

    public void setLetterAttachmentTypeId(String letterAttachmentTypeId) {
        LetterAttachmentTypeId = letterAttachmentTypeId;
    }

    public String getCanDelete() {
        return CanDelete;
    }

    public void setCanDelete(String canDelete) {
        CanDelete = canDelete;
    }

    public String getCreateDateTimeStandard() {
        return CreateDateTimeStandard;
    }

    public void setCreateDateTimeStandard(String createDateTimeStandard) {
        CreateDateTimeStandard = createDateTimeStandard;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public String getEmployeePositionNameCreator() {
        return EmployeePositionNameCreator;
    }

    public void setEmployeePositionNameCreator(String employeePositionNameCreator) {
        EmployeePositionNameCreator = employeePositionNameCreator;
    }

    public String getFileExtension() {
        return FileExtension;
    }

    public void setFileExtension(String fileExtension) {
        FileExtension = fileExtension;
    }

    public String getFileImage() {
        return FileImage;
    }

    public void setFileImage(String fileImage) {
        FileImage = fileImage;
    }

    public String getFileLength() {
        return FileLength;
    }

    public void setFileLength(String fileLength) {
        FileLength = fileLength;
    }

    public String getLetterId() {
        return LetterId;
    }

    public void setLetterId(String letterId) {
        LetterId = letterId;
    }

    public String getThumbnailDownloadUrl() {
        return ThumbnailDownloadUrl;
    }

    public void setThumbnailDownloadUrl(String thumbnailDownloadUrl) {
        ThumbnailDownloadUrl = thumbnailDownloadUrl;
    }

    public String getUploadIpAddress() {
        return UploadIpAddress;
    }

    public void setUploadIpAddress(String uploadIpAddress) {
        UploadIpAddress = uploadIpAddress;
    }

    /**
     * Builds an unmanaged attachment from one JSON object. optString returns an empty string for
     * an absent key, so missing values become "" rather than null and no JSONException is thrown.
     */
    public static LetterAttachment parseJson(JSONObject jo) {
        LetterAttachment la = new LetterAttachment();
        // Example: LetterCode "12", LetterType "3" and LetterAttachmentId "7" give the id
        // "12_3_7". A missing key leaves an empty segment between the underscores.
        // LetterAttachmentId is used only here and is not kept as its own field.
        la.setId(jo.optString("LetterCode") +  "_" + jo.optString("LetterType") + "_" + jo.optString("LetterAttachmentId"));
        la.setLetterCode(jo.optString("LetterCode"));
        la.setLetterType(jo.optString("LetterType"));
        la.setFileName(jo.optString("FileName"));
        // Set explicitly so that a freshly parsed attachment never carries a path; one is assigned
        // only after its content exists locally.
        la.setContentPath(null);

        la.setLetterAttachmentTypeId(jo.optString("LetterAttachmentTypeId"));
        la.setCanDelete(jo.optString("CanDelete"));
        la.setCreateDateTimeStandard(jo.optString("CreateDateTimeStandard"));
        la.setDownloadUrl(jo.optString("DownloadUrl"));
        la.setEmployeePositionNameCreator(jo.optString("EmployeePositionNameCreator"));
        la.setFileExtension(jo.optString("FileExtension"));
        la.setFileImage(jo.optString("FileImage"));
        la.setFileLength(jo.optString("FileLength"));
        la.setLetterId(jo.optString("LetterId"));
        la.setThumbnailDownloadUrl(jo.optString("ThumbnailDownloadUrl"));
        la.setUploadIpAddress(jo.optString("UploadIpAddress"));
        return la;
    }
}
