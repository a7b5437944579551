/*
 * Maps the LetterRefer model onto a Realm table named class_LetterRefer, with seventeen nullable
 * string columns and one required integer column, RowNumber. A proxy instance is bound to a row by
 * realm$injectObjectContext. After that, every realmGet$/realmSet$ pair reads or writes that row
 * instead of Java fields. Static helpers build the expected schema, resolve column indices, create
 * objects from a JSONObject or a streaming JsonReader, copy objects into a Realm, bulk-insert them
 * through native table writes and make detached unmanaged copies. LetterReferColumnInfo carries
 * the resolved indices that the accessors and insert paths share, so the schema builder,
 * FIELD_NAMES and the column info must list the same eighteen properties. No path here looks up an
 * existing row by key: the JSON, copy and insert paths add a fresh row unless they are handed an
 * object already managed at the same Realm path.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import ir.jalrevo.automation.model.LetterRefer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses LetterRefer so a managed object can be handed out wherever the model type is
 * expected, while the overridden realmGet$/realmSet$ methods send every field access to the bound
 * row instead of to fields.
 */
public class LetterReferRealmProxy extends LetterRefer
    implements RealmObjectProxy, LetterReferRealmProxyInterface {

    /**
     * Holds the column index of each LetterRefer property as resolved against a concrete schema.
     * Proxies receive it through the object context, and the static insert methods fetch it from
     * realm.getSchema().
     */
    static final class LetterReferColumnInfo extends ColumnInfo {
        /**
         * Each of the eighteen index fields is passed as-is to Row and Table calls. Swapping two
         * of them would read and write the wrong column with no type error, since seventeen of the
         * columns share the string type.
         */
        long idIndex;
        long letterCodeIndex;
        long letterTypeIndex;
        long ContactNameReceiverIndex;
        long ContactNameSenderIndex;
        long EmployeePositionIdReceiverIndex;
        long EmployeePositionIdSenderIndex;
        long LetterReferTypeNameIndex;
        long ReceiveDateStandardIndex;
        long ReceiverImageUrlIndex;
        long SenderImageUrlIndex;
        long RowNumberIndex;
        long ReferTextIndex;
        long IsConfidentialIndex;
        long IsReadIndex;
        long IsActionIndex;
        long HasSMSIndex;
        long FirstViewDateStandardIndex;

        /**
         * Resolves each index by property name from the object schema of LetterRefer in the given
         * schema info. The values therefore reflect where the columns sit in that schema, not the
         * order of these statements.
         */
        LetterReferColumnInfo(OsSchemaInfo schemaInfo) {
            // The count given to the base class equals the number of addColumnDetails calls that
            // follow. Adding a property means raising it, together with a new field, a new call
            // here and a new line in copy.
            super(18);
            // Looks up the object schema by the model name LetterRefer, not by the table name
            // class_LetterRefer that getTableName reports.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("LetterRefer");
            this.idIndex = addColumnDetails("id", objectSchemaInfo);
            this.letterCodeIndex = addColumnDetails("letterCode", objectSchemaInfo);
            this.letterTypeIndex = addColumnDetails("letterType", objectSchemaInfo);
            this.ContactNameReceiverIndex = addColumnDetails("ContactNameReceiver", objectSchemaInfo);
            this.ContactNameSenderIndex = addColumnDetails("ContactNameSender", objectSchemaInfo);
            this.EmployeePositionIdReceiverIndex = addColumnDetails("EmployeePositionIdReceiver", objectSchemaInfo);
            this.EmployeePositionIdSenderIndex = addColumnDetails("EmployeePositionIdSender", objectSchemaInfo);
            this.LetterReferTypeNameIndex = addColumnDetails("LetterReferTypeName", objectSchemaInfo);
            this.ReceiveDateStandardIndex = addColumnDetails("ReceiveDateStandard", objectSchemaInfo);
            this.ReceiverImageUrlIndex = addColumnDetails("ReceiverImageUrl", objectSchemaInfo);
            this.SenderImageUrlIndex = addColumnDetails("SenderImageUrl", objectSchemaInfo);
            this.RowNumberIndex = addColumnDetails("RowNumber", objectSchemaInfo);
            this.ReferTextIndex = addColumnDetails("ReferText", objectSchemaInfo);
            this.IsConfidentialIndex = addColumnDetails("IsConfidential", objectSchemaInfo);
            this.IsReadIndex = addColumnDetails("IsRead", objectSchemaInfo);
            this.IsActionIndex = addColumnDetails("IsAction", objectSchemaInfo);
            this.HasSMSIndex = addColumnDetails("HasSMS", objectSchemaInfo);
            this.FirstViewDateStandardIndex = addColumnDetails("FirstViewDateStandard", objectSchemaInfo);
        }

        /**
         * Copy constructor used by copy(boolean). The base constructor takes over the shared state
         * and the mutability flag, then copy(src, this) fills in the eighteen indices, which are
         * declared only in this subclass and so cannot be copied by the base class.
         */
        LetterReferColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new LetterReferColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final LetterReferColumnInfo src = (LetterReferColumnInfo) rawSrc;
            final LetterReferColumnInfo dst = (LetterReferColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.letterCodeIndex = src.letterCodeIndex;
            dst.letterTypeIndex = src.letterTypeIndex;
            dst.ContactNameReceiverIndex = src.ContactNameReceiverIndex;
            dst.ContactNameSenderIndex = src.ContactNameSenderIndex;
            dst.EmployeePositionIdReceiverIndex = src.EmployeePositionIdReceiverIndex;
            dst.EmployeePositionIdSenderIndex = src.EmployeePositionIdSenderIndex;
            dst.LetterReferTypeNameIndex = src.LetterReferTypeNameIndex;
            dst.ReceiveDateStandardIndex = src.ReceiveDateStandardIndex;
            dst.ReceiverImageUrlIndex = src.ReceiverImageUrlIndex;
            dst.SenderImageUrlIndex = src.SenderImageUrlIndex;
            dst.RowNumberIndex = src.RowNumberIndex;
            dst.ReferTextIndex = src.ReferTextIndex;
            dst.IsConfidentialIndex = src.IsConfidentialIndex;
            dst.IsReadIndex = src.IsReadIndex;
            dst.IsActionIndex = src.IsActionIndex;
            dst.HasSMSIndex = src.HasSMSIndex;
            dst.FirstViewDateStandardIndex = src.FirstViewDateStandardIndex;
        }
    }

    /**
     * Built once during class initialisation. It is declared before FIELD_NAMES, which works
     * because createExpectedObjectSchemaInfo reads nothing but string literals and never touches
     * FIELD_NAMES, which is still null at that point.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Set only by realm$injectObjectContext. Every accessor dereferences it, so it must be bound
     * before the first realmGet$ or realmSet$ call.
     */
    private LetterReferColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs. Afterwards it holds the Realm, the row, the
     * default-value flag and the excluded fields for this object, and its construction flag
     * decides which branch each setter takes.
     */
    private ProxyState<LetterRefer> proxyState;
    /**
     * Property names in the same order as the schema builder and the column info; getFieldNames
     * hands out this list directly.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("id");
        fieldNames.add("letterCode");
        fieldNames.add("letterType");
        fieldNames.add("ContactNameReceiver");
        fieldNames.add("ContactNameSender");
        fieldNames.add("EmployeePositionIdReceiver");
        fieldNames.add("EmployeePositionIdSender");
        fieldNames.add("LetterReferTypeName");
        fieldNames.add("ReceiveDateStandard");
        fieldNames.add("ReceiverImageUrl");
        fieldNames.add("SenderImageUrl");
        fieldNames.add("RowNumber");
        fieldNames.add("ReferText");
        fieldNames.add("IsConfidential");
        fieldNames.add("IsRead");
        fieldNames.add("IsAction");
        fieldNames.add("HasSMS");
        fieldNames.add("FirstViewDateStandard");
        // Wrapped read-only so callers of getFieldNames cannot add or remove names; any such
        // attempt throws UnsupportedOperationException.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState has no initializer, so when this body runs it is non-null only if
     * realm$injectObjectContext was already called during superclass construction. Marking
     * construction finished ends the window in which setters honour acceptDefaultValue; from then
     * on every realmSet$ goes through the validity-checked Row path.
     */
    LetterReferRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the row described by the shared BaseRealm.objectContext. It reads
     * whatever context the caller set beforehand, so it has to run while that context still
     * describes this object.
     */
    @Override
    public void realm$injectObjectContext() {
        // Makes the call idempotent: once proxyState exists, a second call keeps the existing
        // binding, even if the context has since moved to another row.
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was prepared with LetterRefer column info; a context for
        // another model fails here with ClassCastException.
        this.columnInfo = (LetterReferColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<LetterRefer>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether values assigned while the object is still being constructed
        // reach the row; see the first branch of each setter.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // The excluded field list is stored on the proxy state only; none of the accessors in this
        // class consult it.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Every getter first checks the Realm's validity, so reading a field of a closed Realm, or
     * from another thread, throws instead of returning data. The value comes straight from the
     * bound row, never from a Java field, and a null column yields null.
     */
    @Override
    public String realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.idIndex);
    }

    /**
     * Every string setter follows the same two-phase rule. While the proxy is under construction,
     * the value is written through the table with the default flag set, and only if the object was
     * created with acceptDefaultValue true; otherwise it is dropped. After construction, the
     * Realm's validity is checked and the value goes through the row, with null stored as a real
     * null because the column is nullable.
     */
    @Override
    public void realmSet$id(String value) {
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted, any value assigned during construction is discarded.
            // This lets copy fill every field itself without first writing the model's own initial
            // values.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The table-level call needs the row's index explicitly, and the trailing true marks
            // the write as a default value rather than an ordinary change.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.idIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.idIndex, row.getIndex(), value, true);
            }
            // Returns without the validity check below; that check applies only to writes made
            // after construction.
            return;
        }

        // Fails before writing when the Realm is closed or used from another thread, so nothing
        // reaches the row in that case.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // Row.setNull needs a nullable column. The schema adds id without the required flag,
            // which permits it.
            proxyState.getRow$realm().setNull(columnInfo.idIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.idIndex, value);
        }
    }

    /**
     * Reads letterCode from the column that letterCodeIndex points to. Nothing is cached on the
     * proxy, so each call goes back to the row.
     */
    @Override
    public String realmGet$letterCode() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.letterCodeIndex);
    }

    /**
     * Same two-phase write as realmSet$id, targeting letterCodeIndex.
     * createOrUpdateUsingJsonObject reaches this method with null when the key is present with a
     * JSON null value.
     */
    @Override
    public void realmSet$letterCode(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.letterCodeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.letterCodeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.letterCodeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.letterCodeIndex, value);
        }
    }

    /**
     * Returns null when the column holds null, for example after insertOrUpdate wrote a null
     * letterType explicitly.
     */
    @Override
    public String realmGet$letterType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.letterTypeIndex);
    }

    /**
     * copy calls this with whatever the source returns, so a null letterType on the source becomes
     * a null column value here rather than being skipped.
     */
    @Override
    public void realmSet$letterType(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.letterTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.letterTypeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.letterTypeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.letterTypeIndex, value);
        }
    }

    /**
     * Reads ContactNameReceiver with no conversion, so an empty string and null stay distinct when
     * returned.
     */
    @Override
    public String realmGet$ContactNameReceiver() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.ContactNameReceiverIndex);
    }

    @Override
    public void realmSet$ContactNameReceiver(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ContactNameReceiverIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.ContactNameReceiverIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ContactNameReceiverIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.ContactNameReceiverIndex, value);
        }
    }

    @Override
    public String realmGet$ContactNameSender() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.ContactNameSenderIndex);
    }

    /**
     * While under construction with defaults accepted, a null ContactNameSender is written as a
     * default null through the table rather than left untouched.
     */
    @Override
    public void realmSet$ContactNameSender(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ContactNameSenderIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.ContactNameSenderIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ContactNameSenderIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.ContactNameSenderIndex, value);
        }
    }

    /**
     * EmployeePositionIdReceiver is stored as text, so an identifier given as the JSON number 12
     * arrives as the string "12" and is returned exactly as stored, with no numeric parsing.
     */
    @Override
    public String realmGet$EmployeePositionIdReceiver() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.EmployeePositionIdReceiverIndex);
    }

    @Override
    public void realmSet$EmployeePositionIdReceiver(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.EmployeePositionIdReceiverIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.EmployeePositionIdReceiverIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.EmployeePositionIdReceiverIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.EmployeePositionIdReceiverIndex, value);
        }
    }

    /**
     * EmployeePositionIdSender is read from its own index. The receiver and sender columns are
     * separate and are never derived from each other.
     */
    @Override
    public String realmGet$EmployeePositionIdSender() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.EmployeePositionIdSenderIndex);
    }

    @Override
    public void realmSet$EmployeePositionIdSender(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.EmployeePositionIdSenderIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.EmployeePositionIdSenderIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.EmployeePositionIdSenderIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.EmployeePositionIdSenderIndex, value);
        }
    }

    /**
     * LetterReferTypeName is plain text; nothing here checks it against other columns.
     */
    @Override
    public String realmGet$LetterReferTypeName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.LetterReferTypeNameIndex);
    }

    @Override
    public void realmSet$LetterReferTypeName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.LetterReferTypeNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.LetterReferTypeNameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.LetterReferTypeNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.LetterReferTypeNameIndex, value);
        }
    }

    /**
     * ReceiveDateStandard is kept as a plain string; no date parsing or validation happens on read
     * or write in this class.
     */
    @Override
    public String realmGet$ReceiveDateStandard() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.ReceiveDateStandardIndex);
    }

    @Override
    public void realmSet$ReceiveDateStandard(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ReceiveDateStandardIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.ReceiveDateStandardIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ReceiveDateStandardIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.ReceiveDateStandardIndex, value);
        }
    }

    /**
     * ReceiverImageUrl is stored and returned as given; nothing here checks its form.
     */
    @Override
    public String realmGet$ReceiverImageUrl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.ReceiverImageUrlIndex);
    }

    @Override
    public void realmSet$ReceiverImageUrl(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ReceiverImageUrlIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.ReceiverImageUrlIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ReceiverImageUrlIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.ReceiverImageUrlIndex, value);
        }
    }

    @Override
    public String realmGet$SenderImageUrl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.SenderImageUrlIndex);
    }

    @Override
    public void realmSet$SenderImageUrl(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.SenderImageUrlIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.SenderImageUrlIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.SenderImageUrlIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.SenderImageUrlIndex, value);
        }
    }

    /**
     * The column is a 64-bit integer, and the narrowing cast keeps only the low 32 bits. A stored
     * 4294967297 reads back as 1, while every value written through realmSet$RowNumber fits and
     * returns unchanged.
     */
    @Override
    public int realmGet$RowNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.RowNumberIndex);
    }

    /**
     * int setter with no null branch. RowNumber is the one required column, so unlike the string
     * setters there is nothing to null out, and any int, including 0, is stored as is.
     */
    @Override
    public void realmSet$RowNumber(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The int is widened to long for the table call and, as with the strings, marked as a
            // default value when written during construction.
            row.getTable().setLong(columnInfo.RowNumberIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.RowNumberIndex, value);
    }

    /**
     * ReferText is read like the other strings. toString embeds it in full, so a long text makes
     * the description long too.
     */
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
            final Row row = proxyState.getRow$realm();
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

    /**
     * IsConfidential is a string column, not a boolean: it returns text, may return null, and
     * nothing here converts it.
     */
    @Override
    public String realmGet$IsConfidential() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.IsConfidentialIndex);
    }

    /**
     * Writing IsConfidential during construction with defaults disabled is ignored, so a value the
     * model assigns in its constructor does not reach rows created by copy.
     */
    @Override
    public void realmSet$IsConfidential(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.IsConfidentialIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.IsConfidentialIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.IsConfidentialIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.IsConfidentialIndex, value);
        }
    }

    @Override
    public String realmGet$IsRead() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.IsReadIndex);
    }

    /**
     * Setting IsRead to null after construction needs a valid Realm just as setting text does;
     * both cases pass through the same checkIfValid call.
     */
    @Override
    public void realmSet$IsRead(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.IsReadIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.IsReadIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.IsReadIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.IsReadIndex, value);
        }
    }

    @Override
    public String realmGet$IsAction() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.IsActionIndex);
    }

    /**
     * IsAction follows the same rules; after construction any string, including an empty one, is
     * stored unchanged.
     */
    @Override
    public void realmSet$IsAction(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.IsActionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.IsActionIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.IsActionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.IsActionIndex, value);
        }
    }

    /**
     * HasSMS is another text column with no conversion; null is returned when the column holds
     * null.
     */
    @Override
    public String realmGet$HasSMS() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.HasSMSIndex);
    }

    @Override
    public void realmSet$HasSMS(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.HasSMSIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.HasSMSIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.HasSMSIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.HasSMSIndex, value);
        }
    }

    /**
     * FirstViewDateStandard is the last property in the schema builder, FIELD_NAMES, the column
     * info and toString. Those lists need to stay aligned when a property is added.
     */
    @Override
    public String realmGet$FirstViewDateStandard() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.FirstViewDateStandardIndex);
    }

    /**
     * Last of the eighteen setters; it writes through FirstViewDateStandardIndex, the final index
     * copied by LetterReferColumnInfo.copy.
     */
    @Override
    public void realmSet$FirstViewDateStandard(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.FirstViewDateStandardIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.FirstViewDateStandardIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.FirstViewDateStandardIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.FirstViewDateStandardIndex, value);
        }
    }

    /**
     * Describes the shape this class expects for LetterRefer with one addPersistedProperty per
     * field. Each call gives a type and three flags that, in order, mark a primary key, an index
     * and a required value.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("LetterRefer");
        // Every string is added with all three flags false: none is a key or indexed, and each
        // accepts null. This is why the setters have a null branch and insertOrUpdate can store
        // explicit nulls.
        builder.addPersistedProperty("id", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("letterCode", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("letterType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ContactNameReceiver", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ContactNameSender", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("EmployeePositionIdReceiver", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("EmployeePositionIdSender", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("LetterReferTypeName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ReceiveDateStandard", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ReceiverImageUrl", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("SenderImageUrl", RealmFieldType.STRING, false, false, false);
        // RowNumber is the only property with the required flag set. This matches the primitive
        // int field and the exceptions thrown when JSON gives it null.
        builder.addPersistedProperty("RowNumber", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("ReferText", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("IsConfidential", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("IsRead", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("IsAction", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("HasSMS", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("FirstViewDateStandard", RealmFieldType.STRING, false, false, false);
        // The built schema is kept in expectedObjectSchemaInfo and reused through
        // getExpectedObjectSchemaInfo.
        return builder.build();
    }

    /**
     * Returns the single instance built at class initialisation, not a new one per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Creates column info from a full schema. The LetterRefer object schema must be present in it,
     * because the constructor looks it up by that name.
     */
    public static LetterReferColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new LetterReferColumnInfo(schemaInfo);
    }

    /**
     * Constant table name: the model name LetterRefer with a class_ prefix.
     */
    public static String getTableName() {
        return "class_LetterRefer";
    }

    /**
     * Returns the shared read-only list, so every caller sees the same instance.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed LetterRefer from a JSONObject and fills only the keys the object
     * contains. Absent keys keep the values set at creation, explicit JSON nulls clear a string
     * column, and a null RowNumber throws. It always adds a row, since there is no primary key to
     * match an existing one.
     */
    public static LetterRefer createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // An empty exclusion list means no field is left out when the object is created.
        final List<String> excludeFields = Collections.<String> emptyList();
        // The true flag requests acceptDefaultValue. Any values the LetterRefer model assigns
        // during its own construction are written into the new row and survive for every key the
        // JSON omits.
        LetterRefer obj = realm.createObjectInternal(LetterRefer.class, true, excludeFields);
        final LetterReferRealmProxyInterface objProxy = (LetterReferRealmProxyInterface) obj;
        // has() is checked before isNull(), so a missing key leaves the column alone while a key
        // mapped to JSON null clears it. For example, {"id": null} sets id to null, but {} keeps
        // id as created.
        if (json.has("id")) {
            if (json.isNull("id")) {
                objProxy.realmSet$id(null);
            } else {
                // getString coerces non-string values, so {"id": 15} stores the text "15".
                objProxy.realmSet$id((String) json.getString("id"));
            }
        }
        // Each key is handled independently. Only a key's presence matters, not its position in
        // the JSON, and keys outside these eighteen are ignored.
        if (json.has("letterCode")) {
            if (json.isNull("letterCode")) {
                objProxy.realmSet$letterCode(null);
            } else {
                objProxy.realmSet$letterCode((String) json.getString("letterCode"));
            }
        }
        if (json.has("letterType")) {
            if (json.isNull("letterType")) {
                objProxy.realmSet$letterType(null);
            } else {
                objProxy.realmSet$letterType((String) json.getString("letterType"));
            }
        }
        if (json.has("ContactNameReceiver")) {
            if (json.isNull("ContactNameReceiver")) {
                objProxy.realmSet$ContactNameReceiver(null);
            } else {
                objProxy.realmSet$ContactNameReceiver((String) json.getString("ContactNameReceiver"));
            }
        }
        if (json.has("ContactNameSender")) {
            if (json.isNull("ContactNameSender")) {
                objProxy.realmSet$ContactNameSender(null);
            } else {
                objProxy.realmSet$ContactNameSender((String) json.getString("ContactNameSender"));
            }
        }
        if (json.has("EmployeePositionIdReceiver")) {
            if (json.isNull("EmployeePositionIdReceiver")) {
                objProxy.realmSet$EmployeePositionIdReceiver(null);
            } else {
                objProxy.realmSet$EmployeePositionIdReceiver((String) json.getString("EmployeePositionIdReceiver"));
            }
        }
        if (json.has("EmployeePositionIdSender")) {
            if (json.isNull("EmployeePositionIdSender")) {
                objProxy.realmSet$EmployeePositionIdSender(null);
            } else {
                objProxy.realmSet$EmployeePositionIdSender((String) json.getString("EmployeePositionIdSender"));
            }
        }
        if (json.has("LetterReferTypeName")) {
            if (json.isNull("LetterReferTypeName")) {
                objProxy.realmSet$LetterReferTypeName(null);
            } else {
                objProxy.realmSet$LetterReferTypeName((String) json.getString("LetterReferTypeName"));
            }
        }
        if (json.has("ReceiveDateStandard")) {
            if (json.isNull("ReceiveDateStandard")) {
                objProxy.realmSet$ReceiveDateStandard(null);
            } else {
                objProxy.realmSet$ReceiveDateStandard((String) json.getString("ReceiveDateStandard"));
            }
        }
        if (json.has("ReceiverImageUrl")) {
            if (json.isNull("ReceiverImageUrl")) {
                objProxy.realmSet$ReceiverImageUrl(null);
            } else {
                objProxy.realmSet$ReceiverImageUrl((String) json.getString("ReceiverImageUrl"));
            }
        }
        if (json.has("SenderImageUrl")) {
            if (json.isNull("SenderImageUrl")) {
                objProxy.realmSet$SenderImageUrl(null);
            } else {
                objProxy.realmSet$SenderImageUrl((String) json.getString("SenderImageUrl"));
            }
        }
        if (json.has("RowNumber")) {
            if (json.isNull("RowNumber")) {
                // Thrown after the object was already created above. The row is not removed here,
                // so whether it persists depends on the caller's transaction handling.
                throw new IllegalArgumentException("Trying to set non-nullable field 'RowNumber' to null.");
            } else {
                // getInt also coerces, so "7" becomes 7 and 7.9 becomes 7; a value that cannot be
                // read as a number throws JSONException.
                objProxy.realmSet$RowNumber((int) json.getInt("RowNumber"));
            }
        }
        if (json.has("ReferText")) {
            if (json.isNull("ReferText")) {
                objProxy.realmSet$ReferText(null);
            } else {
                objProxy.realmSet$ReferText((String) json.getString("ReferText"));
            }
        }
        if (json.has("IsConfidential")) {
            if (json.isNull("IsConfidential")) {
                objProxy.realmSet$IsConfidential(null);
            } else {
                objProxy.realmSet$IsConfidential((String) json.getString("IsConfidential"));
            }
        }
        if (json.has("IsRead")) {
            if (json.isNull("IsRead")) {
                objProxy.realmSet$IsRead(null);
            } else {
                objProxy.realmSet$IsRead((String) json.getString("IsRead"));
            }
        }
        if (json.has("IsAction")) {
            if (json.isNull("IsAction")) {
                objProxy.realmSet$IsAction(null);
            } else {
                objProxy.realmSet$IsAction((String) json.getString("IsAction"));
            }
        }
        if (json.has("HasSMS")) {
            if (json.isNull("HasSMS")) {
                objProxy.realmSet$HasSMS(null);
            } else {
                objProxy.realmSet$HasSMS((String) json.getString("HasSMS"));
            }
        }
        if (json.has("FirstViewDateStandard")) {
            if (json.isNull("FirstViewDateStandard")) {
                objProxy.realmSet$FirstViewDateStandard(null);
            } else {
                objProxy.realmSet$FirstViewDateStandard((String) json.getString("FirstViewDateStandard"));
            }
        }
        // Returns the managed object itself, whose fields already live in the row.
        return obj;
    }

    /**
     * Parses one JSON object from a stream into an unmanaged LetterRefer, then copies it into the
     * Realm. The row is created only after the whole object has been read, so an exception while
     * reading leaves the Realm untouched. JsonReader exists from API level 11, hence the
     * annotation.
     */
    @TargetApi(11)
    public static LetterRefer createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain LetterRefer rather than a proxy, so the realmSet$ calls below are not the proxy
        // setters of this class and touch no row.
        LetterRefer obj = new LetterRefer();
        final LetterReferRealmProxyInterface objProxy = (LetterReferRealmProxyInterface) obj;
        // beginObject fails unless the stream is positioned at a JSON object. The loop then walks
        // every name in that object, in stream order.
        reader.beginObject();
        while (reader.hasNext()) {
            // Names are matched exactly and case-sensitively, so "Id" or "rownumber" fall through
            // to the final skip.
            String name = reader.nextName();
            if (name.equals("id")) {
                // peek inspects the next value without consuming it, so the branch can choose
                // between reading a string and skipping a null.
                if (reader.peek() != JsonToken.NULL) {
                    // nextString also accepts numbers and returns their text, so "id": 15 stores
                    // "15", the same result as the JSONObject path.
                    objProxy.realmSet$id((String) reader.nextString());
                } else {
                    // The null token must be consumed with skipValue before moving on; otherwise
                    // the next nextName call would meet a value where a name is expected.
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                }
            } else if (name.equals("letterCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$letterCode((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$letterCode(null);
                }
            } else if (name.equals("letterType")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$letterType((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$letterType(null);
                }
            } else if (name.equals("ContactNameReceiver")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ContactNameReceiver((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ContactNameReceiver(null);
                }
            } else if (name.equals("ContactNameSender")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ContactNameSender((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ContactNameSender(null);
                }
            } else if (name.equals("EmployeePositionIdReceiver")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$EmployeePositionIdReceiver((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$EmployeePositionIdReceiver(null);
                }
            } else if (name.equals("EmployeePositionIdSender")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$EmployeePositionIdSender((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$EmployeePositionIdSender(null);
                }
            } else if (name.equals("LetterReferTypeName")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$LetterReferTypeName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$LetterReferTypeName(null);
                }
            } else if (name.equals("ReceiveDateStandard")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ReceiveDateStandard((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ReceiveDateStandard(null);
                }
            } else if (name.equals("ReceiverImageUrl")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ReceiverImageUrl((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ReceiverImageUrl(null);
                }
            } else if (name.equals("SenderImageUrl")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$SenderImageUrl((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$SenderImageUrl(null);
                }
            } else if (name.equals("RowNumber")) {
                // RowNumber reverses the test: a null is consumed and then rejected, since the int
                // field cannot hold it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // Unlike the JSONObject variant, nothing has been written to the Realm yet, so
                    // this exception leaves no new row behind.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'RowNumber' to null.");
                } else {
                    // nextInt accepts a number, or a string holding one, that fits an int exactly.
                    // A value of 7.5 or 3000000000 makes it throw NumberFormatException.
                    objProxy.realmSet$RowNumber((int) reader.nextInt());
                }
            } else if (name.equals("ReferText")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ReferText((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ReferText(null);
                }
            } else if (name.equals("IsConfidential")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$IsConfidential((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$IsConfidential(null);
                }
            } else if (name.equals("IsRead")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$IsRead((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$IsRead(null);
                }
            } else if (name.equals("IsAction")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$IsAction((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$IsAction(null);
                }
            } else if (name.equals("HasSMS")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$HasSMS((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$HasSMS(null);
                }
            } else if (name.equals("FirstViewDateStandard")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$FirstViewDateStandard((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$FirstViewDateStandard(null);
                }
            } else {
                // Any other name has its value skipped, nested objects and arrays included, so
                // unexpected keys do not stop the import.
                reader.skipValue();
            }
        }
        // Requires the end of the same object opened above; a stray token here makes the read
        // fail.
        reader.endObject();
        // copyToRealm stores the unmanaged object and returns the managed instance; the local obj
        // itself stays unmanaged.
        return realm.copyToRealm(obj);
    }

    /**
     * Decides whether an object needs copying into this Realm. Objects already managed at the same
     * Realm path are returned as they are, objects already copied in this operation come from the
     * cache, and everything else goes to copy.
     */
    public static LetterRefer copyOrUpdate(Realm realm, LetterRefer object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Only proxies bound to a Realm take part in these checks. An unmanaged LetterRefer, or a
        // proxy whose Realm is null, goes straight to the cache lookup.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // The thread id comparison comes first, so an object from another thread is rejected
            // even when it belongs to the same file.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // A matching path means the object is already stored in that file, so no new row is
            // made. A proxy from a different file on this thread falls through and is copied like
            // an unmanaged object.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies for the current operation; a hit
        // returns that copy and avoids a second row for the same source.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (LetterRefer) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row and copies all eighteen values from the source through its
     * getters, so the source may be unmanaged or a proxy from another Realm file.
     */
    public static LetterRefer copy(Realm realm, LetterRefer newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (LetterRefer) cachedRealmObject;
        } else {
            // acceptDefaultValue is false here. Any values assigned while the new proxy is
            // constructed are dropped, because every field is then set explicitly from the source.
            LetterRefer realmObject = realm.createObjectInternal(LetterRefer.class, false, Collections.emptyList());
            // The new object is cached before its fields are filled, so any lookup of the same
            // source during this copy already finds it.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            LetterReferRealmProxyInterface realmObjectSource = (LetterReferRealmProxyInterface) newObject;
            LetterReferRealmProxyInterface realmObjectCopy = (LetterReferRealmProxyInterface) realmObject;
            // Each line reads from the source and writes through this proxy's setters, which now
            // take the checked Row path because construction has finished. A null string on the
            // source becomes a null column.
            realmObjectCopy.realmSet$id(realmObjectSource.realmGet$id());
            realmObjectCopy.realmSet$letterCode(realmObjectSource.realmGet$letterCode());
            realmObjectCopy.realmSet$letterType(realmObjectSource.realmGet$letterType());
            realmObjectCopy.realmSet$ContactNameReceiver(realmObjectSource.realmGet$ContactNameReceiver());
            realmObjectCopy.realmSet$ContactNameSender(realmObjectSource.realmGet$ContactNameSender());
            realmObjectCopy.realmSet$EmployeePositionIdReceiver(realmObjectSource.realmGet$EmployeePositionIdReceiver());
            realmObjectCopy.realmSet$EmployeePositionIdSender(realmObjectSource.realmGet$EmployeePositionIdSender());
            realmObjectCopy.realmSet$LetterReferTypeName(realmObjectSource.realmGet$LetterReferTypeName());
            realmObjectCopy.realmSet$ReceiveDateStandard(realmObjectSource.realmGet$ReceiveDateStandard());
            realmObjectCopy.realmSet$ReceiverImageUrl(realmObjectSource.realmGet$ReceiverImageUrl());
            realmObjectCopy.realmSet$SenderImageUrl(realmObjectSource.realmGet$SenderImageUrl());
            // RowNumber is copied as an int, so no null check is needed.
            realmObjectCopy.realmSet$RowNumber(realmObjectSource.realmGet$RowNumber());
            realmObjectCopy.realmSet$ReferText(realmObjectSource.realmGet$ReferText());
            realmObjectCopy.realmSet$IsConfidential(realmObjectSource.realmGet$IsConfidential());
            realmObjectCopy.realmSet$IsRead(realmObjectSource.realmGet$IsRead());
            realmObjectCopy.realmSet$IsAction(realmObjectSource.realmGet$IsAction());
            realmObjectCopy.realmSet$HasSMS(realmObjectSource.realmGet$HasSMS());
            realmObjectCopy.realmSet$FirstViewDateStandard(realmObjectSource.realmGet$FirstViewDateStandard());
            // Returns the new managed object, not the source.
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the table through native calls, without creating a proxy,
     * and returns the row index. A proxy already managed at the same Realm path is not written
     * again; its existing index is returned. Null strings are skipped rather than written.
     */
    public static long insert(Realm realm, LetterRefer object, Map<RealmModel,Long> cache) {
        // The condition short-circuits left to right, so getPath is called only once a non-null
        // Realm is known.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            // This early return adds nothing to the cache, unlike the list variant, which records
            // such objects.
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // The table, native pointer and column info are fetched on each call; the list variant
        // fetches them once for all objects.
        Table table = realm.getTable(LetterRefer.class);
        long tableNativePtr = table.getNativePtr();
        LetterReferColumnInfo columnInfo = (LetterReferColumnInfo) realm.getSchema().getColumnInfo(LetterRefer.class);
        // createRow adds an empty row and returns its index. There is no primary key, so every
        // insert grows the table by one row.
        long rowIndex = OsObject.createRow(table);
        // The index is cached before the fields are written, recording which row this source
        // object went into.
        cache.put(object, rowIndex);
        String realmGet$id = ((LetterReferRealmProxyInterface)object).realmGet$id();
        // A null string is not written at all, so the column keeps whatever value the new row
        // started with.
        if (realmGet$id != null) {
            // The final false marks this as an ordinary value rather than a default.
            Table.nativeSetString(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
        }
        String realmGet$letterCode = ((LetterReferRealmProxyInterface)object).realmGet$letterCode();
        if (realmGet$letterCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.letterCodeIndex, rowIndex, realmGet$letterCode, false);
        }
        String realmGet$letterType = ((LetterReferRealmProxyInterface)object).realmGet$letterType();
        if (realmGet$letterType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.letterTypeIndex, rowIndex, realmGet$letterType, false);
        }
        String realmGet$ContactNameReceiver = ((LetterReferRealmProxyInterface)object).realmGet$ContactNameReceiver();
        if (realmGet$ContactNameReceiver != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ContactNameReceiverIndex, rowIndex, realmGet$ContactNameReceiver, false);
        }
        String realmGet$ContactNameSender = ((LetterReferRealmProxyInterface)object).realmGet$ContactNameSender();
        if (realmGet$ContactNameSender != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ContactNameSenderIndex, rowIndex, realmGet$ContactNameSender, false);
        }
        String realmGet$EmployeePositionIdReceiver = ((LetterReferRealmProxyInterface)object).realmGet$EmployeePositionIdReceiver();
        if (realmGet$EmployeePositionIdReceiver != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.EmployeePositionIdReceiverIndex, rowIndex, realmGet$EmployeePositionIdReceiver, false);
        }
        String realmGet$EmployeePositionIdSender = ((LetterReferRealmProxyInterface)object).realmGet$EmployeePositionIdSender();
        if (realmGet$EmployeePositionIdSender != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.EmployeePositionIdSenderIndex, rowIndex, realmGet$EmployeePositionIdSender, false);
        }
        String realmGet$LetterReferTypeName = ((LetterReferRealmProxyInterface)object).realmGet$LetterReferTypeName();
        if (realmGet$LetterReferTypeName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.LetterReferTypeNameIndex, rowIndex, realmGet$LetterReferTypeName, false);
        }
        String realmGet$ReceiveDateStandard = ((LetterReferRealmProxyInterface)object).realmGet$ReceiveDateStandard();
        if (realmGet$ReceiveDateStandard != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ReceiveDateStandardIndex, rowIndex, realmGet$ReceiveDateStandard, false);
        }
        String realmGet$ReceiverImageUrl = ((LetterReferRealmProxyInterface)object).realmGet$ReceiverImageUrl();
        if (realmGet$ReceiverImageUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ReceiverImageUrlIndex, rowIndex, realmGet$ReceiverImageUrl, false);
        }
        String realmGet$SenderImageUrl = ((LetterReferRealmProxyInterface)object).realmGet$SenderImageUrl();
        if (realmGet$SenderImageUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.SenderImageUrlIndex, rowIndex, realmGet$SenderImageUrl, false);
        }
        // RowNumber is written unconditionally because the int getter cannot return null; 0 is
        // stored as 0.
        Table.nativeSetLong(tableNativePtr, columnInfo.RowNumberIndex, rowIndex, ((LetterReferRealmProxyInterface)object).realmGet$RowNumber(), false);
        String realmGet$ReferText = ((LetterReferRealmProxyInterface)object).realmGet$ReferText();
        if (realmGet$ReferText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ReferTextIndex, rowIndex, realmGet$ReferText, false);
        }
        String realmGet$IsConfidential = ((LetterReferRealmProxyInterface)object).realmGet$IsConfidential();
        if (realmGet$IsConfidential != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.IsConfidentialIndex, rowIndex, realmGet$IsConfidential, false);
        }
        String realmGet$IsRead = ((LetterReferRealmProxyInterface)object).realmGet$IsRead();
        if (realmGet$IsRead != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.IsReadIndex, rowIndex, realmGet$IsRead, false);
        }
        String realmGet$IsAction = ((LetterReferRealmProxyInterface)object).realmGet$IsAction();
        if (realmGet$IsAction != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.IsActionIndex, rowIndex, realmGet$IsAction, false);
        }
        String realmGet$HasSMS = ((LetterReferRealmProxyInterface)object).realmGet$HasSMS();
        if (realmGet$HasSMS != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.HasSMSIndex, rowIndex, realmGet$HasSMS, false);
        }
        String realmGet$FirstViewDateStandard = ((LetterReferRealmProxyInterface)object).realmGet$FirstViewDateStandard();
        if (realmGet$FirstViewDateStandard != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.FirstViewDateStandardIndex, rowIndex, realmGet$FirstViewDateStandard, false);
        }
        // The returned index is the new row's, as produced by createRow above.
        return rowIndex;
    }

    /**
     * Inserts a sequence of LetterRefer objects using one table handle and one column info for the
     * whole run, and writes each object at most once. Each element is cast to LetterRefer, so any
     * other model type fails with ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(LetterRefer.class);
        long tableNativePtr = table.getNativePtr();
        LetterReferColumnInfo columnInfo = (LetterReferColumnInfo) realm.getSchema().getColumnInfo(LetterRefer.class);
        LetterRefer object = null;
        // An empty iterator writes nothing and leaves the cache unchanged.
        while (objects.hasNext()) {
            object = (LetterRefer) objects.next();
            // Objects already in the cache are skipped. The same instance appearing twice, or one
            // inserted earlier with this cache, therefore gets only one row: [a, a, b] yields two
            // new rows.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Objects already managed at the same path are recorded with their existing
                    // row index and not written, so a later duplicate of them is skipped by the
                    // cache check.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // From here each object follows the same steps as the single-object insert: new
                // row, cache entry, non-null strings, then RowNumber.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$id = ((LetterReferRealmProxyInterface)object).realmGet$id();
                if (realmGet$id != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
                }
                String realmGet$letterCode = ((LetterReferRealmProxyInterface)object).realmGet$letterCode();
                if (realmGet$letterCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.letterCodeIndex, rowIndex, realmGet$letterCode, false);
                }
                String realmGet$letterType = ((LetterReferRealmProxyInterface)object).realmGet$letterType();
                if (realmGet$letterType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.letterTypeIndex, rowIndex, realmGet$letterType, false);
                }
                String realmGet$ContactNameReceiver = ((LetterReferRealmProxyInterface)object).realmGet$ContactNameReceiver();
                if (realmGet$ContactNameReceiver != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ContactNameReceiverIndex, rowIndex, realmGet$ContactNameReceiver, false);
                }
                String realmGet$ContactNameSender = ((LetterReferRealmProxyInterface)object).realmGet$ContactNameSender();
                if (realmGet$ContactNameSender != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ContactNameSenderIndex, rowIndex, realmGet$ContactNameSender, false);
                }
                String realmGet$EmployeePositionIdReceiver = ((LetterReferRealmProxyInterface)object).realmGet$EmployeePositionIdReceiver();
                if (realmGet$EmployeePositionIdReceiver != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.EmployeePositionIdReceiverIndex, rowIndex, realmGet$EmployeePositionIdReceiver, false);
                }
                String realmGet$EmployeePositionIdSender = ((LetterReferRealmProxyInterface)object).realmGet$EmployeePositionIdSender();
                if (realmGet$EmployeePositionIdSender != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.EmployeePositionIdSenderIndex, rowIndex, realmGet$EmployeePositionIdSender, false);
                }
                String realmGet$LetterReferTypeName = ((LetterReferRealmProxyInterface)object).realmGet$LetterReferTypeName();
                if (realmGet$LetterReferTypeName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.LetterReferTypeNameIndex, rowIndex, realmGet$LetterReferTypeName, false);
                }
                String realmGet$ReceiveDateStandard = ((LetterReferRealmProxyInterface)object).realmGet$ReceiveDateStandard();
                if (realmGet$ReceiveDateStandard != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ReceiveDateStandardIndex, rowIndex, realmGet$ReceiveDateStandard, false);
                }
                String realmGet$ReceiverImageUrl = ((LetterReferRealmProxyInterface)object).realmGet$ReceiverImageUrl();
                if (realmGet$ReceiverImageUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ReceiverImageUrlIndex, rowIndex, realmGet$ReceiverImageUrl, false);
                }
                String realmGet$SenderImageUrl = ((LetterReferRealmProxyInterface)object).realmGet$SenderImageUrl();
                if (realmGet$SenderImageUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.SenderImageUrlIndex, rowIndex, realmGet$SenderImageUrl, false);
                }
                // As in the single insert, RowNumber is written between SenderImageUrl and
                // ReferText, following field order, and is never skipped.
                Table.nativeSetLong(tableNativePtr, columnInfo.RowNumberIndex, rowIndex, ((LetterReferRealmProxyInterface)object).realmGet$RowNumber(), false);
                String realmGet$ReferText = ((LetterReferRealmProxyInterface)object).realmGet$ReferText();
                if (realmGet$ReferText != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ReferTextIndex, rowIndex, realmGet$ReferText, false);
                }
                String realmGet$IsConfidential = ((LetterReferRealmProxyInterface)object).realmGet$IsConfidential();
                if (realmGet$IsConfidential != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.IsConfidentialIndex, rowIndex, realmGet$IsConfidential, false);
                }
                String realmGet$IsRead = ((LetterReferRealmProxyInterface)object).realmGet$IsRead();
                if (realmGet$IsRead != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.IsReadIndex, rowIndex, realmGet$IsRead, false);
                }
                String realmGet$IsAction = ((LetterReferRealmProxyInterface)object).realmGet$IsAction();
                if (realmGet$IsAction != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.IsActionIndex, rowIndex, realmGet$IsAction, false);
                }
                String realmGet$HasSMS = ((LetterReferRealmProxyInterface)object).realmGet$HasSMS();
                if (realmGet$HasSMS != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.HasSMSIndex, rowIndex, realmGet$HasSMS, false);
                }
                String realmGet$FirstViewDateStandard = ((LetterReferRealmProxyInterface)object).realmGet$FirstViewDateStandard();
                if (realmGet$FirstViewDateStandard != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.FirstViewDateStandardIndex, rowIndex, realmGet$FirstViewDateStandard, false);
                }
            }
        }
    }

    /**
     * Same shape as insert, but null strings are written as explicit nulls instead of being
     * skipped. Because this type has no primary key, nothing is matched or updated; each call for
     * an object not already managed at this path adds a new row.
     */
    public static long insertOrUpdate(Realm realm, LetterRefer object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(LetterRefer.class);
        long tableNativePtr = table.getNativePtr();
        LetterReferColumnInfo columnInfo = (LetterReferColumnInfo) realm.getSchema().getColumnInfo(LetterRefer.class);
        // A new row is created unconditionally; no lookup of an existing LetterRefer comes before
        // it.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$id = ((LetterReferRealmProxyInterface)object).realmGet$id();
        if (realmGet$id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
        } else {
            // Writing null explicitly means each string column of the new row ends up with the
            // source's value, null included, rather than whatever the row started with.
            Table.nativeSetNull(tableNativePtr, columnInfo.idIndex, rowIndex, false);
        }
        String realmGet$letterCode = ((LetterReferRealmProxyInterface)object).realmGet$letterCode();
        if (realmGet$letterCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.letterCodeIndex, rowIndex, realmGet$letterCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.letterCodeIndex, rowIndex, false);
        }
        String realmGet$letterType = ((LetterReferRealmProxyInterface)object).realmGet$letterType();
        if (realmGet$letterType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.letterTypeIndex, rowIndex, realmGet$letterType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.letterTypeIndex, rowIndex, false);
        }
        String realmGet$ContactNameReceiver = ((LetterReferRealmProxyInterface)object).realmGet$ContactNameReceiver();
        if (realmGet$ContactNameReceiver != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ContactNameReceiverIndex, rowIndex, realmGet$ContactNameReceiver, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ContactNameReceiverIndex, rowIndex, false);
        }
        String realmGet$ContactNameSender = ((LetterReferRealmProxyInterface)object).realmGet$ContactNameSender();
        if (realmGet$ContactNameSender != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ContactNameSenderIndex, rowIndex, realmGet$ContactNameSender, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ContactNameSenderIndex, rowIndex, false);
        }
        String realmGet$EmployeePositionIdReceiver = ((LetterReferRealmProxyInterface)object).realmGet$EmployeePositionIdReceiver();
        if (realmGet$EmployeePositionIdReceiver != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.EmployeePositionIdReceiverIndex, rowIndex, realmGet$EmployeePositionIdReceiver, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.EmployeePositionIdReceiverIndex, rowIndex, false);
        }
        String realmGet$EmployeePositionIdSender = ((LetterReferRealmProxyInterface)object).realmGet$EmployeePositionIdSender();
        if (realmGet$EmployeePositionIdSender != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.EmployeePositionIdSenderIndex, rowIndex, realmGet$EmployeePositionIdSender, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.EmployeePositionIdSenderIndex, rowIndex, false);
        }
        String realmGet$LetterReferTypeName = ((LetterReferRealmProxyInterface)object).realmGet$LetterReferTypeName();
        if (realmGet$LetterReferTypeName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.LetterReferTypeNameIndex, rowIndex, realmGet$LetterReferTypeName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.LetterReferTypeNameIndex, rowIndex, false);
        }
        String realmGet$ReceiveDateStandard = ((LetterReferRealmProxyInterface)object).realmGet$ReceiveDateStandard();
        if (realmGet$ReceiveDateStandard != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ReceiveDateStandardIndex, rowIndex, realmGet$ReceiveDateStandard, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ReceiveDateStandardIndex, rowIndex, false);
        }
        String realmGet$ReceiverImageUrl = ((LetterReferRealmProxyInterface)object).realmGet$ReceiverImageUrl();
        if (realmGet$ReceiverImageUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ReceiverImageUrlIndex, rowIndex, realmGet$ReceiverImageUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ReceiverImageUrlIndex, rowIndex, false);
        }
        String realmGet$SenderImageUrl = ((LetterReferRealmProxyInterface)object).realmGet$SenderImageUrl();
        if (realmGet$SenderImageUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.SenderImageUrlIndex, rowIndex, realmGet$SenderImageUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.SenderImageUrlIndex, rowIndex, false);
        }
        // RowNumber is written the same way in both insert styles, since an int has no null case.
        Table.nativeSetLong(tableNativePtr, columnInfo.RowNumberIndex, rowIndex, ((LetterReferRealmProxyInterface)object).realmGet$RowNumber(), false);
        String realmGet$ReferText = ((LetterReferRealmProxyInterface)object).realmGet$ReferText();
        if (realmGet$ReferText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ReferTextIndex, rowIndex, realmGet$ReferText, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ReferTextIndex, rowIndex, false);
        }
        String realmGet$IsConfidential = ((LetterReferRealmProxyInterface)object).realmGet$IsConfidential();
        if (realmGet$IsConfidential != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.IsConfidentialIndex, rowIndex, realmGet$IsConfidential, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.IsConfidentialIndex, rowIndex, false);
        }
        String realmGet$IsRead = ((LetterReferRealmProxyInterface)object).realmGet$IsRead();
        if (realmGet$IsRead != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.IsReadIndex, rowIndex, realmGet$IsRead, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.IsReadIndex, rowIndex, false);
        }
        String realmGet$IsAction = ((LetterReferRealmProxyInterface)object).realmGet$IsAction();
        if (realmGet$IsAction != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.IsActionIndex, rowIndex, realmGet$IsAction, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.IsActionIndex, rowIndex, false);
        }
        String realmGet$HasSMS = ((LetterReferRealmProxyInterface)object).realmGet$HasSMS();
        if (realmGet$HasSMS != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.HasSMSIndex, rowIndex, realmGet$HasSMS, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.HasSMSIndex, rowIndex, false);
        }
        String realmGet$FirstViewDateStandard = ((LetterReferRealmProxyInterface)object).realmGet$FirstViewDateStandard();
        if (realmGet$FirstViewDateStandard != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.FirstViewDateStandardIndex, rowIndex, realmGet$FirstViewDateStandard, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.FirstViewDateStandardIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * List form of insertOrUpdate: one table handle and column info for all objects, cache-based
     * skipping of repeats, and explicit null writes for null strings.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(LetterRefer.class);
        long tableNativePtr = table.getNativePtr();
        LetterReferColumnInfo columnInfo = (LetterReferColumnInfo) realm.getSchema().getColumnInfo(LetterRefer.class);
        LetterRefer object = null;
        while (objects.hasNext()) {
            object = (LetterRefer) objects.next();
            // The cache check runs before the managed check, so an object seen earlier in this
            // call is neither recorded again nor written again.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed objects from the same Realm path are only recorded with their
                    // existing index.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$id = ((LetterReferRealmProxyInterface)object).realmGet$id();
                if (realmGet$id != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
                } else {
                    // This else branch is what separates this loop from the plain insert loop: a
                    // null id becomes an explicit null write.
                    Table.nativeSetNull(tableNativePtr, columnInfo.idIndex, rowIndex, false);
                }
                String realmGet$letterCode = ((LetterReferRealmProxyInterface)object).realmGet$letterCode();
                if (realmGet$letterCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.letterCodeIndex, rowIndex, realmGet$letterCode, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.letterCodeIndex, rowIndex, false);
                }
                String realmGet$letterType = ((LetterReferRealmProxyInterface)object).realmGet$letterType();
                if (realmGet$letterType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.letterTypeIndex, rowIndex, realmGet$letterType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.letterTypeIndex, rowIndex, false);
                }
                String realmGet$ContactNameReceiver = ((LetterReferRealmProxyInterface)object).realmGet$ContactNameReceiver();
                if (realmGet$ContactNameReceiver != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ContactNameReceiverIndex, rowIndex, realmGet$ContactNameReceiver, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ContactNameReceiverIndex, rowIndex, false);
                }
                String realmGet$ContactNameSender = ((LetterReferRealmProxyInterface)object).realmGet$ContactNameSender();
                if (realmGet$ContactNameSender != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ContactNameSenderIndex, rowIndex, realmGet$ContactNameSender, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ContactNameSenderIndex, rowIndex, false);
                }
                String realmGet$EmployeePositionIdReceiver = ((LetterReferRealmProxyInterface)object).realmGet$EmployeePositionIdReceiver();
                if (realmGet$EmployeePositionIdReceiver != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.EmployeePositionIdReceiverIndex, rowIndex, realmGet$EmployeePositionIdReceiver, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.EmployeePositionIdReceiverIndex, rowIndex, false);
                }
                String realmGet$EmployeePositionIdSender = ((LetterReferRealmProxyInterface)object).realmGet$EmployeePositionIdSender();
                if (realmGet$EmployeePositionIdSender != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.EmployeePositionIdSenderIndex, rowIndex, realmGet$EmployeePositionIdSender, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.EmployeePositionIdSenderIndex, rowIndex, false);
                }
                String realmGet$LetterReferTypeName = ((LetterReferRealmProxyInterface)object).realmGet$LetterReferTypeName();
                if (realmGet$LetterReferTypeName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.LetterReferTypeNameIndex, rowIndex, realmGet$LetterReferTypeName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.LetterReferTypeNameIndex, rowIndex, false);
                }
                String realmGet$ReceiveDateStandard = ((LetterReferRealmProxyInterface)object).realmGet$ReceiveDateStandard();
                if (realmGet$ReceiveDateStandard != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ReceiveDateStandardIndex, rowIndex, realmGet$ReceiveDateStandard, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ReceiveDateStandardIndex, rowIndex, false);
                }
                String realmGet$ReceiverImageUrl = ((LetterReferRealmProxyInterface)object).realmGet$ReceiverImageUrl();
                if (realmGet$ReceiverImageUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ReceiverImageUrlIndex, rowIndex, realmGet$ReceiverImageUrl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ReceiverImageUrlIndex, rowIndex, false);
                }
                String realmGet$SenderImageUrl = ((LetterReferRealmProxyInterface)object).realmGet$SenderImageUrl();
                if (realmGet$SenderImageUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.SenderImageUrlIndex, rowIndex, realmGet$SenderImageUrl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.SenderImageUrlIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.RowNumberIndex, rowIndex, ((LetterReferRealmProxyInterface)object).realmGet$RowNumber(), false);
                String realmGet$ReferText = ((LetterReferRealmProxyInterface)object).realmGet$ReferText();
                if (realmGet$ReferText != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ReferTextIndex, rowIndex, realmGet$ReferText, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ReferTextIndex, rowIndex, false);
                }
                String realmGet$IsConfidential = ((LetterReferRealmProxyInterface)object).realmGet$IsConfidential();
                if (realmGet$IsConfidential != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.IsConfidentialIndex, rowIndex, realmGet$IsConfidential, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.IsConfidentialIndex, rowIndex, false);
                }
                String realmGet$IsRead = ((LetterReferRealmProxyInterface)object).realmGet$IsRead();
                if (realmGet$IsRead != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.IsReadIndex, rowIndex, realmGet$IsRead, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.IsReadIndex, rowIndex, false);
                }
                String realmGet$IsAction = ((LetterReferRealmProxyInterface)object).realmGet$IsAction();
                if (realmGet$IsAction != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.IsActionIndex, rowIndex, realmGet$IsAction, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.IsActionIndex, rowIndex, false);
                }
                String realmGet$HasSMS = ((LetterReferRealmProxyInterface)object).realmGet$HasSMS();
                if (realmGet$HasSMS != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.HasSMSIndex, rowIndex, realmGet$HasSMS, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.HasSMSIndex, rowIndex, false);
                }
                String realmGet$FirstViewDateStandard = ((LetterReferRealmProxyInterface)object).realmGet$FirstViewDateStandard();
                if (realmGet$FirstViewDateStandard != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.FirstViewDateStandardIndex, rowIndex, realmGet$FirstViewDateStandard, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.FirstViewDateStandardIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged LetterRefer holding the current values of a managed one. Copies are
     * reused through a cache keyed by source object, which also records the smallest depth at
     * which each source was met. Returns null when the depth limit is exceeded or the source is
     * null.
     */
    public static LetterRefer createDetachedCopy(LetterRefer realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Depth is compared before anything else. With maxDepth 2, a call at currentDepth 3
        // returns null, while depths 0 to 2 produce a copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        LetterRefer unmanagedObject;
        // First encounter: a fresh unmanaged object is cached with the current depth as its
        // minimum before its fields are filled.
        if (cachedObject == null) {
            unmanagedObject = new LetterRefer();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // A cached copy met again at the same or a greater depth is returned untouched.
                // For example, a copy cached at depth 1 and met again at depth 2 is returned as
                // is.
                return (LetterRefer)cachedObject.object;
            }
            // A cached copy met again at a smaller depth is reused and refilled, and its minimum
            // depth is lowered. For example, a copy cached at depth 2 and met again at depth 1
            // gets minDepth 1.
            unmanagedObject = (LetterRefer)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        LetterReferRealmProxyInterface unmanagedCopy = (LetterReferRealmProxyInterface) unmanagedObject;
        LetterReferRealmProxyInterface realmSource = (LetterReferRealmProxyInterface) realmObject;
        // Fields are read through the source's getters. When the source is a proxy of this class,
        // each getter checks its Realm first, so an invalid source makes the copy throw rather
        // than fill in values.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$letterCode(realmSource.realmGet$letterCode());
        unmanagedCopy.realmSet$letterType(realmSource.realmGet$letterType());
        unmanagedCopy.realmSet$ContactNameReceiver(realmSource.realmGet$ContactNameReceiver());
        unmanagedCopy.realmSet$ContactNameSender(realmSource.realmGet$ContactNameSender());
        unmanagedCopy.realmSet$EmployeePositionIdReceiver(realmSource.realmGet$EmployeePositionIdReceiver());
        unmanagedCopy.realmSet$EmployeePositionIdSender(realmSource.realmGet$EmployeePositionIdSender());
        unmanagedCopy.realmSet$LetterReferTypeName(realmSource.realmGet$LetterReferTypeName());
        unmanagedCopy.realmSet$ReceiveDateStandard(realmSource.realmGet$ReceiveDateStandard());
        unmanagedCopy.realmSet$ReceiverImageUrl(realmSource.realmGet$ReceiverImageUrl());
        unmanagedCopy.realmSet$SenderImageUrl(realmSource.realmGet$SenderImageUrl());
        // RowNumber is copied as its int value; the strings returned by the source are assigned as
        // they are.
        unmanagedCopy.realmSet$RowNumber(realmSource.realmGet$RowNumber());
        unmanagedCopy.realmSet$ReferText(realmSource.realmGet$ReferText());
        unmanagedCopy.realmSet$IsConfidential(realmSource.realmGet$IsConfidential());
        unmanagedCopy.realmSet$IsRead(realmSource.realmGet$IsRead());
        unmanagedCopy.realmSet$IsAction(realmSource.realmGet$IsAction());
        unmanagedCopy.realmSet$HasSMS(realmSource.realmGet$HasSMS());
        unmanagedCopy.realmSet$FirstViewDateStandard(realmSource.realmGet$FirstViewDateStandard());
        // The same unmanaged instance is returned on every later cache hit, so callers sharing one
        // cache share the copies.
        return unmanagedObject;
    }

    /**
     * Describes the object as LetterRefer = proxy[ followed by one {name:value} group per field,
     * separated by commas. A null string prints as null and RowNumber prints as a number. For
     * example, a row with id A1 begins LetterRefer = proxy[{id:A1}, and ends with
     * {FirstViewDateStandard:...}].
     */
    @Override
    public String toString() {
        // An object whose row or Realm is no longer valid prints as Invalid object, instead of
        // calling getters that would throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("LetterRefer = proxy[");
        stringBuilder.append("{id:");
        // Each non-null getter is called twice, once for the test and once for the value, so every
        // such field re-checks validity and reads the row again.
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{letterCode:");
        stringBuilder.append(realmGet$letterCode() != null ? realmGet$letterCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{letterType:");
        stringBuilder.append(realmGet$letterType() != null ? realmGet$letterType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ContactNameReceiver:");
        stringBuilder.append(realmGet$ContactNameReceiver() != null ? realmGet$ContactNameReceiver() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ContactNameSender:");
        stringBuilder.append(realmGet$ContactNameSender() != null ? realmGet$ContactNameSender() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{EmployeePositionIdReceiver:");
        stringBuilder.append(realmGet$EmployeePositionIdReceiver() != null ? realmGet$EmployeePositionIdReceiver() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{EmployeePositionIdSender:");
        stringBuilder.append(realmGet$EmployeePositionIdSender() != null ? realmGet$EmployeePositionIdSender() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{LetterReferTypeName:");
        stringBuilder.append(realmGet$LetterReferTypeName() != null ? realmGet$LetterReferTypeName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ReceiveDateStandard:");
        stringBuilder.append(realmGet$ReceiveDateStandard() != null ? realmGet$ReceiveDateStandard() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ReceiverImageUrl:");
        stringBuilder.append(realmGet$ReceiverImageUrl() != null ? realmGet$ReceiverImageUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{SenderImageUrl:");
        stringBuilder.append(realmGet$SenderImageUrl() != null ? realmGet$SenderImageUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{RowNumber:");
        // RowNumber needs no null test and is appended using StringBuilder's int formatting.
        stringBuilder.append(realmGet$RowNumber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ReferText:");
        stringBuilder.append(realmGet$ReferText() != null ? realmGet$ReferText() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{IsConfidential:");
        stringBuilder.append(realmGet$IsConfidential() != null ? realmGet$IsConfidential() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{IsRead:");
        stringBuilder.append(realmGet$IsRead() != null ? realmGet$IsRead() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{IsAction:");
        stringBuilder.append(realmGet$IsAction() != null ? realmGet$IsAction() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{HasSMS:");
        stringBuilder.append(realmGet$HasSMS() != null ? realmGet$HasSMS() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{FirstViewDateStandard:");
        stringBuilder.append(realmGet$FirstViewDateStandard() != null ? realmGet$FirstViewDateStandard() : "null");
        stringBuilder.append("}");
        // A closing bracket ends the description; no comma follows the last group.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the binding so that code such as copyOrUpdate and insert above can reach the Realm
     * and row of any LetterRefer proxy.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the identity of the row rather than its contents. The Realm path, the table name and
     * the row index are folded with the 17 and 31 scheme, so proxies equal under equals always
     * hash alike, and changing a field does not change the hash.
     */
    @Override
    public int hashCode() {
        // Needs a bound proxy state; on a proxy whose state was never injected, this line throws
        // NullPointerException.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        // A null path or table name contributes 0, in line with the null handling in equals.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR with its upper half. Index 5 contributes 5,
        // and index 4294967299 (upper half 1, lower half 3) contributes 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row: same Realm path, same table name and
     * same row index. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a proxy never equals a plain unmanaged
        // LetterRefer, even one with identical values.
        if (o == null || getClass() != o.getClass()) return false;

        LetterReferRealmProxy aLetterRefer = (LetterReferRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aLetterRefer.proxyState.getRealm$realm().getPath();
        // Paths match when both are null or both are equal; any other combination ends the
        // comparison with false.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aLetterRefer.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Final check: within the same file and table, two proxies are equal only when they share
        // the row index.
        if (proxyState.getRow$realm().getIndex() != aLetterRefer.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
