/*
 * Declares one realmGet$/realmSet$ pair per stored letter column, so LetterData's public accessors
 * reach either its own Java fields or, on a Realm-managed proxy, the database row. The declared
 * types fix the column types. Almost every column is String, including flags, counts and dates.
 * HasAttachment and IsUrgent are boolean, and syncStatus and LetterSortOrder are int.
 */
package io.realm;

/**
 * Field accessors of the 105 stored LetterData fields; LetterData implements them over its plain
 * fields, and its public getters and setters go through them.
 */
public interface LetterDataRealmProxyInterface {

    /**
     * senderAvatarUrl and syncStatus are the only lower-case names among these columns. Realm
     * takes column names from field names, so renaming or retyping any pair here together with its
     * field changes the stored schema. An existing database then needs a migration before it opens
     * with the new schema.
     */
    String realmGet$senderAvatarUrl();
    void realmSet$senderAvatarUrl(String senderAvatarUrl);

    /**
     * The archive date comes in three text forms, each its own column and pair. Setting one form
     * leaves the other two as they were, so a writer that needs them to agree sets all three.
     */
    String realmGet$ArchiveDate();
    void realmSet$ArchiveDate(String ArchiveDate);

    String realmGet$ArchiveDateStandard();
    void realmSet$ArchiveDateStandard(String ArchiveDateStandard);

    String realmGet$ArchiveDateTimeStandard();
    void realmSet$ArchiveDateTimeStandard(String ArchiveDateTimeStandard);

    String realmGet$ArchiveDescription();
    void realmSet$ArchiveDescription(String ArchiveDescription);

    String realmGet$ArchiveId();
    void realmSet$ArchiveId(String ArchiveId);

    String realmGet$ArchiveName();
    void realmSet$ArchiveName(String ArchiveName);

    /**
     * An id and its display name are two separate text columns, as with the
     * EmployeePosition…Id/Name, SecretariatFormat and LetterType pairs below. Nothing links them
     * to another Realm table, so resolving an id means running a query.
     */
    String realmGet$ConfidentialTypeId();
    void realmSet$ConfidentialTypeId(String ConfidentialTypeId);

    String realmGet$ConfidentialTypeName();
    void realmSet$ConfidentialTypeName(String ConfidentialTypeName);

    String realmGet$ContactNameSender();
    void realmSet$ContactNameSender(String ContactNameSender);

    String realmGet$CopyTypeKind();
    void realmSet$CopyTypeKind(String CopyTypeKind);

    String realmGet$CopyTypeKindName();
    void realmSet$CopyTypeKindName(String CopyTypeKindName);

    /**
     * Same three-column pattern as the archive date.
     */
    String realmGet$CreateDate();
    void realmSet$CreateDate(String CreateDate);

    String realmGet$CreateDateStandard();
    void realmSet$CreateDateStandard(String CreateDateStandard);

    String realmGet$CreateDateTimeStandard();
    void realmSet$CreateDateTimeStandard(String CreateDateTimeStandard);

    /**
     * The deadline has two text forms rather than three; both are plain strings, so comparing two
     * deadlines compares text.
     */
    String realmGet$DeadlineDateTime();
    void realmSet$DeadlineDateTime(String DeadlineDateTime);

    String realmGet$DeadlineDateTimeStandard();
    void realmSet$DeadlineDateTimeStandard(String DeadlineDateTimeStandard);

    String realmGet$DraftTypeKind();
    void realmSet$DraftTypeKind(String DraftTypeKind);

    String realmGet$EmployeePositionCancelId();
    void realmSet$EmployeePositionCancelId(String EmployeePositionCancelId);

    String realmGet$EmployeePositionCancelName();
    void realmSet$EmployeePositionCancelName(String EmployeePositionCancelName);

    String realmGet$EmployeePositionCreatorId();
    void realmSet$EmployeePositionCreatorId(String EmployeePositionCreatorId);

    String realmGet$EmployeePositionCreatorName();
    void realmSet$EmployeePositionCreatorName(String EmployeePositionCreatorName);

    String realmGet$EmployeePositionFolderId();
    void realmSet$EmployeePositionFolderId(String EmployeePositionFolderId);

    String realmGet$EmployeePositionNumberingId();
    void realmSet$EmployeePositionNumberingId(String EmployeePositionNumberingId);

    String realmGet$EmployeePositionNumberingName();
    void realmSet$EmployeePositionNumberingName(String EmployeePositionNumberingName);

    String realmGet$EmployeePositionSignatureId();
    void realmSet$EmployeePositionSignatureId(String EmployeePositionSignatureId);

    String realmGet$EmployeePositionSignatureName();
    void realmSet$EmployeePositionSignatureName(String EmployeePositionSignatureName);

    String realmGet$ExternalLetterDate();
    void realmSet$ExternalLetterDate(String ExternalLetterDate);

    String realmGet$ExternalLetterDateStandard();
    void realmSet$ExternalLetterDateStandard(String ExternalLetterDateStandard);

    String realmGet$ExternalLetterNumber();
    void realmSet$ExternalLetterNumber(String ExternalLetterNumber);

    /**
     * FirstReceivers is one text column, not a RealmList, so all of the letter's receivers live in
     * a single string that a reader splits or parses itself. A Realm query can only match that
     * whole string or a substring of it.
     */
    String realmGet$FirstReceivers();
    void realmSet$FirstReceivers(String FirstReceivers);

    String realmGet$FirstViewDateStandard();
    void realmSet$FirstViewDateStandard(String FirstViewDateStandard);

    String realmGet$FirstViewDateTimeStandard();
    void realmSet$FirstViewDateTimeStandard(String FirstViewDateTimeStandard);

    /**
     * HasCarbonCopy, HasNotify, HasRelatedLetter and the Is… flags through IsPersonal are text
     * columns, unlike the boolean HasAttachment and IsUrgent further down. Readers therefore
     * compare strings and must allow for null.
     */
    String realmGet$HasCarbonCopy();
    void realmSet$HasCarbonCopy(String HasCarbonCopy);

    String realmGet$HasNotify();
    void realmSet$HasNotify(String HasNotify);

    String realmGet$HasRelatedLetter();
    void realmSet$HasRelatedLetter(String HasRelatedLetter);

    /**
     * IconIndex is text. Turning it into a number with Integer.parseInt throws
     * NumberFormatException for null, empty or non-numeric values, which a caller using it as an
     * index must allow for.
     */
    String realmGet$IconIndex();
    void realmSet$IconIndex(String IconIndex);

    String realmGet$InOutTypeKind();
    void realmSet$InOutTypeKind(String InOutTypeKind);

    String realmGet$InOutTypeKindName();
    void realmSet$InOutTypeKindName(String InOutTypeKindName);

    String realmGet$IsConfidential();
    void realmSet$IsConfidential(String IsConfidential);

    String realmGet$IsDraft();
    void realmSet$IsDraft(String IsDraft);

    String realmGet$IsExpired();
    void realmSet$IsExpired(String IsExpired);

    String realmGet$IsFlagged();
    void realmSet$IsFlagged(String IsFlagged);

    String realmGet$IsLockout();
    void realmSet$IsLockout(String IsLockout);

    String realmGet$IsNewLetter();
    void realmSet$IsNewLetter(String IsNewLetter);

    String realmGet$IsPersonal();
    void realmSet$IsPersonal(String IsPersonal);

    String realmGet$Language();
    void realmSet$Language(String Language);

    String realmGet$LastViewDateStandard();
    void realmSet$LastViewDateStandard(String LastViewDateStandard);

    String realmGet$LastViewDateTimeStandard();
    void realmSet$LastViewDateTimeStandard(String LastViewDateTimeStandard);

    String realmGet$LetterActionState();
    void realmSet$LetterActionState(String LetterActionState);

    /**
     * A count held as text, with the same parsing caveat as IconIndex.
     */
    String realmGet$LetterBodyCount();
    void realmSet$LetterBodyCount(String LetterBodyCount);

    String realmGet$LetterCode();
    void realmSet$LetterCode(String LetterCode);

    /**
     * The parent letter is referred to by its LetterCode as text, not by a Realm link. Finding it
     * means querying LetterCode for this value, and removing the parent row leaves this value
     * unchanged.
     */
    String realmGet$LetterCodeParent();
    void realmSet$LetterCodeParent(String LetterCodeParent);

    String realmGet$LetterDate();
    void realmSet$LetterDate(String LetterDate);

    String realmGet$LetterDateStandard();
    void realmSet$LetterDateStandard(String LetterDateStandard);

    String realmGet$LetterDeliveryTypeId();
    void realmSet$LetterDeliveryTypeId(String LetterDeliveryTypeId);

    String realmGet$LetterId();
    void realmSet$LetterId(String LetterId);

    String realmGet$LetterNumber();
    void realmSet$LetterNumber(String LetterNumber);

    String realmGet$LetterNumberDate();
    void realmSet$LetterNumberDate(String LetterNumberDate);

    String realmGet$LetterNumberStandard();
    void realmSet$LetterNumberStandard(String LetterNumberStandard);

    /**
     * LetterReferId and LetterReferIdParent follow the same text-reference pattern.
     */
    String realmGet$LetterReferId();
    void realmSet$LetterReferId(String LetterReferId);

    String realmGet$LetterReferIdParent();
    void realmSet$LetterReferIdParent(String LetterReferIdParent);

    String realmGet$LetterSenderCode();
    void realmSet$LetterSenderCode(String LetterSenderCode);

    String realmGet$LetterTypeId();
    void realmSet$LetterTypeId(String LetterTypeId);

    String realmGet$LetterTypeName();
    void realmSet$LetterTypeName(String LetterTypeName);

    String realmGet$PersonalArchiveDate();
    void realmSet$PersonalArchiveDate(String PersonalArchiveDate);

    String realmGet$PersonalArchiveDateStandard();
    void realmSet$PersonalArchiveDateStandard(String PersonalArchiveDateStandard);

    String realmGet$PersonalArchiveDateTimeStandard();
    void realmSet$PersonalArchiveDateTimeStandard(String PersonalArchiveDateTimeStandard);

    String realmGet$PersonalArchiveDescription();
    void realmSet$PersonalArchiveDescription(String PersonalArchiveDescription);

    String realmGet$PersonalArchiveId();
    void realmSet$PersonalArchiveId(String PersonalArchiveId);

    String realmGet$PersonalArchiveName();
    void realmSet$PersonalArchiveName(String PersonalArchiveName);

    String realmGet$PersonalNote();
    void realmSet$PersonalNote(String PersonalNote);

    String realmGet$PursueRelatedLetter();
    void realmSet$PursueRelatedLetter(String PursueRelatedLetter);

    String realmGet$ReceivedDate();
    void realmSet$ReceivedDate(String ReceivedDate);

    String realmGet$ReceivedDateTimeStandard();
    void realmSet$ReceivedDateTimeStandard(String ReceivedDateTimeStandard);

    String realmGet$ReceiverImageUrl();
    void realmSet$ReceiverImageUrl(String ReceiverImageUrl);

    String realmGet$ReferContactNameReceiver();
    void realmSet$ReferContactNameReceiver(String ReferContactNameReceiver);

    String realmGet$ReferContactNameSender();
    void realmSet$ReferContactNameSender(String ReferContactNameSender);

    String realmGet$ReferEmployeePositionIdReceiver();
    void realmSet$ReferEmployeePositionIdReceiver(String ReferEmployeePositionIdReceiver);

    String realmGet$ReferEmployeePositionIdSender();
    void realmSet$ReferEmployeePositionIdSender(String ReferEmployeePositionIdSender);

    String realmGet$ReferText();
    void realmSet$ReferText(String ReferText);

    /**
     * Several related letters share one text column, as with FirstReceivers.
     */
    String realmGet$RelatedLetters();
    void realmSet$RelatedLetters(String RelatedLetters);

    String realmGet$ReplyToCreator();
    void realmSet$ReplyToCreator(String ReplyToCreator);

    String realmGet$Response();
    void realmSet$Response(String Response);

    /**
     * RowNumber is text here, although LetterRefer keeps an int of that name. A Realm sort on this
     * column compares strings, so "10" sorts before "9", while LetterSortOrder below sorts
     * numerically.
     */
    String realmGet$RowNumber();
    void realmSet$RowNumber(String RowNumber);

    String realmGet$SecretariatFormatId();
    void realmSet$SecretariatFormatId(String SecretariatFormatId);

    String realmGet$SecretariatFormatName();
    void realmSet$SecretariatFormatName(String SecretariatFormatName);

    String realmGet$SecretariatId();
    void realmSet$SecretariatId(String SecretariatId);

    String realmGet$SecretariatName();
    void realmSet$SecretariatName(String SecretariatName);

    String realmGet$Subject();
    void realmSet$Subject(String Subject);

    String realmGet$Url();
    void realmSet$Url(String Url);

    String realmGet$IsLock();
    void realmSet$IsLock(String IsLock);

    /**
     * Another count stored as text.
     */
    String realmGet$LetterBodyVirtualPageCount();
    void realmSet$LetterBodyVirtualPageCount(String LetterBodyVirtualPageCount);

    String realmGet$LetterDraftTypeKind();
    void realmSet$LetterDraftTypeKind(String LetterDraftTypeKind);

    /**
     * HasAttachment is a primitive boolean: it can never read as null, and a standalone object
     * that never set it reads false.
     */
    boolean realmGet$HasAttachment();
    void realmSet$HasAttachment(boolean HasAttachment);

    /**
     * syncStatus is an int and reads 0 until it is set.
     */
    int realmGet$syncStatus();
    void realmSet$syncStatus(int syncStatus);

    /**
     * An int column, so a Realm sort on LetterSortOrder puts 2 before 10; its default is 0.
     */
    int realmGet$LetterSortOrder();
    void realmSet$LetterSortOrder(int LetterSortOrder);

    String realmGet$FolderCode();
    void realmSet$FolderCode(String FolderCode);

    String realmGet$LetterType();
    void realmSet$LetterType(String LetterType);

    /**
     * IsUrgent is boolean, while IsConfidential and the other Is… flags are text.
     */
    boolean realmGet$IsUrgent();
    void realmSet$IsUrgent(boolean IsUrgent);

    /**
     * LastView and FirstView are columns of their own, separate from the LastViewDateStandard and
     * FirstViewDateStandard forms above.
     */
    String realmGet$LastView();
    void realmSet$LastView(String LastView);

    String realmGet$FirstView();
    void realmSet$FirstView(String FirstView);

    String realmGet$EmployeePositionSignerName();
    void realmSet$EmployeePositionSignerName(String EmployeePositionSignerName);

    String realmGet$LetterFolderId();
    void realmSet$LetterFolderId(String LetterFolderId);

    String realmGet$LetterFolderName();
    void realmSet$LetterFolderName(String LetterFolderName);
}
