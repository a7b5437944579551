/*
 * Maps LetterFirstReceiver objects onto rows of a Realm table. A proxy subclass reads and writes
 * one row through column indexes cached in LetterFirstReceiverColumnInfo, and static helpers
 * describe the expected schema and move data into and out of the Realm. A proxy is bound to its
 * realm, row and column info through the thread-local BaseRealm.objectContext; the callers in this
 * class set that context before `new` and clear it in a finally block. Data enters from a
 * JSONObject, a JSON stream, copy/copyOrUpdate (through proxies) or insert/insertOrUpdate (direct
 * native table writes keyed by the Id primary key), and leaves through createDetachedCopy as an
 * unmanaged instance. Field getters, and field setters outside construction, check the owning
 * Realm before touching the row, and equality rests on realm path, table name and row index rather
 * than on field values.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Property;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import ir.jalrevo.automation.model.LetterFirstReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the model type so a managed instance can be used wherever a LetterFirstReceiver is
 * expected. Every overridden getter and setter goes to the Realm row held in proxyState rather
 * than to Java fields, so reads always see the row's current contents.
 */
public class LetterFirstReceiverRealmProxy extends LetterFirstReceiver
    implements RealmObjectProxy, LetterFirstReceiverRealmProxyInterface {

    /**
     * Caches the column index of each of the 14 persisted properties, resolved once against a live
     * schema so accessors never look columns up by name. Each long field holds the index of the
     * property its name starts with.
     */
    static final class LetterFirstReceiverColumnInfo extends ColumnInfo {
        /**
         * Used by the Id getter. Primary key lookups in the static helpers take the key column
         * from table.getPrimaryKey() instead.
         */
        long IdIndex;
        long LetterCodeIndex;
        long ContactNameIndex;
        long AnswerDateIndex;
        long CodeIndex;
        long CopyTypeKindIndex;
        long HideAttachmentIndex;
        long IsConfidentialIndex;
        long LetterReferSendTypeIdIndex;
        long LetterReferTypeIdIndex;
        long PenReferContentIndex;
        long PenTypeKindIndex;
        long ReferTextIndex;
        long SendSmsIndex;

        /**
         * Resolves every property name against the "LetterFirstReceiver" object schema. The 14
         * passed to super is the number of addColumnDetails calls below. A new property has to be
         * added together here, in the copy method, in createExpectedObjectSchemaInfo and in
         * FIELD_NAMES, or some path will read the wrong column.
         */
        LetterFirstReceiverColumnInfo(OsSchemaInfo schemaInfo) {
            super(14);
            // Uses the unprefixed class name, while getTableName returns the "class_" form. The
            // names passed below must match those registered in createExpectedObjectSchemaInfo
            // exactly.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("LetterFirstReceiver");
            this.IdIndex = addColumnDetails("Id", objectSchemaInfo);
            this.LetterCodeIndex = addColumnDetails("LetterCode", objectSchemaInfo);
            this.ContactNameIndex = addColumnDetails("ContactName", objectSchemaInfo);
            this.AnswerDateIndex = addColumnDetails("AnswerDate", objectSchemaInfo);
            this.CodeIndex = addColumnDetails("Code", objectSchemaInfo);
            this.CopyTypeKindIndex = addColumnDetails("CopyTypeKind", objectSchemaInfo);
            this.HideAttachmentIndex = addColumnDetails("HideAttachment", objectSchemaInfo);
            this.IsConfidentialIndex = addColumnDetails("IsConfidential", objectSchemaInfo);
            this.LetterReferSendTypeIdIndex = addColumnDetails("LetterReferSendTypeId", objectSchemaInfo);
            this.LetterReferTypeIdIndex = addColumnDetails("LetterReferTypeId", objectSchemaInfo);
            this.PenReferContentIndex = addColumnDetails("PenReferContent", objectSchemaInfo);
            this.PenTypeKindIndex = addColumnDetails("PenTypeKind", objectSchemaInfo);
            this.ReferTextIndex = addColumnDetails("ReferText", objectSchemaInfo);
            this.SendSmsIndex = addColumnDetails("SendSms", objectSchemaInfo);
        }

        /**
         * Copy constructor. The base class copies its own details with the requested mutability,
         * then copy(src, this) moves the fourteen index fields, which are declared only in this
         * subclass.
         */
        LetterFirstReceiverColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a separate holder with the same indexes, mutable or not as asked, so the caller
         * can hold it apart from this one.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new LetterFirstReceiverColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to this class, so any other ColumnInfo subtype throws
         * ClassCastException here. An index left out of this list would keep its default 0 in dst
         * and point that property at the wrong column.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final LetterFirstReceiverColumnInfo src = (LetterFirstReceiverColumnInfo) rawSrc;
            final LetterFirstReceiverColumnInfo dst = (LetterFirstReceiverColumnInfo) rawDst;
            dst.IdIndex = src.IdIndex;
            dst.LetterCodeIndex = src.LetterCodeIndex;
            dst.ContactNameIndex = src.ContactNameIndex;
            dst.AnswerDateIndex = src.AnswerDateIndex;
            dst.CodeIndex = src.CodeIndex;
            dst.CopyTypeKindIndex = src.CopyTypeKindIndex;
            dst.HideAttachmentIndex = src.HideAttachmentIndex;
            dst.IsConfidentialIndex = src.IsConfidentialIndex;
            dst.LetterReferSendTypeIdIndex = src.LetterReferSendTypeIdIndex;
            dst.LetterReferTypeIdIndex = src.LetterReferTypeIdIndex;
            dst.PenReferContentIndex = src.PenReferContentIndex;
            dst.PenTypeKindIndex = src.PenTypeKindIndex;
            dst.ReferTextIndex = src.ReferTextIndex;
            dst.SendSmsIndex = src.SendSmsIndex;
        }
    }

    /**
     * Built once when the class loads. It is declared before FIELD_NAMES but does not read it, so
     * static initialization order does not matter here.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Assigned by realm$injectObjectContext from the thread-local context. Every getter and setter
     * takes its column index from this holder.
     */
    private LetterFirstReceiverColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs. It holds the realm, the row, the construction
     * flag and the accept-default-value flag that every accessor consults.
     */
    private ProxyState<LetterFirstReceiver> proxyState;
    /**
     * Persisted property names in the same order as the schema and the column info. The list is
     * wrapped as unmodifiable, so a caller that tries to add or remove a name gets
     * UnsupportedOperationException.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("Id");
        fieldNames.add("LetterCode");
        fieldNames.add("ContactName");
        fieldNames.add("AnswerDate");
        fieldNames.add("Code");
        fieldNames.add("CopyTypeKind");
        fieldNames.add("HideAttachment");
        fieldNames.add("IsConfidential");
        fieldNames.add("LetterReferSendTypeId");
        fieldNames.add("LetterReferTypeId");
        fieldNames.add("PenReferContent");
        fieldNames.add("PenTypeKind");
        fieldNames.add("ReferText");
        fieldNames.add("SendSms");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Dereferences proxyState at once, so it must already have been set from
     * BaseRealm.objectContext by realm$injectObjectContext when this body runs. Marking
     * construction finished switches every setter from the default-value path to the checked
     * row-write path.
     */
    LetterFirstReceiverRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the realm, row and column info that the caller placed in the
     * thread-local context. The early return stops a second call from rebinding an already bound
     * proxy to whatever row the context holds at that later moment.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // The context is per thread, so it must be set on the same thread that constructs the
        // proxy. The context's column info is cast to this class's holder.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (LetterFirstReceiverColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<LetterFirstReceiver>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue decides whether setters called before construction finishes write to
        // the row or are dropped. excludeFields is passed on to the proxy state.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key column. As in every getter, checkIfValid on the owning Realm runs
     * before the row is read, so use of a closed Realm or a Realm from another thread fails there.
     */
    @Override
    public String realmGet$Id() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.IdIndex);
    }

    /**
     * The primary key is fixed. During construction the value is dropped whatever
     * acceptDefaultValue says, because the row already got its key when it was created. After
     * construction any call, even with the current value, throws RealmException.
     */
    @Override
    public void realmSet$Id(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The validity check comes first, so an unusable Realm is reported before the primary key
        // message.
        proxyState.getRealm$realm().checkIfValid();
        // Primary key fields are not allowed to be changed after they have been set.
        throw new RealmException("Primary key field 'Id' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$LetterCode() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.LetterCodeIndex);
    }

    /**
     * Shows the pattern every non-key setter follows. Under construction the value is written only
     * when acceptDefaultValue is true, through the row's Table, with the trailing true flagging it
     * as a default value. After construction the Realm is checked and the Row is written directly.
     * For example, realmSet$LetterCode("A") during construction with acceptDefaultValue false
     * leaves the column untouched.
     */
    @Override
    public void realmSet$LetterCode(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // The column is nullable (not REQUIRED in the schema), so null clears it through
            // setNull, and setString only ever receives a non-null value.
            if (value == null) {
                row.getTable().setNull(columnInfo.LetterCodeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.LetterCodeIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Past construction the value always reaches the row, so outside the construction path a
        // bad Realm throws here instead of the write being silently skipped.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.LetterCodeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.LetterCodeIndex, value);
        }
    }

    @Override
    public String realmGet$ContactName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.ContactNameIndex);
    }

    @Override
    public void realmSet$ContactName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ContactNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.ContactNameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ContactNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.ContactNameIndex, value);
        }
    }

    @Override
    public String realmGet$AnswerDate() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.AnswerDateIndex);
    }

    @Override
    public void realmSet$AnswerDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.AnswerDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.AnswerDateIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.AnswerDateIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.AnswerDateIndex, value);
        }
    }

    @Override
    public String realmGet$Code() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.CodeIndex);
    }

    @Override
    public void realmSet$Code(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.CodeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.CodeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.CodeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.CodeIndex, value);
        }
    }

    @Override
    public String realmGet$CopyTypeKind() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.CopyTypeKindIndex);
    }

    @Override
    public void realmSet$CopyTypeKind(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.CopyTypeKindIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.CopyTypeKindIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.CopyTypeKindIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.CopyTypeKindIndex, value);
        }
    }

    /**
     * HideAttachment is a REQUIRED boolean column, so a value is always present and no null
     * handling is needed.
     */
    @Override
    public boolean realmGet$HideAttachment() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.HideAttachmentIndex);
    }

    /**
     * The parameter is primitive, so unlike the string setters there is no null branch, and false
     * is written like any other value.
     */
    @Override
    public void realmSet$HideAttachment(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.HideAttachmentIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.HideAttachmentIndex, value);
    }

    @Override
    public boolean realmGet$IsConfidential() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.IsConfidentialIndex);
    }

    @Override
    public void realmSet$IsConfidential(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.IsConfidentialIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.IsConfidentialIndex, value);
    }

    /**
     * The integer column holds a long, which is narrowed to int. A stored value outside int range
     * would wrap: 4294967297 reads back as 1. Values written through the int setter always fit.
     */
    @Override
    public int realmGet$LetterReferSendTypeId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.LetterReferSendTypeIdIndex);
    }

    /**
     * The int is widened to long for storage. It is written in both paths, subject only to the
     * construction and default-value rules.
     */
    @Override
    public void realmSet$LetterReferSendTypeId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.LetterReferSendTypeIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.LetterReferSendTypeIdIndex, value);
    }

    /**
     * Stored as a nullable string column, unlike LetterReferSendTypeId, which is a REQUIRED
     * integer column.
     */
    @Override
    public String realmGet$LetterReferTypeId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.LetterReferTypeIdIndex);
    }

    @Override
    public void realmSet$LetterReferTypeId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.LetterReferTypeIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.LetterReferTypeIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.LetterReferTypeIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.LetterReferTypeIdIndex, value);
        }
    }

    @Override
    public String realmGet$PenReferContent() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.PenReferContentIndex);
    }

    @Override
    public void realmSet$PenReferContent(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.PenReferContentIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.PenReferContentIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.PenReferContentIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.PenReferContentIndex, value);
        }
    }

    /**
     * Same long-to-int narrowing as LetterReferSendTypeId. The column is REQUIRED, so no null case
     * exists.
     */
    @Override
    public int realmGet$PenTypeKind() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.PenTypeKindIndex);
    }

    @Override
    public void realmSet$PenTypeKind(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.PenTypeKindIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.PenTypeKindIndex, value);
    }

    @Override
    public String realmGet$ReferText() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.ReferTextIndex);
    }

    @Override
    public void realmSet$ReferText(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ReferTextIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.ReferTextIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ReferTextIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.ReferTextIndex, value);
        }
    }

    @Override
    public boolean realmGet$SendSms() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.SendSmsIndex);
    }

    @Override
    public void realmSet$SendSms(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.SendSmsIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.SendSmsIndex, value);
    }

    /**
     * Describes the layout this class expects. Id is the primary key, indexed and nullable; the
     * other string columns are nullable; the booleans and integers are REQUIRED, which is why both
     * JSON paths reject null for them. The property order matches FIELD_NAMES and the column info
     * constructor.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("LetterFirstReceiver");
        // REQUIRED is negated, so null is a legal key. Like any key value it can belong to only
        // one row, and lookups in this class find that row with findFirstNull.
        builder.addPersistedProperty("Id", RealmFieldType.STRING, Property.PRIMARY_KEY, Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("LetterCode", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("ContactName", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("AnswerDate", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("Code", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("CopyTypeKind", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("HideAttachment", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("IsConfidential", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("LetterReferSendTypeId", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("LetterReferTypeId", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("PenReferContent", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("PenTypeKind", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("ReferText", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("SendSms", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        return builder.build();
    }

    /**
     * Returns the single instance built at class load rather than a new one on each call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a new index holder for the given schema, because the column indexes depend on that
     * schema's actual layout.
     */
    public static LetterFirstReceiverColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new LetterFirstReceiverColumnInfo(schemaInfo);
    }

    /**
     * The internal table name is the "class_" prefix plus the model name. The ColumnInfo
     * constructor looks the schema up by the unprefixed name.
     */
    public static String getTableName() {
        return "class_LetterFirstReceiver";
    }

    /**
     * Returns the same unmodifiable list on every call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates or updates one managed object from a JSONObject. With update true it first binds a
     * proxy to the row whose Id equals the JSON Id; otherwise, or when no row matches, it creates
     * a new row keyed by that Id. Each key that is present is then written through the proxy
     * setters. An absent key leaves its column as it is, and JSON null clears a nullable column
     * but throws IllegalArgumentException for a REQUIRED one. Writes made before a throw are not
     * undone here.
     */
    @SuppressWarnings("cast")
    public static LetterFirstReceiver createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // An empty list, so no field is excluded when a new object is created below.
        final List<String> excludeFields = Collections.<String> emptyList();
        LetterFirstReceiver obj = null;
        if (update) {
            Table table = realm.getTable(LetterFirstReceiver.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is also true when the key is missing. An update call without "Id"
            // therefore searches for the row with a null key, and if none exists the has check
            // further down throws.
            if (json.isNull("Id")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("Id"));
            }
            // Only a real match binds a proxy; on NO_MATCH obj stays null and the create branch
            // runs.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue false keeps the bound proxy from writing anything during
                    // construction. The finally clears the thread-local context, so a later
                    // construction on this thread cannot pick up this row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(LetterFirstReceiver.class), false, Collections.<String> emptyList());
                    obj = new io.realm.LetterFirstReceiverRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // A new row needs "Id" to be present, though it may be null. For example, {"Id": null}
            // creates the row keyed null, while {} throws.
            if (!json.has("Id")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'Id'.");
            }
            if (json.isNull("Id")) {
                // The third argument, true, is the accept-default-value flag, unlike copy, which
                // passes false. The result is cast to the proxy type.
                obj = (io.realm.LetterFirstReceiverRealmProxy) realm.createObjectInternal(LetterFirstReceiver.class, null, true, excludeFields);
            } else {
                // The JSON Id value becomes the new row's key at creation, because the Id setter
                // refuses changes afterwards.
                obj = (io.realm.LetterFirstReceiverRealmProxy) realm.createObjectInternal(LetterFirstReceiver.class, json.getString("Id"), true, excludeFields);
            }
        }
        // The same object seen through the accessor interface, so each setter below writes to the
        // row, whether the row was found above or newly created.
        final LetterFirstReceiverRealmProxyInterface objProxy = (LetterFirstReceiverRealmProxyInterface) obj;
        if (json.has("LetterCode")) {
            if (json.isNull("LetterCode")) {
                objProxy.realmSet$LetterCode(null);
            } else {
                objProxy.realmSet$LetterCode((String) json.getString("LetterCode"));
            }
        }
        if (json.has("ContactName")) {
            if (json.isNull("ContactName")) {
                objProxy.realmSet$ContactName(null);
            } else {
                objProxy.realmSet$ContactName((String) json.getString("ContactName"));
            }
        }
        if (json.has("AnswerDate")) {
            if (json.isNull("AnswerDate")) {
                objProxy.realmSet$AnswerDate(null);
            } else {
                objProxy.realmSet$AnswerDate((String) json.getString("AnswerDate"));
            }
        }
        if (json.has("Code")) {
            if (json.isNull("Code")) {
                objProxy.realmSet$Code(null);
            } else {
                objProxy.realmSet$Code((String) json.getString("Code"));
            }
        }
        if (json.has("CopyTypeKind")) {
            if (json.isNull("CopyTypeKind")) {
                objProxy.realmSet$CopyTypeKind(null);
            } else {
                objProxy.realmSet$CopyTypeKind((String) json.getString("CopyTypeKind"));
            }
        }
        // REQUIRED boolean. A present null throws instead of writing false. For example,
        // {"Id":"a","HideAttachment":null} throws after the row for "a" has already been created,
        // and this method does not remove that row.
        if (json.has("HideAttachment")) {
            if (json.isNull("HideAttachment")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'HideAttachment' to null.");
            } else {
                objProxy.realmSet$HideAttachment((boolean) json.getBoolean("HideAttachment"));
            }
        }
        if (json.has("IsConfidential")) {
            if (json.isNull("IsConfidential")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'IsConfidential' to null.");
            } else {
                objProxy.realmSet$IsConfidential((boolean) json.getBoolean("IsConfidential"));
            }
        }
        // getInt throws JSONException when the value cannot be read as a number. The int is then
        // stored through the setter as a long.
        if (json.has("LetterReferSendTypeId")) {
            if (json.isNull("LetterReferSendTypeId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'LetterReferSendTypeId' to null.");
            } else {
                objProxy.realmSet$LetterReferSendTypeId((int) json.getInt("LetterReferSendTypeId"));
            }
        }
        if (json.has("LetterReferTypeId")) {
            if (json.isNull("LetterReferTypeId")) {
                objProxy.realmSet$LetterReferTypeId(null);
            } else {
                objProxy.realmSet$LetterReferTypeId((String) json.getString("LetterReferTypeId"));
            }
        }
        if (json.has("PenReferContent")) {
            if (json.isNull("PenReferContent")) {
                objProxy.realmSet$PenReferContent(null);
            } else {
                objProxy.realmSet$PenReferContent((String) json.getString("PenReferContent"));
            }
        }
        if (json.has("PenTypeKind")) {
            if (json.isNull("PenTypeKind")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'PenTypeKind' to null.");
            } else {
                objProxy.realmSet$PenTypeKind((int) json.getInt("PenTypeKind"));
            }
        }
        if (json.has("ReferText")) {
            if (json.isNull("ReferText")) {
                objProxy.realmSet$ReferText(null);
            } else {
                objProxy.realmSet$ReferText((String) json.getString("ReferText"));
            }
        }
        if (json.has("SendSms")) {
            if (json.isNull("SendSms")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'SendSms' to null.");
            } else {
                objProxy.realmSet$SendSms((boolean) json.getBoolean("SendSms"));
            }
        }
        // Always a managed object: either the proxy bound to the matching row or the row made by
        // createObjectInternal.
        return obj;
    }

    /**
     * Streams one JSON object into a plain LetterFirstReceiver, then copies it into the Realm with
     * copyToRealm; it never looks up an existing row itself. Unknown names are skipped. If a key
     * appears twice, the later value wins, since each occurrence just sets the field again. Id
     * must appear, even as null, or IllegalArgumentException is thrown after the whole object has
     * been read.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static LetterFirstReceiver createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        LetterFirstReceiver obj = new LetterFirstReceiver();
        final LetterFirstReceiverRealmProxyInterface objProxy = (LetterFirstReceiverRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("Id")) {
                // peek comes first because nextString would fail on a NULL token. A null is
                // consumed with skipValue before the setter runs or the exception is thrown, which
                // keeps the reader on the next name.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$Id((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$Id(null);
                }
                // Set for a null Id too, so {"Id": null} passes the primary key check after the
                // loop.
                jsonHasPrimaryKey = true;
            } else if (name.equals("LetterCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$LetterCode((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$LetterCode(null);
                }
            } else if (name.equals("ContactName")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ContactName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ContactName(null);
                }
            } else if (name.equals("AnswerDate")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$AnswerDate((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$AnswerDate(null);
                }
            } else if (name.equals("Code")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$Code((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$Code(null);
                }
            } else if (name.equals("CopyTypeKind")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$CopyTypeKind((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$CopyTypeKind(null);
                }
            } else if (name.equals("HideAttachment")) {
                // REQUIRED boolean: a JSON null is rejected. JsonReader's nextBoolean throws
                // IllegalStateException when the token is not a boolean.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$HideAttachment((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'HideAttachment' to null.");
                }
            } else if (name.equals("IsConfidential")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$IsConfidential((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'IsConfidential' to null.");
                }
            } else if (name.equals("LetterReferSendTypeId")) {
                // nextInt also parses a string token as an int. A value that cannot be represented
                // exactly as an int, such as 2.5 or 3000000000, throws NumberFormatException.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$LetterReferSendTypeId((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'LetterReferSendTypeId' to null.");
                }
            } else if (name.equals("LetterReferTypeId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$LetterReferTypeId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$LetterReferTypeId(null);
                }
            } else if (name.equals("PenReferContent")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$PenReferContent((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$PenReferContent(null);
                }
            } else if (name.equals("PenTypeKind")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$PenTypeKind((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'PenTypeKind' to null.");
                }
            } else if (name.equals("ReferText")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ReferText((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ReferText(null);
                }
            } else if (name.equals("SendSms")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$SendSms((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'SendSms' to null.");
                }
            } else {
                // Unknown keys are consumed whole, nested objects and arrays included, so the loop
                // stays aligned on names.
                reader.skipValue();
            }
        }
        // The closing brace is read before the key check, so the object has been fully consumed
        // from the stream even when the method then throws.
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'Id'.");
        }
        // Nothing reaches the Realm before this call, so any earlier throw leaves the Realm
        // unchanged.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed counterpart of object. If object is already managed by the same Realm file
     * it is returned unchanged, and if it belongs to a Realm on another thread it is refused.
     * Otherwise the cache returns the earlier result for a source already handled in this call
     * chain. With update true, a row with the same Id is bound and overwritten through update;
     * with no match, a new row is made through copy.
     */
    public static LetterFirstReceiver copyOrUpdate(Realm realm, LetterFirstReceiver object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // A Realm object cannot be read from another thread, so the copy is refused before any
            // field is read.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other" + " threads cannot be copied into this Realm instance.");
            }
            // The same path means the same file, so there is nothing to copy. An object from a
            // different file on this thread falls through and is copied like an unmanaged one.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to managed results and is checked before any lookup, so a
        // source repeated within one call chain yields the same managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (LetterFirstReceiver) cachedRealmObject;
        } else {
            LetterFirstReceiver realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(LetterFirstReceiver.class);
                long pkColumnIndex = table.getPrimaryKey();
                String value = ((LetterFirstReceiverRealmProxyInterface) object).realmGet$Id();
                long rowIndex = Table.NO_MATCH;
                // A null Id is matched with findFirstNull, in line with the nullable key column.
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                // No row has this Id, so the method falls back to creating one through copy even
                // though update was requested.
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        // acceptDefaultValue false keeps the binding to an existing row from
                        // writing defaults over its values before update copies the source fields.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(LetterFirstReceiver.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.LetterFirstReceiverRealmProxy();
                        // The source is cached before update runs, so the mapping already exists
                        // while fields are copied.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row keyed by newObject's Id and copies the thirteen other fields into
     * it. The cache entry is added before the fields are copied. acceptDefaultValue is false here,
     * so values set during construction are dropped and only the explicit copies below reach the
     * row.
     */
    public static LetterFirstReceiver copy(Realm realm, LetterFirstReceiver newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (LetterFirstReceiver) cachedRealmObject;
        } else {
            LetterFirstReceiver realmObject = realm.createObjectInternal(LetterFirstReceiver.class, ((LetterFirstReceiverRealmProxyInterface) newObject).realmGet$Id(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            LetterFirstReceiverRealmProxyInterface realmObjectSource = (LetterFirstReceiverRealmProxyInterface) newObject;
            LetterFirstReceiverRealmProxyInterface realmObjectCopy = (LetterFirstReceiverRealmProxyInterface) realmObject;
            realmObjectCopy.realmSet$LetterCode(realmObjectSource.realmGet$LetterCode());
            realmObjectCopy.realmSet$ContactName(realmObjectSource.realmGet$ContactName());
            realmObjectCopy.realmSet$AnswerDate(realmObjectSource.realmGet$AnswerDate());
            realmObjectCopy.realmSet$Code(realmObjectSource.realmGet$Code());
            realmObjectCopy.realmSet$CopyTypeKind(realmObjectSource.realmGet$CopyTypeKind());
            realmObjectCopy.realmSet$HideAttachment(realmObjectSource.realmGet$HideAttachment());
            realmObjectCopy.realmSet$IsConfidential(realmObjectSource.realmGet$IsConfidential());
            realmObjectCopy.realmSet$LetterReferSendTypeId(realmObjectSource.realmGet$LetterReferSendTypeId());
            realmObjectCopy.realmSet$LetterReferTypeId(realmObjectSource.realmGet$LetterReferTypeId());
            realmObjectCopy.realmSet$PenReferContent(realmObjectSource.realmGet$PenReferContent());
            realmObjectCopy.realmSet$PenTypeKind(realmObjectSource.realmGet$PenTypeKind());
            realmObjectCopy.realmSet$ReferText(realmObjectSource.realmGet$ReferText());
            realmObjectCopy.realmSet$SendSms(realmObjectSource.realmGet$SendSms());
            return realmObject;
        }
    }

    /**
     * Writes one object straight through native table calls, with no proxy created, and returns
     * its row index. An object already managed by this same Realm file returns its existing row
     * index and nothing is written. For any other object, a no-match lookup on Id creates a new
     * row with that key, and an existing key goes to throwDuplicatePrimaryKeyException.
     */
    public static long insert(Realm realm, LetterFirstReceiver object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(LetterFirstReceiver.class);
        long tableNativePtr = table.getNativePtr();
        LetterFirstReceiverColumnInfo columnInfo = (LetterFirstReceiverColumnInfo) realm.getSchema().getColumnInfo(LetterFirstReceiver.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((LetterFirstReceiverRealmProxyInterface) object).realmGet$Id();
        long rowIndex = Table.NO_MATCH;
        // A null key is searched with nativeFindFirstNull, matching the nullable key column.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
        } else {
            // A match here is the duplicate case, handed to throwDuplicatePrimaryKeyException;
            // only the no-match branch above creates a row.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records the source-to-row mapping so callers that share this cache can find the row
        // index for this object.
        cache.put(object, rowIndex);
        String realmGet$LetterCode = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$LetterCode();
        // A null string is skipped, so the new row's column keeps its initial value, whereas
        // insertOrUpdate writes null explicitly. The trailing false marks the write as a regular
        // value rather than a default.
        if (realmGet$LetterCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.LetterCodeIndex, rowIndex, realmGet$LetterCode, false);
        }
        String realmGet$ContactName = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$ContactName();
        if (realmGet$ContactName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ContactNameIndex, rowIndex, realmGet$ContactName, false);
        }
        String realmGet$AnswerDate = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$AnswerDate();
        if (realmGet$AnswerDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.AnswerDateIndex, rowIndex, realmGet$AnswerDate, false);
        }
        String realmGet$Code = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$Code();
        if (realmGet$Code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.CodeIndex, rowIndex, realmGet$Code, false);
        }
        String realmGet$CopyTypeKind = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$CopyTypeKind();
        if (realmGet$CopyTypeKind != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.CopyTypeKindIndex, rowIndex, realmGet$CopyTypeKind, false);
        }
        // Primitive fields are always written, including false and 0.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.HideAttachmentIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$HideAttachment(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.IsConfidentialIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$IsConfidential(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.LetterReferSendTypeIdIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$LetterReferSendTypeId(), false);
        String realmGet$LetterReferTypeId = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$LetterReferTypeId();
        if (realmGet$LetterReferTypeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.LetterReferTypeIdIndex, rowIndex, realmGet$LetterReferTypeId, false);
        }
        String realmGet$PenReferContent = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$PenReferContent();
        if (realmGet$PenReferContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.PenReferContentIndex, rowIndex, realmGet$PenReferContent, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.PenTypeKindIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$PenTypeKind(), false);
        String realmGet$ReferText = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$ReferText();
        if (realmGet$ReferText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ReferTextIndex, rowIndex, realmGet$ReferText, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.SendSmsIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$SendSms(), false);
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, its native pointer, the column info and the key column
     * index are read once for all objects. An object already in the cache is skipped, so a source
     * listed twice is written once. Two different unmanaged objects with the same Id: the first
     * creates the row, and the second finds it and goes to throwDuplicatePrimaryKeyException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(LetterFirstReceiver.class);
        long tableNativePtr = table.getNativePtr();
        LetterFirstReceiverColumnInfo columnInfo = (LetterFirstReceiverColumnInfo) realm.getSchema().getColumnInfo(LetterFirstReceiver.class);
        long pkColumnIndex = table.getPrimaryKey();
        LetterFirstReceiver object = null;
        while (objects.hasNext()) {
            object = (LetterFirstReceiver) objects.next();
            if(!cache.containsKey(object)) {
                // An object already managed by this file is only recorded with its current row
                // index and is not rewritten.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((LetterFirstReceiverRealmProxyInterface) object).realmGet$Id();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$LetterCode = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$LetterCode();
                if (realmGet$LetterCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.LetterCodeIndex, rowIndex, realmGet$LetterCode, false);
                }
                String realmGet$ContactName = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$ContactName();
                if (realmGet$ContactName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ContactNameIndex, rowIndex, realmGet$ContactName, false);
                }
                String realmGet$AnswerDate = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$AnswerDate();
                if (realmGet$AnswerDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.AnswerDateIndex, rowIndex, realmGet$AnswerDate, false);
                }
                String realmGet$Code = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$Code();
                if (realmGet$Code != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.CodeIndex, rowIndex, realmGet$Code, false);
                }
                String realmGet$CopyTypeKind = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$CopyTypeKind();
                if (realmGet$CopyTypeKind != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.CopyTypeKindIndex, rowIndex, realmGet$CopyTypeKind, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.HideAttachmentIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$HideAttachment(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.IsConfidentialIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$IsConfidential(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.LetterReferSendTypeIdIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$LetterReferSendTypeId(), false);
                String realmGet$LetterReferTypeId = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$LetterReferTypeId();
                if (realmGet$LetterReferTypeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.LetterReferTypeIdIndex, rowIndex, realmGet$LetterReferTypeId, false);
                }
                String realmGet$PenReferContent = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$PenReferContent();
                if (realmGet$PenReferContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.PenReferContentIndex, rowIndex, realmGet$PenReferContent, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.PenTypeKindIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$PenTypeKind(), false);
                String realmGet$ReferText = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$ReferText();
                if (realmGet$ReferText != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ReferTextIndex, rowIndex, realmGet$ReferText, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.SendSmsIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$SendSms(), false);
            }
        }
    }

    /**
     * Like insert, but reuses an existing row with the same Id and overwrites every non-key
     * column, writing a null string as null so old values are cleared. For example, a stored row
     * with Id "a" and Code "X", given a source with Id "a" and Code null, ends with Code null and
     * every other column taken from the source.
     */
    public static long insertOrUpdate(Realm realm, LetterFirstReceiver object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(LetterFirstReceiver.class);
        long tableNativePtr = table.getNativePtr();
        LetterFirstReceiverColumnInfo columnInfo = (LetterFirstReceiverColumnInfo) realm.getSchema().getColumnInfo(LetterFirstReceiver.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((LetterFirstReceiverRealmProxyInterface) object).realmGet$Id();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // With no match a row is created; with a match that row is reused, and there is no
        // duplicate check.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$LetterCode = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$LetterCode();
        if (realmGet$LetterCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.LetterCodeIndex, rowIndex, realmGet$LetterCode, false);
        } else {
            // Writes null explicitly so a stale value in a reused row does not survive the update.
            Table.nativeSetNull(tableNativePtr, columnInfo.LetterCodeIndex, rowIndex, false);
        }
        String realmGet$ContactName = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$ContactName();
        if (realmGet$ContactName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ContactNameIndex, rowIndex, realmGet$ContactName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ContactNameIndex, rowIndex, false);
        }
        String realmGet$AnswerDate = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$AnswerDate();
        if (realmGet$AnswerDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.AnswerDateIndex, rowIndex, realmGet$AnswerDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.AnswerDateIndex, rowIndex, false);
        }
        String realmGet$Code = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$Code();
        if (realmGet$Code != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.CodeIndex, rowIndex, realmGet$Code, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.CodeIndex, rowIndex, false);
        }
        String realmGet$CopyTypeKind = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$CopyTypeKind();
        if (realmGet$CopyTypeKind != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.CopyTypeKindIndex, rowIndex, realmGet$CopyTypeKind, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.CopyTypeKindIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.HideAttachmentIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$HideAttachment(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.IsConfidentialIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$IsConfidential(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.LetterReferSendTypeIdIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$LetterReferSendTypeId(), false);
        String realmGet$LetterReferTypeId = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$LetterReferTypeId();
        if (realmGet$LetterReferTypeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.LetterReferTypeIdIndex, rowIndex, realmGet$LetterReferTypeId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.LetterReferTypeIdIndex, rowIndex, false);
        }
        String realmGet$PenReferContent = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$PenReferContent();
        if (realmGet$PenReferContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.PenReferContentIndex, rowIndex, realmGet$PenReferContent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.PenReferContentIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.PenTypeKindIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$PenTypeKind(), false);
        String realmGet$ReferText = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$ReferText();
        if (realmGet$ReferText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ReferTextIndex, rowIndex, realmGet$ReferText, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ReferTextIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.SendSmsIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$SendSms(), false);
        return rowIndex;
    }

    /**
     * Batch upsert with the same one-time setup and cache skipping as the batch insert. Two
     * objects in one batch with the same Id write the same row, and the later object's values
     * remain. For example, A{Id "k", Code "1"} then B{Id "k", Code null} leaves Code null.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(LetterFirstReceiver.class);
        long tableNativePtr = table.getNativePtr();
        LetterFirstReceiverColumnInfo columnInfo = (LetterFirstReceiverColumnInfo) realm.getSchema().getColumnInfo(LetterFirstReceiver.class);
        long pkColumnIndex = table.getPrimaryKey();
        LetterFirstReceiver object = null;
        while (objects.hasNext()) {
            object = (LetterFirstReceiver) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((LetterFirstReceiverRealmProxyInterface) object).realmGet$Id();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$LetterCode = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$LetterCode();
                if (realmGet$LetterCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.LetterCodeIndex, rowIndex, realmGet$LetterCode, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.LetterCodeIndex, rowIndex, false);
                }
                String realmGet$ContactName = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$ContactName();
                if (realmGet$ContactName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ContactNameIndex, rowIndex, realmGet$ContactName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ContactNameIndex, rowIndex, false);
                }
                String realmGet$AnswerDate = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$AnswerDate();
                if (realmGet$AnswerDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.AnswerDateIndex, rowIndex, realmGet$AnswerDate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.AnswerDateIndex, rowIndex, false);
                }
                String realmGet$Code = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$Code();
                if (realmGet$Code != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.CodeIndex, rowIndex, realmGet$Code, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.CodeIndex, rowIndex, false);
                }
                String realmGet$CopyTypeKind = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$CopyTypeKind();
                if (realmGet$CopyTypeKind != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.CopyTypeKindIndex, rowIndex, realmGet$CopyTypeKind, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.CopyTypeKindIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.HideAttachmentIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$HideAttachment(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.IsConfidentialIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$IsConfidential(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.LetterReferSendTypeIdIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$LetterReferSendTypeId(), false);
                String realmGet$LetterReferTypeId = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$LetterReferTypeId();
                if (realmGet$LetterReferTypeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.LetterReferTypeIdIndex, rowIndex, realmGet$LetterReferTypeId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.LetterReferTypeIdIndex, rowIndex, false);
                }
                String realmGet$PenReferContent = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$PenReferContent();
                if (realmGet$PenReferContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.PenReferContentIndex, rowIndex, realmGet$PenReferContent, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.PenReferContentIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.PenTypeKindIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$PenTypeKind(), false);
                String realmGet$ReferText = ((LetterFirstReceiverRealmProxyInterface)object).realmGet$ReferText();
                if (realmGet$ReferText != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ReferTextIndex, rowIndex, realmGet$ReferText, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ReferTextIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.SendSmsIndex, rowIndex, ((LetterFirstReceiverRealmProxyInterface)object).realmGet$SendSms(), false);
            }
        }
    }

    /**
     * Builds an unmanaged LetterFirstReceiver holding this row's values, and returns null past
     * maxDepth or for a null input. The cache keeps each copy with the shallowest depth it was
     * reached at. A repeat visit at the same or a deeper depth returns the cached copy; a
     * shallower visit refills that same instance and lowers minDepth. For example, a copy cached
     * at depth 2 and visited at depth 1 is refilled and gets minDepth 1.
     */
    public static LetterFirstReceiver createDetachedCopy(LetterFirstReceiver realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        LetterFirstReceiver unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new LetterFirstReceiver();
            // The new instance is registered before its fields are filled, recording currentDepth
            // as its minDepth.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.minDepth) {
                return (LetterFirstReceiver)cachedObject.object;
            }
            unmanagedObject = (LetterFirstReceiver)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        LetterFirstReceiverRealmProxyInterface unmanagedCopy = (LetterFirstReceiverRealmProxyInterface)unmanagedObject;
        LetterFirstReceiverRealmProxyInterface realmSource = (LetterFirstReceiverRealmProxyInterface) realmObject;
        // Unlike copy and update, Id is copied too, since the new instance starts with no key.
        unmanagedCopy.realmSet$Id(realmSource.realmGet$Id());
        unmanagedCopy.realmSet$LetterCode(realmSource.realmGet$LetterCode());
        unmanagedCopy.realmSet$ContactName(realmSource.realmGet$ContactName());
        unmanagedCopy.realmSet$AnswerDate(realmSource.realmGet$AnswerDate());
        unmanagedCopy.realmSet$Code(realmSource.realmGet$Code());
        unmanagedCopy.realmSet$CopyTypeKind(realmSource.realmGet$CopyTypeKind());
        unmanagedCopy.realmSet$HideAttachment(realmSource.realmGet$HideAttachment());
        unmanagedCopy.realmSet$IsConfidential(realmSource.realmGet$IsConfidential());
        unmanagedCopy.realmSet$LetterReferSendTypeId(realmSource.realmGet$LetterReferSendTypeId());
        unmanagedCopy.realmSet$LetterReferTypeId(realmSource.realmGet$LetterReferTypeId());
        unmanagedCopy.realmSet$PenReferContent(realmSource.realmGet$PenReferContent());
        unmanagedCopy.realmSet$PenTypeKind(realmSource.realmGet$PenTypeKind());
        unmanagedCopy.realmSet$ReferText(realmSource.realmGet$ReferText());
        unmanagedCopy.realmSet$SendSms(realmSource.realmGet$SendSms());
        return unmanagedObject;
    }

    /**
     * Overwrites the thirteen non-key fields of the managed target with newObject's values and
     * returns the target. Id is skipped because the target was found by that Id and the proxy's Id
     * setter throws after construction.
     */
    static LetterFirstReceiver update(Realm realm, LetterFirstReceiver realmObject, LetterFirstReceiver newObject, Map<RealmModel, RealmObjectProxy> cache) {
        LetterFirstReceiverRealmProxyInterface realmObjectTarget = (LetterFirstReceiverRealmProxyInterface) realmObject;
        LetterFirstReceiverRealmProxyInterface realmObjectSource = (LetterFirstReceiverRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$LetterCode(realmObjectSource.realmGet$LetterCode());
        realmObjectTarget.realmSet$ContactName(realmObjectSource.realmGet$ContactName());
        realmObjectTarget.realmSet$AnswerDate(realmObjectSource.realmGet$AnswerDate());
        realmObjectTarget.realmSet$Code(realmObjectSource.realmGet$Code());
        realmObjectTarget.realmSet$CopyTypeKind(realmObjectSource.realmGet$CopyTypeKind());
        realmObjectTarget.realmSet$HideAttachment(realmObjectSource.realmGet$HideAttachment());
        realmObjectTarget.realmSet$IsConfidential(realmObjectSource.realmGet$IsConfidential());
        realmObjectTarget.realmSet$LetterReferSendTypeId(realmObjectSource.realmGet$LetterReferSendTypeId());
        realmObjectTarget.realmSet$LetterReferTypeId(realmObjectSource.realmGet$LetterReferTypeId());
        realmObjectTarget.realmSet$PenReferContent(realmObjectSource.realmGet$PenReferContent());
        realmObjectTarget.realmSet$PenTypeKind(realmObjectSource.realmGet$PenTypeKind());
        realmObjectTarget.realmSet$ReferText(realmObjectSource.realmGet$ReferText());
        realmObjectTarget.realmSet$SendSms(realmObjectSource.realmGet$SendSms());
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object yields fixed text instead of reading a row that can no longer be read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Produces text such as LetterFirstReceiver =
        // proxy[{Id:a},{LetterCode:null},…,{SendSms:false}]. A null string prints as the text
        // null, and each string getter runs twice.
        StringBuilder stringBuilder = new StringBuilder("LetterFirstReceiver = proxy[");
        stringBuilder.append("{");
        stringBuilder.append("Id:");
        stringBuilder.append(realmGet$Id() != null ? realmGet$Id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("LetterCode:");
        stringBuilder.append(realmGet$LetterCode() != null ? realmGet$LetterCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("ContactName:");
        stringBuilder.append(realmGet$ContactName() != null ? realmGet$ContactName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("AnswerDate:");
        stringBuilder.append(realmGet$AnswerDate() != null ? realmGet$AnswerDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("Code:");
        stringBuilder.append(realmGet$Code() != null ? realmGet$Code() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("CopyTypeKind:");
        stringBuilder.append(realmGet$CopyTypeKind() != null ? realmGet$CopyTypeKind() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("HideAttachment:");
        stringBuilder.append(realmGet$HideAttachment());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("IsConfidential:");
        stringBuilder.append(realmGet$IsConfidential());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("LetterReferSendTypeId:");
        stringBuilder.append(realmGet$LetterReferSendTypeId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("LetterReferTypeId:");
        stringBuilder.append(realmGet$LetterReferTypeId() != null ? realmGet$LetterReferTypeId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("PenReferContent:");
        stringBuilder.append(realmGet$PenReferContent() != null ? realmGet$PenReferContent() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("PenTypeKind:");
        stringBuilder.append(realmGet$PenTypeKind());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("ReferText:");
        stringBuilder.append(realmGet$ReferText() != null ? realmGet$ReferText() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("SendSms:");
        stringBuilder.append(realmGet$SendSms());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives the static helpers access to the owning Realm and the row, so they can tell whether an
     * object is managed and by which file.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the realm path, table name and row index, never field values, so two proxies on the
     * same row hash alike and the hash does not change when fields change. The long row index is
     * folded into an int: 5 stays 5, while 4294967296 becomes 1, from 1 ^ 2^32 narrowed.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they are of the same class and bound to the same Realm path,
     * table and row index; field values are not compared. A plain LetterFirstReceiver never equals
     * a proxy, because getClass differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LetterFirstReceiverRealmProxy aLetterFirstReceiver = (LetterFirstReceiverRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aLetterFirstReceiver.proxyState.getRealm$realm().getPath();
        // A null-tolerant comparison: two null paths count as equal, and a null paired with a
        // non-null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aLetterFirstReceiver.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Last check is the row index, so two proxies for different rows of the same table differ
        // even when all their fields hold the same values.
        if (proxyState.getRow$realm().getIndex() != aLetterFirstReceiver.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
