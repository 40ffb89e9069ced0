/*
 * Maps the Term model onto a Realm table named "Term" with four columns: a string primary key
 * localId, a nullable integer number, a single link handbookGroup and a link list modules. A
 * TermRealmProxy instance stands for a managed Term. Its realmGet$/realmSet$ accessors read and
 * write the backing Row through the ProxyState, using column indexes held in TermColumnInfo. The
 * static helpers bring data into a Realm from JSON objects, JSON streams, copyOrUpdate/copy/update
 * and row-level insert/insertOrUpdate, and createDetachedCopy goes the other way. Each route looks
 * up the localId value to decide whether an existing row is reused, rejected or created. Each also
 * threads one cache keyed by source object through the HandbookGroupRealmProxy and
 * ModuleRealmProxy helpers, so a linked object reached twice maps to one row.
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

public class TermRealmProxy extends org.brivonix.app.logic.models.Term
    implements RealmObjectProxy, TermRealmProxyInterface {

    /**
     * Holds the column index of each Term property as resolved from the live schema; accessors and
     * static helpers read their columns only through these fields.
     */
    static final class TermColumnInfo extends ColumnInfo {
        long localIdIndex;
        long numberIndex;
        long handbookGroupIndex;
        long modulesIndex;

        /**
         * Reserves details for four columns, then looks each property up by name in the schema
         * entry "Term", so the indexes follow the file's actual layout rather than declaration
         * order.
         */
        TermColumnInfo(OsSchemaInfo schemaInfo) {
            super(4);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Term");
            this.localIdIndex = addColumnDetails("localId", objectSchemaInfo);
            this.numberIndex = addColumnDetails("number", objectSchemaInfo);
            this.handbookGroupIndex = addColumnDetails("handbookGroup", objectSchemaInfo);
            this.modulesIndex = addColumnDetails("modules", objectSchemaInfo);
        }

        /**
         * Builds a copy of another column info; the base constructor handles the mutable flag, and
         * copy(src, this) then fills in the four index fields.
         */
        TermColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new TermColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final TermColumnInfo src = (TermColumnInfo) rawSrc;
            final TermColumnInfo dst = (TermColumnInfo) rawDst;
            dst.localIdIndex = src.localIdIndex;
            dst.numberIndex = src.numberIndex;
            dst.handbookGroupIndex = src.handbookGroupIndex;
            dst.modulesIndex = src.modulesIndex;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by realm$injectObjectContext from the thread's object context; every accessor
     * dereferences it without a null check.
     */
    private TermColumnInfo columnInfo;
    /**
     * Carries the Realm, Row, default-value flag and excluded field names that decide how each
     * setter behaves.
     */
    private ProxyState<org.brivonix.app.logic.models.Term> proxyState;
    /**
     * Lazily created wrapper over the modules link list, cached so repeated realmGet$modules calls
     * return the same RealmList instance.
     */
    private RealmList<org.brivonix.app.logic.models.Module> modulesRealmList;

    TermRealmProxy() {
        // Ends the construction phase; from here on realmSet$localId throws, and the other setters
        // write straight to the row instead of taking the default-value path.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // The context is filled by objectContext.set just before a proxy is constructed, as in
        // createOrUpdateUsingJsonObject and copyOrUpdate, and cleared right after, so it is only
        // meaningful during construction.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (TermColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<org.brivonix.app.logic.models.Term>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The accept-default flag and excluded field list only matter while the object is under
        // construction; the setters consult them to decide whether to write model field defaults.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$localId() {
        // Validates the Realm (open, right thread) before touching the row, as every accessor here
        // does.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.localIdIndex);
    }

    /**
     * The primary key is fixed when the row is created, so during construction the value passed in
     * is silently dropped and afterwards any call throws.
     */
    public void realmSet$localId(String value) {
        // Primary Key
        if (!proxyState.isUnderConstruction()) {
            // Runs the validity check first so a closed or wrong-thread Realm reports that problem
            // rather than the primary key error.
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'localId' cannot be changed after object was created.");
        }
    }

    @SuppressWarnings("cast")
    public Integer realmGet$number() {
        proxyState.getRealm$realm().checkIfValid();
        // The row stores integers as long with a separate null state, so the null check must come
        // first to return null instead of zero.
        if (proxyState.getRow$realm().isNull(columnInfo.numberIndex)) {
            return null;
        }
        // Narrows the stored long to int; values written through realmSet$number come from an
        // Integer, so they fit without change.
        return (int) proxyState.getRow$realm().getLong(columnInfo.numberIndex);
    }

    public void realmSet$number(Integer value) {
        // During construction the setter only writes when defaults are accepted; otherwise the
        // assignment is ignored so the row keeps the values it was created with.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // The trailing true marks the write as a default value, unlike the plain row
                // setters used after construction.
                row.getTable().setNull(columnInfo.numberIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.numberIndex, row.getIndex(), value, true);
            }
            return;
        }

        // After construction the value always goes straight to the row, with null stored as the
        // column's null state.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.numberIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.numberIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public org.brivonix.app.logic.models.HandbookGroup realmGet$handbookGroup() {
        proxyState.getRealm$realm().checkIfValid();
        // A null link means no HandbookGroup is attached, reported as null rather than an empty
        // object.
        if (proxyState.getRow$realm().isNullLink(columnInfo.handbookGroupIndex)) {
            return null;
        }
        // Resolves the linked row index into a managed HandbookGroup from the same Realm, passing
        // false and an empty exclude list since this is a plain read and not a construction.
        return proxyState.getRealm$realm().get(org.brivonix.app.logic.models.HandbookGroup.class, proxyState.getRow$realm().getLink(columnInfo.handbookGroupIndex), false, Collections.<String>emptyList());
    }

    public void realmSet$handbookGroup(org.brivonix.app.logic.models.HandbookGroup value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject puts "handbookGroup" in the exclude list when the JSON
            // supplies it, so a model default is not written and then immediately replaced.
            if (proxyState.getExcludeFields$realm().contains("handbookGroup")) {
                return;
            }
            // A link needs a row index, so an unmanaged default object is first copied into this
            // Realm; the cast assumes the owning Realm is a Realm and not another BaseRealm
            // subtype.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.handbookGroupIndex);
            } else {
                // The value is checked with checkValidObject before its row index is read and
                // stored as the link target.
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.handbookGroupIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        // Outside construction, null clears the link and any other value must already be a managed
        // object that passes checkValidObject.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.handbookGroupIndex);
            return;
        }
        proxyState.checkValidObject(value);
        // Stores only the target's row index; the HandbookGroup itself is not copied.
        proxyState.getRow$realm().setLink(columnInfo.handbookGroupIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    @SuppressWarnings("cast")
    public RealmList<org.brivonix.app.logic.models.Module> realmGet$modules() {
        // The cached list is returned only after the validity check, so a closed Realm still fails
        // here even when the wrapper already exists.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (modulesRealmList != null) {
            return modulesRealmList;
        } else {
            // The OsList is a live view of the row's link list, so the cached RealmList reflects
            // later changes made through any route.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.modulesIndex);
            modulesRealmList = new RealmList<org.brivonix.app.logic.models.Module>(org.brivonix.app.logic.models.Module.class, osList, proxyState.getRealm$realm());
            return modulesRealmList;
        }
    }

    public void realmSet$modules(RealmList<org.brivonix.app.logic.models.Module> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Same exclusion rule as handbookGroup: JSON that supplies modules suppresses the
            // model default list.
            if (proxyState.getExcludeFields$realm().contains("modules")) {
                return;
            }
            // unmanaged lists are copied, their unmanaged items moved into the Realm
            if (value != null && !value.isManaged()) {
                // Builds a fresh list rather than changing the caller's list, so the source
                // RealmList keeps its unmanaged items.
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<org.brivonix.app.logic.models.Module> original = value;
                value = new RealmList<org.brivonix.app.logic.models.Module>();
                for (org.brivonix.app.logic.models.Module item : original) {
                    // Null entries and entries already managed are carried over as they are; only
                    // unmanaged Module objects are copied into the Realm.
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Both the construction path (after any conversion above) and the normal path end here, so
        // the link list write below is shared.
        proxyState.getRealm$realm().checkIfValid();
        OsList links = proxyState.getRow$realm().getModelList(columnInfo.modulesIndex);
        // When the new list and the stored list have the same length, entries are overwritten in
        // place with setRow; with 3 stored and 3 given that is three setRow calls, while 3 stored
        // and 2 given falls to removeAll and two addRow calls.
        if (value != null && value.size() == links.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                org.brivonix.app.logic.models.Module linkedObject = value.get(i);
                // Each element is checked before its row index is used, so one invalid element
                // stops the loop with earlier positions already changed.
                proxyState.checkValidObject(linkedObject);
                links.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // if the list contains different objects than the link list, clear existing links
            // and add each element of the list.
            links.removeAll();
            // A null list leaves the link list empty after removeAll; nothing further is added.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                org.brivonix.app.logic.models.Module linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                // Appends in source order, so the stored list keeps the order and any duplicates
                // of the given list.
                links.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @SuppressWarnings("cast")
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares the expected "Term" entry with four persisted properties and none computed,
        // listed in the same order as FIELD_NAMES and TermColumnInfo.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Term", 4, 0);
        builder.addPersistedProperty("localId",
            RealmFieldType.STRING,
            true, true, false);
        builder.addPersistedProperty("number",
            RealmFieldType.INTEGER,
            false, false, false);
        // Link properties name their target schema classes, so HandbookGroup and Module must exist
        // in the same schema.
        builder.addPersistedLinkProperty("handbookGroup",
            RealmFieldType.OBJECT,
            "HandbookGroup");
        builder.addPersistedLinkProperty("modules",
            RealmFieldType.LIST,
            "Module");
        return builder.build();
    }

    /**
     * Returns the expected object schema info.
     *
     * @return the expected object schema info.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        // Returns the single instance built at class load; callers share it.
        return expectedObjectSchemaInfo;
    }

    public static TermColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        // Resolves fresh column indexes against the supplied schema each time it is called.
        return new TermColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "Term";
    }

    /**
     * Property names in schema order, wrapped as unmodifiable so callers cannot change the shared
     * list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        final List<String> tempList = new ArrayList<String>(4);
        tempList.add("localId");
        tempList.add("number");
        tempList.add("handbookGroup");
        tempList.add("modules");
        FIELD_NAMES = Collections.unmodifiableList(tempList);
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Applies a JSON object to the Realm: with update true an existing row with the same localId
     * is reused, otherwise a new row is created, and then every property present in the JSON is
     * written over it.
     */
    @SuppressWarnings("cast")
    public static org.brivonix.app.logic.models.Term createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Capacity two covers the only fields that can be excluded here, the two link properties.
        final List<String> excludeFields = new ArrayList<String>(2);
        org.brivonix.app.logic.models.Term obj = null;
        if (update) {
            Table table = realm.getTable(org.brivonix.app.logic.models.Term.class);
            TermColumnInfo columnInfo = (TermColumnInfo) realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Term.class);
            long pkColumnIndex = columnInfo.localIdIndex;
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is true both for an explicit null and for a missing key, so a JSON
            // without localId looks for a row whose key is null.
            if (json.isNull("localId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("localId"));
            }
            // A matching row is wrapped in a new proxy built under the thread's object context
            // with defaults refused, so existing values are kept until the JSON overwrites them.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Term.class), false, Collections.<String> emptyList());
                    obj = new io.realm.TermRealmProxy();
                } finally {
                    // Clearing in finally keeps a failed construction from leaving stale context
                    // for the next proxy built on this thread.
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Link fields present in the JSON are excluded from default handling, since their JSON
            // values are written below anyway.
            if (json.has("handbookGroup")) {
                excludeFields.add("handbookGroup");
            }
            if (json.has("modules")) {
                excludeFields.add("modules");
            }
            // A new row needs its key at creation time; a JSON without the localId key throws,
            // even in update mode when no null-key row was found.
            if (json.has("localId")) {
                if (json.isNull("localId")) {
                    // An explicit null localId creates a row whose primary key is null.
                    obj = (io.realm.TermRealmProxy) realm.createObjectInternal(org.brivonix.app.logic.models.Term.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.TermRealmProxy) realm.createObjectInternal(org.brivonix.app.logic.models.Term.class, json.getString("localId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'localId'.");
            }
        }
        final TermRealmProxyInterface objProxy = (TermRealmProxyInterface) obj;
        // Only keys present in the JSON are written; absent ones keep the existing or default
        // value, while an explicit null clears the field.
        if (json.has("number")) {
            if (json.isNull("number")) {
                objProxy.realmSet$number(null);
            } else {
                objProxy.realmSet$number((int) json.getInt("number"));
            }
        }
        if (json.has("handbookGroup")) {
            if (json.isNull("handbookGroup")) {
                objProxy.realmSet$handbookGroup(null);
            } else {
                // Nested objects are created or updated recursively with the same update flag, so
                // update semantics carry down to HandbookGroup.
                org.brivonix.app.logic.models.HandbookGroup handbookGroupObj = HandbookGroupRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("handbookGroup"), update);
                objProxy.realmSet$handbookGroup(handbookGroupObj);
            }
        }
        if (json.has("modules")) {
            if (json.isNull("modules")) {
                objProxy.realmSet$modules(null);
            } else {
                // The existing modules list is cleared first, so the JSON array replaces rather
                // than extends it; each element must itself be a JSON object.
                objProxy.realmGet$modules().clear();
                JSONArray array = json.getJSONArray("modules");
                for (int i = 0; i < array.length(); i++) {
                    org.brivonix.app.logic.models.Module item = ModuleRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$modules().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into an unmanaged Term, then copies it into the Realm;
     * no row lookup happens, so the copy follows copyToRealm rules for an existing key.
     */
    @SuppressWarnings("cast")
    public static org.brivonix.app.logic.models.Term createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Records that the key was seen even when its value is null, since a null primary key is
        // allowed but a missing one is not.
        boolean jsonHasPrimaryKey = false;
        final org.brivonix.app.logic.models.Term obj = new org.brivonix.app.logic.models.Term();
        final TermRealmProxyInterface objProxy = (TermRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            final String name = reader.nextName();
            if (name.equals("localId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$localId((String) reader.nextString());
                } else {
                    // A null token still has to be consumed with skipValue, or the reader would
                    // stay on it and the next nextName would fail.
                    reader.skipValue();
                    objProxy.realmSet$localId(null);
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("number")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$number((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$number(null);
                }
            } else if (name.equals("handbookGroup")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$handbookGroup(null);
                } else {
                    // The nested reader position is handed to HandbookGroupRealmProxy, which
                    // consumes the whole nested object before control returns here.
                    org.brivonix.app.logic.models.HandbookGroup handbookGroupObj = HandbookGroupRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$handbookGroup(handbookGroupObj);
                }
            } else if (name.equals("modules")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$modules(null);
                } else {
                    // The list is set before reading so realmGet$modules returns the list that
                    // receives each parsed item.
                    objProxy.realmSet$modules(new RealmList<org.brivonix.app.logic.models.Module>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        org.brivonix.app.logic.models.Module item = ModuleRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$modules().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown keys are skipped with their whole value, so extra JSON fields are
                // tolerated.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object is read, so a missing key fails after nested objects
        // may already have been created by the nested parsers.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'localId'.");
        }
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed Term for the given object: an object already managed by this Realm file is
     * returned as is, an existing row with the same key is updated when update is true, and
     * otherwise a new row is created via copy.
     */
    public static org.brivonix.app.logic.models.Term copyOrUpdate(Realm realm, org.brivonix.app.logic.models.Term object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy)proxy).realmGet$proxyState().getRealm$realm();
                // A managed object from another thread's Realm is rejected outright rather than
                // copied.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // Same file path means the object already lives in this Realm, so no copy is made
                // and the cache is not consulted.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed results within one copy operation, so
        // objects met again, including through cycles, are not copied twice.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (org.brivonix.app.logic.models.Term) cachedRealmObject;
        }

        org.brivonix.app.logic.models.Term realmObject = null;
        // canUpdate starts as the caller's flag and drops to false when no row has the key,
        // turning the operation into a plain copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(org.brivonix.app.logic.models.Term.class);
            TermColumnInfo columnInfo = (TermColumnInfo) realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Term.class);
            long pkColumnIndex = columnInfo.localIdIndex;
            String value = ((TermRealmProxyInterface) object).realmGet$localId();
            long rowIndex = Table.NO_MATCH;
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // The proxy for the found row is built with defaults refused so update can
                    // then overwrite fields from the source object.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Term.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.TermRealmProxy();
                    // Caching before update runs lets links that lead back to this object resolve
                    // to the same managed proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // update copies fields onto the found row; copy creates a new row and still passes the
        // caller's update flag down for linked objects.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by the source's localId and copies every field into it, recursing
     * into linked objects via their own copyOrUpdate.
     */
    public static org.brivonix.app.logic.models.Term copy(Realm realm, org.brivonix.app.logic.models.Term newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (org.brivonix.app.logic.models.Term) cachedRealmObject;
        }

        // Defaults are refused (false) because every field is copied from the source immediately
        // after.
        org.brivonix.app.logic.models.Term realmObject = realm.createObjectInternal(org.brivonix.app.logic.models.Term.class, ((TermRealmProxyInterface) newObject).realmGet$localId(), false, Collections.<String>emptyList());
        // Cached before links are copied, so a Module or HandbookGroup that links back to this
        // Term resolves to this new object rather than starting another copy.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        TermRealmProxyInterface realmObjectSource = (TermRealmProxyInterface) newObject;
        TermRealmProxyInterface realmObjectCopy = (TermRealmProxyInterface) realmObject;

        realmObjectCopy.realmSet$number(realmObjectSource.realmGet$number());

        org.brivonix.app.logic.models.HandbookGroup handbookGroupObj = realmObjectSource.realmGet$handbookGroup();
        if (handbookGroupObj == null) {
            realmObjectCopy.realmSet$handbookGroup(null);
        } else {
            // A linked group already copied in this operation is reused; otherwise it is copied or
            // updated with the same update flag.
            org.brivonix.app.logic.models.HandbookGroup cachehandbookGroup = (org.brivonix.app.logic.models.HandbookGroup) cache.get(handbookGroupObj);
            if (cachehandbookGroup != null) {
                realmObjectCopy.realmSet$handbookGroup(cachehandbookGroup);
            } else {
                realmObjectCopy.realmSet$handbookGroup(HandbookGroupRealmProxy.copyOrUpdate(realm, handbookGroupObj, update, cache));
            }
        }
        RealmList<org.brivonix.app.logic.models.Module> modulesList = ((TermRealmProxyInterface) newObject).realmGet$modules();
        // A null source list leaves the new row's list as created; a non-null one is copied
        // element by element in order.
        if (modulesList != null) {
            RealmList<org.brivonix.app.logic.models.Module> modulesRealmList = realmObjectCopy.realmGet$modules();
            modulesRealmList.clear();
            for (int i = 0; i < modulesList.size(); i++) {
                org.brivonix.app.logic.models.Module item = modulesList.get(i);
                org.brivonix.app.logic.models.Module cacheitem = (org.brivonix.app.logic.models.Module) cache.get(item);
                if (cacheitem != null) {
                    modulesRealmList.add(cacheitem);
                } else {
                    // Each Module goes through copyOrUpdate, which itself returns objects already
                    // managed by this Realm unchanged.
                    modulesRealmList.add(ModuleRealmProxy.copyOrUpdate(realm, item, update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Writes one object straight into the table and returns its row index; the cache maps each
     * written object to its row so shared links are written once.
     */
    public static long insert(Realm realm, org.brivonix.app.logic.models.Term object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // An object already managed by this Realm file is not written again; its existing row
            // index is returned and it is not added to the cache.
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(org.brivonix.app.logic.models.Term.class);
        long tableNativePtr = table.getNativePtr();
        TermColumnInfo columnInfo = (TermColumnInfo) realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Term.class);
        long pkColumnIndex = columnInfo.localIdIndex;
        String primaryKeyValue = ((TermRealmProxyInterface) object).realmGet$localId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // insert never overwrites: an existing row with the same key ends in
        // throwDuplicatePrimaryKeyException.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached before links are followed, so a linked object that points back here finds this
        // row instead of inserting a duplicate.
        cache.put(object, rowIndex);
        Number value = ((TermRealmProxyInterface) object).realmGet$number();
        // A null number is not written, leaving the column as the new row was created.
        if (value != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.numberIndex, rowIndex, value.longValue(), false);
        }

        org.brivonix.app.logic.models.HandbookGroup handbookGroupObj = ((TermRealmProxyInterface) object).realmGet$handbookGroup();
        if (handbookGroupObj != null) {
            Long cacheFirstHandbookGroup = cache.get(handbookGroupObj);
            if (cacheFirstHandbookGroup == null) {
                // Linked objects not yet written in this operation are inserted recursively, and
                // their row indexes become the link targets.
                cacheFirstHandbookGroup = HandbookGroupRealmProxy.insert(realm, handbookGroupObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.handbookGroupIndex, rowIndex, cacheFirstHandbookGroup, false);
        }

        RealmList<org.brivonix.app.logic.models.Module> modulesList = ((TermRealmProxyInterface) object).realmGet$modules();
        if (modulesList != null) {
            // Items are appended to the new row's empty list in source order; a null source list
            // writes nothing.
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
     * Batch form of insert over one table and column lookup; objects already in the cache are
     * skipped, so an object repeated in the iterator is written once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(org.brivonix.app.logic.models.Term.class);
        long tableNativePtr = table.getNativePtr();
        TermColumnInfo columnInfo = (TermColumnInfo) realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Term.class);
        long pkColumnIndex = columnInfo.localIdIndex;
        org.brivonix.app.logic.models.Term object = null;
        while (objects.hasNext()) {
            object = (org.brivonix.app.logic.models.Term) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    // Managed objects of this Realm contribute only their row index to the cache,
                    // so later links to them reuse that row.
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                String primaryKeyValue = ((TermRealmProxyInterface) object).realmGet$localId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    // As with the single-object insert, a key already present in the table stops
                    // the batch with a duplicate key error; objects handled earlier stay written.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Number value = ((TermRealmProxyInterface) object).realmGet$number();
                if (value != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.numberIndex, rowIndex, value.longValue(), false);
                }

                org.brivonix.app.logic.models.HandbookGroup handbookGroupObj = ((TermRealmProxyInterface) object).realmGet$handbookGroup();
                if (handbookGroupObj != null) {
                    Long cacheFirstHandbookGroup = cache.get(handbookGroupObj);
                    if (cacheFirstHandbookGroup == null) {
                        cacheFirstHandbookGroup = HandbookGroupRealmProxy.insert(realm, handbookGroupObj, cache);
                    }
                    table.setLink(columnInfo.handbookGroupIndex, rowIndex, cacheFirstHandbookGroup, false);
                }

                RealmList<org.brivonix.app.logic.models.Module> modulesList = ((TermRealmProxyInterface) object).realmGet$modules();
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
     * Like insert, but an existing row with the same key is reused and overwritten instead of
     * raising an error, and every field is written, nulls included.
     */
    public static long insertOrUpdate(Realm realm, org.brivonix.app.logic.models.Term object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(org.brivonix.app.logic.models.Term.class);
        long tableNativePtr = table.getNativePtr();
        TermColumnInfo columnInfo = (TermColumnInfo) realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Term.class);
        long pkColumnIndex = columnInfo.localIdIndex;
        String primaryKeyValue = ((TermRealmProxyInterface) object).realmGet$localId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row; otherwise the found row is overwritten field by field.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Number value = ((TermRealmProxyInterface) object).realmGet$number();
        if (value != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.numberIndex, rowIndex, value.longValue(), false);
        } else {
            // Null is written explicitly so an update clears any earlier number on the reused row.
            Table.nativeSetNull(tableNativePtr, columnInfo.numberIndex, rowIndex, false);
        }

        org.brivonix.app.logic.models.HandbookGroup handbookGroupObj = ((TermRealmProxyInterface) object).realmGet$handbookGroup();
        if (handbookGroupObj != null) {
            Long cacheFirstHandbookGroup = cache.get(handbookGroupObj);
            if (cacheFirstHandbookGroup == null) {
                cacheFirstHandbookGroup = HandbookGroupRealmProxy.insertOrUpdate(realm, handbookGroupObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.handbookGroupIndex, rowIndex, cacheFirstHandbookGroup, false);
        } else {
            // A null source link clears the existing link rather than leaving the old target.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.handbookGroupIndex, rowIndex);
        }

        // Built before the source list is read so its current length can be compared with the
        // source length.
        OsList modulesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.modulesIndex);
        RealmList<org.brivonix.app.logic.models.Module> modulesList = ((TermRealmProxyInterface) object).realmGet$modules();
        // Same length means position-by-position replacement with setRow; different length, or a
        // null source, empties the list and rebuilds it, so a null source leaves it empty.
        if (modulesList != null && modulesList.size() == modulesOsList.size()) {
            // lists of equal length are updated element by element
            int objects = modulesList.size();
            for (int i = 0; i < objects; i++) {
                org.brivonix.app.logic.models.Module modulesItem = modulesList.get(i);
                Long cacheItemIndexmodules = cache.get(modulesItem);
                if (cacheItemIndexmodules == null) {
                    cacheItemIndexmodules = ModuleRealmProxy.insertOrUpdate(realm, modulesItem, cache);
                }
                modulesOsList.setRow(i, cacheItemIndexmodules);
            }
        } else {
            // Otherwise, clear the list and add all elements again.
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
     * Batch form of insertOrUpdate; objects already in the cache are skipped, and each other
     * object either overwrites the row with its key or gets a new row.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(org.brivonix.app.logic.models.Term.class);
        long tableNativePtr = table.getNativePtr();
        TermColumnInfo columnInfo = (TermColumnInfo) realm.getSchema().getColumnInfo(org.brivonix.app.logic.models.Term.class);
        long pkColumnIndex = columnInfo.localIdIndex;
        org.brivonix.app.logic.models.Term object = null;
        while (objects.hasNext()) {
            object = (org.brivonix.app.logic.models.Term) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    // Managed objects of this Realm are recorded in the cache and skipped, so
                    // their rows are not rewritten.
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                String primaryKeyValue = ((TermRealmProxyInterface) object).realmGet$localId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    // No duplicate check here: a key found in the table means that row is
                    // overwritten.
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Number value = ((TermRealmProxyInterface) object).realmGet$number();
                if (value != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.numberIndex, rowIndex, value.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.numberIndex, rowIndex, false);
                }

                org.brivonix.app.logic.models.HandbookGroup handbookGroupObj = ((TermRealmProxyInterface) object).realmGet$handbookGroup();
                if (handbookGroupObj != null) {
                    Long cacheFirstHandbookGroup = cache.get(handbookGroupObj);
                    if (cacheFirstHandbookGroup == null) {
                        cacheFirstHandbookGroup = HandbookGroupRealmProxy.insertOrUpdate(realm, handbookGroupObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.handbookGroupIndex, rowIndex, cacheFirstHandbookGroup, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.handbookGroupIndex, rowIndex);
                }

                OsList modulesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.modulesIndex);
                RealmList<org.brivonix.app.logic.models.Module> modulesList = ((TermRealmProxyInterface) object).realmGet$modules();
                // The same equal-length rule as the single-object form applies per object; each
                // reused row's list is replaced in place or rebuilt.
                if (modulesList != null && modulesList.size() == modulesOsList.size()) {
                    // lists of equal length are updated element by element
                    int objectcount = modulesList.size();
                    for (int i = 0; i < objectcount; i++) {
                        org.brivonix.app.logic.models.Module modulesItem = modulesList.get(i);
                        Long cacheItemIndexmodules = cache.get(modulesItem);
                        if (cacheItemIndexmodules == null) {
                            cacheItemIndexmodules = ModuleRealmProxy.insertOrUpdate(realm, modulesItem, cache);
                        }
                        modulesOsList.setRow(i, cacheItemIndexmodules);
                    }
                } else {
                    // Otherwise, clear the list and add all elements again.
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
     * Returns an unmanaged copy of a managed Term, following links up to maxDepth; beyond that
     * depth links come back null. The cache records, per source object, the unmanaged copy and the
     * shallowest depth at which it was filled.
     */
    public static org.brivonix.app.logic.models.Term createDetachedCopy(org.brivonix.app.logic.models.Term realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // With maxDepth 1, the Term at depth 0 is copied, its handbookGroup and modules are copied
        // at depth 1, and their own links, requested at depth 2, come back null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        org.brivonix.app.logic.models.Term unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new org.brivonix.app.logic.models.Term();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // An object already filled at the same or a shallower depth has at least as many
                // levels copied, so it is returned without further work.
                return (org.brivonix.app.logic.models.Term)cachedObject.object;
            }
            unmanagedObject = (org.brivonix.app.logic.models.Term)cachedObject.object;
            // Reached at a shallower depth than before, the existing copy is refilled so more of
            // its links are included, and the smaller depth is recorded.
            cachedObject.minDepth = currentDepth;
        }
        TermRealmProxyInterface unmanagedCopy = (TermRealmProxyInterface) unmanagedObject;
        TermRealmProxyInterface realmSource = (TermRealmProxyInterface) realmObject;
        // The key is copied directly; on the plain Term this is an ordinary field write.
        unmanagedCopy.realmSet$localId(realmSource.realmGet$localId());
        unmanagedCopy.realmSet$number(realmSource.realmGet$number());

        // Deep copy of handbookGroup
        unmanagedCopy.realmSet$handbookGroup(HandbookGroupRealmProxy.createDetachedCopy(realmSource.realmGet$handbookGroup(), currentDepth + 1, maxDepth, cache));

        // Deep copy of modules
        if (currentDepth == maxDepth) {
            // At the last allowed depth the list is set to null rather than an empty list, marking
            // that its content was not copied.
            unmanagedCopy.realmSet$modules(null);
        } else {
            RealmList<org.brivonix.app.logic.models.Module> managedmodulesList = realmSource.realmGet$modules();
            RealmList<org.brivonix.app.logic.models.Module> unmanagedmodulesList = new RealmList<org.brivonix.app.logic.models.Module>();
            // The empty list is attached before items are added, so the copy holds the same list
            // instance that is filled below.
            unmanagedCopy.realmSet$modules(unmanagedmodulesList);
            int nextDepth = currentDepth + 1;
            int size = managedmodulesList.size();
            for (int i = 0; i < size; i++) {
                org.brivonix.app.logic.models.Module item = ModuleRealmProxy.createDetachedCopy(managedmodulesList.get(i), nextDepth, maxDepth, cache);
                unmanagedmodulesList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Copies number, handbookGroup and modules from newObject onto the managed realmObject;
     * localId is not touched because both share the same key.
     */
    static org.brivonix.app.logic.models.Term update(Realm realm, org.brivonix.app.logic.models.Term realmObject, org.brivonix.app.logic.models.Term newObject, Map<RealmModel, RealmObjectProxy> cache) {
        TermRealmProxyInterface realmObjectTarget = (TermRealmProxyInterface) realmObject;
        TermRealmProxyInterface realmObjectSource = (TermRealmProxyInterface) newObject;
        // A null source number clears the field, since the setter writes null through as the
        // column's null state.
        realmObjectTarget.realmSet$number(realmObjectSource.realmGet$number());
        org.brivonix.app.logic.models.HandbookGroup handbookGroupObj = realmObjectSource.realmGet$handbookGroup();
        if (handbookGroupObj == null) {
            realmObjectTarget.realmSet$handbookGroup(null);
        } else {
            org.brivonix.app.logic.models.HandbookGroup cachehandbookGroup = (org.brivonix.app.logic.models.HandbookGroup) cache.get(handbookGroupObj);
            if (cachehandbookGroup != null) {
                realmObjectTarget.realmSet$handbookGroup(cachehandbookGroup);
            } else {
                // Nested objects are always updated (true) here, whatever flag the outer
                // copyOrUpdate started with.
                realmObjectTarget.realmSet$handbookGroup(HandbookGroupRealmProxy.copyOrUpdate(realm, handbookGroupObj, true, cache));
            }
        }
        RealmList<org.brivonix.app.logic.models.Module> modulesList = realmObjectSource.realmGet$modules();
        RealmList<org.brivonix.app.logic.models.Module> modulesRealmList = realmObjectTarget.realmGet$modules();
        // As in insertOrUpdate, equal lengths are replaced position by position; otherwise the
        // list is cleared and refilled, and a null source leaves it empty.
        if (modulesList != null && modulesList.size() == modulesRealmList.size()) {
            // lists of equal length are updated element by element
            int objectcount = modulesList.size();
            for (int i = 0; i < objectcount; i++) {
                org.brivonix.app.logic.models.Module modulesItem = modulesList.get(i);
                org.brivonix.app.logic.models.Module cachemodules = (org.brivonix.app.logic.models.Module) cache.get(modulesItem);
                if (cachemodules != null) {
                    // An item already handled in this operation is reused from the cache instead
                    // of being copied again.
                    modulesRealmList.set(i, cachemodules);
                } else {
                    modulesRealmList.set(i, ModuleRealmProxy.copyOrUpdate(realm, modulesItem, true, cache));
                }
            }
        } else {
            // Otherwise, clear the list and add all elements again.
            modulesRealmList.clear();
            if (modulesList != null) {
                for (int i = 0; i < modulesList.size(); i++) {
                    org.brivonix.app.logic.models.Module modulesItem = modulesList.get(i);
                    org.brivonix.app.logic.models.Module cachemodules = (org.brivonix.app.logic.models.Module) cache.get(modulesItem);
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
        // Returns the state set by realm$injectObjectContext, or null if it was never injected.
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17/31 combination: each part multiplies the running result by 31 before adding,
        // and null path or table name adds 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves; for row index
        // 5 the high half is 0, so 5 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }
}
