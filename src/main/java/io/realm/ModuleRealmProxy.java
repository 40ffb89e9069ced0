/*
 * Connects the Module model class to Realm's native storage. Each instance wraps a ProxyState
 * holding a realm and a row, and every realmGet$/realmSet$ accessor reads or writes one column at
 * an index cached in ModuleColumnInfo. Static helpers move data into rows from JSON objects, JSON
 * streams and unmanaged objects (copyOrUpdate, copy, update, insert, insertOrUpdate), and
 * createDetachedCopy moves data back out to unmanaged objects up to a depth limit. Link and list
 * fields recurse into the matching helpers of the linked types. Each walk passes one
 * identity-keyed cache along, so an object reached twice maps to one row or one copy; this
 * includes a module reached again through parentModule or subModules. While proxyState reports
 * construction in progress, setters take a separate path that honours the accept-default flag and
 * the exclude list taken from the thread's object context.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.logic.models.Appointment;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.ModelMetaData;
import org.brivonix.app.logic.models.Term;

/**
 * Subclass of Module whose accessors go to the backing row instead of Java fields. Its constructor
 * needs proxyState to be populated from the thread's object context. The callers in this class
 * arrange that by setting BaseRealm.objectContext before each new ModuleRealmProxy() and clearing
 * it in a finally block afterwards.
 */
@SuppressWarnings("all")
public class ModuleRealmProxy extends org.brivonix.app.logic.models.Module
        implements RealmObjectProxy, ModuleRealmProxyInterface {

    /**
     * Holds the native column index of each of the 21 Module properties, resolved by property name
     * from the schema. Accessors and the static writers address columns by these numbers instead
     * of looking names up on every call.
     */
    static final class ModuleColumnInfo extends ColumnInfo {
        long metaDataIndex;
        long titleIndex;
        long shortTitleIndex;
        long descriptionIndex;
        long notesIndex;
        long suggestedTermIndex;
        long typeOfChoiceIndex;
        long triesCountIndex;
        long statusIndex;
        long weightingIndex;
        long creditPointsIndex;
        long isThesisIndex;
        long handbookIndex;
        long parentModuleIndex;
        long globalAverageGradeIndex;
        long appointmentsIndex;
        long subModulesIndex;
        long gradesIndex;
        long termsIndex;
        long gradeSectionIdIndex;
        /**
         * Column of the primary key. Besides its getter, the JSON, copyOrUpdate, insert and
         * insertOrUpdate paths use it to find an existing row for a given localId.
         */
        long localIdIndex;

        /**
         * Resolves every index by name from the "Module" object schema. super(21) sizes the base
         * class for exactly the 21 columns registered below. Adding a property therefore means
         * raising that count and adding a line here, in copy(ColumnInfo, ColumnInfo), in
         * FIELD_NAMES and in the schema builder.
         */
        ModuleColumnInfo(OsSchemaInfo schemaInfo) {
            super(21);
            // Looked up by the class name "Module", the same name createExpectedObjectSchemaInfo
            // passes to its builder, so both describe one table.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Module");
            this.localIdIndex = this.addColumnDetails("localId", objectSchemaInfo);
            this.metaDataIndex = this.addColumnDetails("metaData", objectSchemaInfo);
            this.titleIndex = this.addColumnDetails("title", objectSchemaInfo);
            this.shortTitleIndex = this.addColumnDetails("shortTitle", objectSchemaInfo);
            this.descriptionIndex = this.addColumnDetails("description", objectSchemaInfo);
            this.notesIndex = this.addColumnDetails("notes", objectSchemaInfo);
            this.suggestedTermIndex = this.addColumnDetails("suggestedTerm", objectSchemaInfo);
            this.typeOfChoiceIndex = this.addColumnDetails("typeOfChoice", objectSchemaInfo);
            this.triesCountIndex = this.addColumnDetails("triesCount", objectSchemaInfo);
            this.statusIndex = this.addColumnDetails("status", objectSchemaInfo);
            this.weightingIndex = this.addColumnDetails("weighting", objectSchemaInfo);
            this.creditPointsIndex = this.addColumnDetails("creditPoints", objectSchemaInfo);
            this.isThesisIndex = this.addColumnDetails("isThesis", objectSchemaInfo);
            this.handbookIndex = this.addColumnDetails("handbook", objectSchemaInfo);
            this.parentModuleIndex = this.addColumnDetails("parentModule", objectSchemaInfo);
            this.globalAverageGradeIndex = this.addColumnDetails("globalAverageGrade", objectSchemaInfo);
            this.appointmentsIndex = this.addColumnDetails("appointments", objectSchemaInfo);
            this.subModulesIndex = this.addColumnDetails("subModules", objectSchemaInfo);
            this.gradesIndex = this.addColumnDetails("grades", objectSchemaInfo);
            this.termsIndex = this.addColumnDetails("terms", objectSchemaInfo);
            this.gradeSectionIdIndex = this.addColumnDetails("gradeSectionId", objectSchemaInfo);
        }

        /**
         * Copy constructor behind copy(boolean). The base constructor receives the mutability
         * flag, and copy(src, this) then duplicates every index field, so the new instance
         * addresses the same columns as src.
         */
        ModuleColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            this.copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ModuleColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            ModuleColumnInfo src = (ModuleColumnInfo) rawSrc;
            ModuleColumnInfo dst = (ModuleColumnInfo) rawDst;
            // A new index field must be added here as well. Otherwise copies keep the Java default
            // of 0 for that field and would read and write whatever column sits at index 0.
            dst.localIdIndex = src.localIdIndex;
            dst.metaDataIndex = src.metaDataIndex;
            dst.titleIndex = src.titleIndex;
            dst.shortTitleIndex = src.shortTitleIndex;
            dst.descriptionIndex = src.descriptionIndex;
            dst.notesIndex = src.notesIndex;
            dst.suggestedTermIndex = src.suggestedTermIndex;
            dst.typeOfChoiceIndex = src.typeOfChoiceIndex;
            dst.triesCountIndex = src.triesCountIndex;
            dst.statusIndex = src.statusIndex;
            dst.weightingIndex = src.weightingIndex;
            dst.creditPointsIndex = src.creditPointsIndex;
            dst.isThesisIndex = src.isThesisIndex;
            dst.handbookIndex = src.handbookIndex;
            dst.parentModuleIndex = src.parentModuleIndex;
            dst.globalAverageGradeIndex = src.globalAverageGradeIndex;
            dst.appointmentsIndex = src.appointmentsIndex;
            dst.subModulesIndex = src.subModulesIndex;
            dst.gradesIndex = src.gradesIndex;
            dst.termsIndex = src.termsIndex;
            dst.gradeSectionIdIndex = src.gradeSectionIdIndex;
        }
    }

    /**
     * Built once while the class initialises, before any static method can hand it out, so
     * getExpectedObjectSchemaInfo never returns null.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Assigned together with proxyState in realm$injectObjectContext. Every accessor takes its
     * column numbers from here, so it must be set before any getter or setter runs.
     */
    private ModuleColumnInfo columnInfo;
    /**
     * Carries the realm, the row, the under-construction flag, the accept-default flag and the
     * exclude list. It stays null until realm$injectObjectContext runs, and the constructor
     * dereferences it.
     */
    private ProxyState<org.brivonix.app.logic.models.Module> proxyState;
    /**
     * Lazily created wrappers for the four list columns. The first realmGet$ call stores one, and
     * later calls return that same instance for as long as this proxy lives.
     */
    private RealmList<Appointment> appointmentsRealmList;
    private RealmList<org.brivonix.app.logic.models.Module> subModulesRealmList;
    private RealmList<Grade> gradesRealmList;
    private RealmList<Term> termsRealmList;

    /**
     * Names of the 21 persisted properties, in the same order in which ModuleColumnInfo registers
     * them and the schema builder declares them.
     */
    private static final List<String> FIELD_NAMES;

    static {
        // Capacity 21 matches the number of names added below, so the backing array never grows.
        List<String> fieldNames = new ArrayList<String>(21);
        fieldNames.add("localId");
        fieldNames.add("metaData");
        fieldNames.add("title");
        fieldNames.add("shortTitle");
        fieldNames.add("description");
        fieldNames.add("notes");
        fieldNames.add("suggestedTerm");
        fieldNames.add("typeOfChoice");
        fieldNames.add("triesCount");
        fieldNames.add("status");
        fieldNames.add("weighting");
        fieldNames.add("creditPoints");
        fieldNames.add("isThesis");
        fieldNames.add("handbook");
        fieldNames.add("parentModule");
        fieldNames.add("globalAverageGrade");
        fieldNames.add("appointments");
        fieldNames.add("subModules");
        fieldNames.add("grades");
        fieldNames.add("terms");
        fieldNames.add("gradeSectionId");
        // Wrapped as unmodifiable because getFieldNames hands out this one shared list. A caller's
        // add or remove throws UnsupportedOperationException instead of changing it for everyone.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Marks construction as finished, so every later setter call leaves the under-construction
     * branch and performs a checked write through the row. proxyState must already be non-null
     * here, which requires realm$injectObjectContext to have filled it from the thread's object
     * context first.
     */
    ModuleRealmProxy() {
        this.proxyState.setConstructionFinished();
    }

    /**
     * Copies the thread-local object context into this proxy. The early return makes the method
     * idempotent, so a second call cannot replace the realm, row or flags set by the first.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // Reads the context that callers such as copyOrUpdate and createOrUpdateUsingJsonObject
        // fill with objectContext.set just before constructing a proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context carries Module column info. A context prepared for another
        // model class would fail here with ClassCastException.
        this.columnInfo = (ModuleColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The accept-default flag and the exclude list only matter to setters while construction
        // is still in progress. After setConstructionFinished they are no longer consulted.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Every getter first checks that the realm is still usable and then reads the column straight
     * from the row. Scalar values are never cached, so each call sees the current stored value.
     */
    @Override
    public String realmGet$localId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.localIdIndex);
    }

    /**
     * The primary key is fixed once its row exists. During construction the assignment is silently
     * dropped, because the row was already created with its key. After construction any call
     * throws, even one that passes the current value.
     */
    @Override
    public void realmSet$localId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Validity is checked before the key error is raised, so on a closed or invalid realm the
        // caller sees that failure instead.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'localId' cannot be changed after object was created.");
    }

    /**
     * A null link reads as null. Otherwise the target row index is turned into a ModelMetaData
     * proxy through the realm, with the third argument false and an empty exclude list.
     */
    @Override
    public ModelMetaData realmGet$metaData() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.metaDataIndex)) {
            return null;
        }
        return (ModelMetaData) proxyState.getRealm$realm().get(ModelMetaData.class, proxyState.getRow$realm().getLink(columnInfo.metaDataIndex), false, Collections.<String>emptyList());
    }

    /**
     * Two paths. During construction the value is a model default and is applied only if defaults
     * are accepted and "metaData" is not excluded. After construction the call is an ordinary
     * checked write, where null clears the link.
     */
    @Override
    public void realmSet$metaData(ModelMetaData value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject lists link names that the JSON will set itself.
            // Skipping their defaults avoids creating and linking an object that the JSON value
            // would replace at once.
            if (proxyState.getExcludeFields$realm().contains("metaData")) {
                return;
            }
            // An unmanaged default object is first copied into the realm, because a link can only
            // store the row index of an existing row.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.metaDataIndex);
            } else {
                proxyState.checkValidObject(value);
                // During construction the link is written through the table with the final flag
                // true, the form used on every under-construction path here. The post-construction
                // branch writes through the row instead.
                row.getTable().setLink(columnInfo.metaDataIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
        } else {
            // Outside construction the realm must be valid. A non-null value must pass
            // checkValidObject before its row index is taken from its own proxy state.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().nullifyLink(columnInfo.metaDataIndex);
            } else {
                proxyState.checkValidObject(value);
                proxyState.getRow$realm().setLink(columnInfo.metaDataIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Nullable string column. A stored null comes back as null rather than as an empty string.
     */
    @Override
    public String realmGet$title() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.titleIndex);
    }

    /**
     * String setter. During construction a default is written only when defaults are accepted,
     * using the table call with the default flag. Afterwards null clears the column and any other
     * value overwrites it. There is no exclude-list check, because createOrUpdateUsingJsonObject
     * adds only link and list names to that list.
     */
    @Override
    public void realmSet$title(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // title is not required in the schema, so null is stored as a real null rather than
            // rejected.
            if (value == null) {
                row.getTable().setNull(columnInfo.titleIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.titleIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.titleIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.titleIndex, value);
            }
        }
    }

    /**
     * Same direct row read as realmGet$title, for the shortTitle column.
     */
    @Override
    public String realmGet$shortTitle() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.shortTitleIndex);
    }

    /**
     * Same two-path write as realmSet$title. Defaults apply only when accepted, and null clears
     * the column.
     */
    @Override
    public void realmSet$shortTitle(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.shortTitleIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.shortTitleIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.shortTitleIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.shortTitleIndex, value);
            }
        }
    }

    /**
     * Reads the nullable description column. There is no caching, so concurrent committed changes
     * show on the next call.
     */
    @Override
    public String realmGet$description() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.descriptionIndex);
    }

    /**
     * Same pattern as realmSet$title, for the description column.
     */
    @Override
    public void realmSet$description(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.descriptionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.descriptionIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.descriptionIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.descriptionIndex, value);
            }
        }
    }

    /**
     * Reads the nullable notes column through the row after the validity check.
     */
    @Override
    public String realmGet$notes() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.notesIndex);
    }

    /**
     * Same two-path write as the other string setters, for the notes column.
     */
    @Override
    public void realmSet$notes(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.notesIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.notesIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.notesIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.notesIndex, value);
            }
        }
    }

    /**
     * Stored in a 64-bit integer column. The cast to int keeps only the low 32 bits, so a stored
     * 4294967297 (2^32 + 1) would read back as 1.
     */
    @Override
    public int realmGet$suggestedTerm() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.suggestedTermIndex);
    }

    /**
     * Integer setter. The int widens to long for the column, and since the column is required
     * there is no null branch.
     */
    @Override
    public void realmSet$suggestedTerm(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.suggestedTermIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.suggestedTermIndex, value);
        }
    }

    /**
     * Reads typeOfChoice as a long and narrows it to int, with the same low-32-bit behaviour as
     * realmGet$suggestedTerm.
     */
    @Override
    public int realmGet$typeOfChoice() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeOfChoiceIndex);
    }

    /**
     * Same required-integer setter as realmSet$suggestedTerm, for the typeOfChoice column.
     */
    @Override
    public void realmSet$typeOfChoice(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.typeOfChoiceIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.typeOfChoiceIndex, value);
        }
    }

    /**
     * Reads triesCount, narrowed from the 64-bit column to int.
     */
    @Override
    public int realmGet$triesCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.triesCountIndex);
    }

    /**
     * Writes triesCount. During construction the default is applied only if accepted; afterwards
     * the write is a checked one.
     */
    @Override
    public void realmSet$triesCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.triesCountIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.triesCountIndex, value);
        }
    }

    /**
     * Reads status from its required integer column.
     */
    @Override
    public int realmGet$status() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.statusIndex);
    }

    /**
     * Same integer setter pattern, for the status column.
     */
    @Override
    public void realmSet$status(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.statusIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.statusIndex, value);
        }
    }

    /**
     * Nullable float. The null check must come first, because getFloat returns a primitive float
     * and cannot express a missing value.
     */
    @Override
    public Float realmGet$weighting() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.weightingIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.weightingIndex);
    }

    /**
     * The boxed Float lets null clear the column. A non-null value is unboxed for setFloat.
     */
    @Override
    public void realmSet$weighting(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.weightingIndex, row.getIndex(), true);
            } else {
                row.getTable().setFloat(columnInfo.weightingIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.weightingIndex);
            } else {
                proxyState.getRow$realm().setFloat(columnInfo.weightingIndex, value);
            }
        }
    }

    /**
     * Required float column, read as a primitive. Absent data comes back as the stored number,
     * never as null.
     */
    @Override
    public float realmGet$creditPoints() {
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.creditPointsIndex);
    }

    /**
     * Primitive float setter with no null case, matching the required flag on creditPoints.
     */
    @Override
    public void realmSet$creditPoints(float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.creditPointsIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setFloat(columnInfo.creditPointsIndex, value);
        }
    }

    /**
     * Required boolean column, read directly from the row.
     */
    @Override
    public boolean realmGet$isThesis() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isThesisIndex);
    }

    /**
     * Boolean setter. During construction the default is applied only if defaults are accepted.
     */
    @Override
    public void realmSet$isThesis(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isThesisIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.isThesisIndex, value);
        }
    }

    /**
     * Resolves the handbook link into a Handbook proxy, or returns null when the link is empty.
     */
    @Override
    public Handbook realmGet$handbook() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.handbookIndex)) {
            return null;
        }
        return (Handbook) proxyState.getRealm$realm().get(Handbook.class, proxyState.getRow$realm().getLink(columnInfo.handbookIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same pattern as realmSet$metaData, using "handbook" as the exclude key and Handbook as the
     * copied type.
     */
    @Override
    public void realmSet$handbook(Handbook value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("handbook")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.handbookIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.handbookIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().nullifyLink(columnInfo.handbookIndex);
            } else {
                proxyState.checkValidObject(value);
                proxyState.getRow$realm().setLink(columnInfo.handbookIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Link back to the same class. The result is another Module proxy, whose own parentModule may
     * lead further up the chain.
     */
    @Override
    public org.brivonix.app.logic.models.Module realmGet$parentModule() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.parentModuleIndex)) {
            return null;
        }
        return (org.brivonix.app.logic.models.Module) proxyState.getRealm$realm().get(org.brivonix.app.logic.models.Module.class, proxyState.getRow$realm().getLink(columnInfo.parentModuleIndex), false, Collections.<String>emptyList());
    }

    /**
     * During construction an unmanaged parent is copied in with copyToRealm before it is linked,
     * and that copy can create further Module rows. The exclude key is "parentModule".
     */
    @Override
    public void realmSet$parentModule(org.brivonix.app.logic.models.Module value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("parentModule")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.parentModuleIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.parentModuleIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().nullifyLink(columnInfo.parentModuleIndex);
            } else {
                proxyState.checkValidObject(value);
                proxyState.getRow$realm().setLink(columnInfo.parentModuleIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Resolves globalAverageGrade into a Grade proxy, or returns null for an empty link.
     */
    @Override
    public Grade realmGet$globalAverageGrade() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.globalAverageGradeIndex)) {
            return null;
        }
        return (Grade) proxyState.getRealm$realm().get(Grade.class, proxyState.getRow$realm().getLink(columnInfo.globalAverageGradeIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same link-setter pattern, using "globalAverageGrade" as the exclude key and Grade as the
     * copied type.
     */
    @Override
    public void realmSet$globalAverageGrade(Grade value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("globalAverageGrade")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.globalAverageGradeIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.globalAverageGradeIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().nullifyLink(columnInfo.globalAverageGradeIndex);
            } else {
                proxyState.checkValidObject(value);
                proxyState.getRow$realm().setLink(columnInfo.globalAverageGradeIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Returns a live RealmList over this row's appointments column. The first call wraps the
     * OsList and stores the result in appointmentsRealmList, and later calls return that same
     * instance.
     */
    @Override
    public RealmList<Appointment> realmGet$appointments() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (appointmentsRealmList != null) {
            return appointmentsRealmList;
        } else {
            // getModelList gives the native list for this row and column, and the new RealmList is
            // bound to this proxy's realm.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.appointmentsIndex);
            appointmentsRealmList = new RealmList<Appointment>(Appointment.class, osList, proxyState.getRealm$realm());
            return appointmentsRealmList;
        }
    }

    /**
     * Replaces the whole content of the appointments list. During construction a default is
     * honoured only when accepted and not excluded, and an unmanaged input list is rebuilt so that
     * its items are managed. Both paths then share the write that follows.
     */
    @Override
    public void realmSet$appointments(RealmList<Appointment> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("appointments")) {
                return;
            }
            // A managed list is used as it is. An unmanaged one is replaced by a new RealmList
            // holding the same items in the same order, each of them either managed or null.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<Appointment> original = value;
                value = new RealmList<Appointment>();
                for (Appointment item : original) {
                    // Null items and already managed items pass through unchanged. Only plain
                    // unmanaged objects are copied into the realm.
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Reached directly after construction has finished, or during construction once the
        // default has been accepted and not excluded.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.appointmentsIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
        int objects = (value == null) ? 0 : value.size();
        // Example: an input of 3 items against a stored list of 3 takes the update branch and
        // overwrites positions 0 to 2. An input of 2 against 3 clears the list and appends 2. A
        // null input clears the list and returns.
        if (value != null && objects == osList.size()) {
            // Update Mode.
            for (int i = 0; i < objects; i++) {
                Appointment linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                // setRow replaces the link at position i with the row index taken from the item's
                // own proxy state.
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Runs for every size mismatch and for null. After it the stored list is empty, and
            // for null it stays empty.
            osList.removeAll();
            if (value == null) {
                return;
            }
            // Add Mode.
            for (int i = 0; i < objects; i++) {
                Appointment linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                // Appends in input order, so the stored order matches the given list.
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * List of child modules of the same class. It is cached the same way as the appointments list.
     */
    @Override
    public RealmList<org.brivonix.app.logic.models.Module> realmGet$subModules() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (subModulesRealmList != null) {
            return subModulesRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.subModulesIndex);
            subModulesRealmList = new RealmList<org.brivonix.app.logic.models.Module>(org.brivonix.app.logic.models.Module.class, osList, proxyState.getRealm$realm());
            return subModulesRealmList;
        }
    }

    /**
     * Same replace logic as realmSet$appointments, for subModules. Copying an unmanaged child
     * during construction can create further Module rows, each with its own proxy.
     */
    @Override
    public void realmSet$subModules(RealmList<org.brivonix.app.logic.models.Module> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("subModules")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<org.brivonix.app.logic.models.Module> original = value;
                value = new RealmList<org.brivonix.app.logic.models.Module>();
                for (org.brivonix.app.logic.models.Module item : original) {
                    // Null and already managed children are kept as they are; only unmanaged ones
                    // are copied into the realm.
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.subModulesIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
        int objects = (value == null) ? 0 : value.size();
        // Equal length means an in-place overwrite by position; any other length, or null, means
        // clear and refill.
        if (value != null && objects == osList.size()) {
            // Update Mode.
            for (int i = 0; i < objects; i++) {
                org.brivonix.app.logic.models.Module linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // A null input ends with an empty subModules list, not an unchanged one.
            osList.removeAll();
            if (value == null) {
                return;
            }
            // Add Mode.
            for (int i = 0; i < objects; i++) {
                org.brivonix.app.logic.models.Module linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Cached live list of grades over this row's grades column.
     */
    @Override
    public RealmList<Grade> realmGet$grades() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (gradesRealmList != null) {
            return gradesRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.gradesIndex);
            gradesRealmList = new RealmList<Grade>(Grade.class, osList, proxyState.getRealm$realm());
            return gradesRealmList;
        }
    }

    /**
     * Same replace logic as realmSet$appointments, for the grades list.
     */
    @Override
    public void realmSet$grades(RealmList<Grade> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("grades")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<Grade> original = value;
                value = new RealmList<Grade>();
                for (Grade item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.gradesIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
        int objects = (value == null) ? 0 : value.size();
        // Same length test as the other list setters: 3 against 3 overwrites positions 0 to 2, and
        // 3 against 5 clears the list and appends 3.
        if (value != null && objects == osList.size()) {
            // Update Mode.
            for (int i = 0; i < objects; i++) {
                Grade linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            // Add Mode.
            for (int i = 0; i < objects; i++) {
                Grade linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Cached live list of terms over this row's terms column.
     */
    @Override
    public RealmList<Term> realmGet$terms() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (termsRealmList != null) {
            return termsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.termsIndex);
            termsRealmList = new RealmList<Term>(Term.class, osList, proxyState.getRealm$realm());
            return termsRealmList;
        }
    }

    /**
     * Same replace logic as realmSet$appointments, for the terms list.
     */
    @Override
    public void realmSet$terms(RealmList<Term> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("terms")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<Term> original = value;
                value = new RealmList<Term>();
                for (Term item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.termsIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
        int objects = (value == null) ? 0 : value.size();
        // Update in place when the sizes agree; otherwise clear, then append the input in order.
        if (value != null && objects == osList.size()) {
            // Update Mode.
            for (int i = 0; i < objects; i++) {
                Term linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            // Add Mode.
            for (int i = 0; i < objects; i++) {
                Term linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Reads gradeSectionId from its required integer column, narrowed to int.
     */
    @Override
    public int realmGet$gradeSectionId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.gradeSectionIdIndex);
    }

    /**
     * Same required-integer setter pattern as realmSet$suggestedTerm.
     */
    @Override
    public void realmSet$gradeSectionId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.gradeSectionIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.gradeSectionIdIndex, value);
        }
    }

    /**
     * Describes the Module table as it is expected on disk. It declares 21 properties in the same
     * order as FIELD_NAMES, with the primary-key, indexed and required flags for scalars and a
     * target class name for each link and list.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Module", 21, 0);
        // arguments: primary key, indexed, required
        builder.addPersistedProperty("localId", RealmFieldType.STRING, true, true, false);
        // A single-object link to ModelMetaData. A link is nullable by nature, which is why its
        // getter checks isNullLink.
        builder.addPersistedLinkProperty("metaData", RealmFieldType.OBJECT, "ModelMetaData");
        builder.addPersistedProperty("title", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("shortTitle", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("description", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("notes", RealmFieldType.STRING, false, false, false);
        // Required integer columns. The JSON readers throw IllegalArgumentException when these
        // arrive as null, which matches this flag.
        builder.addPersistedProperty("suggestedTerm", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("typeOfChoice", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("triesCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("status", RealmFieldType.INTEGER, false, false, true);
        // weighting is the only numeric column that is not required, which is why its accessors
        // use a boxed Float.
        builder.addPersistedProperty("weighting", RealmFieldType.FLOAT, false, false, false);
        builder.addPersistedProperty("creditPoints", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("isThesis", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedLinkProperty("handbook", RealmFieldType.OBJECT, "Handbook");
        // parentModule and subModules both name Module itself as their target, which allows trees
        // and cycles of modules.
        builder.addPersistedLinkProperty("parentModule", RealmFieldType.OBJECT, "Module");
        builder.addPersistedLinkProperty("globalAverageGrade", RealmFieldType.OBJECT, "Grade");
        // LIST properties hold ordered row references. The OsList and RealmList code above reads
        // and writes them.
        builder.addPersistedLinkProperty("appointments", RealmFieldType.LIST, "Appointment");
        builder.addPersistedLinkProperty("subModules", RealmFieldType.LIST, "Module");
        builder.addPersistedLinkProperty("grades", RealmFieldType.LIST, "Grade");
        builder.addPersistedLinkProperty("terms", RealmFieldType.LIST, "Term");
        builder.addPersistedProperty("gradeSectionId", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    /**
     * Returns the schema description built once at class load. Every call gets the same object.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a new ModuleColumnInfo whose indices are resolved against the given schema.
     */
    public static ModuleColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ModuleColumnInfo(schemaInfo);
    }

    /**
     * Returns the unmodifiable list of the 21 property names.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Turns one JSON object into a managed Module. With update true, a row already holding the
     * same localId is reused; otherwise a new row is created, which fails if the key is absent.
     * Each property present in the JSON then overwrites the stored value, nested objects and
     * arrays recurse with the same update flag, and properties absent from the JSON stay
     * untouched.
     */
    @SuppressWarnings("cast")
    public static org.brivonix.app.logic.models.Module createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // Collects the link and list names present in the JSON, so that construction of a new
        // object skips their defaults. The capacity of 8 equals the number of such properties.
        final List<String> excludeFields = new ArrayList<String>(8);
        org.brivonix.app.logic.models.Module obj = null;
        if (update) {
            Table table = realm.getTable(org.brivonix.app.logic.models.Module.class);
            ModuleColumnInfo columnInfo = (ModuleColumnInfo) realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Module.class);
            long pkColumnIndex = columnInfo.localIdIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is true both for an explicit null and for a missing key, so both
            // search for the row whose key is null.
            if (json.isNull("localId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("localId"));
            }
            // On a hit, the proxy is built under a context whose accept-default flag is false, so
            // model defaults cannot overwrite existing data. clear in the finally block empties
            // the context even if construction throws.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Module.class), false, Collections.<String> emptyList());
                    obj = new io.realm.ModuleRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false, or when no row matched the key.
        if (obj == null) {
            if (json.has("metaData")) {
                excludeFields.add("metaData");
            }
            if (json.has("handbook")) {
                excludeFields.add("handbook");
            }
            if (json.has("parentModule")) {
                excludeFields.add("parentModule");
            }
            if (json.has("globalAverageGrade")) {
                excludeFields.add("globalAverageGrade");
            }
            if (json.has("appointments")) {
                excludeFields.add("appointments");
            }
            if (json.has("subModules")) {
                excludeFields.add("subModules");
            }
            if (json.has("grades")) {
                excludeFields.add("grades");
            }
            if (json.has("terms")) {
                excludeFields.add("terms");
            }
            // A new row needs its key at creation. The true argument accepts model defaults,
            // except for the names collected in excludeFields.
            if (json.has("localId")) {
                if (json.isNull("localId")) {
                    obj = (io.realm.ModuleRealmProxy) realm.createObjectInternal(org.brivonix.app.logic.models.Module.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.ModuleRealmProxy) realm.createObjectInternal(org.brivonix.app.logic.models.Module.class, json.getString("localId"), true, excludeFields);
                }
            } else {
                // Also reached with update true when the JSON has no localId and no row with a
                // null key exists.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'localId'.");
            }
        }
        // Through the interface, each setter below runs the proxy's post-construction path, which
        // is a checked write against the row.
        final ModuleRealmProxyInterface objProxy = (ModuleRealmProxyInterface) obj;
        if (json.has("metaData")) {
            if (json.isNull("metaData")) {
                objProxy.realmSet$metaData(null);
            } else {
                // The nested object is created or updated first and then linked, and the same
                // update flag is passed down.
                ModelMetaData metaDataObj = ModelMetaDataRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("metaData"), update);
                objProxy.realmSet$metaData(metaDataObj);
            }
        }
        if (json.has("title")) {
            if (json.isNull("title")) {
                objProxy.realmSet$title(null);
            } else {
                objProxy.realmSet$title((String) json.getString("title"));
            }
        }
        if (json.has("shortTitle")) {
            if (json.isNull("shortTitle")) {
                objProxy.realmSet$shortTitle(null);
            } else {
                objProxy.realmSet$shortTitle((String) json.getString("shortTitle"));
            }
        }
        if (json.has("description")) {
            if (json.isNull("description")) {
                objProxy.realmSet$description(null);
            } else {
                objProxy.realmSet$description((String) json.getString("description"));
            }
        }
        if (json.has("notes")) {
            if (json.isNull("notes")) {
                objProxy.realmSet$notes(null);
            } else {
                objProxy.realmSet$notes((String) json.getString("notes"));
            }
        }
        // Required numeric and boolean fields reject an explicit JSON null with
        // IllegalArgumentException. A missing key leaves the stored value alone.
        if (json.has("suggestedTerm")) {
            if (json.isNull("suggestedTerm")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'suggestedTerm' to null.");
            } else {
                objProxy.realmSet$suggestedTerm((int) json.getInt("suggestedTerm"));
            }
        }
        if (json.has("typeOfChoice")) {
            if (json.isNull("typeOfChoice")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'typeOfChoice' to null.");
            } else {
                objProxy.realmSet$typeOfChoice((int) json.getInt("typeOfChoice"));
            }
        }
        if (json.has("triesCount")) {
            if (json.isNull("triesCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'triesCount' to null.");
            } else {
                objProxy.realmSet$triesCount((int) json.getInt("triesCount"));
            }
        }
        if (json.has("status")) {
            if (json.isNull("status")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
            } else {
                objProxy.realmSet$status((int) json.getInt("status"));
            }
        }
        if (json.has("weighting")) {
            if (json.isNull("weighting")) {
                objProxy.realmSet$weighting(null);
            } else {
                // Read as a double and narrowed to float, so a value such as 0.1 is stored as the
                // nearest float rather than exactly.
                objProxy.realmSet$weighting((float) json.getDouble("weighting"));
            }
        }
        if (json.has("creditPoints")) {
            if (json.isNull("creditPoints")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'creditPoints' to null.");
            } else {
                // creditPoints undergoes the same double-to-float narrowing as weighting, but null
                // is rejected because the column is required.
                objProxy.realmSet$creditPoints((float) json.getDouble("creditPoints"));
            }
        }
        if (json.has("isThesis")) {
            if (json.isNull("isThesis")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isThesis' to null.");
            } else {
                objProxy.realmSet$isThesis((boolean) json.getBoolean("isThesis"));
            }
        }
        if (json.has("handbook")) {
            if (json.isNull("handbook")) {
                objProxy.realmSet$handbook(null);
            } else {
                Handbook handbookObj = HandbookRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("handbook"), update);
                objProxy.realmSet$handbook(handbookObj);
            }
        }
        if (json.has("parentModule")) {
            if (json.isNull("parentModule")) {
                objProxy.realmSet$parentModule(null);
            } else {
                // Recursion into this same method, so a nested chain of parent objects in the JSON
                // nests the calls just as deeply.
                org.brivonix.app.logic.models.Module parentModuleObj = ModuleRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("parentModule"), update);
                objProxy.realmSet$parentModule(parentModuleObj);
            }
        }
        if (json.has("globalAverageGrade")) {
            if (json.isNull("globalAverageGrade")) {
                objProxy.realmSet$globalAverageGrade(null);
            } else {
                Grade globalAverageGradeObj = GradeRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("globalAverageGrade"), update);
                objProxy.realmSet$globalAverageGrade(globalAverageGradeObj);
            }
        }
        if (json.has("appointments")) {
            if (json.isNull("appointments")) {
                objProxy.realmSet$appointments(null);
            } else {
                // Existing list contents are dropped before the array's items are appended. The
                // list ends with exactly the array's elements in order, and an empty array leaves
                // it empty.
                objProxy.realmGet$appointments().clear();
                JSONArray array = json.getJSONArray("appointments");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Each array item must itself be a JSON object; getJSONObject throws
                    // JSONException for any other kind of value.
                    Appointment appointmentsObj = AppointmentRealmProxy.createOrUpdateUsingJsonObject(realm, item, update);
                    objProxy.realmGet$appointments().add(appointmentsObj);
                }
            }
        }
        if (json.has("subModules")) {
            if (json.isNull("subModules")) {
                objProxy.realmSet$subModules(null);
            } else {
                objProxy.realmGet$subModules().clear();
                JSONArray array = json.getJSONArray("subModules");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Child modules recurse into this method with the same update flag. Each child
                    // with a localId matching an existing row is updated rather than duplicated.
                    org.brivonix.app.logic.models.Module subModulesObj = ModuleRealmProxy.createOrUpdateUsingJsonObject(realm, item, update);
                    objProxy.realmGet$subModules().add(subModulesObj);
                }
            }
        }
        if (json.has("grades")) {
            if (json.isNull("grades")) {
                objProxy.realmSet$grades(null);
            } else {
                objProxy.realmGet$grades().clear();
                JSONArray array = json.getJSONArray("grades");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Each grade is resolved by GradeRealmProxy with the same update flag before
                    // it is appended.
                    Grade gradesObj = GradeRealmProxy.createOrUpdateUsingJsonObject(realm, item, update);
                    objProxy.realmGet$grades().add(gradesObj);
                }
            }
        }
        if (json.has("terms")) {
            if (json.isNull("terms")) {
                objProxy.realmSet$terms(null);
            } else {
                objProxy.realmGet$terms().clear();
                JSONArray array = json.getJSONArray("terms");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    Term termsObj = TermRealmProxy.createOrUpdateUsingJsonObject(realm, item, update);
                    objProxy.realmGet$terms().add(termsObj);
                }
            }
        }
        if (json.has("gradeSectionId")) {
            if (json.isNull("gradeSectionId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'gradeSectionId' to null.");
            } else {
                // gradeSectionId is handled last; like the other required fields, it rejects null
                // and is skipped when the key is absent.
                objProxy.realmSet$gradeSectionId((int) json.getInt("gradeSectionId"));
            }
        }
        // Returns either the reused proxy or the newly created one. In both cases all JSON values
        // have already been written.
        return obj;
    }

    /**
     * Streams one JSON object into an unmanaged Module, then copies it into the realm in a single
     * step. Unlike the JSONObject path, it never updates an existing row, and names it does not
     * know are skipped.
     */
    @SuppressWarnings("cast")
    public static org.brivonix.app.logic.models.Module createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        boolean jsonHasPrimaryKey = false;
        // Fields are set on a plain Module instance, so none of the proxy construction rules apply
        // before copyToRealm at the end.
        final org.brivonix.app.logic.models.Module obj = new org.brivonix.app.logic.models.Module();
        final ModuleRealmProxyInterface objProxy = (ModuleRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Only records that the key was present. The check comes after the whole object has
            // been consumed.
            if (name.equals("localId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$localId((String) reader.nextString());
                } else {
                    // skipValue consumes the JSON null so the reader stays in step before the null
                    // key is stored.
                    reader.skipValue();
                    objProxy.realmSet$localId(null);
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("metaData")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$metaData(null);
                } else {
                    // The nested call consumes the whole nested object, leaving the reader
                    // positioned at the next name of this object.
                    ModelMetaData metaDataObj = ModelMetaDataRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$metaData(metaDataObj);
                }
            } else if (name.equals("title")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$title((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$title(null);
                }
            } else if (name.equals("shortTitle")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$shortTitle((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$shortTitle(null);
                }
            } else if (name.equals("description")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$description((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$description(null);
                }
            } else if (name.equals("notes")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$notes((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$notes(null);
                }
            } else if (name.equals("suggestedTerm")) {
                // The null token is consumed before throwing, but the exception still aborts the
                // whole parse.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'suggestedTerm' to null.");
                } else {
                    objProxy.realmSet$suggestedTerm((int) reader.nextInt());
                }
            } else if (name.equals("typeOfChoice")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'typeOfChoice' to null.");
                } else {
                    objProxy.realmSet$typeOfChoice((int) reader.nextInt());
                }
            } else if (name.equals("triesCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'triesCount' to null.");
                } else {
                    objProxy.realmSet$triesCount((int) reader.nextInt());
                }
            } else if (name.equals("status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
                } else {
                    objProxy.realmSet$status((int) reader.nextInt());
                }
            } else if (name.equals("weighting")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextDouble is narrowed to float, as in the JSONObject path.
                    objProxy.realmSet$weighting((float) reader.nextDouble());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$weighting(null);
                }
            } else if (name.equals("creditPoints")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'creditPoints' to null.");
                } else {
                    objProxy.realmSet$creditPoints((float) reader.nextDouble());
                }
            } else if (name.equals("isThesis")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isThesis' to null.");
                } else {
                    objProxy.realmSet$isThesis((boolean) reader.nextBoolean());
                }
            } else if (name.equals("handbook")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$handbook(null);
                } else {
                    Handbook handbookObj = HandbookRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$handbook(handbookObj);
                }
            } else if (name.equals("parentModule")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$parentModule(null);
                } else {
                    // Recursion for the parent, which is read from the stream and stored through
                    // this same method before being linked.
                    org.brivonix.app.logic.models.Module parentModuleObj = ModuleRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$parentModule(parentModuleObj);
                }
            } else if (name.equals("globalAverageGrade")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$globalAverageGrade(null);
                } else {
                    Grade globalAverageGradeObj = GradeRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$globalAverageGrade(globalAverageGradeObj);
                }
            } else if (name.equals("appointments")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$appointments(null);
                } else {
                    // A fresh empty list is set first, so that realmGet$appointments returns it
                    // for the adds below.
                    objProxy.realmSet$appointments(new RealmList<Appointment>());
                    // beginArray and endArray bracket the items. Each item is read and stored by
                    // AppointmentRealmProxy.createUsingJsonStream before it is added to the list.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Appointment item = AppointmentRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$appointments().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("subModules")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$subModules(null);
                } else {
                    objProxy.realmSet$subModules(new RealmList<org.brivonix.app.logic.models.Module>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each child module is read through this same method and added in array
                        // order.
                        org.brivonix.app.logic.models.Module item = ModuleRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$subModules().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("grades")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$grades(null);
                } else {
                    objProxy.realmSet$grades(new RealmList<Grade>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Grade item = GradeRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$grades().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("terms")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$terms(null);
                } else {
                    objProxy.realmSet$terms(new RealmList<Term>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Term item = TermRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$terms().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("gradeSectionId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'gradeSectionId' to null.");
                } else {
                    objProxy.realmSet$gradeSectionId((int) reader.nextInt());
                }
            } else {
                // Unknown names are skipped together with their whole value, including nested
                // objects or arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Without localId no row can be created, so the parse fails here, after the reader has
        // already passed the closing brace.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'localId'.");
        }
        // copyToRealm writes the assembled object and its links into the realm and returns the
        // managed instance.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns the managed Module for object. That is object itself when it already belongs to this
     * realm, a cached result when this walk already handled it, the existing row updated from it
     * when update is true and localId matches, or otherwise a fresh copy.
     */
    public static org.brivonix.app.logic.models.Module copyOrUpdate(Realm realm, org.brivonix.app.logic.models.Module object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                // A proxy from a realm on another thread is rejected before anything is written.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The same file path means the object already lives in this realm, so it is
                // returned without copying.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Identity-keyed lookup in the walk's cache. It ends cycles such as a module whose
        // subModules lead back to itself.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (org.brivonix.app.logic.models.Module) cachedRealmObject;
        } else {
            org.brivonix.app.logic.models.Module realmObject = null;
            // canUpdate starts as the caller's flag and drops to false when no row holds the key.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(org.brivonix.app.logic.models.Module.class);
                ModuleColumnInfo columnInfo = (ModuleColumnInfo) realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Module.class);
                long pkColumnIndex = columnInfo.localIdIndex;
                String value = ((ModuleRealmProxyInterface) object).realmGet$localId();
                long rowIndex = Table.NO_MATCH;
                // A null key is looked up with findFirstNull, matching the nullable primary key
                // column.
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex == Table.NO_MATCH) {
                    // With no existing row there is nothing to update, so the copy path creates
                    // one.
                    canUpdate = false;
                } else {
                    try {
                        // The proxy is built with defaults refused and cached before update runs.
                        // Links that reach this object again during the update then find it in the
                        // cache.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Module.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.ModuleRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            // update keeps the row and overwrites its fields, while copy creates a new row keyed
            // by localId.
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by newObject's localId, registers it in the cache before following
     * any link, then copies every other field. Each link target is taken from the cache or passed
     * to its own copyOrUpdate with the caller's update flag.
     */
    public static org.brivonix.app.logic.models.Module copy(Realm realm, org.brivonix.app.logic.models.Module newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (org.brivonix.app.logic.models.Module) cachedRealmObject;
        } else {
            // rejecting default values to avoid creating unexpected objects from RealmModel/RealmList fields.
            org.brivonix.app.logic.models.Module realmObject = realm.createObjectInternal(org.brivonix.app.logic.models.Module.class, ((ModuleRealmProxyInterface) newObject).realmGet$localId(), false, Collections.<String> emptyList());
            // Caching before the links are followed makes a cycle resolve to this same row instead
            // of recursing without end.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ModuleRealmProxyInterface realmObjectSource = (ModuleRealmProxyInterface) newObject;
            ModuleRealmProxyInterface realmObjectCopy = (ModuleRealmProxyInterface) realmObject;

            // Finally handle all field that are not Primary Key.
            ModelMetaData metaDataObj = realmObjectSource.realmGet$metaData();
            if (metaDataObj == null) {
                realmObjectCopy.realmSet$metaData(null);
            } else {
                // A link target already handled earlier in this walk is reused from the cache
                // rather than copied again.
                ModelMetaData cachemetaData = (ModelMetaData) cache.get(metaDataObj);
                if (cachemetaData != null) {
                    realmObjectCopy.realmSet$metaData(cachemetaData);
                } else {
                    realmObjectCopy.realmSet$metaData(ModelMetaDataRealmProxy.copyOrUpdate(realm, metaDataObj, update, cache));
                }
            }
            // Scalar fields are copied through the proxy setters, which are checked writes because
            // construction has finished.
            realmObjectCopy.realmSet$title(realmObjectSource.realmGet$title());
            realmObjectCopy.realmSet$shortTitle(realmObjectSource.realmGet$shortTitle());
            realmObjectCopy.realmSet$description(realmObjectSource.realmGet$description());
            realmObjectCopy.realmSet$notes(realmObjectSource.realmGet$notes());
            realmObjectCopy.realmSet$suggestedTerm(realmObjectSource.realmGet$suggestedTerm());
            realmObjectCopy.realmSet$typeOfChoice(realmObjectSource.realmGet$typeOfChoice());
            realmObjectCopy.realmSet$triesCount(realmObjectSource.realmGet$triesCount());
            realmObjectCopy.realmSet$status(realmObjectSource.realmGet$status());
            realmObjectCopy.realmSet$weighting(realmObjectSource.realmGet$weighting());
            realmObjectCopy.realmSet$creditPoints(realmObjectSource.realmGet$creditPoints());
            realmObjectCopy.realmSet$isThesis(realmObjectSource.realmGet$isThesis());

            Handbook handbookObj = realmObjectSource.realmGet$handbook();
            if (handbookObj == null) {
                realmObjectCopy.realmSet$handbook(null);
            } else {
                Handbook cachehandbook = (Handbook) cache.get(handbookObj);
                if (cachehandbook != null) {
                    realmObjectCopy.realmSet$handbook(cachehandbook);
                } else {
                    realmObjectCopy.realmSet$handbook(HandbookRealmProxy.copyOrUpdate(realm, handbookObj, update, cache));
                }
            }

            org.brivonix.app.logic.models.Module parentModuleObj = realmObjectSource.realmGet$parentModule();
            if (parentModuleObj == null) {
                realmObjectCopy.realmSet$parentModule(null);
            } else {
                org.brivonix.app.logic.models.Module cacheparentModule = (org.brivonix.app.logic.models.Module) cache.get(parentModuleObj);
                if (cacheparentModule != null) {
                    realmObjectCopy.realmSet$parentModule(cacheparentModule);
                } else {
                    // Recursion with the same cache, so a parent that is already being copied
                    // higher in the call chain is found there.
                    realmObjectCopy.realmSet$parentModule(ModuleRealmProxy.copyOrUpdate(realm, parentModuleObj, update, cache));
                }
            }

            Grade globalAverageGradeObj = realmObjectSource.realmGet$globalAverageGrade();
            if (globalAverageGradeObj == null) {
                realmObjectCopy.realmSet$globalAverageGrade(null);
            } else {
                Grade cacheglobalAverageGrade = (Grade) cache.get(globalAverageGradeObj);
                if (cacheglobalAverageGrade != null) {
                    realmObjectCopy.realmSet$globalAverageGrade(cacheglobalAverageGrade);
                } else {
                    realmObjectCopy.realmSet$globalAverageGrade(GradeRealmProxy.copyOrUpdate(realm, globalAverageGradeObj, update, cache));
                }
            }

            RealmList<Appointment> appointmentsList = realmObjectSource.realmGet$appointments();
            // A null source list leaves the new row's list as it is. Otherwise the target list is
            // cleared and refilled in source order.
            if (appointmentsList != null) {
                RealmList<Appointment> appointmentsRealmList = realmObjectCopy.realmGet$appointments();
                appointmentsRealmList.clear();
                for (int i = 0; i < appointmentsList.size(); i++) {
                    Appointment appointmentsItem = appointmentsList.get(i);
                    Appointment cacheappointments = (Appointment) cache.get(appointmentsItem);
                    if (cacheappointments != null) {
                        appointmentsRealmList.add(cacheappointments);
                    } else {
                        appointmentsRealmList.add(AppointmentRealmProxy.copyOrUpdate(realm, appointmentsItem, update, cache));
                    }
                }
            }

            RealmList<org.brivonix.app.logic.models.Module> subModulesList = realmObjectSource.realmGet$subModules();
            if (subModulesList != null) {
                RealmList<org.brivonix.app.logic.models.Module> subModulesRealmList = realmObjectCopy.realmGet$subModules();
                subModulesRealmList.clear();
                for (int i = 0; i < subModulesList.size(); i++) {
                    org.brivonix.app.logic.models.Module subModulesItem = subModulesList.get(i);
                    org.brivonix.app.logic.models.Module cachesubModules = (org.brivonix.app.logic.models.Module) cache.get(subModulesItem);
                    if (cachesubModules != null) {
                        subModulesRealmList.add(cachesubModules);
                    } else {
                        // Each child module goes through copyOrUpdate, which may reuse the child
                        // itself, a cached copy, or an updated existing row.
                        subModulesRealmList.add(ModuleRealmProxy.copyOrUpdate(realm, subModulesItem, update, cache));
                    }
                }
            }

            RealmList<Grade> gradesList = realmObjectSource.realmGet$grades();
            if (gradesList != null) {
                RealmList<Grade> gradesRealmList = realmObjectCopy.realmGet$grades();
                gradesRealmList.clear();
                for (int i = 0; i < gradesList.size(); i++) {
                    Grade gradesItem = gradesList.get(i);
                    Grade cachegrades = (Grade) cache.get(gradesItem);
                    if (cachegrades != null) {
                        gradesRealmList.add(cachegrades);
                    } else {
                        gradesRealmList.add(GradeRealmProxy.copyOrUpdate(realm, gradesItem, update, cache));
                    }
                }
            }

            RealmList<Term> termsList = realmObjectSource.realmGet$terms();
            if (termsList != null) {
                RealmList<Term> termsRealmList = realmObjectCopy.realmGet$terms();
                termsRealmList.clear();
                for (int i = 0; i < termsList.size(); i++) {
                    Term termsItem = termsList.get(i);
                    Term cacheterms = (Term) cache.get(termsItem);
                    if (cacheterms != null) {
                        termsRealmList.add(cacheterms);
                    } else {
                        termsRealmList.add(TermRealmProxy.copyOrUpdate(realm, termsItem, update, cache));
                    }
                }
            }
            realmObjectCopy.realmSet$gradeSectionId(realmObjectSource.realmGet$gradeSectionId());
            // Returns the managed proxy created for newObject at the start of this method.
            return realmObject;
        }
    }

    /**
     * Writes object and every object it reaches into the tables through native calls, without
     * creating proxies, and returns its row index. An existing localId is reported as a duplicate
     * key, so this path is for new data only; insertOrUpdate reuses rows instead.
     */
    public static long insert(Realm realm, org.brivonix.app.logic.models.Module object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            // An object already managed by this realm is not written again; its current row index
            // is returned.
            if ((objectProxy.realmGet$proxyState().getRealm$realm() != null) && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(org.brivonix.app.logic.models.Module.class);
        long tableNativePtr = table.getNativePtr();
        ModuleColumnInfo columnInfo = (ModuleColumnInfo) realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Module.class);
        long pkColumnIndex = columnInfo.localIdIndex;
        String primaryKeyValue = ((ModuleRealmProxyInterface) object).realmGet$localId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // The new row is created with its key already set, as a table with a primary key
            // requires.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // The existing row is not reused here; the duplicate key is reported through
            // Table.throwDuplicatePrimaryKeyException.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Registered before any link is followed, so a cycle leading back to this object links to
        // rowIndex instead of inserting it again.
        cache.put(object, rowIndex);
        ModelMetaData metaDataObj = ((ModuleRealmProxyInterface) object).realmGet$metaData();
        if (metaDataObj != null) {
            // A link target already in the cache reuses its row index. Otherwise the target is
            // inserted first and its new index is linked.
            Long cachemetaData = cache.get(metaDataObj);
            if (cachemetaData == null) {
                cachemetaData = ModelMetaDataRealmProxy.insert(realm, metaDataObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex, cachemetaData, false);
        }
        String realmGet$title = ((ModuleRealmProxyInterface) object).realmGet$title();
        // Null strings are skipped rather than written, leaving that column of the new row
        // untouched.
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        }
        String realmGet$shortTitle = ((ModuleRealmProxyInterface) object).realmGet$shortTitle();
        if (realmGet$shortTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.shortTitleIndex, rowIndex, realmGet$shortTitle, false);
        }
        String realmGet$description = ((ModuleRealmProxyInterface) object).realmGet$description();
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
        }
        String realmGet$notes = ((ModuleRealmProxyInterface) object).realmGet$notes();
        if (realmGet$notes != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notesIndex, rowIndex, realmGet$notes, false);
        }
        // Required integers, the float creditPoints and the boolean are written unconditionally,
        // because they have no null case.
        Table.nativeSetLong(tableNativePtr, columnInfo.suggestedTermIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$suggestedTerm(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeOfChoiceIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$typeOfChoice(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.triesCountIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$triesCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$status(), false);
        Float realmGet$weighting = ((ModuleRealmProxyInterface) object).realmGet$weighting();
        if (realmGet$weighting != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.weightingIndex, rowIndex, realmGet$weighting, false);
        }
        Table.nativeSetFloat(tableNativePtr, columnInfo.creditPointsIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$creditPoints(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isThesisIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$isThesis(), false);

        Handbook handbookObj = ((ModuleRealmProxyInterface) object).realmGet$handbook();
        if (handbookObj != null) {
            Long cachehandbook = cache.get(handbookObj);
            if (cachehandbook == null) {
                cachehandbook = HandbookRealmProxy.insert(realm, handbookObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.handbookIndex, rowIndex, cachehandbook, false);
        }

        org.brivonix.app.logic.models.Module parentModuleObj = ((ModuleRealmProxyInterface) object).realmGet$parentModule();
        if (parentModuleObj != null) {
            Long cacheparentModule = cache.get(parentModuleObj);
            if (cacheparentModule == null) {
                // Recursive insert of the parent. If the parent is already cached, for example
                // because a sibling reached it earlier, its index is reused.
                cacheparentModule = ModuleRealmProxy.insert(realm, parentModuleObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.parentModuleIndex, rowIndex, cacheparentModule, false);
        }

        Grade globalAverageGradeObj = ((ModuleRealmProxyInterface) object).realmGet$globalAverageGrade();
        if (globalAverageGradeObj != null) {
            Long cacheglobalAverageGrade = cache.get(globalAverageGradeObj);
            if (cacheglobalAverageGrade == null) {
                cacheglobalAverageGrade = GradeRealmProxy.insert(realm, globalAverageGradeObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.globalAverageGradeIndex, rowIndex, cacheglobalAverageGrade, false);
        }

        RealmList<Appointment> appointmentsList = ((ModuleRealmProxyInterface) object).realmGet$appointments();
        if (appointmentsList != null) {
            // An OsList over the list column of the row just created; items are appended in source
            // order.
            OsList appointmentsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.appointmentsIndex);
            for (Appointment appointmentsItem : appointmentsList) {
                Long cacheItemIndexappointments = cache.get(appointmentsItem);
                if (cacheItemIndexappointments == null) {
                    cacheItemIndexappointments = AppointmentRealmProxy.insert(realm, appointmentsItem, cache);
                }
                appointmentsOsList.addRow(cacheItemIndexappointments);
            }
        }

        RealmList<org.brivonix.app.logic.models.Module> subModulesList = ((ModuleRealmProxyInterface) object).realmGet$subModules();
        if (subModulesList != null) {
            OsList subModulesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.subModulesIndex);
            for (org.brivonix.app.logic.models.Module subModulesItem : subModulesList) {
                Long cacheItemIndexsubModules = cache.get(subModulesItem);
                if (cacheItemIndexsubModules == null) {
                    // Each child module is inserted through this method unless the cache already
                    // holds it.
                    cacheItemIndexsubModules = ModuleRealmProxy.insert(realm, subModulesItem, cache);
                }
                subModulesOsList.addRow(cacheItemIndexsubModules);
            }
        }

        RealmList<Grade> gradesList = ((ModuleRealmProxyInterface) object).realmGet$grades();
        if (gradesList != null) {
            OsList gradesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.gradesIndex);
            for (Grade gradesItem : gradesList) {
                Long cacheItemIndexgrades = cache.get(gradesItem);
                if (cacheItemIndexgrades == null) {
                    cacheItemIndexgrades = GradeRealmProxy.insert(realm, gradesItem, cache);
                }
                gradesOsList.addRow(cacheItemIndexgrades);
            }
        }

        RealmList<Term> termsList = ((ModuleRealmProxyInterface) object).realmGet$terms();
        if (termsList != null) {
            OsList termsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.termsIndex);
            for (Term termsItem : termsList) {
                Long cacheItemIndexterms = cache.get(termsItem);
                if (cacheItemIndexterms == null) {
                    cacheItemIndexterms = TermRealmProxy.insert(realm, termsItem, cache);
                }
                termsOsList.addRow(cacheItemIndexterms);
            }
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.gradeSectionIdIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$gradeSectionId(), false);
        // The returned index is the same one stored in the cache for object.
        return rowIndex;
    }

    /**
     * Bulk form of insert. It applies the same writes to each object from the iterator and shares
     * one cache, so objects appearing several times, directly or through links, map to one row
     * each. The table, pointer and column info are fetched once for the whole loop.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(org.brivonix.app.logic.models.Module.class);
        long tableNativePtr = table.getNativePtr();
        ModuleColumnInfo columnInfo = (ModuleColumnInfo) realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Module.class);
        long pkColumnIndex = columnInfo.localIdIndex;
        org.brivonix.app.logic.models.Module object = null;
        while (objects.hasNext()) {
            object = (org.brivonix.app.logic.models.Module) objects.next();
            // An object already in the cache was written earlier, by a previous item or through a
            // link, and is skipped.
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy) object;
                    if ((objectProxy.realmGet$proxyState().getRealm$realm() != null) && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // A managed object of this realm is only recorded with its row index, and
                        // the loop moves on to the next object.
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                String primaryKeyValue = ((ModuleRealmProxyInterface) object).realmGet$localId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    // As in the single insert, a key that already exists is reported as a
                    // duplicate rather than reused.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                ModelMetaData metaDataObj = ((ModuleRealmProxyInterface) object).realmGet$metaData();
                if (metaDataObj != null) {
                    Long cachemetaData = cache.get(metaDataObj);
                    if (cachemetaData == null) {
                        cachemetaData = ModelMetaDataRealmProxy.insert(realm, metaDataObj, cache);
                    }
                    // This variant links through table.setLink rather than Table.nativeSetLink;
                    // both receive the same column, row and target index.
                    table.setLink(columnInfo.metaDataIndex, rowIndex, cachemetaData, false);
                }
                String realmGet$title = ((ModuleRealmProxyInterface) object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                }
                String realmGet$shortTitle = ((ModuleRealmProxyInterface) object).realmGet$shortTitle();
                if (realmGet$shortTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.shortTitleIndex, rowIndex, realmGet$shortTitle, false);
                }
                String realmGet$description = ((ModuleRealmProxyInterface) object).realmGet$description();
                if (realmGet$description != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
                }
                String realmGet$notes = ((ModuleRealmProxyInterface) object).realmGet$notes();
                if (realmGet$notes != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.notesIndex, rowIndex, realmGet$notes, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.suggestedTermIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$suggestedTerm(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeOfChoiceIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$typeOfChoice(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.triesCountIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$triesCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$status(), false);
                Float realmGet$weighting = ((ModuleRealmProxyInterface) object).realmGet$weighting();
                if (realmGet$weighting != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.weightingIndex, rowIndex, realmGet$weighting, false);
                }
                Table.nativeSetFloat(tableNativePtr, columnInfo.creditPointsIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$creditPoints(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isThesisIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$isThesis(), false);
                Handbook handbookObj = ((ModuleRealmProxyInterface) object).realmGet$handbook();
                if (handbookObj != null) {
                    Long cachehandbook = cache.get(handbookObj);
                    if (cachehandbook == null) {
                        cachehandbook = HandbookRealmProxy.insert(realm, handbookObj, cache);
                    }
                    table.setLink(columnInfo.handbookIndex, rowIndex, cachehandbook, false);
                }

                org.brivonix.app.logic.models.Module parentModuleObj = ((ModuleRealmProxyInterface) object).realmGet$parentModule();
                if (parentModuleObj != null) {
                    Long cacheparentModule = cache.get(parentModuleObj);
                    if (cacheparentModule == null) {
                        cacheparentModule = ModuleRealmProxy.insert(realm, parentModuleObj, cache);
                    }
                    table.setLink(columnInfo.parentModuleIndex, rowIndex, cacheparentModule, false);
                }

                Grade globalAverageGradeObj = ((ModuleRealmProxyInterface) object).realmGet$globalAverageGrade();
                if (globalAverageGradeObj != null) {
                    Long cacheglobalAverageGrade = cache.get(globalAverageGradeObj);
                    if (cacheglobalAverageGrade == null) {
                        cacheglobalAverageGrade = GradeRealmProxy.insert(realm, globalAverageGradeObj, cache);
                    }
                    table.setLink(columnInfo.globalAverageGradeIndex, rowIndex, cacheglobalAverageGrade, false);
                }

                RealmList<Appointment> appointmentsList = ((ModuleRealmProxyInterface) object).realmGet$appointments();
                if (appointmentsList != null) {
                    OsList appointmentsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.appointmentsIndex);
                    for (Appointment appointmentsItem : appointmentsList) {
                        Long cacheItemIndexappointments = cache.get(appointmentsItem);
                        if (cacheItemIndexappointments == null) {
                            cacheItemIndexappointments = AppointmentRealmProxy.insert(realm, appointmentsItem, cache);
                        }
                        appointmentsOsList.addRow(cacheItemIndexappointments);
                    }
                }

                RealmList<org.brivonix.app.logic.models.Module> subModulesList = ((ModuleRealmProxyInterface) object).realmGet$subModules();
                if (subModulesList != null) {
                    OsList subModulesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.subModulesIndex);
                    for (org.brivonix.app.logic.models.Module subModulesItem : subModulesList) {
                        Long cacheItemIndexsubModules = cache.get(subModulesItem);
                        if (cacheItemIndexsubModules == null) {
                            // Recursion into the single-object insert with the shared cache, so
                            // children already written in this loop are reused.
                            cacheItemIndexsubModules = ModuleRealmProxy.insert(realm, subModulesItem, cache);
                        }
                        subModulesOsList.addRow(cacheItemIndexsubModules);
                    }
                }

                RealmList<Grade> gradesList = ((ModuleRealmProxyInterface) object).realmGet$grades();
                if (gradesList != null) {
                    OsList gradesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.gradesIndex);
                    for (Grade gradesItem : gradesList) {
                        Long cacheItemIndexgrades = cache.get(gradesItem);
                        if (cacheItemIndexgrades == null) {
                            cacheItemIndexgrades = GradeRealmProxy.insert(realm, gradesItem, cache);
                        }
                        gradesOsList.addRow(cacheItemIndexgrades);
                    }
                }

                RealmList<Term> termsList = ((ModuleRealmProxyInterface) object).realmGet$terms();
                if (termsList != null) {
                    OsList termsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.termsIndex);
                    for (Term termsItem : termsList) {
                        Long cacheItemIndexterms = cache.get(termsItem);
                        if (cacheItemIndexterms == null) {
                            cacheItemIndexterms = TermRealmProxy.insert(realm, termsItem, cache);
                        }
                        termsOsList.addRow(cacheItemIndexterms);
                    }
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.gradeSectionIdIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$gradeSectionId(), false);
            }
        }
    }

    /**
     * Like insert, but an existing row with the same localId is overwritten instead of rejected.
     * Because the row may hold old data, nulls are written explicitly, empty links are nullified
     * and every list is replaced.
     */
    public static long insertOrUpdate(Realm realm, org.brivonix.app.logic.models.Module object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if ((objectProxy.realmGet$proxyState().getRealm$realm() != null) && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(org.brivonix.app.logic.models.Module.class);
        long tableNativePtr = table.getNativePtr();
        ModuleColumnInfo columnInfo = (ModuleColumnInfo) realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Module.class);
        long pkColumnIndex = columnInfo.localIdIndex;
        String primaryKeyValue = ((ModuleRealmProxyInterface) object).realmGet$localId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row; a match becomes the row that is updated.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        ModelMetaData metaDataObj = ((ModuleRealmProxyInterface) object).realmGet$metaData();
        if (metaDataObj != null) {
            Long cachemetaData = cache.get(metaDataObj);
            if (cachemetaData == null) {
                cachemetaData = ModelMetaDataRealmProxy.insertOrUpdate(realm, metaDataObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex, cachemetaData, false);
        } else {
            // Clears a link left over from earlier data when the source has none.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex);
        }
        String realmGet$title = ((ModuleRealmProxyInterface) object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        } else {
            // An explicit null, so an old title does not survive the update.
            Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
        }
        String realmGet$shortTitle = ((ModuleRealmProxyInterface) object).realmGet$shortTitle();
        if (realmGet$shortTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.shortTitleIndex, rowIndex, realmGet$shortTitle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.shortTitleIndex, rowIndex, false);
        }
        String realmGet$description = ((ModuleRealmProxyInterface) object).realmGet$description();
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.descriptionIndex, rowIndex, false);
        }
        String realmGet$notes = ((ModuleRealmProxyInterface) object).realmGet$notes();
        if (realmGet$notes != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notesIndex, rowIndex, realmGet$notes, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.notesIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.suggestedTermIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$suggestedTerm(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeOfChoiceIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$typeOfChoice(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.triesCountIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$triesCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$status(), false);
        Float realmGet$weighting = ((ModuleRealmProxyInterface) object).realmGet$weighting();
        if (realmGet$weighting != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.weightingIndex, rowIndex, realmGet$weighting, false);
        } else {
            // A null weighting is written as null, for the same reason as the string columns.
            Table.nativeSetNull(tableNativePtr, columnInfo.weightingIndex, rowIndex, false);
        }
        Table.nativeSetFloat(tableNativePtr, columnInfo.creditPointsIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$creditPoints(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isThesisIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$isThesis(), false);

        Handbook handbookObj = ((ModuleRealmProxyInterface) object).realmGet$handbook();
        if (handbookObj != null) {
            Long cachehandbook = cache.get(handbookObj);
            if (cachehandbook == null) {
                cachehandbook = HandbookRealmProxy.insertOrUpdate(realm, handbookObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.handbookIndex, rowIndex, cachehandbook, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.handbookIndex, rowIndex);
        }

        org.brivonix.app.logic.models.Module parentModuleObj = ((ModuleRealmProxyInterface) object).realmGet$parentModule();
        if (parentModuleObj != null) {
            Long cacheparentModule = cache.get(parentModuleObj);
            if (cacheparentModule == null) {
                cacheparentModule = ModuleRealmProxy.insertOrUpdate(realm, parentModuleObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.parentModuleIndex, rowIndex, cacheparentModule, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.parentModuleIndex, rowIndex);
        }

        Grade globalAverageGradeObj = ((ModuleRealmProxyInterface) object).realmGet$globalAverageGrade();
        if (globalAverageGradeObj != null) {
            Long cacheglobalAverageGrade = cache.get(globalAverageGradeObj);
            if (cacheglobalAverageGrade == null) {
                cacheglobalAverageGrade = GradeRealmProxy.insertOrUpdate(realm, globalAverageGradeObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.globalAverageGradeIndex, rowIndex, cacheglobalAverageGrade, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.globalAverageGradeIndex, rowIndex);
        }

        // Lists are always rewritten here, even when the source list is null, in which case the
        // stored list ends empty.
        OsList appointmentsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.appointmentsIndex);
        RealmList<Appointment> appointmentsList = ((ModuleRealmProxyInterface) object).realmGet$appointments();
        // Example: 4 stored rows and a source of 4 items are overwritten in place by position,
        // while a source of 5 clears the list and appends 5.
        if (appointmentsList != null && appointmentsList.size() == appointmentsOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
            int objects = appointmentsList.size();
            for (int i = 0; i < objects; i++) {
                Appointment appointmentsItem = appointmentsList.get(i);
                Long cacheItemIndexappointments = cache.get(appointmentsItem);
                if (cacheItemIndexappointments == null) {
                    cacheItemIndexappointments = AppointmentRealmProxy.insertOrUpdate(realm, appointmentsItem, cache);
                }
                appointmentsOsList.setRow(i, cacheItemIndexappointments);
            }
        } else {
            // Runs for a size mismatch and for a null source list; only a non-null source refills
            // the list.
            appointmentsOsList.removeAll();
            if (appointmentsList != null) {
                for (Appointment appointmentsItem : appointmentsList) {
                    Long cacheItemIndexappointments = cache.get(appointmentsItem);
                    if (cacheItemIndexappointments == null) {
                        cacheItemIndexappointments = AppointmentRealmProxy.insertOrUpdate(realm, appointmentsItem, cache);
                    }
                    appointmentsOsList.addRow(cacheItemIndexappointments);
                }
            }
        }

        OsList subModulesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.subModulesIndex);
        RealmList<org.brivonix.app.logic.models.Module> subModulesList = ((ModuleRealmProxyInterface) object).realmGet$subModules();
        if (subModulesList != null && subModulesList.size() == subModulesOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
            int objects = subModulesList.size();
            for (int i = 0; i < objects; i++) {
                org.brivonix.app.logic.models.Module subModulesItem = subModulesList.get(i);
                Long cacheItemIndexsubModules = cache.get(subModulesItem);
                if (cacheItemIndexsubModules == null) {
                    // Child modules go through this method recursively, each reusing or creating
                    // the row for its own localId.
                    cacheItemIndexsubModules = ModuleRealmProxy.insertOrUpdate(realm, subModulesItem, cache);
                }
                subModulesOsList.setRow(i, cacheItemIndexsubModules);
            }
        } else {
            subModulesOsList.removeAll();
            if (subModulesList != null) {
                for (org.brivonix.app.logic.models.Module subModulesItem : subModulesList) {
                    Long cacheItemIndexsubModules = cache.get(subModulesItem);
                    if (cacheItemIndexsubModules == null) {
                        cacheItemIndexsubModules = ModuleRealmProxy.insertOrUpdate(realm, subModulesItem, cache);
                    }
                    subModulesOsList.addRow(cacheItemIndexsubModules);
                }
            }
        }

        OsList gradesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.gradesIndex);
        RealmList<Grade> gradesList = ((ModuleRealmProxyInterface) object).realmGet$grades();
        if (gradesList != null && gradesList.size() == gradesOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
            int objects = gradesList.size();
            for (int i = 0; i < objects; i++) {
                Grade gradesItem = gradesList.get(i);
                Long cacheItemIndexgrades = cache.get(gradesItem);
                if (cacheItemIndexgrades == null) {
                    cacheItemIndexgrades = GradeRealmProxy.insertOrUpdate(realm, gradesItem, cache);
                }
                gradesOsList.setRow(i, cacheItemIndexgrades);
            }
        } else {
            gradesOsList.removeAll();
            if (gradesList != null) {
                for (Grade gradesItem : gradesList) {
                    Long cacheItemIndexgrades = cache.get(gradesItem);
                    if (cacheItemIndexgrades == null) {
                        cacheItemIndexgrades = GradeRealmProxy.insertOrUpdate(realm, gradesItem, cache);
                    }
                    gradesOsList.addRow(cacheItemIndexgrades);
                }
            }
        }

        OsList termsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.termsIndex);
        RealmList<Term> termsList = ((ModuleRealmProxyInterface) object).realmGet$terms();
        if (termsList != null && termsList.size() == termsOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
            int objects = termsList.size();
            for (int i = 0; i < objects; i++) {
                Term termsItem = termsList.get(i);
                Long cacheItemIndexterms = cache.get(termsItem);
                if (cacheItemIndexterms == null) {
                    cacheItemIndexterms = TermRealmProxy.insertOrUpdate(realm, termsItem, cache);
                }
                termsOsList.setRow(i, cacheItemIndexterms);
            }
        } else {
            termsOsList.removeAll();
            if (termsList != null) {
                for (Term termsItem : termsList) {
                    Long cacheItemIndexterms = cache.get(termsItem);
                    if (cacheItemIndexterms == null) {
                        cacheItemIndexterms = TermRealmProxy.insertOrUpdate(realm, termsItem, cache);
                    }
                    termsOsList.addRow(cacheItemIndexterms);
                }
            }
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.gradeSectionIdIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$gradeSectionId(), false);
        // Returns the row that now holds object's data, whether it was reused or newly created.
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate. It uses one shared cache across the iterator's objects and
     * fetches the table data once.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(org.brivonix.app.logic.models.Module.class);
        long tableNativePtr = table.getNativePtr();
        ModuleColumnInfo columnInfo = (ModuleColumnInfo) realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Module.class);
        long pkColumnIndex = columnInfo.localIdIndex;
        org.brivonix.app.logic.models.Module object = null;
        while (objects.hasNext()) {
            object = (org.brivonix.app.logic.models.Module) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy) object;
                    // A managed object of this realm is recorded with its row index and is not
                    // rewritten.
                    if ((objectProxy.realmGet$proxyState().getRealm$realm() != null) && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                String primaryKeyValue = ((ModuleRealmProxyInterface) object).realmGet$localId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // An existing key is reused rather than reported, as in the single-object
                // insertOrUpdate.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                ModelMetaData metaDataObj = ((ModuleRealmProxyInterface) object).realmGet$metaData();
                if (metaDataObj != null) {
                    Long cachemetaData = cache.get(metaDataObj);
                    if (cachemetaData == null) {
                        cachemetaData = ModelMetaDataRealmProxy.insertOrUpdate(realm, metaDataObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex, cachemetaData, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex);
                }
                String realmGet$title = ((ModuleRealmProxyInterface) object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
                }
                String realmGet$shortTitle = ((ModuleRealmProxyInterface) object).realmGet$shortTitle();
                if (realmGet$shortTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.shortTitleIndex, rowIndex, realmGet$shortTitle, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.shortTitleIndex, rowIndex, false);
                }
                String realmGet$description = ((ModuleRealmProxyInterface) object).realmGet$description();
                if (realmGet$description != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.descriptionIndex, rowIndex, false);
                }
                String realmGet$notes = ((ModuleRealmProxyInterface) object).realmGet$notes();
                if (realmGet$notes != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.notesIndex, rowIndex, realmGet$notes, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.notesIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.suggestedTermIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$suggestedTerm(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeOfChoiceIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$typeOfChoice(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.triesCountIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$triesCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$status(), false);
                Float realmGet$weighting = ((ModuleRealmProxyInterface) object).realmGet$weighting();
                if (realmGet$weighting != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.weightingIndex, rowIndex, realmGet$weighting, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.weightingIndex, rowIndex, false);
                }
                Table.nativeSetFloat(tableNativePtr, columnInfo.creditPointsIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$creditPoints(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isThesisIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$isThesis(), false);
                Handbook handbookObj = ((ModuleRealmProxyInterface) object).realmGet$handbook();
                if (handbookObj != null) {
                    Long cachehandbook = cache.get(handbookObj);
                    if (cachehandbook == null) {
                        cachehandbook = HandbookRealmProxy.insertOrUpdate(realm, handbookObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.handbookIndex, rowIndex, cachehandbook, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.handbookIndex, rowIndex);
                }

                org.brivonix.app.logic.models.Module parentModuleObj = ((ModuleRealmProxyInterface) object).realmGet$parentModule();
                if (parentModuleObj != null) {
                    Long cacheparentModule = cache.get(parentModuleObj);
                    if (cacheparentModule == null) {
                        cacheparentModule = ModuleRealmProxy.insertOrUpdate(realm, parentModuleObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.parentModuleIndex, rowIndex, cacheparentModule, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.parentModuleIndex, rowIndex);
                }

                Grade globalAverageGradeObj = ((ModuleRealmProxyInterface) object).realmGet$globalAverageGrade();
                if (globalAverageGradeObj != null) {
                    Long cacheglobalAverageGrade = cache.get(globalAverageGradeObj);
                    if (cacheglobalAverageGrade == null) {
                        cacheglobalAverageGrade = GradeRealmProxy.insertOrUpdate(realm, globalAverageGradeObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.globalAverageGradeIndex, rowIndex, cacheglobalAverageGrade, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.globalAverageGradeIndex, rowIndex);
                }

                OsList appointmentsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.appointmentsIndex);
                RealmList<Appointment> appointmentsList = ((ModuleRealmProxyInterface) object).realmGet$appointments();
                if (appointmentsList != null && appointmentsList.size() == appointmentsOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
                    int objectsSize = appointmentsList.size();
                    // The count is named objectsSize because objects already names the iterator
                    // parameter of this method.
                    for (int i = 0; i < objectsSize; i++) {
                        Appointment appointmentsItem = appointmentsList.get(i);
                        Long cacheItemIndexappointments = cache.get(appointmentsItem);
                        if (cacheItemIndexappointments == null) {
                            cacheItemIndexappointments = AppointmentRealmProxy.insertOrUpdate(realm, appointmentsItem, cache);
                        }
                        appointmentsOsList.setRow(i, cacheItemIndexappointments);
                    }
                } else {
                    // A mismatch in size, or a null source, clears the stored list first.
                    appointmentsOsList.removeAll();
                    if (appointmentsList != null) {
                        for (Appointment appointmentsItem : appointmentsList) {
                            Long cacheItemIndexappointments = cache.get(appointmentsItem);
                            if (cacheItemIndexappointments == null) {
                                cacheItemIndexappointments = AppointmentRealmProxy.insertOrUpdate(realm, appointmentsItem, cache);
                            }
                            appointmentsOsList.addRow(cacheItemIndexappointments);
                        }
                    }
                }

                OsList subModulesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.subModulesIndex);
                RealmList<org.brivonix.app.logic.models.Module> subModulesList = ((ModuleRealmProxyInterface) object).realmGet$subModules();
                if (subModulesList != null && subModulesList.size() == subModulesOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
                    int objectsSize = subModulesList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        org.brivonix.app.logic.models.Module subModulesItem = subModulesList.get(i);
                        Long cacheItemIndexsubModules = cache.get(subModulesItem);
                        if (cacheItemIndexsubModules == null) {
                            cacheItemIndexsubModules = ModuleRealmProxy.insertOrUpdate(realm, subModulesItem, cache);
                        }
                        subModulesOsList.setRow(i, cacheItemIndexsubModules);
                    }
                } else {
                    subModulesOsList.removeAll();
                    if (subModulesList != null) {
                        for (org.brivonix.app.logic.models.Module subModulesItem : subModulesList) {
                            Long cacheItemIndexsubModules = cache.get(subModulesItem);
                            if (cacheItemIndexsubModules == null) {
                                cacheItemIndexsubModules = ModuleRealmProxy.insertOrUpdate(realm, subModulesItem, cache);
                            }
                            subModulesOsList.addRow(cacheItemIndexsubModules);
                        }
                    }
                }

                OsList gradesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.gradesIndex);
                RealmList<Grade> gradesList = ((ModuleRealmProxyInterface) object).realmGet$grades();
                if (gradesList != null && gradesList.size() == gradesOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
                    int objectsSize = gradesList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        Grade gradesItem = gradesList.get(i);
                        Long cacheItemIndexgrades = cache.get(gradesItem);
                        if (cacheItemIndexgrades == null) {
                            cacheItemIndexgrades = GradeRealmProxy.insertOrUpdate(realm, gradesItem, cache);
                        }
                        gradesOsList.setRow(i, cacheItemIndexgrades);
                    }
                } else {
                    gradesOsList.removeAll();
                    if (gradesList != null) {
                        for (Grade gradesItem : gradesList) {
                            Long cacheItemIndexgrades = cache.get(gradesItem);
                            if (cacheItemIndexgrades == null) {
                                cacheItemIndexgrades = GradeRealmProxy.insertOrUpdate(realm, gradesItem, cache);
                            }
                            gradesOsList.addRow(cacheItemIndexgrades);
                        }
                    }
                }

                OsList termsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.termsIndex);
                RealmList<Term> termsList = ((ModuleRealmProxyInterface) object).realmGet$terms();
                if (termsList != null && termsList.size() == termsOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
                    int objectsSize = termsList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        Term termsItem = termsList.get(i);
                        Long cacheItemIndexterms = cache.get(termsItem);
                        if (cacheItemIndexterms == null) {
                            cacheItemIndexterms = TermRealmProxy.insertOrUpdate(realm, termsItem, cache);
                        }
                        termsOsList.setRow(i, cacheItemIndexterms);
                    }
                } else {
                    termsOsList.removeAll();
                    if (termsList != null) {
                        for (Term termsItem : termsList) {
                            Long cacheItemIndexterms = cache.get(termsItem);
                            if (cacheItemIndexterms == null) {
                                cacheItemIndexterms = TermRealmProxy.insertOrUpdate(realm, termsItem, cache);
                            }
                            termsOsList.addRow(cacheItemIndexterms);
                        }
                    }
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.gradeSectionIdIndex, rowIndex, ((ModuleRealmProxyInterface) object).realmGet$gradeSectionId(), false);
            }
        }
    }

    /**
     * Builds an unmanaged copy of realmObject, following links and lists down to maxDepth. Links
     * beyond maxDepth come back null, and lists on an object at maxDepth are set to null. The
     * cache maps each managed object to one unmanaged copy and the shallowest depth at which it
     * was filled, so shared or cyclic references yield the same instance.
     */
    public static org.brivonix.app.logic.models.Module createDetachedCopy(org.brivonix.app.logic.models.Module realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Example with maxDepth 1: the root at depth 0 gets its links copied at depth 1, and the
        // links of those copies, at depth 2, come back null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
        org.brivonix.app.logic.models.Module unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new org.brivonix.app.logic.models.Module();
            // The copy is cached before its fields are filled, so a cycle back to this object
            // returns this instance instead of recursing.
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // An object already filled at the same or a shallower depth is complete enough,
            // because reaching it deeper adds nothing.
            if (currentDepth >= cachedObject.minDepth) {
                return (org.brivonix.app.logic.models.Module) cachedObject.object;
            }
            // Reached at a shallower depth than before, the same instance is refilled so that more
            // levels below it get copied.
            unmanagedObject = (org.brivonix.app.logic.models.Module) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ModuleRealmProxyInterface unmanagedCopy = (ModuleRealmProxyInterface) unmanagedObject;
        ModuleRealmProxyInterface realmSource = (ModuleRealmProxyInterface) realmObject;

        // Deep copy of localId
        unmanagedCopy.realmSet$localId(realmSource.realmGet$localId());

        // Deep copy of metaData
        unmanagedCopy.realmSet$metaData(ModelMetaDataRealmProxy.createDetachedCopy(realmSource.realmGet$metaData(), currentDepth + 1, maxDepth, cache));

        // Deep copy of title
        unmanagedCopy.realmSet$title(realmSource.realmGet$title());

        // Deep copy of shortTitle
        unmanagedCopy.realmSet$shortTitle(realmSource.realmGet$shortTitle());

        // Deep copy of description
        unmanagedCopy.realmSet$description(realmSource.realmGet$description());

        // Deep copy of notes
        unmanagedCopy.realmSet$notes(realmSource.realmGet$notes());

        // Deep copy of suggestedTerm
        unmanagedCopy.realmSet$suggestedTerm(realmSource.realmGet$suggestedTerm());

        // Deep copy of typeOfChoice
        unmanagedCopy.realmSet$typeOfChoice(realmSource.realmGet$typeOfChoice());

        // Deep copy of triesCount
        unmanagedCopy.realmSet$triesCount(realmSource.realmGet$triesCount());

        // Deep copy of status
        unmanagedCopy.realmSet$status(realmSource.realmGet$status());

        // Deep copy of weighting
        unmanagedCopy.realmSet$weighting(realmSource.realmGet$weighting());

        // Deep copy of creditPoints
        unmanagedCopy.realmSet$creditPoints(realmSource.realmGet$creditPoints());

        // Deep copy of isThesis
        unmanagedCopy.realmSet$isThesis(realmSource.realmGet$isThesis());

        // Deep copy of handbook
        unmanagedCopy.realmSet$handbook(HandbookRealmProxy.createDetachedCopy(realmSource.realmGet$handbook(), currentDepth + 1, maxDepth, cache));

        // Deep copy of parentModule
        unmanagedCopy.realmSet$parentModule(ModuleRealmProxy.createDetachedCopy(realmSource.realmGet$parentModule(), currentDepth + 1, maxDepth, cache));

        // Deep copy of globalAverageGrade
        unmanagedCopy.realmSet$globalAverageGrade(GradeRealmProxy.createDetachedCopy(realmSource.realmGet$globalAverageGrade(), currentDepth + 1, maxDepth, cache));

        // Deep copy of appointments
        if (currentDepth == maxDepth) {
            // At maxDepth a list is set to null rather than left empty, marking where the depth
            // limit cut the copy off.
            unmanagedCopy.realmSet$appointments(null);
        } else {
            RealmList<Appointment> managedappointmentsList = realmSource.realmGet$appointments();
            RealmList<Appointment> unmanagedappointmentsList = new RealmList<Appointment>();
            // The empty list is attached before its items are added, so the copy is already in
            // place if recursion below reaches this object again.
            unmanagedCopy.realmSet$appointments(unmanagedappointmentsList);
            int nextDepth = currentDepth + 1;
            int size = managedappointmentsList.size();
            for (int i = 0; i < size; i++) {
                // nextDepth never exceeds maxDepth here, because this branch runs only when
                // currentDepth is less than maxDepth.
                Appointment item = AppointmentRealmProxy.createDetachedCopy(managedappointmentsList.get(i), nextDepth, maxDepth, cache);
                unmanagedappointmentsList.add(item);
            }
        }

        // Deep copy of subModules
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$subModules(null);
        } else {
            RealmList<org.brivonix.app.logic.models.Module> managedsubModulesList = realmSource.realmGet$subModules();
            RealmList<org.brivonix.app.logic.models.Module> unmanagedsubModulesList = new RealmList<org.brivonix.app.logic.models.Module>();
            unmanagedCopy.realmSet$subModules(unmanagedsubModulesList);
            int nextDepth = currentDepth + 1;
            int size = managedsubModulesList.size();
            for (int i = 0; i < size; i++) {
                // Child modules recurse into this method with the shared cache, so a child that is
                // also an ancestor maps back to its existing copy.
                org.brivonix.app.logic.models.Module item = ModuleRealmProxy.createDetachedCopy(managedsubModulesList.get(i), nextDepth, maxDepth, cache);
                unmanagedsubModulesList.add(item);
            }
        }

        // Deep copy of grades
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$grades(null);
        } else {
            RealmList<Grade> managedgradesList = realmSource.realmGet$grades();
            RealmList<Grade> unmanagedgradesList = new RealmList<Grade>();
            unmanagedCopy.realmSet$grades(unmanagedgradesList);
            int nextDepth = currentDepth + 1;
            int size = managedgradesList.size();
            for (int i = 0; i < size; i++) {
                Grade item = GradeRealmProxy.createDetachedCopy(managedgradesList.get(i), nextDepth, maxDepth, cache);
                unmanagedgradesList.add(item);
            }
        }

        // Deep copy of terms
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$terms(null);
        } else {
            RealmList<Term> managedtermsList = realmSource.realmGet$terms();
            RealmList<Term> unmanagedtermsList = new RealmList<Term>();
            unmanagedCopy.realmSet$terms(unmanagedtermsList);
            int nextDepth = currentDepth + 1;
            int size = managedtermsList.size();
            for (int i = 0; i < size; i++) {
                Term item = TermRealmProxy.createDetachedCopy(managedtermsList.get(i), nextDepth, maxDepth, cache);
                unmanagedtermsList.add(item);
            }
        }

        // Deep copy of gradeSectionId
        unmanagedCopy.realmSet$gradeSectionId(realmSource.realmGet$gradeSectionId());

        // Returns the unmanaged copy, either new or refilled at a shallower depth.
        return unmanagedObject;
    }

    /**
     * Overwrites every non-key field of the managed realmObject with values from newObject and
     * returns realmObject. Links and list items go through the cache or their own copyOrUpdate
     * with update forced to true, so nested objects with matching keys are updated as well.
     */
    static org.brivonix.app.logic.models.Module update(Realm realm, org.brivonix.app.logic.models.Module realmObject, org.brivonix.app.logic.models.Module newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ModuleRealmProxyInterface realmObjectTarget = (ModuleRealmProxyInterface) realmObject;
        ModuleRealmProxyInterface realmObjectSource = (ModuleRealmProxyInterface) newObject;
        ModelMetaData metaDataObj = realmObjectSource.realmGet$metaData();
        if (metaDataObj == null) {
            realmObjectTarget.realmSet$metaData(null);
        } else {
            ModelMetaData cachemetaData = (ModelMetaData) cache.get(metaDataObj);
            if (cachemetaData != null) {
                realmObjectTarget.realmSet$metaData(cachemetaData);
            } else {
                // update is passed as true regardless of the original call, so nested metadata
                // with an existing key is updated in place.
                realmObjectTarget.realmSet$metaData(ModelMetaDataRealmProxy.copyOrUpdate(realm, metaDataObj, true, cache));
            }
        }
        // Scalars are written with checked setters. A null string or weighting in the source
        // clears the stored value.
        realmObjectTarget.realmSet$title(realmObjectSource.realmGet$title());
        realmObjectTarget.realmSet$shortTitle(realmObjectSource.realmGet$shortTitle());
        realmObjectTarget.realmSet$description(realmObjectSource.realmGet$description());
        realmObjectTarget.realmSet$notes(realmObjectSource.realmGet$notes());
        realmObjectTarget.realmSet$suggestedTerm(realmObjectSource.realmGet$suggestedTerm());
        realmObjectTarget.realmSet$typeOfChoice(realmObjectSource.realmGet$typeOfChoice());
        realmObjectTarget.realmSet$triesCount(realmObjectSource.realmGet$triesCount());
        realmObjectTarget.realmSet$status(realmObjectSource.realmGet$status());
        realmObjectTarget.realmSet$weighting(realmObjectSource.realmGet$weighting());
        realmObjectTarget.realmSet$creditPoints(realmObjectSource.realmGet$creditPoints());
        realmObjectTarget.realmSet$isThesis(realmObjectSource.realmGet$isThesis());
        Handbook handbookObj = realmObjectSource.realmGet$handbook();
        if (handbookObj == null) {
            realmObjectTarget.realmSet$handbook(null);
        } else {
            Handbook cachehandbook = (Handbook) cache.get(handbookObj);
            if (cachehandbook != null) {
                realmObjectTarget.realmSet$handbook(cachehandbook);
            } else {
                realmObjectTarget.realmSet$handbook(HandbookRealmProxy.copyOrUpdate(realm, handbookObj, true, cache));
            }
        }
        org.brivonix.app.logic.models.Module parentModuleObj = realmObjectSource.realmGet$parentModule();
        if (parentModuleObj == null) {
            realmObjectTarget.realmSet$parentModule(null);
        } else {
            org.brivonix.app.logic.models.Module cacheparentModule = (org.brivonix.app.logic.models.Module) cache.get(parentModuleObj);
            if (cacheparentModule != null) {
                realmObjectTarget.realmSet$parentModule(cacheparentModule);
            } else {
                // The parent is updated or copied recursively, and the cache stops a cycle through
                // parentModule.
                realmObjectTarget.realmSet$parentModule(ModuleRealmProxy.copyOrUpdate(realm, parentModuleObj, true, cache));
            }
        }
        Grade globalAverageGradeObj = realmObjectSource.realmGet$globalAverageGrade();
        if (globalAverageGradeObj == null) {
            realmObjectTarget.realmSet$globalAverageGrade(null);
        } else {
            Grade cacheglobalAverageGrade = (Grade) cache.get(globalAverageGradeObj);
            if (cacheglobalAverageGrade != null) {
                realmObjectTarget.realmSet$globalAverageGrade(cacheglobalAverageGrade);
            } else {
                realmObjectTarget.realmSet$globalAverageGrade(GradeRealmProxy.copyOrUpdate(realm, globalAverageGradeObj, true, cache));
            }
        }

        RealmList<Appointment> appointmentsList = realmObjectSource.realmGet$appointments();
        RealmList<Appointment> appointmentsRealmList = realmObjectTarget.realmGet$appointments();
        // Example: a source of 2 grades and a target of 2 set positions 0 and 1, while a source of
        // 3 clears and appends 3. A null source always takes the clearing branch and leaves the
        // list empty.
        if (appointmentsList != null && appointmentsList.size() == appointmentsRealmList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
            int objects = appointmentsList.size();
            for (int i = 0; i < objects; i++) {
                Appointment appointmentsItem = appointmentsList.get(i);
                Appointment cacheappointments = (Appointment) cache.get(appointmentsItem);
                if (cacheappointments != null) {
                    appointmentsRealmList.set(i, cacheappointments);
                } else {
                    appointmentsRealmList.set(i, AppointmentRealmProxy.copyOrUpdate(realm, appointmentsItem, true, cache));
                }
            }
        } else {
            // Clear first, then append in source order; a null source list stops after the clear.
            appointmentsRealmList.clear();
            if (appointmentsList != null) {
                for (int i = 0; i < appointmentsList.size(); i++) {
                    Appointment appointmentsItem = appointmentsList.get(i);
                    Appointment cacheappointments = (Appointment) cache.get(appointmentsItem);
                    if (cacheappointments != null) {
                        appointmentsRealmList.add(cacheappointments);
                    } else {
                        appointmentsRealmList.add(AppointmentRealmProxy.copyOrUpdate(realm, appointmentsItem, true, cache));
                    }
                }
            }
        }

        RealmList<org.brivonix.app.logic.models.Module> subModulesList = realmObjectSource.realmGet$subModules();
        RealmList<org.brivonix.app.logic.models.Module> subModulesRealmList = realmObjectTarget.realmGet$subModules();
        if (subModulesList != null && subModulesList.size() == subModulesRealmList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
            int objects = subModulesList.size();
            for (int i = 0; i < objects; i++) {
                org.brivonix.app.logic.models.Module subModulesItem = subModulesList.get(i);
                org.brivonix.app.logic.models.Module cachesubModules = (org.brivonix.app.logic.models.Module) cache.get(subModulesItem);
                if (cachesubModules != null) {
                    subModulesRealmList.set(i, cachesubModules);
                } else {
                    // Each child module is resolved with update true and placed at its position.
                    subModulesRealmList.set(i, ModuleRealmProxy.copyOrUpdate(realm, subModulesItem, true, cache));
                }
            }
        } else {
            subModulesRealmList.clear();
            if (subModulesList != null) {
                for (int i = 0; i < subModulesList.size(); i++) {
                    org.brivonix.app.logic.models.Module subModulesItem = subModulesList.get(i);
                    org.brivonix.app.logic.models.Module cachesubModules = (org.brivonix.app.logic.models.Module) cache.get(subModulesItem);
                    if (cachesubModules != null) {
                        subModulesRealmList.add(cachesubModules);
                    } else {
                        subModulesRealmList.add(ModuleRealmProxy.copyOrUpdate(realm, subModulesItem, true, cache));
                    }
                }
            }
        }

        RealmList<Grade> gradesList = realmObjectSource.realmGet$grades();
        RealmList<Grade> gradesRealmList = realmObjectTarget.realmGet$grades();
        if (gradesList != null && gradesList.size() == gradesRealmList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
            int objects = gradesList.size();
            for (int i = 0; i < objects; i++) {
                Grade gradesItem = gradesList.get(i);
                Grade cachegrades = (Grade) cache.get(gradesItem);
                if (cachegrades != null) {
                    gradesRealmList.set(i, cachegrades);
                } else {
                    gradesRealmList.set(i, GradeRealmProxy.copyOrUpdate(realm, gradesItem, true, cache));
                }
            }
        } else {
            gradesRealmList.clear();
            if (gradesList != null) {
                for (int i = 0; i < gradesList.size(); i++) {
                    Grade gradesItem = gradesList.get(i);
                    Grade cachegrades = (Grade) cache.get(gradesItem);
                    if (cachegrades != null) {
                        gradesRealmList.add(cachegrades);
                    } else {
                        gradesRealmList.add(GradeRealmProxy.copyOrUpdate(realm, gradesItem, true, cache));
                    }
                }
            }
        }

        RealmList<Term> termsList = realmObjectSource.realmGet$terms();
        RealmList<Term> termsRealmList = realmObjectTarget.realmGet$terms();
        if (termsList != null && termsList.size() == termsRealmList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are identical.
            int objects = termsList.size();
            for (int i = 0; i < objects; i++) {
                Term termsItem = termsList.get(i);
                Term cacheterms = (Term) cache.get(termsItem);
                if (cacheterms != null) {
                    termsRealmList.set(i, cacheterms);
                } else {
                    termsRealmList.set(i, TermRealmProxy.copyOrUpdate(realm, termsItem, true, cache));
                }
            }
        } else {
            termsRealmList.clear();
            if (termsList != null) {
                for (int i = 0; i < termsList.size(); i++) {
                    Term termsItem = termsList.get(i);
                    Term cacheterms = (Term) cache.get(termsItem);
                    if (cacheterms != null) {
                        termsRealmList.add(cacheterms);
                    } else {
                        termsRealmList.add(TermRealmProxy.copyOrUpdate(realm, termsItem, true, cache));
                    }
                }
            }
        }
        realmObjectTarget.realmSet$gradeSectionId(realmObjectSource.realmGet$gradeSectionId());
        // Returns the same managed object that was passed in, now holding the source's values.
        return realmObject;
    }

    /**
     * Summarises the row for debugging. Scalars appear by value, links only by target type name or
     * null, and lists by size, so nothing beyond this row is expanded. An invalid object, such as
     * one whose row was deleted, prints a fixed text instead of reading any column.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Module = proxy[");
        stringBuilder.append("{localId:");
        // A nullable string is printed as the word null when empty, which reads the same as a
        // stored text "null".
        stringBuilder.append(realmGet$localId() != null ? realmGet$localId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{metaData:");
        // A link prints its target class name only, which keeps a cyclic parentModule from
        // recursing through toString.
        stringBuilder.append(realmGet$metaData() != null ? "ModelMetaData" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(realmGet$title() != null ? realmGet$title() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shortTitle:");
        stringBuilder.append(realmGet$shortTitle() != null ? realmGet$shortTitle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{description:");
        stringBuilder.append(realmGet$description() != null ? realmGet$description() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notes:");
        stringBuilder.append(realmGet$notes() != null ? realmGet$notes() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{suggestedTerm:");
        stringBuilder.append(realmGet$suggestedTerm());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{typeOfChoice:");
        stringBuilder.append(realmGet$typeOfChoice());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{triesCount:");
        stringBuilder.append(realmGet$triesCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(realmGet$status());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{weighting:");
        stringBuilder.append(realmGet$weighting() != null ? realmGet$weighting() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{creditPoints:");
        stringBuilder.append(realmGet$creditPoints());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isThesis:");
        stringBuilder.append(realmGet$isThesis());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{handbook:");
        stringBuilder.append(realmGet$handbook() != null ? "Handbook" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{parentModule:");
        stringBuilder.append(realmGet$parentModule() != null ? "Module" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{globalAverageGrade:");
        stringBuilder.append(realmGet$globalAverageGrade() != null ? "Grade" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{appointments:");
        // A list prints as its type and element count, for example RealmList<Appointment>[3].
        stringBuilder.append("RealmList<Appointment>[").append(realmGet$appointments().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subModules:");
        stringBuilder.append("RealmList<Module>[").append(realmGet$subModules().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{grades:");
        stringBuilder.append("RealmList<Grade>[").append(realmGet$grades().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{terms:");
        stringBuilder.append("RealmList<Term>[").append(realmGet$terms().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gradeSectionId:");
        stringBuilder.append(realmGet$gradeSectionId());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives Realm's internals access to the realm and row behind this proxy.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes this object's identity in storage, namely the realm path, the table name and the row
     * index, not its field values, so two proxies for the same row agree. Example: rowIndex
     * 4294967299 (2^32 + 3) folds to (2^32 + 3) ^ 1 = 2^32 + 2, and the int cast keeps 2.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // The usual 17 and 31 combination. A null path or table name contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * The fixed class name, matching the schema name "Module" used by the builder and by
     * ModuleColumnInfo.
     */
    public static String getSimpleClassName() {
        return "Module";
    }
}
