/*
 * Maps a Handbook model onto a row of the "Handbook" table and moves its data between that table,
 * unmanaged Handbook objects and JSON. HandbookColumnInfo resolves each field's column index once
 * per schema. Each proxy holds that column info and a ProxyState (realm, row, default-value flag,
 * excluded fields), filled by realm$injectObjectContext from the thread's object context, and
 * every accessor reads or writes the row through them. The static entry points are JSON import,
 * copyOrUpdate/copy/update, insert/insertOrUpdate and createDetachedCopy. All of them key rows by
 * the string primary key localId, recurse into the ModelMetaData, HandbookGroup and Module
 * proxies, and share an identity cache so each source object is handled once.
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
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.ModelMetaData;
import org.brivonix.app.logic.models.Module;

/**
 * Managed view of one Handbook row. Setters have two modes. While the proxy is under construction
 * they write through the Table with a default flag and honour the exclude list. Afterwards they
 * check that the realm is valid and write through the Row directly.
 */
public class HandbookRealmProxy extends org.brivonix.app.logic.models.Handbook
    implements RealmObjectProxy, HandbookRealmProxyInterface {

    /**
     * Holds the column index of each of the 21 persisted Handbook fields, so accessors address
     * columns by index rather than by name. A new field must be added to the fields here, to both
     * constructors' paths through copy, to the schema builder and to FIELD_NAMES together, or the
     * proxy will read or write the wrong column.
     */
    static final class HandbookColumnInfo extends ColumnInfo {
        long localIdIndex;
        long metaDataIndex;
        long publicationDateIndex;
        long titleIndex;
        long languageIndex;
        long universityTitleIndex;
        long universityShortTitleIndex;
        long courseTitleIndex;
        long programDegreeTitleIndex;
        long programDegreeAbbreviationIndex;
        long creditPointsIndex;
        long creditPointsSystemIndex;
        long gradeSystemIndex;
        long universityIdIndex;
        long courseIdIndex;
        long programIdIndex;
        long programDegreeIndex;
        long programDegreeInfoIndex;
        long hiddenIndex;
        long handbookGroupIndex;
        long modulesIndex;

        /**
         * Looks up every column by name in the "Handbook" object schema. The 21 passed to super
         * matches the number of addColumnDetails calls that follow.
         */
        HandbookColumnInfo(OsSchemaInfo schemaInfo) {
            super(21);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Handbook");
            this.localIdIndex = addColumnDetails("localId", objectSchemaInfo);
            this.metaDataIndex = addColumnDetails("metaData", objectSchemaInfo);
            this.publicationDateIndex = addColumnDetails("publicationDate", objectSchemaInfo);
            this.titleIndex = addColumnDetails("title", objectSchemaInfo);
            this.languageIndex = addColumnDetails("language", objectSchemaInfo);
            this.universityTitleIndex = addColumnDetails("universityTitle", objectSchemaInfo);
            this.universityShortTitleIndex = addColumnDetails("universityShortTitle", objectSchemaInfo);
            this.courseTitleIndex = addColumnDetails("courseTitle", objectSchemaInfo);
            this.programDegreeTitleIndex = addColumnDetails("programDegreeTitle", objectSchemaInfo);
            this.programDegreeAbbreviationIndex = addColumnDetails("programDegreeAbbreviation", objectSchemaInfo);
            this.creditPointsIndex = addColumnDetails("creditPoints", objectSchemaInfo);
            this.creditPointsSystemIndex = addColumnDetails("creditPointsSystem", objectSchemaInfo);
            this.gradeSystemIndex = addColumnDetails("gradeSystem", objectSchemaInfo);
            this.universityIdIndex = addColumnDetails("universityId", objectSchemaInfo);
            this.courseIdIndex = addColumnDetails("courseId", objectSchemaInfo);
            this.programIdIndex = addColumnDetails("programId", objectSchemaInfo);
            this.programDegreeIndex = addColumnDetails("programDegree", objectSchemaInfo);
            this.programDegreeInfoIndex = addColumnDetails("programDegreeInfo", objectSchemaInfo);
            this.hiddenIndex = addColumnDetails("hidden", objectSchemaInfo);
            this.handbookGroupIndex = addColumnDetails("handbookGroup", objectSchemaInfo);
            this.modulesIndex = addColumnDetails("modules", objectSchemaInfo);
        }

        /**
         * Copy constructor reached through copy(boolean). super copies the base state with the
         * requested mutability, and copy(src, this) then fills the index fields that only this
         * subclass declares.
         */
        HandbookColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Returns a new instance rather than this one, so the mutable and immutable copies
            // never share index fields.
            return new HandbookColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final HandbookColumnInfo src = (HandbookColumnInfo) rawSrc;
            final HandbookColumnInfo dst = (HandbookColumnInfo) rawDst;
            dst.localIdIndex = src.localIdIndex;
            dst.metaDataIndex = src.metaDataIndex;
            dst.publicationDateIndex = src.publicationDateIndex;
            dst.titleIndex = src.titleIndex;
            dst.languageIndex = src.languageIndex;
            dst.universityTitleIndex = src.universityTitleIndex;
            dst.universityShortTitleIndex = src.universityShortTitleIndex;
            dst.courseTitleIndex = src.courseTitleIndex;
            dst.programDegreeTitleIndex = src.programDegreeTitleIndex;
            dst.programDegreeAbbreviationIndex = src.programDegreeAbbreviationIndex;
            dst.creditPointsIndex = src.creditPointsIndex;
            dst.creditPointsSystemIndex = src.creditPointsSystemIndex;
            dst.gradeSystemIndex = src.gradeSystemIndex;
            dst.universityIdIndex = src.universityIdIndex;
            dst.courseIdIndex = src.courseIdIndex;
            dst.programIdIndex = src.programIdIndex;
            dst.programDegreeIndex = src.programDegreeIndex;
            dst.programDegreeInfoIndex = src.programDegreeInfoIndex;
            dst.hiddenIndex = src.hiddenIndex;
            dst.handbookGroupIndex = src.handbookGroupIndex;
            dst.modulesIndex = src.modulesIndex;
        }
    }

    /**
     * Built once when the class is loaded. getExpectedObjectSchemaInfo hands out this same
     * instance on every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Stays null until realm$injectObjectContext runs. Every accessor dereferences it, as it does
     * proxyState.
     */
    private HandbookColumnInfo columnInfo;
    /**
     * Carries the realm, the row, the acceptDefaultValue flag, the exclude list and the
     * construction flag that every accessor consults.
     */
    private ProxyState<org.brivonix.app.logic.models.Handbook> proxyState;
    /**
     * Cache for the list wrapper built on the first realmGet$modules call. It is reused for the
     * life of this proxy.
     */
    private RealmList<org.brivonix.app.logic.models.Module> modulesRealmList;

    /**
     * Needs proxyState to be non-null at this point, which means realm$injectObjectContext must
     * already have read a context the caller set. In this file every new HandbookRealmProxy is
     * preceded by objectContext.set and followed by objectContext.clear in a finally block. Setter
     * calls made before this line take their isUnderConstruction branch.
     */
    HandbookRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Idempotent: once proxyState exists, later calls return without touching anything. Otherwise
     * it copies the realm, row, column info, acceptDefaultValue flag and exclude list out of the
     * thread-local object context. The caller must therefore have set that context for this thread
     * beforehand.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The context's column info must be the Handbook one, or this cast throws.
        this.columnInfo = (HandbookColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<org.brivonix.app.logic.models.Handbook>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Like every getter here, it calls checkIfValid first, so a read on an invalid realm fails
     * before the row is touched. It then returns the primary-key string stored in the localId
     * column.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$localId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.localIdIndex);
    }

    /**
     * The primary key is fixed once the row exists. During construction the incoming value is
     * dropped, because the creating paths pass the key to createObjectInternal. After construction
     * every call throws RealmException, even when the value equals the current key.
     */
    @Override
    public void realmSet$localId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'localId' cannot be changed after object was created.");
    }

    /**
     * A null link yields null. Otherwise the linked row index is passed to realm.get to obtain a
     * ModelMetaData for that row, with an empty exclude list.
     */
    @Override
    @SuppressWarnings("cast")
    public ModelMetaData realmGet$metaData() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.metaDataIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(ModelMetaData.class, proxyState.getRow$realm().getLink(columnInfo.metaDataIndex), false, Collections.<String>emptyList());
    }

    /**
     * During construction the write happens only when defaults are accepted and "metaData" is not
     * excluded. After construction the realm is checked and the link is written directly; the
     * value is cast to RealmObjectProxy, so it must already be a managed object.
     */
    @Override
    public void realmSet$metaData(ModelMetaData value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // JSON import adds "metaData" to this list when its JSON carries that key, so the
            // value the import sets afterwards is the only one written.
            if (proxyState.getExcludeFields$realm().contains("metaData")) {
                return;
            }
            // A link can only point at a row, so an unmanaged value is first copied into the realm
            // and the managed copy replaces it. The cast to Realm means this branch expects a
            // Realm instance.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.metaDataIndex);
            } else {
                proxyState.checkValidObject(value);
                // The trailing true is the same flag every construction-time write in this file
                // passes, whereas the insert paths pass false.
                row.getTable().setLink(columnInfo.metaDataIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().nullifyLink(columnInfo.metaDataIndex);
            } else {
                proxyState.checkValidObject(value);
                // checkValidObject vets the value before its row index is read and stored as the
                // link target.
                proxyState.getRow$realm().setLink(columnInfo.metaDataIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Checks isNull first so that a null cell yields null instead of reaching getDate.
     */
    @Override
    @SuppressWarnings("cast")
    public Date realmGet$publicationDate() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.publicationDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.publicationDateIndex);
    }

    /**
     * Plain-valued setters have no exclude-list check; only the three link fields consult it.
     * publicationDate is declared not required in the schema, so a null value writes a null cell
     * in both modes.
     */
    @Override
    public void realmSet$publicationDate(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.publicationDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.publicationDateIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.publicationDateIndex);
            } else {
                proxyState.getRow$realm().setDate(columnInfo.publicationDateIndex, value);
            }
        }
    }

    /**
     * Returns whatever the title column holds. The schema declares it not required, so null is a
     * possible result.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$title() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.titleIndex);
    }

    /**
     * Same shape as every string setter here. The construction branch writes through the Table
     * with the default flag, the ordinary branch through the Row. A null value becomes setNull
     * rather than a string write.
     */
    @Override
    public void realmSet$title(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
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

    @Override
    @SuppressWarnings("cast")
    public String realmGet$language() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.languageIndex);
    }

    /**
     * Construction branch is taken only when acceptDefaultValue is set; otherwise an initial
     * language value given during construction is dropped.
     */
    @Override
    public void realmSet$language(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.languageIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.languageIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.languageIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.languageIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$universityTitle() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.universityTitleIndex);
    }

    @Override
    public void realmSet$universityTitle(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.universityTitleIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.universityTitleIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.universityTitleIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.universityTitleIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$universityShortTitle() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.universityShortTitleIndex);
    }

    /**
     * Writes to universityShortTitleIndex, a column separate from universityTitleIndex, so setting
     * one title never changes the other.
     */
    @Override
    public void realmSet$universityShortTitle(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.universityShortTitleIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.universityShortTitleIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.universityShortTitleIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.universityShortTitleIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$courseTitle() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.courseTitleIndex);
    }

    @Override
    public void realmSet$courseTitle(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.courseTitleIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.courseTitleIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.courseTitleIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.courseTitleIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$programDegreeTitle() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.programDegreeTitleIndex);
    }

    @Override
    public void realmSet$programDegreeTitle(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.programDegreeTitleIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.programDegreeTitleIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.programDegreeTitleIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.programDegreeTitleIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$programDegreeAbbreviation() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.programDegreeAbbreviationIndex);
    }

    @Override
    public void realmSet$programDegreeAbbreviation(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.programDegreeAbbreviationIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.programDegreeAbbreviationIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.programDegreeAbbreviationIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.programDegreeAbbreviationIndex, value);
            }
        }
    }

    /**
     * Integer columns store 64-bit longs and the (int) cast keeps the low 32 bits. A stored
     * 2147483648 would read back as -2147483648, and 4294967296 as 0.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$creditPoints() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.creditPointsIndex);
    }

    /**
     * The int widens to long without loss. The schema marks this field required, so there is no
     * null branch.
     */
    @Override
    public void realmSet$creditPoints(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.creditPointsIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.creditPointsIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$creditPointsSystem() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.creditPointsSystemIndex);
    }

    /**
     * Same pattern as creditPoints, but writes creditPointsSystemIndex. Any int, including 0 or a
     * negative number, is stored unchanged.
     */
    @Override
    public void realmSet$creditPointsSystem(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.creditPointsSystemIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.creditPointsSystemIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$gradeSystem() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.gradeSystemIndex);
    }

    @Override
    public void realmSet$gradeSystem(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.gradeSystemIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.gradeSystemIndex, value);
        }
    }

    /**
     * Reads the stored long and narrows it to int like the other integer getters.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$universityId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.universityIdIndex);
    }

    @Override
    public void realmSet$universityId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.universityIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.universityIdIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$courseId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.courseIdIndex);
    }

    @Override
    public void realmSet$courseId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.courseIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.courseIdIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$programId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.programIdIndex);
    }

    @Override
    public void realmSet$programId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.programIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.programIdIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$programDegree() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.programDegreeIndex);
    }

    @Override
    public void realmSet$programDegree(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.programDegreeIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.programDegreeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$programDegreeInfo() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.programDegreeInfoIndex);
    }

    @Override
    public void realmSet$programDegreeInfo(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.programDegreeInfoIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.programDegreeInfoIndex, value);
        }
    }

    /**
     * Reads the required boolean column; the schema marks it required, so there is no null case to
     * handle.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$hidden() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.hiddenIndex);
    }

    /**
     * No null branch exists because the parameter is a primitive boolean, matching the required
     * column.
     */
    @Override
    public void realmSet$hidden(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.hiddenIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.hiddenIndex, value);
        }
    }

    /**
     * Same lookup as realmGet$metaData, but for the HandbookGroup link column.
     */
    @Override
    @SuppressWarnings("cast")
    public HandbookGroup realmGet$handbookGroup() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.handbookGroupIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(HandbookGroup.class, proxyState.getRow$realm().getLink(columnInfo.handbookGroupIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same two-mode logic as realmSet$metaData, with "handbookGroup" as the exclude key. An
     * unmanaged group is copied into the realm only during construction.
     */
    @Override
    public void realmSet$handbookGroup(HandbookGroup value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("handbookGroup")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.handbookGroupIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.handbookGroupIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().nullifyLink(columnInfo.handbookGroupIndex);
            } else {
                proxyState.checkValidObject(value);
                proxyState.getRow$realm().setLink(columnInfo.handbookGroupIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * The validity check runs on every call, even when the cached list is returned. The first call
     * binds a RealmList to this row's modules column, and later calls return that same object.
     */
    @Override
    @SuppressWarnings("cast")
    public RealmList<org.brivonix.app.logic.models.Module> realmGet$modules() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (modulesRealmList != null) {
            return modulesRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.modulesIndex);
            modulesRealmList = new RealmList<org.brivonix.app.logic.models.Module>(Module.class, osList, proxyState.getRealm$realm());
            return modulesRealmList;
        }
    }

    /**
     * During construction, with defaults accepted and "modules" not excluded, it builds a new list
     * in which unmanaged items are copied into the realm and null or managed items are kept as
     * they are. After construction no copying happens, so every item must already be a managed
     * proxy.
     */
    @Override
    public void realmSet$modules(RealmList<org.brivonix.app.logic.models.Module> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("modules")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<org.brivonix.app.logic.models.Module> original = value;
                value = new RealmList<org.brivonix.app.logic.models.Module>();
                for (org.brivonix.app.logic.models.Module item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Shared by both modes once the construction branch has not returned.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.modulesIndex);
        // Only a starting value; both branches set objects to value.size() again before their
        // loops.
        int objects = (value != null) ? value.size() : 0;
        // Equal lengths overwrite each slot with setRow instead of removing and re-adding. For
        // example, an existing [A, B] and a value [C, D] become C at index 0 and D at index 1.
        if (value != null && value.size() == osList.size()) {
            // Lists of equal length are overwritten element by element.
            int i = 0;
            objects = value.size();
            while (i < objects) {
                org.brivonix.app.logic.models.Module linkedObject = value.get(i);
                // Each element is vetted before it is cast and its row index is taken.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
                i++;
            }
        } else {
            // Lengths differ, or value is null: the whole list is emptied first. For example, 3
            // existing entries and a value of 2 leave exactly the 2 new entries. A null value
            // leaves the list empty rather than null.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int i = 0;
            objects = value.size();
            while (i < objects) {
                org.brivonix.app.logic.models.Module linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                // Appends in source order. A module appearing twice in value is appended twice,
                // pointing at the same row.
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
                i++;
            }
        }
    }

    /**
     * Describes 21 persisted properties and no computed ones. The booleans after the type are
     * primary key, indexed and required. localId is the indexed primary key and is not required,
     * so a null key is allowed. The integers and hidden are required, while the strings and the
     * date are nullable.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Handbook", 21, 0);
        builder.addPersistedProperty("localId", RealmFieldType.STRING, true, true, false);
        // Link properties name their target class: metaData and handbookGroup are single links,
        // while modules is a LIST of Module rows.
        builder.addPersistedLinkProperty("metaData", RealmFieldType.OBJECT, "ModelMetaData");
        builder.addPersistedProperty("publicationDate", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("title", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("language", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("universityTitle", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("universityShortTitle", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("courseTitle", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("programDegreeTitle", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("programDegreeAbbreviation", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("creditPoints", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("creditPointsSystem", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("gradeSystem", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("universityId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("courseId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("programId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("programDegree", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("programDegreeInfo", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("hidden", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedLinkProperty("handbookGroup", RealmFieldType.OBJECT, "HandbookGroup");
        builder.addPersistedLinkProperty("modules", RealmFieldType.LIST, "Module");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh column-info object whose indices are resolved against the schema passed in.
     */
    public static HandbookColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new HandbookColumnInfo(schemaInfo);
    }

    /**
     * "Handbook" is the key used by the schema builder, the column-info lookup and this name, so
     * all three must stay in agreement.
     */
    public static String getSimpleClassName() {
        return "Handbook";
    }

    /**
     * Holds the 21 field names in schema order. It is wrapped with unmodifiableList, so callers
     * cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> field_names_tmp = new ArrayList<String>(21);
        field_names_tmp.add("localId");
        field_names_tmp.add("metaData");
        field_names_tmp.add("publicationDate");
        field_names_tmp.add("title");
        field_names_tmp.add("language");
        field_names_tmp.add("universityTitle");
        field_names_tmp.add("universityShortTitle");
        field_names_tmp.add("courseTitle");
        field_names_tmp.add("programDegreeTitle");
        field_names_tmp.add("programDegreeAbbreviation");
        field_names_tmp.add("creditPoints");
        field_names_tmp.add("creditPointsSystem");
        field_names_tmp.add("gradeSystem");
        field_names_tmp.add("universityId");
        field_names_tmp.add("courseId");
        field_names_tmp.add("programId");
        field_names_tmp.add("programDegree");
        field_names_tmp.add("programDegreeInfo");
        field_names_tmp.add("hidden");
        field_names_tmp.add("handbookGroup");
        field_names_tmp.add("modules");
        FIELD_NAMES = Collections.unmodifiableList(field_names_tmp);
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true, it looks for an existing row by localId; if one is found, that row is
     * wrapped in a proxy through the object context. Otherwise a new row is created with the key,
     * excluding any link fields present in the JSON. Every key present in the JSON is then written
     * through the setters, and absent keys keep their current or default values.
     */
    @SuppressWarnings("cast")
    public static Handbook createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Capacity 3 matches the three link fields that can be excluded.
        final List<String> excludeFields = new ArrayList<String>(3);
        HandbookRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(Handbook.class);
            long pkColumnIndex = ((HandbookColumnInfo) realm.getSchema().getColumnInfo(Handbook.class)).localIdIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is true both for an explicit null and for an absent key. So with
            // update set and no "localId" in the JSON, the search targets a row whose key is null.
            if (json.isNull("localId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("localId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The proxy constructor pulls the realm, row and column info from this
                    // context. acceptDefaultValue is false, so no defaults are applied to the
                    // existing row. clear runs in finally so a failure cannot leave the context on
                    // the thread.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Handbook.class), false, Collections.<String> emptyList());
                    obj = new HandbookRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. Link fields present in the JSON are
        // excluded from defaults because they are set just below.
        if (obj == null) {
            if (json.has("metaData")) {
                excludeFields.add("metaData");
            }
            if (json.has("handbookGroup")) {
                excludeFields.add("handbookGroup");
            }
            if (json.has("modules")) {
                excludeFields.add("modules");
            }
            if (json.has("localId")) {
                if (json.isNull("localId")) {
                    // An explicit JSON null creates a row with a null primary key, which the
                    // schema permits.
                    obj = (io.realm.HandbookRealmProxy) realm.createObjectInternal(Handbook.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.HandbookRealmProxy) realm.createObjectInternal(Handbook.class, json.getString("localId"), true, excludeFields);
                }
            } else {
                // On this path a missing key throws before any row is created or any field is
                // written.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'localId'.");
            }
        }

        // The setters run after construction from here on, so each one writes straight to the row.
        final HandbookRealmProxyInterface objProxy = (HandbookRealmProxyInterface) obj;
        if (json.has("metaData")) {
            if (json.isNull("metaData")) {
                objProxy.realmSet$metaData(null);
            } else {
                // The nested object is created or updated recursively with the same update flag,
                // and the managed result is linked.
                ModelMetaData metaDataObj = ModelMetaDataRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("metaData"), update);
                objProxy.realmSet$metaData(metaDataObj);
            }
        }
        if (json.has("publicationDate")) {
            if (json.isNull("publicationDate")) {
                objProxy.realmSet$publicationDate(null);
            } else {
                // Accepts either a string, parsed by JsonUtils.stringToDate, or a number read as
                // milliseconds since the epoch. For example, 0 gives 1970-01-01T00:00:00Z.
                Object timestamp = json.get("publicationDate");
                if (timestamp instanceof String) {
                    objProxy.realmSet$publicationDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$publicationDate(new Date(json.getLong("publicationDate")));
                }
            }
        }
        if (json.has("title")) {
            if (json.isNull("title")) {
                objProxy.realmSet$title(null);
            } else {
                objProxy.realmSet$title((String) json.getString("title"));
            }
        }
        if (json.has("language")) {
            if (json.isNull("language")) {
                objProxy.realmSet$language(null);
            } else {
                objProxy.realmSet$language((String) json.getString("language"));
            }
        }
        if (json.has("universityTitle")) {
            if (json.isNull("universityTitle")) {
                objProxy.realmSet$universityTitle(null);
            } else {
                objProxy.realmSet$universityTitle((String) json.getString("universityTitle"));
            }
        }
        if (json.has("universityShortTitle")) {
            if (json.isNull("universityShortTitle")) {
                objProxy.realmSet$universityShortTitle(null);
            } else {
                objProxy.realmSet$universityShortTitle((String) json.getString("universityShortTitle"));
            }
        }
        if (json.has("courseTitle")) {
            if (json.isNull("courseTitle")) {
                objProxy.realmSet$courseTitle(null);
            } else {
                objProxy.realmSet$courseTitle((String) json.getString("courseTitle"));
            }
        }
        if (json.has("programDegreeTitle")) {
            if (json.isNull("programDegreeTitle")) {
                objProxy.realmSet$programDegreeTitle(null);
            } else {
                objProxy.realmSet$programDegreeTitle((String) json.getString("programDegreeTitle"));
            }
        }
        if (json.has("programDegreeAbbreviation")) {
            if (json.isNull("programDegreeAbbreviation")) {
                objProxy.realmSet$programDegreeAbbreviation(null);
            } else {
                objProxy.realmSet$programDegreeAbbreviation((String) json.getString("programDegreeAbbreviation"));
            }
        }
        // Required integer fields reject an explicit null with IllegalArgumentException. Fields
        // handled earlier in this method have already been written to the row by then.
        if (json.has("creditPoints")) {
            if (json.isNull("creditPoints")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'creditPoints' to null.");
            } else {
                objProxy.realmSet$creditPoints((int) json.getInt("creditPoints"));
            }
        }
        if (json.has("creditPointsSystem")) {
            if (json.isNull("creditPointsSystem")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'creditPointsSystem' to null.");
            } else {
                objProxy.realmSet$creditPointsSystem((int) json.getInt("creditPointsSystem"));
            }
        }
        if (json.has("gradeSystem")) {
            if (json.isNull("gradeSystem")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'gradeSystem' to null.");
            } else {
                objProxy.realmSet$gradeSystem((int) json.getInt("gradeSystem"));
            }
        }
        if (json.has("universityId")) {
            if (json.isNull("universityId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'universityId' to null.");
            } else {
                objProxy.realmSet$universityId((int) json.getInt("universityId"));
            }
        }
        if (json.has("courseId")) {
            if (json.isNull("courseId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'courseId' to null.");
            } else {
                objProxy.realmSet$courseId((int) json.getInt("courseId"));
            }
        }
        if (json.has("programId")) {
            if (json.isNull("programId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'programId' to null.");
            } else {
                objProxy.realmSet$programId((int) json.getInt("programId"));
            }
        }
        if (json.has("programDegree")) {
            if (json.isNull("programDegree")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'programDegree' to null.");
            } else {
                objProxy.realmSet$programDegree((int) json.getInt("programDegree"));
            }
        }
        if (json.has("programDegreeInfo")) {
            if (json.isNull("programDegreeInfo")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'programDegreeInfo' to null.");
            } else {
                objProxy.realmSet$programDegreeInfo((int) json.getInt("programDegreeInfo"));
            }
        }
        if (json.has("hidden")) {
            if (json.isNull("hidden")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'hidden' to null.");
            } else {
                // The same null rule applies to the required boolean column.
                objProxy.realmSet$hidden((boolean) json.getBoolean("hidden"));
            }
        }
        if (json.has("handbookGroup")) {
            if (json.isNull("handbookGroup")) {
                objProxy.realmSet$handbookGroup(null);
            } else {
                HandbookGroup handbookGroupObj = HandbookGroupRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("handbookGroup"), update);
                objProxy.realmSet$handbookGroup(handbookGroupObj);
            }
        }
        // An explicit null empties the list through realmSet$modules. An array instead clears the
        // current list and appends one created or updated Module per element. For example, a row
        // holding [A, B, C] with a one-element array [D] ends up with just [D].
        if (json.has("modules")) {
            if (json.isNull("modules")) {
                objProxy.realmSet$modules(null);
            } else {
                // realmGet$modules returns the cached wrapper, so clear and the adds below all act
                // on the same list.
                objProxy.realmGet$modules().clear();
                JSONArray array = json.getJSONArray("modules");
                for (int i = 0; i < array.length(); i++) {
                    Module item = ModuleRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$modules().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Parses into an unmanaged Handbook and persists it only at the end with copyToRealm. The
     * stream path has no update mode, and nothing of this Handbook reaches the realm before the
     * last line.
     */
    @SuppressWarnings("cast")
    public static Handbook createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain unmanaged instance; the setters below only fill this object.
        final Handbook obj = new Handbook();
        final HandbookRealmProxyInterface objProxy = (HandbookRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("localId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$localId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$localId(null);
                }
                // Set even when the key is null, because a null primary key counts as present.
                jsonHasPrimaryKey = true;
            } else if (name.equals("metaData")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$metaData(null);
                } else {
                    // The nested reader call consumes the whole nested object, so the outer loop
                    // resumes at the next name.
                    ModelMetaData metaDataObj = ModelMetaDataRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$metaData(metaDataObj);
                }
            } else if (name.equals("publicationDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$publicationDate(null);
                } else {
                    if (reader.peek() == JsonToken.NUMBER) {
                        long timestamp = reader.nextLong();
                        // Numeric timestamps below 0 are ignored and leave the field unset: -1 or
                        // -5000 are dropped, while 0 is kept. The JSONObject path has no such
                        // filter.
                        if (timestamp > -1) {
                            objProxy.realmSet$publicationDate(new Date(timestamp));
                        }
                    } else {
                        // A non-numeric, non-null token is read as a string and parsed by
                        // JsonUtils.stringToDate.
                        objProxy.realmSet$publicationDate(JsonUtils.stringToDate(reader.nextString()));
                    }
                }
            } else if (name.equals("title")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$title((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$title(null);
                }
            } else if (name.equals("language")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$language((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$language(null);
                }
            } else if (name.equals("universityTitle")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$universityTitle((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$universityTitle(null);
                }
            } else if (name.equals("universityShortTitle")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$universityShortTitle((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$universityShortTitle(null);
                }
            } else if (name.equals("courseTitle")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$courseTitle((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$courseTitle(null);
                }
            } else if (name.equals("programDegreeTitle")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$programDegreeTitle((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$programDegreeTitle(null);
                }
            } else if (name.equals("programDegreeAbbreviation")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$programDegreeAbbreviation((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$programDegreeAbbreviation(null);
                }
            } else if (name.equals("creditPoints")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token is consumed before the throw. Parsing stops there and this
                    // Handbook has not been copied into the realm.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'creditPoints' to null.");
                } else {
                    objProxy.realmSet$creditPoints((int) reader.nextInt());
                }
            } else if (name.equals("creditPointsSystem")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'creditPointsSystem' to null.");
                } else {
                    objProxy.realmSet$creditPointsSystem((int) reader.nextInt());
                }
            } else if (name.equals("gradeSystem")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'gradeSystem' to null.");
                } else {
                    objProxy.realmSet$gradeSystem((int) reader.nextInt());
                }
            } else if (name.equals("universityId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'universityId' to null.");
                } else {
                    objProxy.realmSet$universityId((int) reader.nextInt());
                }
            } else if (name.equals("courseId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'courseId' to null.");
                } else {
                    objProxy.realmSet$courseId((int) reader.nextInt());
                }
            } else if (name.equals("programId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'programId' to null.");
                } else {
                    objProxy.realmSet$programId((int) reader.nextInt());
                }
            } else if (name.equals("programDegree")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'programDegree' to null.");
                } else {
                    objProxy.realmSet$programDegree((int) reader.nextInt());
                }
            } else if (name.equals("programDegreeInfo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'programDegreeInfo' to null.");
                } else {
                    objProxy.realmSet$programDegreeInfo((int) reader.nextInt());
                }
            } else if (name.equals("hidden")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'hidden' to null.");
                } else {
                    objProxy.realmSet$hidden((boolean) reader.nextBoolean());
                }
            } else if (name.equals("handbookGroup")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$handbookGroup(null);
                } else {
                    HandbookGroup handbookGroupObj = HandbookGroupRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$handbookGroup(handbookGroupObj);
                }
            } else if (name.equals("modules")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$modules(null);
                } else {
                    // Installs an empty unmanaged list and then appends each parsed module in
                    // array order.
                    objProxy.realmSet$modules(new RealmList<org.brivonix.app.logic.models.Module>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Module item = ModuleRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$modules().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown names are skipped together with their values, nested objects and arrays
                // included.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object has been read, so a missing localId is reported
        // after full parsing.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'localId'.");
        }
        return realm.copyToRealm(obj);
    }

    /**
     * Objects already managed by a realm with the same path are returned unchanged. Objects
     * managed on another thread are rejected. A cache hit returns the earlier copy, which keeps
     * cycles finite. With update set, an existing row for the key is updated; otherwise a new row
     * is copied.
     */
    public static Handbook copyOrUpdate(Realm realm, Handbook object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm realm$realm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                // The thread check comes first, so an object from another thread throws even when
                // its realm path matches.
                if (realm$realm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (realm$realm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Handbook) cachedRealmObject;
        } else {
            io.realm.HandbookRealmProxy realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(Handbook.class);
                long pkColumnIndex = ((HandbookColumnInfo) realm.getSchema().getColumnInfo(Handbook.class)).localIdIndex;
                // Primary-key lookup mirrors the JSON path: a null key searches for a row with a
                // null key.
                String value = ((HandbookRealmProxyInterface) object).realmGet$localId();
                long rowIndex = Table.NO_MATCH;
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex == Table.NO_MATCH) {
                    // No matching row means a fresh copy even though update was requested.
                    canUpdate = false;
                } else {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Handbook.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.HandbookRealmProxy();
                        // Registered before update runs, so any link cycle leading back to this
                        // object resolves to this row instead of copying it again.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                // copy receives the caller's update flag rather than canUpdate, so nested objects
                // can still be updated.
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a row with the source's key and acceptDefaultValue false, then writes every field
     * explicitly. The new object is cached before any link is followed, so a cycle back to
     * newObject resolves to this row.
     */
    public static Handbook copy(Realm realm, Handbook newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Handbook) cachedRealmObject;
        } else {
            Handbook realmObject = realm.createObjectInternal(Handbook.class, ((HandbookRealmProxyInterface) newObject).realmGet$localId(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);

            HandbookRealmProxyInterface realmObjectSource = (HandbookRealmProxyInterface) newObject;
            HandbookRealmProxyInterface realmObjectCopy = (HandbookRealmProxyInterface) realmObject;

            // For each link, the cache is consulted first, and only uncached targets go through
            // their proxy's copyOrUpdate.
            ModelMetaData metaDataObj = realmObjectSource.realmGet$metaData();
            if (metaDataObj == null) {
                realmObjectCopy.realmSet$metaData(null);
            } else {
                ModelMetaData cachemetaData = (ModelMetaData) cache.get(metaDataObj);
                if (cachemetaData != null) {
                    realmObjectCopy.realmSet$metaData(cachemetaData);
                } else {
                    realmObjectCopy.realmSet$metaData(ModelMetaDataRealmProxy.copyOrUpdate(realm, metaDataObj, update, cache));
                }
            }
            realmObjectCopy.realmSet$publicationDate(realmObjectSource.realmGet$publicationDate());
            realmObjectCopy.realmSet$title(realmObjectSource.realmGet$title());
            realmObjectCopy.realmSet$language(realmObjectSource.realmGet$language());
            realmObjectCopy.realmSet$universityTitle(realmObjectSource.realmGet$universityTitle());
            realmObjectCopy.realmSet$universityShortTitle(realmObjectSource.realmGet$universityShortTitle());
            realmObjectCopy.realmSet$courseTitle(realmObjectSource.realmGet$courseTitle());
            realmObjectCopy.realmSet$programDegreeTitle(realmObjectSource.realmGet$programDegreeTitle());
            realmObjectCopy.realmSet$programDegreeAbbreviation(realmObjectSource.realmGet$programDegreeAbbreviation());
            realmObjectCopy.realmSet$creditPoints(realmObjectSource.realmGet$creditPoints());
            realmObjectCopy.realmSet$creditPointsSystem(realmObjectSource.realmGet$creditPointsSystem());
            realmObjectCopy.realmSet$gradeSystem(realmObjectSource.realmGet$gradeSystem());
            realmObjectCopy.realmSet$universityId(realmObjectSource.realmGet$universityId());
            realmObjectCopy.realmSet$courseId(realmObjectSource.realmGet$courseId());
            realmObjectCopy.realmSet$programId(realmObjectSource.realmGet$programId());
            realmObjectCopy.realmSet$programDegree(realmObjectSource.realmGet$programDegree());
            realmObjectCopy.realmSet$programDegreeInfo(realmObjectSource.realmGet$programDegreeInfo());
            realmObjectCopy.realmSet$hidden(realmObjectSource.realmGet$hidden());

            HandbookGroup handbookGroupObj = realmObjectSource.realmGet$handbookGroup();
            if (handbookGroupObj == null) {
                realmObjectCopy.realmSet$handbookGroup(null);
            } else {
                HandbookGroup cachehandbookGroup = (HandbookGroup) cache.get(handbookGroupObj);
                if (cachehandbookGroup != null) {
                    realmObjectCopy.realmSet$handbookGroup(cachehandbookGroup);
                } else {
                    realmObjectCopy.realmSet$handbookGroup(HandbookGroupRealmProxy.copyOrUpdate(realm, handbookGroupObj, update, cache));
                }
            }

            RealmList<org.brivonix.app.logic.models.Module> modulesList = realmObjectSource.realmGet$modules();
            // A null source list leaves the new row's list empty. Otherwise items are appended in
            // order, duplicates included.
            if (modulesList != null) {
                RealmList<org.brivonix.app.logic.models.Module> modulesRealmList = realmObjectCopy.realmGet$modules();
                modulesRealmList.clear();
                for (int i = 0; i < modulesList.size(); i++) {
                    Module modulesItem = modulesList.get(i);
                    Module cachemodules = (Module) cache.get(modulesItem);
                    if (cachemodules != null) {
                        modulesRealmList.add(cachemodules);
                    } else {
                        modulesRealmList.add(ModuleRealmProxy.copyOrUpdate(realm, modulesItem, update, cache));
                    }
                }
            }

            return realmObject;
        }
    }

    /**
     * Writes through native Table calls without building proxies and returns the row index. An
     * object already managed by a same-path realm returns its own index without writing anything.
     * Null strings, dates and links are skipped, so those cells keep the new row's defaults.
     */
    public static long insert(Realm realm, Handbook object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Handbook.class);
        // The native table pointer is passed to the static Table calls below.
        long tableNativePtr = table.getNativePtr();
        HandbookColumnInfo columnInfo = (HandbookColumnInfo) realm.getSchema().getColumnInfo(Handbook.class);
        long pkColumnIndex = columnInfo.localIdIndex;
        long rowIndex = Table.NO_MATCH;
        String realmGet$localId = ((HandbookRealmProxyInterface) object).realmGet$localId();
        if (realmGet$localId == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, realmGet$localId);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, realmGet$localId);
        } else {
            // An existing row with the same key makes insert throw rather than overwrite it.
            Table.throwDuplicatePrimaryKeyException(realmGet$localId);
        }
        // Cached before links are followed, so a cycle leading back here reuses this row index.
        cache.put(object, rowIndex);

        ModelMetaData metaDataObj = ((HandbookRealmProxyInterface)object).realmGet$metaData();
        if (metaDataObj != null) {
            Long cachemetaData = cache.get(metaDataObj);
            if (cachemetaData == null) {
                cachemetaData = ModelMetaDataRealmProxy.insert(realm, metaDataObj, cache);
            }
            // The final false marks an ordinary write rather than a default one.
            Table.nativeSetLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex, cachemetaData, false);
        }
        java.util.Date realmGet$publicationDate = ((HandbookRealmProxyInterface)object).realmGet$publicationDate();
        if (realmGet$publicationDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.publicationDateIndex, rowIndex, realmGet$publicationDate.getTime(), false);
        }
        String realmGet$title = ((HandbookRealmProxyInterface)object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        }
        String realmGet$language = ((HandbookRealmProxyInterface)object).realmGet$language();
        if (realmGet$language != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.languageIndex, rowIndex, realmGet$language, false);
        }
        String realmGet$universityTitle = ((HandbookRealmProxyInterface)object).realmGet$universityTitle();
        if (realmGet$universityTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.universityTitleIndex, rowIndex, realmGet$universityTitle, false);
        }
        String realmGet$universityShortTitle = ((HandbookRealmProxyInterface)object).realmGet$universityShortTitle();
        if (realmGet$universityShortTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.universityShortTitleIndex, rowIndex, realmGet$universityShortTitle, false);
        }
        String realmGet$courseTitle = ((HandbookRealmProxyInterface)object).realmGet$courseTitle();
        if (realmGet$courseTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.courseTitleIndex, rowIndex, realmGet$courseTitle, false);
        }
        String realmGet$programDegreeTitle = ((HandbookRealmProxyInterface)object).realmGet$programDegreeTitle();
        if (realmGet$programDegreeTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.programDegreeTitleIndex, rowIndex, realmGet$programDegreeTitle, false);
        }
        String realmGet$programDegreeAbbreviation = ((HandbookRealmProxyInterface)object).realmGet$programDegreeAbbreviation();
        if (realmGet$programDegreeAbbreviation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.programDegreeAbbreviationIndex, rowIndex, realmGet$programDegreeAbbreviation, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.creditPointsIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$creditPoints(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.creditPointsSystemIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$creditPointsSystem(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.gradeSystemIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$gradeSystem(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.universityIdIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$universityId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.courseIdIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$courseId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.programIdIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$programId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.programDegreeIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$programDegree(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.programDegreeInfoIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$programDegreeInfo(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.hiddenIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$hidden(), false);

        HandbookGroup handbookGroupObj = ((HandbookRealmProxyInterface)object).realmGet$handbookGroup();
        if (handbookGroupObj != null) {
            Long cachehandbookGroup = cache.get(handbookGroupObj);
            if (cachehandbookGroup == null) {
                cachehandbookGroup = HandbookGroupRealmProxy.insert(realm, handbookGroupObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.handbookGroupIndex, rowIndex, cachehandbookGroup, false);
        }

        RealmList<org.brivonix.app.logic.models.Module> modulesList = ((HandbookRealmProxyInterface) object).realmGet$modules();
        if (modulesList != null) {
            // The list is bound to the new row's modules column. Items are appended in source
            // order, and each item's row comes from the cache or from a recursive insert.
            OsList modulesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.modulesIndex);
            for (org.brivonix.app.logic.models.Module modulesItem : modulesList) {
                Long cacheItemIndexmodules = cache.get(modulesItem);
                if (cacheItemIndexmodules == null) {
                    cacheItemIndexmodules = ModuleRealmProxy.insert(realm, modulesItem, cache);
                }
                modulesOsList.addRow(cacheItemIndexmodules);
            }
        }

        return rowIndex;
    }

    /**
     * Resolves the table and column info once for the whole batch. Objects already in the cache
     * are skipped, so an object repeated in the iterator is handled once instead of raising a
     * duplicate-key error. Otherwise each object is handled as in the single-object insert.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Handbook.class);
        long tableNativePtr = table.getNativePtr();
        HandbookColumnInfo columnInfo = (HandbookColumnInfo) realm.getSchema().getColumnInfo(Handbook.class);
        long pkColumnIndex = columnInfo.localIdIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (RealmModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Recording the index of an already-managed object lets later links to it
                    // resolve from the cache without a lookup.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                String realmGet$localId = ((HandbookRealmProxyInterface) object).realmGet$localId();
                if (realmGet$localId == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, realmGet$localId);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, realmGet$localId);
                } else {
                    Table.throwDuplicatePrimaryKeyException(realmGet$localId);
                }
                cache.put(object, rowIndex);
                ModelMetaData metaDataObj = ((HandbookRealmProxyInterface)object).realmGet$metaData();
                if (metaDataObj != null) {
                    Long cachemetaData = cache.get(metaDataObj);
                    if (cachemetaData == null) {
                        cachemetaData = ModelMetaDataRealmProxy.insert(realm, metaDataObj, cache);
                    }
                    // This overload sets links through table.setLink rather than the static native
                    // call; the arguments are the same.
                    table.setLink(columnInfo.metaDataIndex, rowIndex, cachemetaData, false);
                }
                java.util.Date realmGet$publicationDate = ((HandbookRealmProxyInterface)object).realmGet$publicationDate();
                if (realmGet$publicationDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.publicationDateIndex, rowIndex, realmGet$publicationDate.getTime(), false);
                }
                String realmGet$title = ((HandbookRealmProxyInterface)object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                }
                String realmGet$language = ((HandbookRealmProxyInterface)object).realmGet$language();
                if (realmGet$language != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.languageIndex, rowIndex, realmGet$language, false);
                }
                String realmGet$universityTitle = ((HandbookRealmProxyInterface)object).realmGet$universityTitle();
                if (realmGet$universityTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.universityTitleIndex, rowIndex, realmGet$universityTitle, false);
                }
                String realmGet$universityShortTitle = ((HandbookRealmProxyInterface)object).realmGet$universityShortTitle();
                if (realmGet$universityShortTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.universityShortTitleIndex, rowIndex, realmGet$universityShortTitle, false);
                }
                String realmGet$courseTitle = ((HandbookRealmProxyInterface)object).realmGet$courseTitle();
                if (realmGet$courseTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.courseTitleIndex, rowIndex, realmGet$courseTitle, false);
                }
                String realmGet$programDegreeTitle = ((HandbookRealmProxyInterface)object).realmGet$programDegreeTitle();
                if (realmGet$programDegreeTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.programDegreeTitleIndex, rowIndex, realmGet$programDegreeTitle, false);
                }
                String realmGet$programDegreeAbbreviation = ((HandbookRealmProxyInterface)object).realmGet$programDegreeAbbreviation();
                if (realmGet$programDegreeAbbreviation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.programDegreeAbbreviationIndex, rowIndex, realmGet$programDegreeAbbreviation, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.creditPointsIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$creditPoints(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.creditPointsSystemIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$creditPointsSystem(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.gradeSystemIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$gradeSystem(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.universityIdIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$universityId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.courseIdIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$courseId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.programIdIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$programId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.programDegreeIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$programDegree(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.programDegreeInfoIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$programDegreeInfo(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.hiddenIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$hidden(), false);

                HandbookGroup handbookGroupObj = ((HandbookRealmProxyInterface)object).realmGet$handbookGroup();
                if (handbookGroupObj != null) {
                    Long cachehandbookGroup = cache.get(handbookGroupObj);
                    if (cachehandbookGroup == null) {
                        cachehandbookGroup = HandbookGroupRealmProxy.insert(realm, handbookGroupObj, cache);
                    }
                    table.setLink(columnInfo.handbookGroupIndex, rowIndex, cachehandbookGroup, false);
                }

                RealmList<org.brivonix.app.logic.models.Module> modulesList = ((HandbookRealmProxyInterface) object).realmGet$modules();
                if (modulesList != null) {
                    OsList modulesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.modulesIndex);
                    for (org.brivonix.app.logic.models.Module modulesItem : modulesList) {
                        Long cacheItemIndexmodules = cache.get(modulesItem);
                        if (cacheItemIndexmodules == null) {
                            cacheItemIndexmodules = ModuleRealmProxy.insert(realm, modulesItem, cache);
                        }
                        modulesOsList.addRow(cacheItemIndexmodules);
                    }
                }

            }
        }
    }

    /**
     * Like insert, but a row with an existing key is reused and every field is overwritten. Null
     * values write null cells and null links are nullified, so nothing from the row's previous
     * state survives.
     */
    public static long insertOrUpdate(Realm realm, Handbook object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Handbook.class);
        long tableNativePtr = table.getNativePtr();
        HandbookColumnInfo columnInfo = (HandbookColumnInfo) realm.getSchema().getColumnInfo(Handbook.class);
        long pkColumnIndex = columnInfo.localIdIndex;
        long rowIndex = Table.NO_MATCH;
        String realmGet$localId = ((HandbookRealmProxyInterface) object).realmGet$localId();
        if (realmGet$localId == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, realmGet$localId);
        }
        // No duplicate-key error here: a matching row is simply updated in place.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, realmGet$localId);
        }
        cache.put(object, rowIndex);

        ModelMetaData metaDataObj = ((HandbookRealmProxyInterface)object).realmGet$metaData();
        if (metaDataObj != null) {
            Long cachemetaData = cache.get(metaDataObj);
            if (cachemetaData == null) {
                cachemetaData = ModelMetaDataRealmProxy.insertOrUpdate(realm, metaDataObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex, cachemetaData, false);
        } else {
            // Nullifying the link keeps a reused row from keeping a link the source no longer has.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex);
        }
        java.util.Date realmGet$publicationDate = ((HandbookRealmProxyInterface)object).realmGet$publicationDate();
        if (realmGet$publicationDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.publicationDateIndex, rowIndex, realmGet$publicationDate.getTime(), false);
        } else {
            // Nulling the cell keeps the row from keeping a date the source no longer has, the
            // same reasoning as for the string fields below.
            Table.nativeSetNull(tableNativePtr, columnInfo.publicationDateIndex, rowIndex, false);
        }
        String realmGet$title = ((HandbookRealmProxyInterface)object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
        }
        String realmGet$language = ((HandbookRealmProxyInterface)object).realmGet$language();
        if (realmGet$language != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.languageIndex, rowIndex, realmGet$language, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.languageIndex, rowIndex, false);
        }
        String realmGet$universityTitle = ((HandbookRealmProxyInterface)object).realmGet$universityTitle();
        if (realmGet$universityTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.universityTitleIndex, rowIndex, realmGet$universityTitle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.universityTitleIndex, rowIndex, false);
        }
        String realmGet$universityShortTitle = ((HandbookRealmProxyInterface)object).realmGet$universityShortTitle();
        if (realmGet$universityShortTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.universityShortTitleIndex, rowIndex, realmGet$universityShortTitle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.universityShortTitleIndex, rowIndex, false);
        }
        String realmGet$courseTitle = ((HandbookRealmProxyInterface)object).realmGet$courseTitle();
        if (realmGet$courseTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.courseTitleIndex, rowIndex, realmGet$courseTitle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.courseTitleIndex, rowIndex, false);
        }
        String realmGet$programDegreeTitle = ((HandbookRealmProxyInterface)object).realmGet$programDegreeTitle();
        if (realmGet$programDegreeTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.programDegreeTitleIndex, rowIndex, realmGet$programDegreeTitle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.programDegreeTitleIndex, rowIndex, false);
        }
        String realmGet$programDegreeAbbreviation = ((HandbookRealmProxyInterface)object).realmGet$programDegreeAbbreviation();
        if (realmGet$programDegreeAbbreviation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.programDegreeAbbreviationIndex, rowIndex, realmGet$programDegreeAbbreviation, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.programDegreeAbbreviationIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.creditPointsIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$creditPoints(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.creditPointsSystemIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$creditPointsSystem(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.gradeSystemIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$gradeSystem(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.universityIdIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$universityId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.courseIdIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$courseId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.programIdIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$programId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.programDegreeIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$programDegree(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.programDegreeInfoIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$programDegreeInfo(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.hiddenIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$hidden(), false);

        HandbookGroup handbookGroupObj = ((HandbookRealmProxyInterface)object).realmGet$handbookGroup();
        if (handbookGroupObj != null) {
            Long cachehandbookGroup = cache.get(handbookGroupObj);
            if (cachehandbookGroup == null) {
                cachehandbookGroup = HandbookGroupRealmProxy.insertOrUpdate(realm, handbookGroupObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.handbookGroupIndex, rowIndex, cachehandbookGroup, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.handbookGroupIndex, rowIndex);
        }

        // The list is opened unconditionally because an existing list must be emptied even when
        // the source list is null.
        OsList modulesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.modulesIndex);
        RealmList<org.brivonix.app.logic.models.Module> modulesList = ((HandbookRealmProxyInterface) object).realmGet$modules();
        // Equal lengths overwrite slot by slot. For example, existing [A, B] and source [C, D] set
        // index 0 to C's row and index 1 to D's row.
        if (modulesList != null && modulesList.size() == modulesOsList.size()) {
            // Lists of equal length are overwritten element by element.
            int objectCount = modulesList.size();
            for (int i = 0; i < objectCount; i++) {
                org.brivonix.app.logic.models.Module modulesItem = modulesList.get(i);
                Long cacheItemIndexmodules = cache.get(modulesItem);
                if (cacheItemIndexmodules == null) {
                    cacheItemIndexmodules = ModuleRealmProxy.insertOrUpdate(realm, modulesItem, cache);
                }
                modulesOsList.setRow(i, cacheItemIndexmodules);
            }
        } else {
            // Lengths differ or the source is null: all entries are removed first, so a null
            // source leaves the list empty.
            modulesOsList.removeAll();
            if (modulesList != null) {
                for (org.brivonix.app.logic.models.Module modulesItem : modulesList) {
                    Long cacheItemIndexmodules = cache.get(modulesItem);
                    if (cacheItemIndexmodules == null) {
                        cacheItemIndexmodules = ModuleRealmProxy.insertOrUpdate(realm, modulesItem, cache);
                    }
                    modulesOsList.addRow(cacheItemIndexmodules);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, using the same cache and already-managed skips as the batch
     * insert. Each object is upserted with full overwrite of its fields, links and modules list.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Handbook.class);
        long tableNativePtr = table.getNativePtr();
        HandbookColumnInfo columnInfo = (HandbookColumnInfo) realm.getSchema().getColumnInfo(Handbook.class);
        long pkColumnIndex = columnInfo.localIdIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (RealmModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                String realmGet$localId = ((HandbookRealmProxyInterface) object).realmGet$localId();
                if (realmGet$localId == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, realmGet$localId);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, realmGet$localId);
                }
                cache.put(object, rowIndex);
                ModelMetaData metaDataObj = ((HandbookRealmProxyInterface)object).realmGet$metaData();
                if (metaDataObj != null) {
                    Long cachemetaData = cache.get(metaDataObj);
                    if (cachemetaData == null) {
                        cachemetaData = ModelMetaDataRealmProxy.insertOrUpdate(realm, metaDataObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex, cachemetaData, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex);
                }
                java.util.Date realmGet$publicationDate = ((HandbookRealmProxyInterface)object).realmGet$publicationDate();
                if (realmGet$publicationDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.publicationDateIndex, rowIndex, realmGet$publicationDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.publicationDateIndex, rowIndex, false);
                }
                String realmGet$title = ((HandbookRealmProxyInterface)object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
                }
                String realmGet$language = ((HandbookRealmProxyInterface)object).realmGet$language();
                if (realmGet$language != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.languageIndex, rowIndex, realmGet$language, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.languageIndex, rowIndex, false);
                }
                String realmGet$universityTitle = ((HandbookRealmProxyInterface)object).realmGet$universityTitle();
                if (realmGet$universityTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.universityTitleIndex, rowIndex, realmGet$universityTitle, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.universityTitleIndex, rowIndex, false);
                }
                String realmGet$universityShortTitle = ((HandbookRealmProxyInterface)object).realmGet$universityShortTitle();
                if (realmGet$universityShortTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.universityShortTitleIndex, rowIndex, realmGet$universityShortTitle, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.universityShortTitleIndex, rowIndex, false);
                }
                String realmGet$courseTitle = ((HandbookRealmProxyInterface)object).realmGet$courseTitle();
                if (realmGet$courseTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.courseTitleIndex, rowIndex, realmGet$courseTitle, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.courseTitleIndex, rowIndex, false);
                }
                String realmGet$programDegreeTitle = ((HandbookRealmProxyInterface)object).realmGet$programDegreeTitle();
                if (realmGet$programDegreeTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.programDegreeTitleIndex, rowIndex, realmGet$programDegreeTitle, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.programDegreeTitleIndex, rowIndex, false);
                }
                String realmGet$programDegreeAbbreviation = ((HandbookRealmProxyInterface)object).realmGet$programDegreeAbbreviation();
                if (realmGet$programDegreeAbbreviation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.programDegreeAbbreviationIndex, rowIndex, realmGet$programDegreeAbbreviation, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.programDegreeAbbreviationIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.creditPointsIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$creditPoints(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.creditPointsSystemIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$creditPointsSystem(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.gradeSystemIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$gradeSystem(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.universityIdIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$universityId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.courseIdIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$courseId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.programIdIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$programId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.programDegreeIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$programDegree(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.programDegreeInfoIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$programDegreeInfo(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.hiddenIndex, rowIndex, ((HandbookRealmProxyInterface)object).realmGet$hidden(), false);

                HandbookGroup handbookGroupObj = ((HandbookRealmProxyInterface)object).realmGet$handbookGroup();
                if (handbookGroupObj != null) {
                    Long cachehandbookGroup = cache.get(handbookGroupObj);
                    if (cachehandbookGroup == null) {
                        cachehandbookGroup = HandbookGroupRealmProxy.insertOrUpdate(realm, handbookGroupObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.handbookGroupIndex, rowIndex, cachehandbookGroup, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.handbookGroupIndex, rowIndex);
                }

                OsList modulesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.modulesIndex);
                RealmList<org.brivonix.app.logic.models.Module> modulesList = ((HandbookRealmProxyInterface) object).realmGet$modules();
                if (modulesList != null && modulesList.size() == modulesOsList.size()) {
                    // Lists of equal length are overwritten element by element.
                    int objectCount = modulesList.size();
                    for (int i = 0; i < objectCount; i++) {
                        Module modulesItem = modulesList.get(i);
                        Long cacheItemIndexmodules = cache.get(modulesItem);
                        if (cacheItemIndexmodules == null) {
                            cacheItemIndexmodules = ModuleRealmProxy.insertOrUpdate(realm, modulesItem, cache);
                        }
                        modulesOsList.setRow(i, cacheItemIndexmodules);
                    }
                } else {
                    modulesOsList.removeAll();
                    if (modulesList != null) {
                        for (org.brivonix.app.logic.models.Module modulesItem : modulesList) {
                            Long cacheItemIndexmodules = cache.get(modulesItem);
                            if (cacheItemIndexmodules == null) {
                                cacheItemIndexmodules = ModuleRealmProxy.insertOrUpdate(realm, modulesItem, cache);
                            }
                            modulesOsList.addRow(cacheItemIndexmodules);
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds an unmanaged deep copy down to maxDepth. The cache maps each managed object to its
     * copy and the shallowest depth it was reached at. A link whose child would sit beyond
     * maxDepth becomes null, because the child call receives currentDepth + 1.
     */
    public static Handbook createDetachedCopy(Handbook realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // For example, maxDepth 0 with currentDepth 1 returns null, as does a null input at any
        // depth.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        Handbook unmanagedObject;
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new Handbook();
            // The new copy is cached before its fields are filled, so a cycle back to realmObject
            // returns this same instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse the cached copy unless it was reached at a greater depth.
            if (currentDepth >= cachedObject.minDepth) {
                // A copy made at the same or a shallower depth is already at least as complete.
                // Reached more shallowly, it is refilled. For example, a copy cached at depth 2
                // and reached again at depth 1 is refilled, and minDepth becomes 1.
                return (Handbook)cachedObject.object;
            }
            unmanagedObject = (Handbook) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        HandbookRealmProxyInterface unmanagedCopy = (HandbookRealmProxyInterface) unmanagedObject;
        HandbookRealmProxyInterface realmSource = (HandbookRealmProxyInterface) realmObject;

        // The key is copied onto the unmanaged object, where no primary-key restriction applies.
        unmanagedCopy.realmSet$localId(realmSource.realmGet$localId());

        // Deep copy of metaData
        unmanagedCopy.realmSet$metaData(ModelMetaDataRealmProxy.createDetachedCopy(realmSource.realmGet$metaData(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$publicationDate(realmSource.realmGet$publicationDate());
        unmanagedCopy.realmSet$title(realmSource.realmGet$title());
        unmanagedCopy.realmSet$language(realmSource.realmGet$language());
        unmanagedCopy.realmSet$universityTitle(realmSource.realmGet$universityTitle());
        unmanagedCopy.realmSet$universityShortTitle(realmSource.realmGet$universityShortTitle());
        unmanagedCopy.realmSet$courseTitle(realmSource.realmGet$courseTitle());
        unmanagedCopy.realmSet$programDegreeTitle(realmSource.realmGet$programDegreeTitle());
        unmanagedCopy.realmSet$programDegreeAbbreviation(realmSource.realmGet$programDegreeAbbreviation());
        unmanagedCopy.realmSet$creditPoints(realmSource.realmGet$creditPoints());
        unmanagedCopy.realmSet$creditPointsSystem(realmSource.realmGet$creditPointsSystem());
        unmanagedCopy.realmSet$gradeSystem(realmSource.realmGet$gradeSystem());
        unmanagedCopy.realmSet$universityId(realmSource.realmGet$universityId());
        unmanagedCopy.realmSet$courseId(realmSource.realmGet$courseId());
        unmanagedCopy.realmSet$programId(realmSource.realmGet$programId());
        unmanagedCopy.realmSet$programDegree(realmSource.realmGet$programDegree());
        unmanagedCopy.realmSet$programDegreeInfo(realmSource.realmGet$programDegreeInfo());
        unmanagedCopy.realmSet$hidden(realmSource.realmGet$hidden());

        // Deep copy of handbookGroup
        unmanagedCopy.realmSet$handbookGroup(HandbookGroupRealmProxy.createDetachedCopy(realmSource.realmGet$handbookGroup(), currentDepth + 1, maxDepth, cache));

        // Deep copy of modules
        if (currentDepth == maxDepth) {
            // At maxDepth the modules list is set to null rather than to an empty list.
            unmanagedCopy.realmSet$modules(null);
        } else {
            RealmList<org.brivonix.app.logic.models.Module> managedmodulesList = realmSource.realmGet$modules();
            RealmList<org.brivonix.app.logic.models.Module> unmanagedmodulesList = new RealmList<org.brivonix.app.logic.models.Module>();
            unmanagedCopy.realmSet$modules(unmanagedmodulesList);
            // Each module is copied one level deeper. With maxDepth 1 and a Handbook at depth 0,
            // every module is copied at depth 1 and its own links become null.
            int nextDepth = currentDepth + 1;
            int size = managedmodulesList.size();
            for (int i = 0; i < size; i++) {
                Module item = ModuleRealmProxy.createDetachedCopy(managedmodulesList.get(i), nextDepth, maxDepth, cache);
                unmanagedmodulesList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Overwrites every non-key field of an existing managed Handbook from newObject and returns
     * the same managed object. Link targets are taken from the cache or passed through
     * copyOrUpdate with update forced to true.
     */
    static Handbook update(Realm realm, Handbook realmObject, Handbook newObject, Map<RealmModel, RealmObjectProxy> cache) {
        HandbookRealmProxyInterface realmObjectTarget = (HandbookRealmProxyInterface) realmObject;
        HandbookRealmProxyInterface realmObjectSource = (HandbookRealmProxyInterface) newObject;

        ModelMetaData metaDataObj = realmObjectSource.realmGet$metaData();
        if (metaDataObj == null) {
            realmObjectTarget.realmSet$metaData(null);
        } else {
            ModelMetaData cachemetaData = (ModelMetaData) cache.get(metaDataObj);
            if (cachemetaData != null) {
                realmObjectTarget.realmSet$metaData(cachemetaData);
            } else {
                realmObjectTarget.realmSet$metaData(ModelMetaDataRealmProxy.copyOrUpdate(realm, metaDataObj, true, cache));
            }
        }
        realmObjectTarget.realmSet$publicationDate(realmObjectSource.realmGet$publicationDate());
        realmObjectTarget.realmSet$title(realmObjectSource.realmGet$title());
        realmObjectTarget.realmSet$language(realmObjectSource.realmGet$language());
        realmObjectTarget.realmSet$universityTitle(realmObjectSource.realmGet$universityTitle());
        realmObjectTarget.realmSet$universityShortTitle(realmObjectSource.realmGet$universityShortTitle());
        realmObjectTarget.realmSet$courseTitle(realmObjectSource.realmGet$courseTitle());
        realmObjectTarget.realmSet$programDegreeTitle(realmObjectSource.realmGet$programDegreeTitle());
        realmObjectTarget.realmSet$programDegreeAbbreviation(realmObjectSource.realmGet$programDegreeAbbreviation());
        realmObjectTarget.realmSet$creditPoints(realmObjectSource.realmGet$creditPoints());
        realmObjectTarget.realmSet$creditPointsSystem(realmObjectSource.realmGet$creditPointsSystem());
        realmObjectTarget.realmSet$gradeSystem(realmObjectSource.realmGet$gradeSystem());
        realmObjectTarget.realmSet$universityId(realmObjectSource.realmGet$universityId());
        realmObjectTarget.realmSet$courseId(realmObjectSource.realmGet$courseId());
        realmObjectTarget.realmSet$programId(realmObjectSource.realmGet$programId());
        realmObjectTarget.realmSet$programDegree(realmObjectSource.realmGet$programDegree());
        realmObjectTarget.realmSet$programDegreeInfo(realmObjectSource.realmGet$programDegreeInfo());
        realmObjectTarget.realmSet$hidden(realmObjectSource.realmGet$hidden());
        HandbookGroup handbookGroupObj = realmObjectSource.realmGet$handbookGroup();
        if (handbookGroupObj == null) {
            realmObjectTarget.realmSet$handbookGroup(null);
        } else {
            HandbookGroup cachehandbookGroup = (HandbookGroup) cache.get(handbookGroupObj);
            if (cachehandbookGroup != null) {
                realmObjectTarget.realmSet$handbookGroup(cachehandbookGroup);
            } else {
                realmObjectTarget.realmSet$handbookGroup(HandbookGroupRealmProxy.copyOrUpdate(realm, handbookGroupObj, true, cache));
            }
        }
        RealmList<org.brivonix.app.logic.models.Module> modulesList = realmObjectSource.realmGet$modules();
        RealmList<org.brivonix.app.logic.models.Module> modulesRealmList = realmObjectTarget.realmGet$modules();
        // Equal sizes replace slot by slot. For example, target [A, B] and source [C, D] become
        // the managed copies of C and D at indices 0 and 1. Otherwise the target is cleared and
        // refilled, or left empty for a null source.
        if (modulesList != null && modulesList.size() == modulesRealmList.size()) {
            int objectCount = modulesList.size();
            for (int i = 0; i < objectCount; i++) {
                Module modulesItem = modulesList.get(i);
                Module cachemodules = (Module) cache.get(modulesItem);
                if (cachemodules != null) {
                    modulesRealmList.set(i, cachemodules);
                } else {
                    modulesRealmList.set(i, ModuleRealmProxy.copyOrUpdate(realm, modulesItem, true, cache));
                }
            }
        } else {
            modulesRealmList.clear();
            if (modulesList != null) {
                for (int i = 0; i < modulesList.size(); i++) {
                    Module modulesItem = modulesList.get(i);
                    Module cachemodules = (Module) cache.get(modulesItem);
                    if (cachemodules != null) {
                        modulesRealmList.add(cachemodules);
                    } else {
                        modulesRealmList.add(ModuleRealmProxy.copyOrUpdate(realm, modulesItem, true, cache));
                    }
                }
            }
        }
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the realm path, table name and row index with the 17/31 scheme, so two proxies for
     * the same row of a same-path realm hash alike whatever their field values. A null path or
     * table name contributes 0.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int. Index 5 gives 5, while index 4294967297 gives
        // 4294967297 ^ 1 = 4294967296, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

}
