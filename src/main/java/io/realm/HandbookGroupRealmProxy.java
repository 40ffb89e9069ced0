/*
 * Maps the HandbookGroup model onto one Realm table row: each realmGet$/realmSet$ accessor reads
 * or writes a single column of the row held in proxyState, at the column index stored in
 * HandbookGroupColumnInfo. Static helpers move objects into the Realm along several routes: JSON
 * objects, streamed JSON, copyOrUpdate/copy/update for object graphs, and insert/insertOrUpdate,
 * which write straight to the native table. createDetachedCopy moves data back out into plain
 * unmanaged objects. Every graph walk passes one cache map through recursive calls into the
 * proxies of the linked classes, so an object met twice is written once and cycles end.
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
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.GradeSection;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.ModelMetaData;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatConfig;

/**
 * Managed counterpart of HandbookGroup. Instances are bound to a row through
 * realm$injectObjectContext rather than through constructor arguments. The static methods handle
 * conversion between unmanaged objects, JSON and rows.
 */
public class HandbookGroupRealmProxy extends HandbookGroup
    implements RealmObjectProxy, HandbookGroupRealmProxyInterface {

  /**
   * Holds the table column index for each of the twenty persisted fields, resolved by property
   * name from the live schema. Every accessor and static writer reads its index from here. A field
   * added to the model needs an index here, an entry in both constructors' paths (schema
   * constructor and copy(ColumnInfo, ColumnInfo)), a FIELD_NAMES entry and a builder line in
   * createExpectedObjectSchemaInfo.
   */
  static final class HandbookGroupColumnInfo extends ColumnInfo {
    /**
     * Column of the string primary key. Besides its own accessor, it is the column searched by
     * copyOrUpdate, createOrUpdateUsingJsonObject, insert and insertOrUpdate to decide whether a
     * row already exists.
     */
    long localIdIndex;
    long metaDataIndex;
    long storedTitleIndex;
    long termTypeIndex;
    long creditPointsIndex;
    long goalGradeIndex;
    /**
     * Index of a list-of-links column. Its entries are read and written through OsList, not
     * through single-cell row calls.
     */
    long handbooksIndex;
    long termsIndex;
    long lastShareDateIndex;
    long updatedDateIndex;
    long lastShareMessageIndex;
    long lastShareAddressIndex;
    long lastShareUserNameIndex;
    long lastSharedNotesEnabledIndex;
    long lastShareAppointmentsEnabledIndex;
    long gradeFormatSystemIndex;
    long isCreditsWeightingEnabledIndex;
    long gradeFormatConfigIndex;
    long gradeSystemIndex;
    long gradeSectionsIndex;

    HandbookGroupColumnInfo(OsSchemaInfo schemaInfo) {
      // The capacity of 20 matches the twenty addColumnDetails calls that follow and the property
      // count passed to the schema builder.
      super(20);
      // Looks up the object schema under the same class name that getSimpleClassName returns. The
      // property names below must match the names registered by the schema builder, or the index
      // lookups cannot succeed.
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("HandbookGroup");
      // addColumnDetails resolves the property name to its column index in the table, records the
      // column details in the base class and returns the index. This index is then cached in the
      // field.
      this.localIdIndex = addColumnDetails("localId", objectSchemaInfo);
      this.metaDataIndex = addColumnDetails("metaData", objectSchemaInfo);
      this.storedTitleIndex = addColumnDetails("storedTitle", objectSchemaInfo);
      this.termTypeIndex = addColumnDetails("termType", objectSchemaInfo);
      this.creditPointsIndex = addColumnDetails("creditPoints", objectSchemaInfo);
      this.goalGradeIndex = addColumnDetails("goalGrade", objectSchemaInfo);
      this.handbooksIndex = addColumnDetails("handbooks", objectSchemaInfo);
      this.termsIndex = addColumnDetails("terms", objectSchemaInfo);
      this.lastShareDateIndex = addColumnDetails("lastShareDate", objectSchemaInfo);
      this.updatedDateIndex = addColumnDetails("updatedDate", objectSchemaInfo);
      this.lastShareMessageIndex = addColumnDetails("lastShareMessage", objectSchemaInfo);
      this.lastShareAddressIndex = addColumnDetails("lastShareAddress", objectSchemaInfo);
      this.lastShareUserNameIndex = addColumnDetails("lastShareUserName", objectSchemaInfo);
      this.lastSharedNotesEnabledIndex = addColumnDetails("lastSharedNotesEnabled", objectSchemaInfo);
      this.lastShareAppointmentsEnabledIndex = addColumnDetails("lastShareAppointmentsEnabled", objectSchemaInfo);
      this.gradeFormatSystemIndex = addColumnDetails("gradeFormatSystem", objectSchemaInfo);
      this.isCreditsWeightingEnabledIndex = addColumnDetails("isCreditsWeightingEnabled", objectSchemaInfo);
      this.gradeFormatConfigIndex = addColumnDetails("gradeFormatConfig", objectSchemaInfo);
      this.gradeSystemIndex = addColumnDetails("gradeSystem", objectSchemaInfo);
      this.gradeSectionsIndex = addColumnDetails("gradeSections", objectSchemaInfo);
    }

    /**
     * Copy constructor: the base class copies its own state, and then every field index is copied
     * across by copy(src, this). The mutable flag is passed on unchanged.
     */
    HandbookGroupColumnInfo(ColumnInfo src, boolean mutable) {
      super(src, mutable);
      copy(src, this);
    }

    @Override
    protected final ColumnInfo copy(boolean mutable) {
      return new HandbookGroupColumnInfo(this, mutable);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final HandbookGroupColumnInfo src = (HandbookGroupColumnInfo) rawSrc;
      final HandbookGroupColumnInfo dst = (HandbookGroupColumnInfo) rawDst;
      dst.localIdIndex = src.localIdIndex;
      dst.metaDataIndex = src.metaDataIndex;
      dst.storedTitleIndex = src.storedTitleIndex;
      dst.termTypeIndex = src.termTypeIndex;
      dst.creditPointsIndex = src.creditPointsIndex;
      dst.goalGradeIndex = src.goalGradeIndex;
      dst.handbooksIndex = src.handbooksIndex;
      dst.termsIndex = src.termsIndex;
      dst.lastShareDateIndex = src.lastShareDateIndex;
      dst.updatedDateIndex = src.updatedDateIndex;
      dst.lastShareMessageIndex = src.lastShareMessageIndex;
      dst.lastShareAddressIndex = src.lastShareAddressIndex;
      dst.lastShareUserNameIndex = src.lastShareUserNameIndex;
      dst.lastSharedNotesEnabledIndex = src.lastSharedNotesEnabledIndex;
      dst.lastShareAppointmentsEnabledIndex = src.lastShareAppointmentsEnabledIndex;
      dst.gradeFormatSystemIndex = src.gradeFormatSystemIndex;
      dst.isCreditsWeightingEnabledIndex = src.isCreditsWeightingEnabledIndex;
      dst.gradeFormatConfigIndex = src.gradeFormatConfigIndex;
      dst.gradeSystemIndex = src.gradeSystemIndex;
      dst.gradeSectionsIndex = src.gradeSectionsIndex;
    }
  }

  /**
   * Built once when the class loads. This static initializer runs before the static block below,
   * so it must not depend on FIELD_NAMES.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
  /**
   * Property names in the same order as the schema builder and the ColumnInfo constructor.
   * getFieldNames returns this shared list.
   */
  private static final List<String> FIELD_NAMES;

  static {
    // The capacity of 20 fits the twenty names added below, so the backing array never grows.
    List<String> fieldNames = new ArrayList<String>(20);
    fieldNames.add("localId");
    fieldNames.add("metaData");
    fieldNames.add("storedTitle");
    fieldNames.add("termType");
    fieldNames.add("creditPoints");
    fieldNames.add("goalGrade");
    fieldNames.add("handbooks");
    fieldNames.add("terms");
    fieldNames.add("lastShareDate");
    fieldNames.add("updatedDate");
    fieldNames.add("lastShareMessage");
    fieldNames.add("lastShareAddress");
    fieldNames.add("lastShareUserName");
    fieldNames.add("lastSharedNotesEnabled");
    fieldNames.add("lastShareAppointmentsEnabled");
    fieldNames.add("gradeFormatSystem");
    fieldNames.add("isCreditsWeightingEnabled");
    fieldNames.add("gradeFormatConfig");
    fieldNames.add("gradeSystem");
    fieldNames.add("gradeSections");
    // Wrapped unmodifiable because the same instance is handed to every caller of getFieldNames. A
    // caller's add or remove would throw instead of corrupting the shared list.
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }

  /**
   * Column indexes for this proxy's table. The field is assigned only in
   * realm$injectObjectContext, from the thread-local object context.
   */
  private HandbookGroupColumnInfo columnInfo;
  /**
   * Holds the Realm, the row, the construction flags and the excluded-field list. It stays null
   * until realm$injectObjectContext runs, and every accessor dereferences it.
   */
  private ProxyState<HandbookGroup> proxyState;
  /**
   * Lazily built wrapper around the native handbooks list. After the first realmGet$handbooks call
   * the same RealmList instance is returned for the life of this proxy.
   */
  private RealmList<Handbook> handbooksRealmList;
  private RealmList<Term> termsRealmList;
  private RealmList<GradeSection> gradeSectionsRealmList;

  /**
   * This constructor dereferences proxyState, which is assigned only in realm$injectObjectContext.
   * Callers in this file therefore fill the thread-local object context with objectContext.set
   * before running new, and clear it afterwards.
   */
  HandbookGroupRealmProxy() {
    // Ends the construction phase. From here on every setter takes its non-construction branch: it
    // checks Realm validity and writes through the row directly.
    proxyState.setConstructionFinished();
  }

  @Override
  public void realm$injectObjectContext() {
    // The guard makes injection happen once. A second call keeps the existing row and Realm
    // instead of re-reading a thread-local context that may by then describe a different object.
    if (proxyState != null) {
      return;
    }

    // The context is thread-local. createOrUpdateUsingJsonObject and copyOrUpdate fill it with
    // objectContext.set just before constructing a proxy, so the new instance binds to the row
    // they picked.
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    columnInfo = (HandbookGroupColumnInfo) context.getColumnInfo();
    proxyState = new ProxyState<HandbookGroup>(this);
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    // These two flags steer the construction-phase branches of the setters. acceptDefaultValue
    // decides whether model default values get written at all, and excludeFields names link and
    // list fields whose defaults must be skipped.
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  @SuppressWarnings("cast")
  public String realmGet$localId() {
    // Confirms the Realm is still usable before the row is touched. Every getter in this class
    // starts with this check.
    proxyState.getRealm$realm().checkIfValid();
    // localId is a nullable string column, so a row whose key was stored as null yields null here.
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.localIdIndex);
  }

  /**
   * The primary key is written once, when the row is created with that key. This setter therefore
   * never stores anything: during construction it returns without writing, and afterwards it
   * rejects any change.
   */
  public void realmSet$localId(String value) {
    // During construction the call is tolerated, whether or not defaults are accepted, because the
    // key already sits in the row that createObjectInternal made.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
    } else {
      // Validity is checked before the exception is thrown, so a closed or otherwise invalid Realm
      // reports that problem first. Only on a usable Realm does the primary-key exception surface.
      proxyState.getRealm$realm().checkIfValid();
      // Primary key field 'localId' cannot be changed after object was created.
      throw new RealmException("Primary key field 'localId' cannot be changed after object was created.");
    }
  }

  @SuppressWarnings("cast")
  public ModelMetaData realmGet$metaData() {
    proxyState.getRealm$realm().checkIfValid();
    // A link column with no target counts as a null link, and the getter returns null instead of a
    // proxy.
    if (proxyState.getRow$realm().isNullLink(columnInfo.metaDataIndex)) {
      return null;
    }
    // Asks the Realm for a ModelMetaData proxy bound to the linked row index, with no excluded
    // fields. Single links are not cached in this class, unlike the three list fields.
    return (ModelMetaData) proxyState.getRealm$realm().get(ModelMetaData.class, proxyState.getRow$realm().getLink(columnInfo.metaDataIndex), false, Collections.<String>emptyList());
  }

  /**
   * Two paths. During construction, a model default is written only when defaults are accepted and
   * the field is not excluded, and an unmanaged default is first copied into the Realm. After
   * construction, the value must already be managed.
   */
  public void realmSet$metaData(ModelMetaData value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // createOrUpdateUsingJsonObject excludes link fields that the JSON supplies. That way a
      // default assigned during construction does not create and link an object that the JSON
      // value replaces moments later.
      if (proxyState.getExcludeFields$realm().contains("metaData")) {
        return;
      }
      // An unmanaged default has no row to link to yet, so it is copied into the Realm first. The
      // managed copy is what gets linked.
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.nullifyLink(columnInfo.metaDataIndex);
      } else {
        proxyState.checkValidObject(value);
        // Written through the table with the default flag set to true, marking this write as a
        // construction-time default rather than an explicit user write.
        row.getTable().setLink(columnInfo.metaDataIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
    } else {
      // Outside construction an unmanaged value is not copied. checkValidObject checks that the
      // value is a valid managed object of this Realm before its row index is used.
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().nullifyLink(columnInfo.metaDataIndex);
        return;
      }
      proxyState.checkValidObject(value);
      // The link stores only the target's row index, read from the target proxy's own state.
      proxyState.getRow$realm().setLink(columnInfo.metaDataIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }
  }

  @SuppressWarnings("cast")
  public String realmGet$storedTitle() {
    proxyState.getRealm$realm().checkIfValid();
    // storedTitle is a nullable string. An empty string and null are stored as different values.
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.storedTitleIndex);
  }

  /**
   * Same two-branch shape used by every nullable scalar setter below. During construction,
   * table-level writes with the default flag set. Afterwards, a validity check and then a
   * row-level write. Null maps to setNull in both.
   */
  public void realmSet$storedTitle(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        // A null default is stored as an explicit null, not skipped, so the column holds null
        // rather than any earlier value.
        row.getTable().setNull(columnInfo.storedTitleIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.storedTitleIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        // A null value clears the column. The getter then returns null for this row.
        proxyState.getRow$realm().setNull(columnInfo.storedTitleIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.storedTitleIndex, value);
      }
    }
  }

  @SuppressWarnings("cast")
  public int realmGet$termType() {
    proxyState.getRealm$realm().checkIfValid();
    // The column holds a 64-bit integer, narrowed to int on the way out. Every value written
    // through realmSet$termType comes from an int, so the cast returns it unchanged.
    return (int) proxyState.getRow$realm().getLong(columnInfo.termTypeIndex);
  }

  /**
   * termType is a required column in the schema, which is why its setter has no null branch. The
   * int is widened to long for storage.
   */
  public void realmSet$termType(int value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      // Only the default-accepting construction path writes here. With defaults rejected, the row
      // keeps whatever value it was created with.
      row.getTable().setLong(columnInfo.termTypeIndex, row.getIndex(), value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.termTypeIndex, (long) value);
    }
  }

  @SuppressWarnings("cast")
  public float realmGet$creditPoints() {
    proxyState.getRealm$realm().checkIfValid();
    // creditPoints is a required float column. The value round-trips without conversion.
    return (float) proxyState.getRow$realm().getFloat(columnInfo.creditPointsIndex);
  }

  /**
   * Same shape as realmSet$termType, but for a float column. There is no null case because the
   * column is required.
   */
  public void realmSet$creditPoints(float value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      row.getTable().setFloat(columnInfo.creditPointsIndex, row.getIndex(), value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setFloat(columnInfo.creditPointsIndex, (float) value);
    }
  }

  @SuppressWarnings("cast")
  public Grade realmGet$goalGrade() {
    proxyState.getRealm$realm().checkIfValid();
    // goalGrade follows the metaData pattern: an empty link returns null, otherwise the linked
    // Grade row is returned as a proxy.
    if (proxyState.getRow$realm().isNullLink(columnInfo.goalGradeIndex)) {
      return null;
    }
    return (Grade) proxyState.getRealm$realm().get(Grade.class, proxyState.getRow$realm().getLink(columnInfo.goalGradeIndex), false, Collections.<String>emptyList());
  }

  /**
   * Mirrors realmSet$metaData for the Grade link: construction-time defaults are copied into the
   * Realm when unmanaged, and later values must already be managed.
   */
  public void realmSet$goalGrade(Grade value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // Skipped when createOrUpdateUsingJsonObject found a goalGrade key in the JSON, since that
      // value overwrites the link right after construction.
      if (proxyState.getExcludeFields$realm().contains("goalGrade")) {
        return;
      }
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.nullifyLink(columnInfo.goalGradeIndex);
      } else {
        proxyState.checkValidObject(value);
        row.getTable().setLink(columnInfo.goalGradeIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().nullifyLink(columnInfo.goalGradeIndex);
        return;
      }
      proxyState.checkValidObject(value);
      proxyState.getRow$realm().setLink(columnInfo.goalGradeIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }
  }

  @SuppressWarnings("cast")
  public RealmList<Handbook> realmGet$handbooks() {
    // The validity check runs even when a cached list exists. A proxy on a closed Realm therefore
    // fails here rather than handing out a stale list.
    proxyState.getRealm$realm().checkIfValid();
    // use the cached value if available
    if (handbooksRealmList != null) {
      // Returning the cached wrapper means repeated calls give the same RealmList instance.
      // Changes made through it go straight to the native list.
      return handbooksRealmList;
    } else {
      // getModelList wraps the native link list for this row and column. The RealmList built from
      // it is managed and typed to Handbook.
      OsList osList = proxyState.getRow$realm().getModelList(columnInfo.handbooksIndex);
      handbooksRealmList = new RealmList<Handbook>(Handbook.class, osList, proxyState.getRealm$realm());
      return handbooksRealmList;
    }
  }

  /**
   * The construction branch may rebuild the incoming list but does not return. Both the
   * construction and the normal cases then continue to the shared write code below the if block.
   */
  public void realmSet$handbooks(RealmList<Handbook> value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (proxyState.getExcludeFields$realm().contains("handbooks")) {
        return;
      }
      // An unmanaged list cannot be linked as it stands. A new list is built in which each
      // unmanaged element is replaced by its copy in this Realm.
      if (value != null && !value.isManaged()) {
        final Realm realm = (Realm) proxyState.getRealm$realm();
        final RealmList<Handbook> original = value;
        value = new RealmList<Handbook>();
        for (Handbook item : original) {
          // Null entries and elements that are already managed are kept as they are. Only
          // unmanaged elements are copied, each through copyToRealm.
          if (item == null || RealmObject.isManaged(item)) {
            value.add(item);
          } else {
            value.add(realm.copyToRealm(item));
          }
        }
      }
    }

    // Reached from both branches. Outside construction an unmanaged list is not converted, so each
    // of its elements must already be a valid managed object, or checkValidObject rejects it.
    proxyState.getRealm$realm().checkIfValid();
    OsList osList = proxyState.getRow$realm().getModelList(columnInfo.handbooksIndex);
    // Equal sizes allow in-place replacement. For example, with 3 stored links and a 3-element
    // value, slots 0, 1 and 2 are each overwritten by setRow, and nothing is removed or appended.
    if (value != null && value.size() == osList.size()) {
      // For lists of equal lengths, set each element directly
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Handbook linkedObject = value.get(i);
        proxyState.checkValidObject(linkedObject);
        osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    } else {
      // Sizes differ, or the value is null. Every existing link is removed, and for a non-null
      // value each element's row is appended in order. For example, 3 stored links and a 2-element
      // value end as exactly those 2 links. A null value leaves the list empty.
      osList.removeAll();
      if (value == null) {
        return;
      }
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Handbook linkedObject = value.get(i);
        proxyState.checkValidObject(linkedObject);
        osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    }
  }

  @SuppressWarnings("cast")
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
   * Identical flow to realmSet$handbooks, for Term elements: conversion of an unmanaged list
   * during construction, then an in-place overwrite or a clear-and-append.
   */
  public void realmSet$terms(RealmList<Term> value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // A terms key in the JSON puts this field in excludeFields, so no construction-time default
      // list is written before the JSON list replaces it.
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
    // Matching sizes let setRow overwrite each slot. Otherwise removeAll and append, as in the
    // handbooks setter.
    if (value != null && value.size() == osList.size()) {
      // For lists of equal lengths, set each element directly
      int objects = value.size();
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
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Term linkedObject = value.get(i);
        proxyState.checkValidObject(linkedObject);
        osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    }
  }

  @SuppressWarnings("cast")
  public java.util.Date realmGet$lastShareDate() {
    proxyState.getRealm$realm().checkIfValid();
    // lastShareDate is a nullable date column. The null check comes first, so getDate is only
    // called on a row that holds a date.
    if (proxyState.getRow$realm().isNull(columnInfo.lastShareDateIndex)) {
      return null;
    }
    return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.lastShareDateIndex);
  }

  /**
   * Standard nullable-scalar setter for a date column: null clears the column, otherwise the Date
   * is stored through setDate.
   */
  public void realmSet$lastShareDate(java.util.Date value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.lastShareDateIndex, row.getIndex(), true);
      } else {
        // The construction-time default goes through the table call with the default flag set,
        // like every other construction write in this class.
        row.getTable().setDate(columnInfo.lastShareDateIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.lastShareDateIndex);
      } else {
        proxyState.getRow$realm().setDate(columnInfo.lastShareDateIndex, (java.util.Date) value);
      }
    }
  }

  @SuppressWarnings("cast")
  public java.util.Date realmGet$updatedDate() {
    proxyState.getRealm$realm().checkIfValid();
    // Same null-then-read pattern as lastShareDate, for updatedDate.
    if (proxyState.getRow$realm().isNull(columnInfo.updatedDateIndex)) {
      return null;
    }
    return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.updatedDateIndex);
  }

  /**
   * Nullable date setter with the same construction and post-construction branches as
   * realmSet$lastShareDate.
   */
  public void realmSet$updatedDate(java.util.Date value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.updatedDateIndex, row.getIndex(), true);
      } else {
        row.getTable().setDate(columnInfo.updatedDateIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.updatedDateIndex);
      } else {
        proxyState.getRow$realm().setDate(columnInfo.updatedDateIndex, (java.util.Date) value);
      }
    }
  }

  @SuppressWarnings("cast")
  public String realmGet$lastShareMessage() {
    proxyState.getRealm$realm().checkIfValid();
    // Nullable string column. An absent value comes back as null.
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.lastShareMessageIndex);
  }

  /**
   * Same nullable-string shape as realmSet$storedTitle, applied to lastShareMessage.
   */
  public void realmSet$lastShareMessage(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.lastShareMessageIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.lastShareMessageIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.lastShareMessageIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.lastShareMessageIndex, value);
      }
    }
  }

  @SuppressWarnings("cast")
  public String realmGet$lastShareAddress() {
    proxyState.getRealm$realm().checkIfValid();
    // Nullable string column read directly. There is no separate null check because getString
    // already yields null for an empty cell.
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.lastShareAddressIndex);
  }

  /**
   * Nullable-string setter pattern, for lastShareAddress.
   */
  public void realmSet$lastShareAddress(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.lastShareAddressIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.lastShareAddressIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.lastShareAddressIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.lastShareAddressIndex, value);
      }
    }
  }

  @SuppressWarnings("cast")
  public String realmGet$lastShareUserName() {
    proxyState.getRealm$realm().checkIfValid();
    // Nullable string column for lastShareUserName.
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.lastShareUserNameIndex);
  }

  /**
   * Nullable-string setter pattern, for lastShareUserName.
   */
  public void realmSet$lastShareUserName(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.lastShareUserNameIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.lastShareUserNameIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.lastShareUserNameIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.lastShareUserNameIndex, value);
      }
    }
  }

  @SuppressWarnings("cast")
  public Boolean realmGet$lastSharedNotesEnabled() {
    proxyState.getRealm$realm().checkIfValid();
    // The column is a nullable boolean, so the getter returns a boxed Boolean and maps a null cell
    // to null instead of false.
    if (proxyState.getRow$realm().isNull(columnInfo.lastSharedNotesEnabledIndex)) {
      return null;
    }
    return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.lastSharedNotesEnabledIndex);
  }

  /**
   * Nullable boolean setter. Null is stored as null, and true or false are stored as themselves.
   */
  public void realmSet$lastSharedNotesEnabled(Boolean value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.lastSharedNotesEnabledIndex, row.getIndex(), true);
      } else {
        row.getTable().setBoolean(columnInfo.lastSharedNotesEnabledIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.lastSharedNotesEnabledIndex);
      } else {
        // Unboxing here is safe from NullPointerException because the null case was handled one
        // branch earlier.
        proxyState.getRow$realm().setBoolean(columnInfo.lastSharedNotesEnabledIndex, (boolean) value);
      }
    }
  }

  @SuppressWarnings("cast")
  public Boolean realmGet$lastShareAppointmentsEnabled() {
    proxyState.getRealm$realm().checkIfValid();
    // Nullable boolean, read with the same null-first pattern as lastSharedNotesEnabled.
    if (proxyState.getRow$realm().isNull(columnInfo.lastShareAppointmentsEnabledIndex)) {
      return null;
    }
    return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.lastShareAppointmentsEnabledIndex);
  }

  /**
   * Same nullable-boolean setter shape as realmSet$lastSharedNotesEnabled.
   */
  public void realmSet$lastShareAppointmentsEnabled(Boolean value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.lastShareAppointmentsEnabledIndex, row.getIndex(), true);
      } else {
        row.getTable().setBoolean(columnInfo.lastShareAppointmentsEnabledIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.lastShareAppointmentsEnabledIndex);
      } else {
        proxyState.getRow$realm().setBoolean(columnInfo.lastShareAppointmentsEnabledIndex, (boolean) value);
      }
    }
  }

  @SuppressWarnings("cast")
  public Integer realmGet$gradeFormatSystem() {
    proxyState.getRealm$realm().checkIfValid();
    // gradeFormatSystem is a nullable integer column, unlike the required termType and
    // gradeSystem, so null must be checked before the long is read.
    if (proxyState.getRow$realm().isNull(columnInfo.gradeFormatSystemIndex)) {
      return null;
    }
    // The stored long is narrowed to int and boxed into an Integer for the return type.
    return (int) proxyState.getRow$realm().getLong(columnInfo.gradeFormatSystemIndex);
  }

  /**
   * Nullable integer setter. Null clears the column, otherwise the Integer is unboxed and widened
   * to long for storage.
   */
  public void realmSet$gradeFormatSystem(Integer value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.gradeFormatSystemIndex, row.getIndex(), true);
      } else {
        row.getTable().setLong(columnInfo.gradeFormatSystemIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.gradeFormatSystemIndex);
      } else {
        proxyState.getRow$realm().setLong(columnInfo.gradeFormatSystemIndex, (long) value);
      }
    }
  }

  @SuppressWarnings("cast")
  public Boolean realmGet$isCreditsWeightingEnabled() {
    proxyState.getRealm$realm().checkIfValid();
    // Nullable boolean read, as for the two share flags above.
    if (proxyState.getRow$realm().isNull(columnInfo.isCreditsWeightingEnabledIndex)) {
      return null;
    }
    return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.isCreditsWeightingEnabledIndex);
  }

  /**
   * Same nullable-boolean setter shape, for isCreditsWeightingEnabled.
   */
  public void realmSet$isCreditsWeightingEnabled(Boolean value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.isCreditsWeightingEnabledIndex, row.getIndex(), true);
      } else {
        row.getTable().setBoolean(columnInfo.isCreditsWeightingEnabledIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.isCreditsWeightingEnabledIndex);
      } else {
        proxyState.getRow$realm().setBoolean(columnInfo.isCreditsWeightingEnabledIndex, (boolean) value);
      }
    }
  }

  @SuppressWarnings("cast")
  public GradeFormatConfig realmGet$gradeFormatConfig() {
    proxyState.getRealm$realm().checkIfValid();
    // Single link to a GradeFormatConfig row. An empty link gives null.
    if (proxyState.getRow$realm().isNullLink(columnInfo.gradeFormatConfigIndex)) {
      return null;
    }
    return (GradeFormatConfig) proxyState.getRealm$realm().get(GradeFormatConfig.class, proxyState.getRow$realm().getLink(columnInfo.gradeFormatConfigIndex), false, Collections.<String>emptyList());
  }

  /**
   * Link setter with the same rules as realmSet$metaData: construction defaults are copied in when
   * unmanaged and skipped when excluded, and later values must be managed already.
   */
  public void realmSet$gradeFormatConfig(GradeFormatConfig value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // Excluded when createOrUpdateUsingJsonObject saw a gradeFormatConfig key, so the JSON value
      // is the only one written.
      if (proxyState.getExcludeFields$realm().contains("gradeFormatConfig")) {
        return;
      }
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.nullifyLink(columnInfo.gradeFormatConfigIndex);
      } else {
        proxyState.checkValidObject(value);
        row.getTable().setLink(columnInfo.gradeFormatConfigIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().nullifyLink(columnInfo.gradeFormatConfigIndex);
        return;
      }
      proxyState.checkValidObject(value);
      proxyState.getRow$realm().setLink(columnInfo.gradeFormatConfigIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }
  }

  @SuppressWarnings("cast")
  public int realmGet$gradeSystem() {
    proxyState.getRealm$realm().checkIfValid();
    // gradeSystem is a required integer column, narrowed from long to int like termType.
    return (int) proxyState.getRow$realm().getLong(columnInfo.gradeSystemIndex);
  }

  /**
   * Required integer setter with no null branch, mirroring realmSet$termType.
   */
  public void realmSet$gradeSystem(int value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.gradeSystemIndex, row.getIndex(), value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.gradeSystemIndex, (long) value);
    }
  }

  @SuppressWarnings("cast")
  public RealmList<GradeSection> realmGet$gradeSections() {
    // Same lazy caching as the other two list getters, for gradeSections.
    proxyState.getRealm$realm().checkIfValid();
    // use the cached value if available
    if (gradeSectionsRealmList != null) {
      return gradeSectionsRealmList;
    } else {
      OsList osList = proxyState.getRow$realm().getModelList(columnInfo.gradeSectionsIndex);
      gradeSectionsRealmList = new RealmList<GradeSection>(GradeSection.class, osList, proxyState.getRealm$realm());
      return gradeSectionsRealmList;
    }
  }

  /**
   * Same list-setter flow as realmSet$handbooks: convert an unmanaged list during construction,
   * then overwrite in place or clear and append.
   */
  public void realmSet$gradeSections(RealmList<GradeSection> value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // A gradeSections key in the JSON excludes this field from construction-time defaults.
      if (proxyState.getExcludeFields$realm().contains("gradeSections")) {
        return;
      }
      if (value != null && !value.isManaged()) {
        final Realm realm = (Realm) proxyState.getRealm$realm();
        final RealmList<GradeSection> original = value;
        value = new RealmList<GradeSection>();
        for (GradeSection item : original) {
          if (item == null || RealmObject.isManaged(item)) {
            value.add(item);
          } else {
            value.add(realm.copyToRealm(item));
          }
        }
      }
    }

    proxyState.getRealm$realm().checkIfValid();
    OsList osList = proxyState.getRow$realm().getModelList(columnInfo.gradeSectionsIndex);
    // Equal lengths: each slot is replaced with setRow. Otherwise the list is emptied and, unless
    // the value is null, refilled with addRow.
    if (value != null && value.size() == osList.size()) {
      // For lists of equal lengths, set each element directly
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        GradeSection linkedObject = value.get(i);
        proxyState.checkValidObject(linkedObject);
        osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    } else {
      osList.removeAll();
      if (value == null) {
        return;
      }
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        GradeSection linkedObject = value.get(i);
        proxyState.checkValidObject(linkedObject);
        osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    }
  }

  /**
   * Describes the table layout this class expects. The property order and names match FIELD_NAMES
   * and HandbookGroupColumnInfo.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // Twenty persisted properties and zero computed ones.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("HandbookGroup", 20, 0);
    // The three flags after the type mark localId as primary key and indexed, but not required. A
    // null key is therefore allowed, which is why the lookups elsewhere in this class search for a
    // null key when localId is null.
    builder.addPersistedProperty("localId", RealmFieldType.STRING, true, true, false);
    // Object links are declared by target class name. They carry no required flag, so they can
    // always be empty.
    builder.addPersistedLinkProperty("metaData", RealmFieldType.OBJECT, "ModelMetaData");
    builder.addPersistedProperty("storedTitle", RealmFieldType.STRING, false, false, false);
    // termType, creditPoints and gradeSystem are the only required scalar properties. They are
    // also the three fields whose JSON readers throw on an explicit null.
    builder.addPersistedProperty("termType", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("creditPoints", RealmFieldType.FLOAT, false, false, true);
    builder.addPersistedLinkProperty("goalGrade", RealmFieldType.OBJECT, "Grade");
    // LIST properties hold ordered links to rows of the named class and are read through OsList.
    builder.addPersistedLinkProperty("handbooks", RealmFieldType.LIST, "Handbook");
    builder.addPersistedLinkProperty("terms", RealmFieldType.LIST, "Term");
    builder.addPersistedProperty("lastShareDate", RealmFieldType.DATE, false, false, false);
    builder.addPersistedProperty("updatedDate", RealmFieldType.DATE, false, false, false);
    builder.addPersistedProperty("lastShareMessage", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("lastShareAddress", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("lastShareUserName", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("lastSharedNotesEnabled", RealmFieldType.BOOLEAN, false, false, false);
    builder.addPersistedProperty("lastShareAppointmentsEnabled", RealmFieldType.BOOLEAN, false, false, false);
    builder.addPersistedProperty("gradeFormatSystem", RealmFieldType.INTEGER, false, false, false);
    builder.addPersistedProperty("isCreditsWeightingEnabled", RealmFieldType.BOOLEAN, false, false, false);
    builder.addPersistedLinkProperty("gradeFormatConfig", RealmFieldType.OBJECT, "GradeFormatConfig");
    builder.addPersistedProperty("gradeSystem", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedLinkProperty("gradeSections", RealmFieldType.LIST, "GradeSection");
    return builder.build();
  }

  /**
   * Returns the single instance built at class load. It is not rebuilt per call.
   */
  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  /**
   * Builds a fresh ColumnInfo by resolving each property name against the given schema.
   */
  public static HandbookGroupColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new HandbookGroupColumnInfo(schemaInfo);
  }

  /**
   * The table's class name, the same string the ColumnInfo constructor uses to find the object
   * schema.
   */
  public static String getSimpleClassName() {
    return "HandbookGroup";
  }

  /**
   * Returns the shared unmodifiable list of the twenty property names, in schema order.
   */
  public static List<String> getFieldNames() {
    return FIELD_NAMES;
  }

  @SuppressWarnings("cast")
  public static HandbookGroup createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
      boolean update) throws JSONException {
    // Capacity 6: one slot for each link or list field that can be excluded from construction-time
    // defaults.
    final List<String> excludeFields = new ArrayList<String>(6);
    HandbookGroupRealmProxy obj = null;
    // The primary-key lookup only runs in update mode. Without update, a new row is always created
    // below.
    if (update) {
      Table table = realm.getTable(HandbookGroup.class);
      long pkColumnIndex = ((HandbookGroupColumnInfo) realm.getSchema().getColumnInfo(HandbookGroup.class)).localIdIndex;
      long rowIndex = Table.NO_MATCH;
      // JSONObject.isNull is true both for an explicit JSON null and for a missing key. With
      // update set and no localId key, this therefore searches for a row whose key is null.
      if (json.isNull("localId")) {
        rowIndex = table.findFirstNull(pkColumnIndex);
      } else {
        rowIndex = table.findFirstString(pkColumnIndex, json.getString("localId"));
      }
      // A match binds a proxy to the existing row. Construction defaults are off here (false), so
      // the row's current values survive until the JSON fields overwrite them.
      if (rowIndex != Table.NO_MATCH) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
          // The thread-local context is filled only for the constructor call and cleared in
          // finally. This keeps it from leaking into a later construction on this thread even if
          // the constructor throws.
          objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(HandbookGroup.class), false, Collections.<String> emptyList());
          obj = new io.realm.HandbookGroupRealmProxy();
        } finally {
          objectContext.clear();
        }
      }
    }
    // Reached when update is false or no row matched. The proxy is then created on a new row.
    if (obj == null) {
      // Each link or list key present in the JSON, even with a null value, is excluded from
      // defaults. The JSON-driven setters below then decide its value alone.
      if (json.has("metaData")) {
        excludeFields.add("metaData");
      }
      if (json.has("goalGrade")) {
        excludeFields.add("goalGrade");
      }
      if (json.has("handbooks")) {
        excludeFields.add("handbooks");
      }
      if (json.has("terms")) {
        excludeFields.add("terms");
      }
      if (json.has("gradeFormatConfig")) {
        excludeFields.add("gradeFormatConfig");
      }
      if (json.has("gradeSections")) {
        excludeFields.add("gradeSections");
      }
      // A brand-new row needs a primary key up front. A JSON object without a localId key is
      // rejected.
      if (json.has("localId")) {
        if (json.isNull("localId")) {
          // acceptDefaultValue true lets the model's field defaults be written during
          // construction, except for the excluded link and list fields.
          obj = (io.realm.HandbookGroupRealmProxy) realm.createObjectInternal(HandbookGroup.class, null, true, excludeFields);
        } else {
          obj = (io.realm.HandbookGroupRealmProxy) realm.createObjectInternal(HandbookGroup.class, json.getString("localId"), true, excludeFields);
        }
      } else {
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'localId'.");
      }
    }
    // Nested objects are handled recursively with the same update flag. The returned object is
    // already managed, so the setter can link it directly.
    if (json.has("metaData")) {
      if (json.isNull("metaData")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$metaData(null);
      } else {
        ModelMetaData metaDataObj = ModelMetaDataRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("metaData"), update);
        ((HandbookGroupRealmProxyInterface) obj).realmSet$metaData(metaDataObj);
      }
    }
    // String fields are copied only when their key is present. An explicit null stores null, while
    // a missing key keeps the row's current value.
    if (json.has("storedTitle")) {
      if (json.isNull("storedTitle")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$storedTitle(null);
      } else {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$storedTitle((String) json.getString("storedTitle"));
      }
    }
    // Required integer: an explicit JSON null is refused. getInt also accepts numeric strings and
    // truncates doubles as org.json does.
    if (json.has("termType")) {
      if (json.isNull("termType")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'termType' to null.");
      } else {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$termType((int) json.getInt("termType"));
      }
    }
    // The JSON double is narrowed to float. For example, 2.5 is stored exactly, while 0.1 becomes
    // the nearest float, about 0.100000001.
    if (json.has("creditPoints")) {
      if (json.isNull("creditPoints")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'creditPoints' to null.");
      } else {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$creditPoints((float) json.getDouble("creditPoints"));
      }
    }
    // Same recursive handling as metaData, for the Grade link.
    if (json.has("goalGrade")) {
      if (json.isNull("goalGrade")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$goalGrade(null);
      } else {
        Grade goalGradeObj = GradeRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("goalGrade"), update);
        ((HandbookGroupRealmProxyInterface) obj).realmSet$goalGrade(goalGradeObj);
      }
    }
    // A non-null array replaces the list contents: the list is cleared first, then each element is
    // created or updated recursively and appended in array order. With update set, a matched row's
    // list is replaced, not merged.
    if (json.has("handbooks")) {
      if (json.isNull("handbooks")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$handbooks(null);
      } else {
        ((HandbookGroupRealmProxyInterface) obj).realmGet$handbooks().clear();
        // getJSONArray throws JSONException when the value is not an array, leaving the lists
        // processed so far already written.
        JSONArray array = json.getJSONArray("handbooks");
        for (int i = 0; i < array.length(); i++) {
          Handbook item = HandbookRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
          ((HandbookGroupRealmProxyInterface) obj).realmGet$handbooks().add(item);
        }
      }
    }
    if (json.has("terms")) {
      if (json.isNull("terms")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$terms(null);
      } else {
        ((HandbookGroupRealmProxyInterface) obj).realmGet$terms().clear();
        JSONArray array = json.getJSONArray("terms");
        for (int i = 0; i < array.length(); i++) {
          Term item = TermRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
          ((HandbookGroupRealmProxyInterface) obj).realmGet$terms().add(item);
        }
      }
    }
    // Dates accept two encodings. A string is parsed by JsonUtils.stringToDate, and any other
    // value is read with getLong as milliseconds since the epoch.
    if (json.has("lastShareDate")) {
      if (json.isNull("lastShareDate")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$lastShareDate(null);
      } else {
        // The raw value's runtime type picks the parsing route. For example, 0 becomes the epoch
        // instant, while a date string goes through the string parser.
        Object timestamp = json.get("lastShareDate");
        if (timestamp instanceof String) {
          ((HandbookGroupRealmProxyInterface) obj).realmSet$lastShareDate(JsonUtils.stringToDate((String) timestamp));
        } else {
          ((HandbookGroupRealmProxyInterface) obj).realmSet$lastShareDate(new Date(json.getLong("lastShareDate")));
        }
      }
    }
    // Same two-encoding date handling as lastShareDate.
    if (json.has("updatedDate")) {
      if (json.isNull("updatedDate")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$updatedDate(null);
      } else {
        Object timestamp = json.get("updatedDate");
        if (timestamp instanceof String) {
          ((HandbookGroupRealmProxyInterface) obj).realmSet$updatedDate(JsonUtils.stringToDate((String) timestamp));
        } else {
          ((HandbookGroupRealmProxyInterface) obj).realmSet$updatedDate(new Date(json.getLong("updatedDate")));
        }
      }
    }
    // Optional string, handled like storedTitle.
    if (json.has("lastShareMessage")) {
      if (json.isNull("lastShareMessage")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$lastShareMessage(null);
      } else {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$lastShareMessage((String) json.getString("lastShareMessage"));
      }
    }
    if (json.has("lastShareAddress")) {
      if (json.isNull("lastShareAddress")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$lastShareAddress(null);
      } else {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$lastShareAddress((String) json.getString("lastShareAddress"));
      }
    }
    if (json.has("lastShareUserName")) {
      if (json.isNull("lastShareUserName")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$lastShareUserName(null);
      } else {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$lastShareUserName((String) json.getString("lastShareUserName"));
      }
    }
    // Optional boolean. Present non-null values are read with getBoolean, which also accepts the
    // strings true and false.
    if (json.has("lastSharedNotesEnabled")) {
      if (json.isNull("lastSharedNotesEnabled")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$lastSharedNotesEnabled(null);
      } else {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$lastSharedNotesEnabled((boolean) json.getBoolean("lastSharedNotesEnabled"));
      }
    }
    if (json.has("lastShareAppointmentsEnabled")) {
      if (json.isNull("lastShareAppointmentsEnabled")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$lastShareAppointmentsEnabled(null);
      } else {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$lastShareAppointmentsEnabled((boolean) json.getBoolean("lastShareAppointmentsEnabled"));
      }
    }
    // Nullable integer: an explicit null clears the column, and a number is read with getInt.
    if (json.has("gradeFormatSystem")) {
      if (json.isNull("gradeFormatSystem")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$gradeFormatSystem(null);
      } else {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$gradeFormatSystem((int) json.getInt("gradeFormatSystem"));
      }
    }
    if (json.has("isCreditsWeightingEnabled")) {
      if (json.isNull("isCreditsWeightingEnabled")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$isCreditsWeightingEnabled(null);
      } else {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$isCreditsWeightingEnabled((boolean) json.getBoolean("isCreditsWeightingEnabled"));
      }
    }
    // Recursive create or update for the GradeFormatConfig link, honouring the same update flag.
    if (json.has("gradeFormatConfig")) {
      if (json.isNull("gradeFormatConfig")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$gradeFormatConfig(null);
      } else {
        GradeFormatConfig gradeFormatConfigObj = GradeFormatConfigRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("gradeFormatConfig"), update);
        ((HandbookGroupRealmProxyInterface) obj).realmSet$gradeFormatConfig(gradeFormatConfigObj);
      }
    }
    // Required integer, rejected when null, like termType.
    if (json.has("gradeSystem")) {
      if (json.isNull("gradeSystem")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'gradeSystem' to null.");
      } else {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$gradeSystem((int) json.getInt("gradeSystem"));
      }
    }
    // List replacement as for handbooks, with GradeSection elements built recursively.
    if (json.has("gradeSections")) {
      if (json.isNull("gradeSections")) {
        ((HandbookGroupRealmProxyInterface) obj).realmSet$gradeSections(null);
      } else {
        ((HandbookGroupRealmProxyInterface) obj).realmGet$gradeSections().clear();
        JSONArray array = json.getJSONArray("gradeSections");
        for (int i = 0; i < array.length(); i++) {
          GradeSection item = GradeSectionRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
          ((HandbookGroupRealmProxyInterface) obj).realmGet$gradeSections().add(item);
        }
      }
    }
    // The returned proxy is managed and bound to either the reused row or the new one.
    return obj;
  }

  /**
   * Reads one JSON object from the stream into an unmanaged HandbookGroup, then copies the whole
   * graph into the Realm in one copyToRealm call. Unlike createOrUpdateUsingJsonObject, it never
   * looks for an existing row.
   */
  @SuppressWarnings("cast")
  public static HandbookGroup createUsingJsonStream(Realm realm, JsonReader reader)
      throws IOException {
    // A plain unmanaged instance. Setters on it store values in memory only; nothing reaches the
    // Realm before the final copyToRealm.
    HandbookGroup obj = new HandbookGroup();
    final HandbookGroupRealmProxyInterface objProxy = (HandbookGroupRealmProxyInterface) obj;
    reader.beginObject();
    // Records that the key appeared at all. An explicit null localId still counts, and is copied
    // with a null key.
    boolean hasLocalId = false;
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("localId")) {
        // peek inspects the next token without consuming it, so the null case can still consume it
        // with skipValue.
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$localId((String) reader.nextString());
        } else {
          // The null token must be consumed before moving on, or the next nextName call would fail
          // on an unread value.
          reader.skipValue();
          objProxy.realmSet$localId(null);
        }
        hasLocalId = true;
      } else if (name.equals("metaData")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$metaData(null);
        } else {
          // The nested reader consumes the entire nested object and returns an object for it,
          // which is linked here.
          ModelMetaData metaDataObj = ModelMetaDataRealmProxy.createUsingJsonStream(realm, reader);
          objProxy.realmSet$metaData(metaDataObj);
        }
      } else if (name.equals("storedTitle")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$storedTitle((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.realmSet$storedTitle(null);
        }
      } else if (name.equals("termType")) {
        // The null is consumed before throwing, leaving the reader past the value.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'termType' to null.");
        } else {
          objProxy.realmSet$termType((int) reader.nextInt());
        }
      } else if (name.equals("creditPoints")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'creditPoints' to null.");
        } else {
          // nextDouble then a narrowing cast to float, with the same rounding as the JSONObject
          // path.
          objProxy.realmSet$creditPoints((float) reader.nextDouble());
        }
      } else if (name.equals("goalGrade")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$goalGrade(null);
        } else {
          Grade goalGradeObj = GradeRealmProxy.createUsingJsonStream(realm, reader);
          objProxy.realmSet$goalGrade(goalGradeObj);
        }
      } else if (name.equals("handbooks")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$handbooks(null);
        } else {
          // A fresh list is installed, then each array element is read in order and appended
          // through the getter.
          objProxy.realmSet$handbooks(new RealmList<Handbook>());
          reader.beginArray();
          while (reader.hasNext()) {
            Handbook item = HandbookRealmProxy.createUsingJsonStream(realm, reader);
            objProxy.realmGet$handbooks().add(item);
          }
          // endArray consumes the closing bracket. It fails if the nested readers left tokens
          // unread.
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
      } else if (name.equals("lastShareDate")) {
        // Three encodings: a JSON null, a number taken as milliseconds, and any other token read
        // as a date string.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$lastShareDate(null);
        } else if (reader.peek() == JsonToken.NUMBER) {
          long timestamp = reader.nextLong();
          if (timestamp > -1) {
            objProxy.realmSet$lastShareDate(new Date(timestamp));
          }
        } else {
          // Non-number, non-null tokens are read as strings and parsed by JsonUtils.stringToDate.
          objProxy.realmSet$lastShareDate(JsonUtils.stringToDate(reader.nextString()));
        }
      } else if (name.equals("updatedDate")) {
        // Same three-way date handling as lastShareDate.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$updatedDate(null);
        } else if (reader.peek() == JsonToken.NUMBER) {
          long timestamp = reader.nextLong();
          if (timestamp > -1) {
            objProxy.realmSet$updatedDate(new Date(timestamp));
          }
        } else {
          objProxy.realmSet$updatedDate(JsonUtils.stringToDate(reader.nextString()));
        }
      } else if (name.equals("lastShareMessage")) {
        // Optional string, stored as read, or null on a JSON null.
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$lastShareMessage((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.realmSet$lastShareMessage(null);
        }
      } else if (name.equals("lastShareAddress")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$lastShareAddress((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.realmSet$lastShareAddress(null);
        }
      } else if (name.equals("lastShareUserName")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$lastShareUserName((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.realmSet$lastShareUserName(null);
        }
      } else if (name.equals("lastSharedNotesEnabled")) {
        // Optional boolean, with null mapped to null.
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$lastSharedNotesEnabled((boolean) reader.nextBoolean());
        } else {
          reader.skipValue();
          objProxy.realmSet$lastSharedNotesEnabled(null);
        }
      } else if (name.equals("lastShareAppointmentsEnabled")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$lastShareAppointmentsEnabled((boolean) reader.nextBoolean());
        } else {
          reader.skipValue();
          objProxy.realmSet$lastShareAppointmentsEnabled(null);
        }
      } else if (name.equals("gradeFormatSystem")) {
        // nextInt fails on a number that does not fit in an int or has a fractional part.
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$gradeFormatSystem((int) reader.nextInt());
        } else {
          reader.skipValue();
          objProxy.realmSet$gradeFormatSystem(null);
        }
      } else if (name.equals("isCreditsWeightingEnabled")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$isCreditsWeightingEnabled((boolean) reader.nextBoolean());
        } else {
          reader.skipValue();
          objProxy.realmSet$isCreditsWeightingEnabled(null);
        }
      } else if (name.equals("gradeFormatConfig")) {
        // Nested GradeFormatConfig read from the stream, or a null link.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$gradeFormatConfig(null);
        } else {
          GradeFormatConfig gradeFormatConfigObj = GradeFormatConfigRealmProxy.createUsingJsonStream(realm, reader);
          objProxy.realmSet$gradeFormatConfig(gradeFormatConfigObj);
        }
      } else if (name.equals("gradeSystem")) {
        // Required integer, rejected when null after consuming the token.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'gradeSystem' to null.");
        } else {
          objProxy.realmSet$gradeSystem((int) reader.nextInt());
        }
      } else if (name.equals("gradeSections")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$gradeSections(null);
        } else {
          // List read the same way as handbooks, for GradeSection elements.
          objProxy.realmSet$gradeSections(new RealmList<GradeSection>());
          reader.beginArray();
          while (reader.hasNext()) {
            GradeSection item = GradeSectionRealmProxy.createUsingJsonStream(realm, reader);
            objProxy.realmGet$gradeSections().add(item);
          }
          reader.endArray();
        }
      } else {
        // Unknown names are skipped, value and all, so extra JSON keys are ignored.
        reader.skipValue();
      }
    }
    reader.endObject();
    // The key check comes only after the whole object is read, so a missing localId is reported
    // after all other fields were parsed.
    if (!hasLocalId) {
      throw new IllegalArgumentException("JSON object doesn't have the primary key field 'localId'.");
    }
    // The managed copy is returned. The local obj stays unmanaged and is not bound to any row.
    return realm.copyToRealm(obj);
  }

  /**
   * Returns a managed HandbookGroup for the given object. It uses the object itself if it already
   * belongs to this Realm, a copy made earlier in this walk if one is cached, an updated existing
   * row when update is set and the key matches, or a new row otherwise.
   */
  public static HandbookGroup copyOrUpdate(Realm realm, HandbookGroup object, boolean update,
      Map<RealmModel, RealmObjectProxy> cache) {
    // A proxy with a Realm is managed. Unmanaged model objects and proxies without a Realm skip
    // this block.
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
      final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
      // Managed objects cannot be moved across threads. The check compares the thread ids of the
      // two Realm instances.
      if (otherRealm.threadId != realm.threadId) {
        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
      }
      // Same file path means the same Realm, so no copy is needed. A managed object from a
      // different file on this thread falls through and is copied.
      if (otherRealm.getPath().equals(realm.getPath())) {
        return object;
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cache maps source objects to managed results already made during this walk, which keeps
    // a shared or cyclic object from being copied twice.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (HandbookGroup) cachedRealmObject;
    }
    HandbookGroup realmObject = null;
    // Starts equal to update. It becomes false when no row carries the same key, sending the
    // object to copy instead.
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.getTable(HandbookGroup.class);
      long pkColumnIndex = ((HandbookGroupColumnInfo) realm.getSchema().getColumnInfo(HandbookGroup.class)).localIdIndex;
      long rowIndex = Table.NO_MATCH;
      // The key is read through the interface so that both unmanaged objects and proxies of
      // another Realm work.
      String value = ((HandbookGroupRealmProxyInterface) object).realmGet$localId();
      if (value == null) {
        rowIndex = table.findFirstNull(pkColumnIndex);
      } else {
        rowIndex = table.findFirstString(pkColumnIndex, value);
      }
      // Without a matching row there is nothing to update. copy still receives the original update
      // flag so that linked objects can be updated.
      if (rowIndex == Table.NO_MATCH) {
        canUpdate = false;
      } else {
        try {
          // The proxy binds to the matched row with defaults off, so construction leaves the row's
          // values alone.
          objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(HandbookGroup.class), false, Collections.<String> emptyList());
          realmObject = new io.realm.HandbookGroupRealmProxy();
          // Cached before update runs, so a link back to this object inside the graph resolves to
          // this proxy instead of recursing.
          cache.put(object, (RealmObjectProxy) realmObject);
        } finally {
          objectContext.clear();
        }
      }
    }
    // update overwrites the matched row field by field, while copy creates and fills a new row.
    return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
  }

  /**
   * Creates a new row keyed by the source's localId and copies every field into it, recursing into
   * linked objects through their proxies' copyOrUpdate.
   */
  public static HandbookGroup copy(Realm realm, HandbookGroup newObject, boolean update,
      Map<RealmModel, RealmObjectProxy> cache) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (HandbookGroup) cachedRealmObject;
    }
    // acceptDefaultValue false makes the construction-phase setters ignore the model's field
    // defaults. The row therefore holds only what this method writes next.
    HandbookGroup realmObject = realm.createObjectInternal(HandbookGroup.class, ((HandbookGroupRealmProxyInterface) newObject).realmGet$localId(), false, Collections.<String>emptyList());
    // Cached before any link is followed. If a linked object points back to newObject, its copy
    // links to this row instead of starting another copy.
    cache.put(newObject, (RealmObjectProxy) realmObject);
    HandbookGroupRealmProxyInterface realmObjectSource = (HandbookGroupRealmProxyInterface) newObject;
    HandbookGroupRealmProxyInterface realmObjectCopy = (HandbookGroupRealmProxyInterface) realmObject;

    // For each single link, null clears the link, a cached copy is reused, and otherwise the
    // target is copied or updated with the same update flag.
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

    // Scalar fields are copied directly. The required termType and creditPoints are primitives and
    // cannot be null.
    realmObjectCopy.realmSet$storedTitle(realmObjectSource.realmGet$storedTitle());
    realmObjectCopy.realmSet$termType(realmObjectSource.realmGet$termType());
    realmObjectCopy.realmSet$creditPoints(realmObjectSource.realmGet$creditPoints());

    Grade goalGradeObj = realmObjectSource.realmGet$goalGrade();
    if (goalGradeObj == null) {
      realmObjectCopy.realmSet$goalGrade(null);
    } else {
      Grade cachegoalGrade = (Grade) cache.get(goalGradeObj);
      if (cachegoalGrade != null) {
        realmObjectCopy.realmSet$goalGrade(cachegoalGrade);
      } else {
        realmObjectCopy.realmSet$goalGrade(GradeRealmProxy.copyOrUpdate(realm, goalGradeObj, update, cache));
      }
    }

    // A null source list leaves the new row's list empty. Otherwise the target list is cleared and
    // refilled in source order, reusing cached copies where present.
    RealmList<Handbook> handbooksList = realmObjectSource.realmGet$handbooks();
    if (handbooksList != null) {
      RealmList<Handbook> handbooksRealmList = realmObjectCopy.realmGet$handbooks();
      handbooksRealmList.clear();
      for (int i = 0; i < handbooksList.size(); i++) {
        Handbook handbooksItem = handbooksList.get(i);
        Handbook cachehandbooks = (Handbook) cache.get(handbooksItem);
        if (cachehandbooks != null) {
          handbooksRealmList.add(cachehandbooks);
        } else {
          handbooksRealmList.add(HandbookRealmProxy.copyOrUpdate(realm, handbooksItem, update, cache));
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

    // The nullable scalars are copied as they are, nulls included.
    realmObjectCopy.realmSet$lastShareDate(realmObjectSource.realmGet$lastShareDate());
    realmObjectCopy.realmSet$updatedDate(realmObjectSource.realmGet$updatedDate());
    realmObjectCopy.realmSet$lastShareMessage(realmObjectSource.realmGet$lastShareMessage());
    realmObjectCopy.realmSet$lastShareAddress(realmObjectSource.realmGet$lastShareAddress());
    realmObjectCopy.realmSet$lastShareUserName(realmObjectSource.realmGet$lastShareUserName());
    realmObjectCopy.realmSet$lastSharedNotesEnabled(realmObjectSource.realmGet$lastSharedNotesEnabled());
    realmObjectCopy.realmSet$lastShareAppointmentsEnabled(realmObjectSource.realmGet$lastShareAppointmentsEnabled());
    realmObjectCopy.realmSet$gradeFormatSystem(realmObjectSource.realmGet$gradeFormatSystem());
    realmObjectCopy.realmSet$isCreditsWeightingEnabled(realmObjectSource.realmGet$isCreditsWeightingEnabled());

    // Same three-way link handling as metaData, for gradeFormatConfig.
    GradeFormatConfig gradeFormatConfigObj = realmObjectSource.realmGet$gradeFormatConfig();
    if (gradeFormatConfigObj == null) {
      realmObjectCopy.realmSet$gradeFormatConfig(null);
    } else {
      GradeFormatConfig cachegradeFormatConfig = (GradeFormatConfig) cache.get(gradeFormatConfigObj);
      if (cachegradeFormatConfig != null) {
        realmObjectCopy.realmSet$gradeFormatConfig(cachegradeFormatConfig);
      } else {
        realmObjectCopy.realmSet$gradeFormatConfig(GradeFormatConfigRealmProxy.copyOrUpdate(realm, gradeFormatConfigObj, update, cache));
      }
    }
    // Required integer copied directly.
    realmObjectCopy.realmSet$gradeSystem(realmObjectSource.realmGet$gradeSystem());

    // Copied after every other field, with the same clear-and-refill logic as handbooks.
    RealmList<GradeSection> gradeSectionsList = realmObjectSource.realmGet$gradeSections();
    if (gradeSectionsList != null) {
      RealmList<GradeSection> gradeSectionsRealmList = realmObjectCopy.realmGet$gradeSections();
      gradeSectionsRealmList.clear();
      for (int i = 0; i < gradeSectionsList.size(); i++) {
        GradeSection gradeSectionsItem = gradeSectionsList.get(i);
        GradeSection cachegradeSections = (GradeSection) cache.get(gradeSectionsItem);
        if (cachegradeSections != null) {
          gradeSectionsRealmList.add(cachegradeSections);
        } else {
          gradeSectionsRealmList.add(GradeSectionRealmProxy.copyOrUpdate(realm, gradeSectionsItem, update, cache));
        }
      }
    }

    // Returns the managed object created above. It is also the value stored in the cache for
    // newObject.
    return realmObject;
  }

  /**
   * Writes one object, and everything it links to, straight into the native table without building
   * proxies. The return value is the row index. A row that already has the same key causes a
   * duplicate-key exception.
   */
  public static long insert(Realm realm, HandbookGroup object, Map<RealmModel, Long> cache) {
    // An object already managed by this Realm file is not written again. Its existing row index is
    // returned as is.
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(HandbookGroup.class);
    // The raw native table pointer is passed to the static native setters below.
    long tableNativePtr = table.getNativePtr();
    HandbookGroupColumnInfo columnInfo = (HandbookGroupColumnInfo) realm.getSchema().getColumnInfo(HandbookGroup.class);
    long pkColumnIndex = columnInfo.localIdIndex;
    long rowIndex = Table.NO_MATCH;
    // Typed as Object because both the null lookup and createRowWithPrimaryKey take the key in
    // that form.
    Object primaryKeyValue = ((HandbookGroupRealmProxyInterface) object).realmGet$localId();
    if (primaryKeyValue == null) {
      rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
    } else {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
    }
    // A new row is created only when no row has this key. Any match counts as a duplicate, and the
    // exception helper is called.
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    } else {
      Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
    }
    // Recorded before links are followed, so that a link back to this object finds the row index
    // in the cache.
    cache.put(object, rowIndex);
    // Linked objects are inserted recursively unless the cache already holds their row. A null
    // link is not written, leaving the new row's link empty.
    ModelMetaData metaDataObj = ((HandbookGroupRealmProxyInterface)object).realmGet$metaData();
    if (metaDataObj != null) {
      Long cachemetaData = cache.get(metaDataObj);
      if (cachemetaData == null) {
        cachemetaData = ModelMetaDataRealmProxy.insert(realm, metaDataObj, cache);
      }
      // The final false argument marks this as an ordinary write, not a construction default.
      Table.nativeSetLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex, cachemetaData, false);
    }
    // Null values are skipped rather than written, so the new row keeps its initial value for that
    // column.
    String realmGet$storedTitle = ((HandbookGroupRealmProxyInterface)object).realmGet$storedTitle();
    if (realmGet$storedTitle != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.storedTitleIndex, rowIndex, realmGet$storedTitle, false);
    }
    // Required primitives are always written, even when zero.
    Table.nativeSetLong(tableNativePtr, columnInfo.termTypeIndex, rowIndex, ((HandbookGroupRealmProxyInterface)object).realmGet$termType(), false);
    Table.nativeSetFloat(tableNativePtr, columnInfo.creditPointsIndex, rowIndex, ((HandbookGroupRealmProxyInterface)object).realmGet$creditPoints(), false);
    Grade goalGradeObj = ((HandbookGroupRealmProxyInterface)object).realmGet$goalGrade();
    if (goalGradeObj != null) {
      Long cachegoalGrade = cache.get(goalGradeObj);
      if (cachegoalGrade == null) {
        cachegoalGrade = GradeRealmProxy.insert(realm, goalGradeObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.goalGradeIndex, rowIndex, cachegoalGrade, false);
    }

    // The list belongs to a row created a moment ago, so appending with addRow builds it from
    // scratch in source order.
    RealmList<Handbook> handbooksList = ((HandbookGroupRealmProxyInterface) object).realmGet$handbooks();
    if (handbooksList != null) {
      OsList handbooksOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.handbooksIndex);
      for (Handbook handbooksItem : handbooksList) {
        Long cacheItemIndexhandbooks = cache.get(handbooksItem);
        if (cacheItemIndexhandbooks == null) {
          cacheItemIndexhandbooks = HandbookRealmProxy.insert(realm, handbooksItem, cache);
        }
        handbooksOsList.addRow(cacheItemIndexhandbooks);
      }
    }

    RealmList<Term> termsList = ((HandbookGroupRealmProxyInterface) object).realmGet$terms();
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

    java.util.Date realmGet$lastShareDate = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareDate();
    if (realmGet$lastShareDate != null) {
      // Dates are stored as milliseconds from getTime. For example, the epoch instant is stored as
      // 0.
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastShareDateIndex, rowIndex, realmGet$lastShareDate.getTime(), false);
    }
    java.util.Date realmGet$updatedDate = ((HandbookGroupRealmProxyInterface)object).realmGet$updatedDate();
    if (realmGet$updatedDate != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedDateIndex, rowIndex, realmGet$updatedDate.getTime(), false);
    }
    String realmGet$lastShareMessage = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareMessage();
    if (realmGet$lastShareMessage != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.lastShareMessageIndex, rowIndex, realmGet$lastShareMessage, false);
    }
    String realmGet$lastShareAddress = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareAddress();
    if (realmGet$lastShareAddress != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.lastShareAddressIndex, rowIndex, realmGet$lastShareAddress, false);
    }
    String realmGet$lastShareUserName = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareUserName();
    if (realmGet$lastShareUserName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.lastShareUserNameIndex, rowIndex, realmGet$lastShareUserName, false);
    }
    Boolean realmGet$lastSharedNotesEnabled = ((HandbookGroupRealmProxyInterface)object).realmGet$lastSharedNotesEnabled();
    if (realmGet$lastSharedNotesEnabled != null) {
      Table.nativeSetBoolean(tableNativePtr, columnInfo.lastSharedNotesEnabledIndex, rowIndex, realmGet$lastSharedNotesEnabled, false);
    }
    Boolean realmGet$lastShareAppointmentsEnabled = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareAppointmentsEnabled();
    if (realmGet$lastShareAppointmentsEnabled != null) {
      Table.nativeSetBoolean(tableNativePtr, columnInfo.lastShareAppointmentsEnabledIndex, rowIndex, realmGet$lastShareAppointmentsEnabled, false);
    }
    // Read as a Number so that longValue can widen the Integer for the native setter.
    Number realmGet$gradeFormatSystem = ((HandbookGroupRealmProxyInterface)object).realmGet$gradeFormatSystem();
    if (realmGet$gradeFormatSystem != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.gradeFormatSystemIndex, rowIndex, realmGet$gradeFormatSystem.longValue(), false);
    }
    Boolean realmGet$isCreditsWeightingEnabled = ((HandbookGroupRealmProxyInterface)object).realmGet$isCreditsWeightingEnabled();
    if (realmGet$isCreditsWeightingEnabled != null) {
      Table.nativeSetBoolean(tableNativePtr, columnInfo.isCreditsWeightingEnabledIndex, rowIndex, realmGet$isCreditsWeightingEnabled, false);
    }
    GradeFormatConfig gradeFormatConfigObj = ((HandbookGroupRealmProxyInterface)object).realmGet$gradeFormatConfig();
    if (gradeFormatConfigObj != null) {
      Long cachegradeFormatConfig = cache.get(gradeFormatConfigObj);
      if (cachegradeFormatConfig == null) {
        cachegradeFormatConfig = GradeFormatConfigRealmProxy.insert(realm, gradeFormatConfigObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.gradeFormatConfigIndex, rowIndex, cachegradeFormatConfig, false);
    }
    // Required integer, written unconditionally.
    Table.nativeSetLong(tableNativePtr, columnInfo.gradeSystemIndex, rowIndex, ((HandbookGroupRealmProxyInterface)object).realmGet$gradeSystem(), false);

    // Same append-only list building as handbooks, for gradeSections.
    RealmList<GradeSection> gradeSectionsList = ((HandbookGroupRealmProxyInterface) object).realmGet$gradeSections();
    if (gradeSectionsList != null) {
      OsList gradeSectionsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.gradeSectionsIndex);
      for (GradeSection gradeSectionsItem : gradeSectionsList) {
        Long cacheItemIndexgradeSections = cache.get(gradeSectionsItem);
        if (cacheItemIndexgradeSections == null) {
          cacheItemIndexgradeSections = GradeSectionRealmProxy.insert(realm, gradeSectionsItem, cache);
        }
        gradeSectionsOsList.addRow(cacheItemIndexgradeSections);
      }
    }

    // Row index of the new row, which callers use to link to it.
    return rowIndex;
  }

  /**
   * Bulk form of insert. One table, pointer and column info lookup serves every object the
   * iterator yields, and the same duplicate-key rule applies to each.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
    Table table = realm.getTable(HandbookGroup.class);
    long tableNativePtr = table.getNativePtr();
    HandbookGroupColumnInfo columnInfo = (HandbookGroupColumnInfo) realm.getSchema().getColumnInfo(HandbookGroup.class);
    long pkColumnIndex = columnInfo.localIdIndex;
    HandbookGroup object = null;
    while (objects.hasNext()) {
      object = (HandbookGroup) objects.next();
      // Objects already in the cache were written earlier in this run, possibly as links of
      // another object, and are skipped.
      if(!cache.containsKey(object)) {
        // Objects already managed by this Realm file only have their row index recorded, and
        // nothing is written for them.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((HandbookGroupRealmProxyInterface) object).realmGet$localId();
        if (primaryKeyValue == null) {
          rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
          rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
          // As in the single insert, an existing key is a duplicate and is not overwritten.
          Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        cache.put(object, rowIndex);
        ModelMetaData metaDataObj = ((HandbookGroupRealmProxyInterface)object).realmGet$metaData();
        if (metaDataObj != null) {
          Long cachemetaData = cache.get(metaDataObj);
          if (cachemetaData == null) {
            cachemetaData = ModelMetaDataRealmProxy.insert(realm, metaDataObj, cache);
          }
          // Link written through the table object rather than the static native call. The false
          // flag again marks a non-default write.
          table.setLink(columnInfo.metaDataIndex, rowIndex, cachemetaData, false);
        }
        String realmGet$storedTitle = ((HandbookGroupRealmProxyInterface)object).realmGet$storedTitle();
        if (realmGet$storedTitle != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.storedTitleIndex, rowIndex, realmGet$storedTitle, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.termTypeIndex, rowIndex, ((HandbookGroupRealmProxyInterface)object).realmGet$termType(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.creditPointsIndex, rowIndex, ((HandbookGroupRealmProxyInterface)object).realmGet$creditPoints(), false);
        Grade goalGradeObj = ((HandbookGroupRealmProxyInterface)object).realmGet$goalGrade();
        if (goalGradeObj != null) {
          Long cachegoalGrade = cache.get(goalGradeObj);
          if (cachegoalGrade == null) {
            cachegoalGrade = GradeRealmProxy.insert(realm, goalGradeObj, cache);
          }
          table.setLink(columnInfo.goalGradeIndex, rowIndex, cachegoalGrade, false);
        }

        // Each list is built by appending to the new row's list, inserting elements that are not
        // yet in the cache.
        RealmList<Handbook> handbooksList = ((HandbookGroupRealmProxyInterface) object).realmGet$handbooks();
        if (handbooksList != null) {
          OsList handbooksOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.handbooksIndex);
          for (Handbook handbooksItem : handbooksList) {
            Long cacheItemIndexhandbooks = cache.get(handbooksItem);
            if (cacheItemIndexhandbooks == null) {
              cacheItemIndexhandbooks = HandbookRealmProxy.insert(realm, handbooksItem, cache);
            }
            handbooksOsList.addRow(cacheItemIndexhandbooks);
          }
        }

        RealmList<Term> termsList = ((HandbookGroupRealmProxyInterface) object).realmGet$terms();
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

        java.util.Date realmGet$lastShareDate = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareDate();
        if (realmGet$lastShareDate != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastShareDateIndex, rowIndex, realmGet$lastShareDate.getTime(), false);
        }
        java.util.Date realmGet$updatedDate = ((HandbookGroupRealmProxyInterface)object).realmGet$updatedDate();
        if (realmGet$updatedDate != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedDateIndex, rowIndex, realmGet$updatedDate.getTime(), false);
        }
        String realmGet$lastShareMessage = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareMessage();
        if (realmGet$lastShareMessage != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.lastShareMessageIndex, rowIndex, realmGet$lastShareMessage, false);
        }
        String realmGet$lastShareAddress = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareAddress();
        if (realmGet$lastShareAddress != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.lastShareAddressIndex, rowIndex, realmGet$lastShareAddress, false);
        }
        String realmGet$lastShareUserName = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareUserName();
        if (realmGet$lastShareUserName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.lastShareUserNameIndex, rowIndex, realmGet$lastShareUserName, false);
        }
        Boolean realmGet$lastSharedNotesEnabled = ((HandbookGroupRealmProxyInterface)object).realmGet$lastSharedNotesEnabled();
        if (realmGet$lastSharedNotesEnabled != null) {
          Table.nativeSetBoolean(tableNativePtr, columnInfo.lastSharedNotesEnabledIndex, rowIndex, realmGet$lastSharedNotesEnabled, false);
        }
        Boolean realmGet$lastShareAppointmentsEnabled = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareAppointmentsEnabled();
        if (realmGet$lastShareAppointmentsEnabled != null) {
          Table.nativeSetBoolean(tableNativePtr, columnInfo.lastShareAppointmentsEnabledIndex, rowIndex, realmGet$lastShareAppointmentsEnabled, false);
        }
        Number realmGet$gradeFormatSystem = ((HandbookGroupRealmProxyInterface)object).realmGet$gradeFormatSystem();
        if (realmGet$gradeFormatSystem != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.gradeFormatSystemIndex, rowIndex, realmGet$gradeFormatSystem.longValue(), false);
        }
        Boolean realmGet$isCreditsWeightingEnabled = ((HandbookGroupRealmProxyInterface)object).realmGet$isCreditsWeightingEnabled();
        if (realmGet$isCreditsWeightingEnabled != null) {
          Table.nativeSetBoolean(tableNativePtr, columnInfo.isCreditsWeightingEnabledIndex, rowIndex, realmGet$isCreditsWeightingEnabled, false);
        }
        GradeFormatConfig gradeFormatConfigObj = ((HandbookGroupRealmProxyInterface)object).realmGet$gradeFormatConfig();
        if (gradeFormatConfigObj != null) {
          Long cachegradeFormatConfig = cache.get(gradeFormatConfigObj);
          if (cachegradeFormatConfig == null) {
            cachegradeFormatConfig = GradeFormatConfigRealmProxy.insert(realm, gradeFormatConfigObj, cache);
          }
          table.setLink(columnInfo.gradeFormatConfigIndex, rowIndex, cachegradeFormatConfig, false);
        }
        // Required integer written for every object.
        Table.nativeSetLong(tableNativePtr, columnInfo.gradeSystemIndex, rowIndex, ((HandbookGroupRealmProxyInterface)object).realmGet$gradeSystem(), false);

        RealmList<GradeSection> gradeSectionsList = ((HandbookGroupRealmProxyInterface) object).realmGet$gradeSections();
        if (gradeSectionsList != null) {
          OsList gradeSectionsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.gradeSectionsIndex);
          for (GradeSection gradeSectionsItem : gradeSectionsList) {
            Long cacheItemIndexgradeSections = cache.get(gradeSectionsItem);
            if (cacheItemIndexgradeSections == null) {
              cacheItemIndexgradeSections = GradeSectionRealmProxy.insert(realm, gradeSectionsItem, cache);
            }
            gradeSectionsOsList.addRow(cacheItemIndexgradeSections);
          }
        }

      }
    }
  }

  /**
   * Like insert, but an existing row with the same key is reused and fully overwritten. To make
   * the row mirror the object exactly, null values are written as nulls and lists are rewritten.
   */
  public static long insertOrUpdate(Realm realm, HandbookGroup object,
      Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(HandbookGroup.class);
    long tableNativePtr = table.getNativePtr();
    HandbookGroupColumnInfo columnInfo = (HandbookGroupColumnInfo) realm.getSchema().getColumnInfo(HandbookGroup.class);
    long pkColumnIndex = columnInfo.localIdIndex;
    long rowIndex = Table.NO_MATCH;
    Object primaryKeyValue = ((HandbookGroupRealmProxyInterface) object).realmGet$localId();
    if (primaryKeyValue == null) {
      rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
    } else {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
    }
    // No duplicate check: a found row is simply reused.
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    }
    cache.put(object, rowIndex);
    ModelMetaData metaDataObj = ((HandbookGroupRealmProxyInterface)object).realmGet$metaData();
    if (metaDataObj != null) {
      Long cachemetaData = cache.get(metaDataObj);
      if (cachemetaData == null) {
        cachemetaData = ModelMetaDataRealmProxy.insertOrUpdate(realm, metaDataObj, cache);
      }
      // Unlike insert, a null link is written as an empty link, because the reused row may hold an
      // older link.
      Table.nativeSetLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex, cachemetaData, false);
    } else {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex);
    }
    String realmGet$storedTitle = ((HandbookGroupRealmProxyInterface)object).realmGet$storedTitle();
    if (realmGet$storedTitle != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.storedTitleIndex, rowIndex, realmGet$storedTitle, false);
    } else {
      // Null scalars clear the column here for the same reason: the row may already hold a value.
      Table.nativeSetNull(tableNativePtr, columnInfo.storedTitleIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.termTypeIndex, rowIndex, ((HandbookGroupRealmProxyInterface)object).realmGet$termType(), false);
    Table.nativeSetFloat(tableNativePtr, columnInfo.creditPointsIndex, rowIndex, ((HandbookGroupRealmProxyInterface)object).realmGet$creditPoints(), false);
    Grade goalGradeObj = ((HandbookGroupRealmProxyInterface)object).realmGet$goalGrade();
    if (goalGradeObj != null) {
      Long cachegoalGrade = cache.get(goalGradeObj);
      if (cachegoalGrade == null) {
        cachegoalGrade = GradeRealmProxy.insertOrUpdate(realm, goalGradeObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.goalGradeIndex, rowIndex, cachegoalGrade, false);
    } else {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.goalGradeIndex, rowIndex);
    }

    // The list is opened before the source is read because its current size chooses the update
    // strategy.
    OsList handbooksOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.handbooksIndex);
    RealmList<Handbook> handbooksList = ((HandbookGroupRealmProxyInterface) object).realmGet$handbooks();
    // Same sizes: each slot is overwritten in place. For example, 2 stored links and a 2-element
    // source give two setRow calls. Any other size, or a null source, empties the list and then
    // appends.
    if (handbooksList != null && handbooksList.size() == handbooksOsList.size()) {
      // For lists of equal lengths, set each element directly
      int objects = handbooksList.size();
      for (int i = 0; i < objects; i++) {
        Handbook handbooksItem = handbooksList.get(i);
        Long cacheItemIndexhandbooks = cache.get(handbooksItem);
        if (cacheItemIndexhandbooks == null) {
          cacheItemIndexhandbooks = HandbookRealmProxy.insertOrUpdate(realm, handbooksItem, cache);
        }
        handbooksOsList.setRow(i, cacheItemIndexhandbooks);
      }
    } else {
      // A null source leaves the list empty, clearing links left from a previous write.
      handbooksOsList.removeAll();
      if (handbooksList != null) {
        for (Handbook handbooksItem : handbooksList) {
          Long cacheItemIndexhandbooks = cache.get(handbooksItem);
          if (cacheItemIndexhandbooks == null) {
            cacheItemIndexhandbooks = HandbookRealmProxy.insertOrUpdate(realm, handbooksItem, cache);
          }
          handbooksOsList.addRow(cacheItemIndexhandbooks);
        }
      }
    }

    OsList termsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.termsIndex);
    RealmList<Term> termsList = ((HandbookGroupRealmProxyInterface) object).realmGet$terms();
    if (termsList != null && termsList.size() == termsOsList.size()) {
      // For lists of equal lengths, set each element directly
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

    // Date columns are overwritten, with null written when the source date is null.
    java.util.Date realmGet$lastShareDate = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareDate();
    if (realmGet$lastShareDate != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastShareDateIndex, rowIndex, realmGet$lastShareDate.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.lastShareDateIndex, rowIndex, false);
    }
    java.util.Date realmGet$updatedDate = ((HandbookGroupRealmProxyInterface)object).realmGet$updatedDate();
    if (realmGet$updatedDate != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedDateIndex, rowIndex, realmGet$updatedDate.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.updatedDateIndex, rowIndex, false);
    }
    String realmGet$lastShareMessage = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareMessage();
    if (realmGet$lastShareMessage != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.lastShareMessageIndex, rowIndex, realmGet$lastShareMessage, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.lastShareMessageIndex, rowIndex, false);
    }
    String realmGet$lastShareAddress = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareAddress();
    if (realmGet$lastShareAddress != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.lastShareAddressIndex, rowIndex, realmGet$lastShareAddress, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.lastShareAddressIndex, rowIndex, false);
    }
    String realmGet$lastShareUserName = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareUserName();
    if (realmGet$lastShareUserName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.lastShareUserNameIndex, rowIndex, realmGet$lastShareUserName, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.lastShareUserNameIndex, rowIndex, false);
    }
    Boolean realmGet$lastSharedNotesEnabled = ((HandbookGroupRealmProxyInterface)object).realmGet$lastSharedNotesEnabled();
    if (realmGet$lastSharedNotesEnabled != null) {
      Table.nativeSetBoolean(tableNativePtr, columnInfo.lastSharedNotesEnabledIndex, rowIndex, realmGet$lastSharedNotesEnabled, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.lastSharedNotesEnabledIndex, rowIndex, false);
    }
    Boolean realmGet$lastShareAppointmentsEnabled = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareAppointmentsEnabled();
    if (realmGet$lastShareAppointmentsEnabled != null) {
      Table.nativeSetBoolean(tableNativePtr, columnInfo.lastShareAppointmentsEnabledIndex, rowIndex, realmGet$lastShareAppointmentsEnabled, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.lastShareAppointmentsEnabledIndex, rowIndex, false);
    }
    // Nullable integer: the value is written, or null when absent.
    Number realmGet$gradeFormatSystem = ((HandbookGroupRealmProxyInterface)object).realmGet$gradeFormatSystem();
    if (realmGet$gradeFormatSystem != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.gradeFormatSystemIndex, rowIndex, realmGet$gradeFormatSystem.longValue(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.gradeFormatSystemIndex, rowIndex, false);
    }
    Boolean realmGet$isCreditsWeightingEnabled = ((HandbookGroupRealmProxyInterface)object).realmGet$isCreditsWeightingEnabled();
    if (realmGet$isCreditsWeightingEnabled != null) {
      Table.nativeSetBoolean(tableNativePtr, columnInfo.isCreditsWeightingEnabledIndex, rowIndex, realmGet$isCreditsWeightingEnabled, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.isCreditsWeightingEnabledIndex, rowIndex, false);
    }
    GradeFormatConfig gradeFormatConfigObj = ((HandbookGroupRealmProxyInterface)object).realmGet$gradeFormatConfig();
    if (gradeFormatConfigObj != null) {
      Long cachegradeFormatConfig = cache.get(gradeFormatConfigObj);
      if (cachegradeFormatConfig == null) {
        cachegradeFormatConfig = GradeFormatConfigRealmProxy.insertOrUpdate(realm, gradeFormatConfigObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.gradeFormatConfigIndex, rowIndex, cachegradeFormatConfig, false);
    } else {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.gradeFormatConfigIndex, rowIndex);
    }
    // Required integer, always overwritten.
    Table.nativeSetLong(tableNativePtr, columnInfo.gradeSystemIndex, rowIndex, ((HandbookGroupRealmProxyInterface)object).realmGet$gradeSystem(), false);

    // Same overwrite-or-rebuild list logic as handbooks, for gradeSections.
    OsList gradeSectionsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.gradeSectionsIndex);
    RealmList<GradeSection> gradeSectionsList = ((HandbookGroupRealmProxyInterface) object).realmGet$gradeSections();
    if (gradeSectionsList != null && gradeSectionsList.size() == gradeSectionsOsList.size()) {
      // For lists of equal lengths, set each element directly
      int objects = gradeSectionsList.size();
      for (int i = 0; i < objects; i++) {
        GradeSection gradeSectionsItem = gradeSectionsList.get(i);
        Long cacheItemIndexgradeSections = cache.get(gradeSectionsItem);
        if (cacheItemIndexgradeSections == null) {
          cacheItemIndexgradeSections = GradeSectionRealmProxy.insertOrUpdate(realm, gradeSectionsItem, cache);
        }
        gradeSectionsOsList.setRow(i, cacheItemIndexgradeSections);
      }
    } else {
      gradeSectionsOsList.removeAll();
      if (gradeSectionsList != null) {
        for (GradeSection gradeSectionsItem : gradeSectionsList) {
          Long cacheItemIndexgradeSections = cache.get(gradeSectionsItem);
          if (cacheItemIndexgradeSections == null) {
            cacheItemIndexgradeSections = GradeSectionRealmProxy.insertOrUpdate(realm, gradeSectionsItem, cache);
          }
          gradeSectionsOsList.addRow(cacheItemIndexgradeSections);
        }
      }
    }

    // Row index of the created or reused row.
    return rowIndex;
  }

  /**
   * Bulk form of insertOrUpdate with the same per-object rules: reuse by key, write nulls
   * explicitly, rewrite lists.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    Table table = realm.getTable(HandbookGroup.class);
    long tableNativePtr = table.getNativePtr();
    HandbookGroupColumnInfo columnInfo = (HandbookGroupColumnInfo) realm.getSchema().getColumnInfo(HandbookGroup.class);
    long pkColumnIndex = columnInfo.localIdIndex;
    HandbookGroup object = null;
    while (objects.hasNext()) {
      object = (HandbookGroup) objects.next();
      // Skips objects already handled in this run, including ones reached earlier as links.
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((HandbookGroupRealmProxyInterface) object).realmGet$localId();
        if (primaryKeyValue == null) {
          rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
          rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        // Rows are created only for keys not yet present. Existing rows are overwritten below.
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        ModelMetaData metaDataObj = ((HandbookGroupRealmProxyInterface)object).realmGet$metaData();
        if (metaDataObj != null) {
          Long cachemetaData = cache.get(metaDataObj);
          if (cachemetaData == null) {
            cachemetaData = ModelMetaDataRealmProxy.insertOrUpdate(realm, metaDataObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex, cachemetaData, false);
        } else {
          Table.nativeNullifyLink(tableNativePtr, columnInfo.metaDataIndex, rowIndex);
        }
        String realmGet$storedTitle = ((HandbookGroupRealmProxyInterface)object).realmGet$storedTitle();
        if (realmGet$storedTitle != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.storedTitleIndex, rowIndex, realmGet$storedTitle, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.storedTitleIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.termTypeIndex, rowIndex, ((HandbookGroupRealmProxyInterface)object).realmGet$termType(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.creditPointsIndex, rowIndex, ((HandbookGroupRealmProxyInterface)object).realmGet$creditPoints(), false);
        Grade goalGradeObj = ((HandbookGroupRealmProxyInterface)object).realmGet$goalGrade();
        if (goalGradeObj != null) {
          Long cachegoalGrade = cache.get(goalGradeObj);
          if (cachegoalGrade == null) {
            cachegoalGrade = GradeRealmProxy.insertOrUpdate(realm, goalGradeObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.goalGradeIndex, rowIndex, cachegoalGrade, false);
        } else {
          Table.nativeNullifyLink(tableNativePtr, columnInfo.goalGradeIndex, rowIndex);
        }

        // The list-size variable is named objectsSize because objects already names the iterator
        // in this method.
        OsList handbooksOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.handbooksIndex);
        RealmList<Handbook> handbooksList = ((HandbookGroupRealmProxyInterface) object).realmGet$handbooks();
        if (handbooksList != null && handbooksList.size() == handbooksOsList.size()) {
          // For lists of equal lengths, set each element directly
          int objectsSize = handbooksList.size();
          for (int i = 0; i < objectsSize; i++) {
            Handbook handbooksItem = handbooksList.get(i);
            Long cacheItemIndexhandbooks = cache.get(handbooksItem);
            if (cacheItemIndexhandbooks == null) {
              cacheItemIndexhandbooks = HandbookRealmProxy.insertOrUpdate(realm, handbooksItem, cache);
            }
            handbooksOsList.setRow(i, cacheItemIndexhandbooks);
          }
        } else {
          handbooksOsList.removeAll();
          if (handbooksList != null) {
            for (Handbook handbooksItem : handbooksList) {
              Long cacheItemIndexhandbooks = cache.get(handbooksItem);
              if (cacheItemIndexhandbooks == null) {
                cacheItemIndexhandbooks = HandbookRealmProxy.insertOrUpdate(realm, handbooksItem, cache);
              }
              handbooksOsList.addRow(cacheItemIndexhandbooks);
            }
          }
        }

        OsList termsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.termsIndex);
        RealmList<Term> termsList = ((HandbookGroupRealmProxyInterface) object).realmGet$terms();
        if (termsList != null && termsList.size() == termsOsList.size()) {
          // For lists of equal lengths, set each element directly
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

        java.util.Date realmGet$lastShareDate = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareDate();
        if (realmGet$lastShareDate != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastShareDateIndex, rowIndex, realmGet$lastShareDate.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.lastShareDateIndex, rowIndex, false);
        }
        java.util.Date realmGet$updatedDate = ((HandbookGroupRealmProxyInterface)object).realmGet$updatedDate();
        if (realmGet$updatedDate != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedDateIndex, rowIndex, realmGet$updatedDate.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.updatedDateIndex, rowIndex, false);
        }
        String realmGet$lastShareMessage = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareMessage();
        if (realmGet$lastShareMessage != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.lastShareMessageIndex, rowIndex, realmGet$lastShareMessage, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.lastShareMessageIndex, rowIndex, false);
        }
        String realmGet$lastShareAddress = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareAddress();
        if (realmGet$lastShareAddress != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.lastShareAddressIndex, rowIndex, realmGet$lastShareAddress, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.lastShareAddressIndex, rowIndex, false);
        }
        String realmGet$lastShareUserName = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareUserName();
        if (realmGet$lastShareUserName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.lastShareUserNameIndex, rowIndex, realmGet$lastShareUserName, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.lastShareUserNameIndex, rowIndex, false);
        }
        Boolean realmGet$lastSharedNotesEnabled = ((HandbookGroupRealmProxyInterface)object).realmGet$lastSharedNotesEnabled();
        if (realmGet$lastSharedNotesEnabled != null) {
          Table.nativeSetBoolean(tableNativePtr, columnInfo.lastSharedNotesEnabledIndex, rowIndex, realmGet$lastSharedNotesEnabled, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.lastSharedNotesEnabledIndex, rowIndex, false);
        }
        Boolean realmGet$lastShareAppointmentsEnabled = ((HandbookGroupRealmProxyInterface)object).realmGet$lastShareAppointmentsEnabled();
        if (realmGet$lastShareAppointmentsEnabled != null) {
          Table.nativeSetBoolean(tableNativePtr, columnInfo.lastShareAppointmentsEnabledIndex, rowIndex, realmGet$lastShareAppointmentsEnabled, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.lastShareAppointmentsEnabledIndex, rowIndex, false);
        }
        Number realmGet$gradeFormatSystem = ((HandbookGroupRealmProxyInterface)object).realmGet$gradeFormatSystem();
        if (realmGet$gradeFormatSystem != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.gradeFormatSystemIndex, rowIndex, realmGet$gradeFormatSystem.longValue(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.gradeFormatSystemIndex, rowIndex, false);
        }
        Boolean realmGet$isCreditsWeightingEnabled = ((HandbookGroupRealmProxyInterface)object).realmGet$isCreditsWeightingEnabled();
        if (realmGet$isCreditsWeightingEnabled != null) {
          Table.nativeSetBoolean(tableNativePtr, columnInfo.isCreditsWeightingEnabledIndex, rowIndex, realmGet$isCreditsWeightingEnabled, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.isCreditsWeightingEnabledIndex, rowIndex, false);
        }
        GradeFormatConfig gradeFormatConfigObj = ((HandbookGroupRealmProxyInterface)object).realmGet$gradeFormatConfig();
        if (gradeFormatConfigObj != null) {
          Long cachegradeFormatConfig = cache.get(gradeFormatConfigObj);
          if (cachegradeFormatConfig == null) {
            cachegradeFormatConfig = GradeFormatConfigRealmProxy.insertOrUpdate(realm, gradeFormatConfigObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.gradeFormatConfigIndex, rowIndex, cachegradeFormatConfig, false);
        } else {
          Table.nativeNullifyLink(tableNativePtr, columnInfo.gradeFormatConfigIndex, rowIndex);
        }
        // Required integer overwritten for every object.
        Table.nativeSetLong(tableNativePtr, columnInfo.gradeSystemIndex, rowIndex, ((HandbookGroupRealmProxyInterface)object).realmGet$gradeSystem(), false);

        // Last field written for each object, using the same list rewrite logic as the others.
        OsList gradeSectionsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.gradeSectionsIndex);
        RealmList<GradeSection> gradeSectionsList = ((HandbookGroupRealmProxyInterface) object).realmGet$gradeSections();
        if (gradeSectionsList != null && gradeSectionsList.size() == gradeSectionsOsList.size()) {
          // For lists of equal lengths, set each element directly
          int objectsSize = gradeSectionsList.size();
          for (int i = 0; i < objectsSize; i++) {
            GradeSection gradeSectionsItem = gradeSectionsList.get(i);
            Long cacheItemIndexgradeSections = cache.get(gradeSectionsItem);
            if (cacheItemIndexgradeSections == null) {
              cacheItemIndexgradeSections = GradeSectionRealmProxy.insertOrUpdate(realm, gradeSectionsItem, cache);
            }
            gradeSectionsOsList.setRow(i, cacheItemIndexgradeSections);
          }
        } else {
          gradeSectionsOsList.removeAll();
          if (gradeSectionsList != null) {
            for (GradeSection gradeSectionsItem : gradeSectionsList) {
              Long cacheItemIndexgradeSections = cache.get(gradeSectionsItem);
              if (cacheItemIndexgradeSections == null) {
                cacheItemIndexgradeSections = GradeSectionRealmProxy.insertOrUpdate(realm, gradeSectionsItem, cache);
              }
              gradeSectionsOsList.addRow(cacheItemIndexgradeSections);
            }
          }
        }

      }
    }
  }

  /**
   * Builds an unmanaged copy of a managed object, following links and lists down to maxDepth.
   * Deeper links come back as null.
   */
  public static HandbookGroup createDetachedCopy(HandbookGroup realmObject, int currentDepth,
      int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    // Beyond maxDepth, or for a null link, the copy is null. This is how link chains are cut off.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    // The cache records, for each source object, its unmanaged copy and the shallowest depth at
    // which it was filled.
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    HandbookGroup unmanagedObject;
    if (cachedObject == null) {
      unmanagedObject = new HandbookGroup();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.minDepth) {
        return (HandbookGroup)cachedObject.object;
      }
      // The existing unmanaged instance is refilled in place, so references already handed out see
      // the deeper copy.
      unmanagedObject = (HandbookGroup)cachedObject.object;
      cachedObject.minDepth = currentDepth;
    }
    // The setters called on the unmanaged copy store plain values. No Realm is involved from here
    // on.
    HandbookGroupRealmProxyInterface unmanagedCopy = (HandbookGroupRealmProxyInterface) unmanagedObject;
    HandbookGroupRealmProxyInterface realmSource = (HandbookGroupRealmProxyInterface) realmObject;

    // Deep copy of localId
    unmanagedCopy.realmSet$localId(realmSource.realmGet$localId());

    // Deep copy of metaData
    unmanagedCopy.realmSet$metaData(ModelMetaDataRealmProxy.createDetachedCopy(realmSource.realmGet$metaData(), currentDepth + 1, maxDepth, cache));

    // Deep copy of storedTitle
    unmanagedCopy.realmSet$storedTitle(realmSource.realmGet$storedTitle());

    // Deep copy of termType
    unmanagedCopy.realmSet$termType(realmSource.realmGet$termType());

    // Deep copy of creditPoints
    unmanagedCopy.realmSet$creditPoints(realmSource.realmGet$creditPoints());

    // Deep copy of goalGrade
    unmanagedCopy.realmSet$goalGrade(GradeRealmProxy.createDetachedCopy(realmSource.realmGet$goalGrade(), currentDepth + 1, maxDepth, cache));

    // Deep copy of handbooks
    if (currentDepth == maxDepth) {
      // At the depth limit a list becomes null, not empty, matching how single links at the next
      // depth come back as null.
      unmanagedCopy.realmSet$handbooks(null);
    } else {
      RealmList<Handbook> managedhandbooksList = realmSource.realmGet$handbooks();
      RealmList<Handbook> unmanagedhandbooksList = new RealmList<Handbook>();
      unmanagedCopy.realmSet$handbooks(unmanagedhandbooksList);
      // Elements are copied one level deeper. Elements past maxDepth are added as null entries.
      int nextDepth = currentDepth + 1;
      int size = managedhandbooksList.size();
      for (int i = 0; i < size; i++) {
        // Each element goes through its own class's detached-copy logic, sharing this cache.
        Handbook item = HandbookRealmProxy.createDetachedCopy(managedhandbooksList.get(i), nextDepth, maxDepth, cache);
        unmanagedhandbooksList.add(item);
      }
    }

    // Deep copy of terms
    if (currentDepth == maxDepth) {
      // Same depth cut-off as handbooks.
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

    // Deep copy of lastShareDate
    unmanagedCopy.realmSet$lastShareDate(realmSource.realmGet$lastShareDate());

    // Deep copy of updatedDate
    unmanagedCopy.realmSet$updatedDate(realmSource.realmGet$updatedDate());

    // Deep copy of lastShareMessage
    unmanagedCopy.realmSet$lastShareMessage(realmSource.realmGet$lastShareMessage());

    // Deep copy of lastShareAddress
    unmanagedCopy.realmSet$lastShareAddress(realmSource.realmGet$lastShareAddress());

    // Deep copy of lastShareUserName
    unmanagedCopy.realmSet$lastShareUserName(realmSource.realmGet$lastShareUserName());

    // Deep copy of lastSharedNotesEnabled
    unmanagedCopy.realmSet$lastSharedNotesEnabled(realmSource.realmGet$lastSharedNotesEnabled());

    // Deep copy of lastShareAppointmentsEnabled
    unmanagedCopy.realmSet$lastShareAppointmentsEnabled(realmSource.realmGet$lastShareAppointmentsEnabled());

    // Deep copy of gradeFormatSystem
    unmanagedCopy.realmSet$gradeFormatSystem(realmSource.realmGet$gradeFormatSystem());

    // Deep copy of isCreditsWeightingEnabled
    unmanagedCopy.realmSet$isCreditsWeightingEnabled(realmSource.realmGet$isCreditsWeightingEnabled());

    // Deep copy of gradeFormatConfig
    unmanagedCopy.realmSet$gradeFormatConfig(GradeFormatConfigRealmProxy.createDetachedCopy(realmSource.realmGet$gradeFormatConfig(), currentDepth + 1, maxDepth, cache));

    // Deep copy of gradeSystem
    unmanagedCopy.realmSet$gradeSystem(realmSource.realmGet$gradeSystem());

    // Deep copy of gradeSections
    if (currentDepth == maxDepth) {
      // Same depth cut-off for gradeSections.
      unmanagedCopy.realmSet$gradeSections(null);
    } else {
      RealmList<GradeSection> managedgradeSectionsList = realmSource.realmGet$gradeSections();
      RealmList<GradeSection> unmanagedgradeSectionsList = new RealmList<GradeSection>();
      unmanagedCopy.realmSet$gradeSections(unmanagedgradeSectionsList);
      int nextDepth = currentDepth + 1;
      int size = managedgradeSectionsList.size();
      for (int i = 0; i < size; i++) {
        GradeSection item = GradeSectionRealmProxy.createDetachedCopy(managedgradeSectionsList.get(i), nextDepth, maxDepth, cache);
        unmanagedgradeSectionsList.add(item);
      }
    }

    // The unmanaged copy, which is also the object stored in the cache for realmObject.
    return unmanagedObject;
  }

  /**
   * Overwrites every non-key field of an existing managed object with the values of newObject.
   * Linked objects are resolved through the cache or copyOrUpdate, always with update set to true.
   */
  static HandbookGroup update(Realm realm, HandbookGroup realmObject, HandbookGroup newObject,
      Map<RealmModel, RealmObjectProxy> cache) {
    HandbookGroupRealmProxyInterface realmObjectTarget = (HandbookGroupRealmProxyInterface) realmObject;
    HandbookGroupRealmProxyInterface realmObjectSource = (HandbookGroupRealmProxyInterface) newObject;

    // A null source link clears the target link. Otherwise a cached copy is reused, or the linked
    // object is copied or updated by key.
    ModelMetaData metaDataObj = realmObjectSource.realmGet$metaData();
    if (metaDataObj == null) {
      realmObjectTarget.realmSet$metaData(null);
    } else {
      ModelMetaData cachemetaData = (ModelMetaData) cache.get(metaDataObj);
      if (cachemetaData != null) {
        realmObjectTarget.realmSet$metaData(cachemetaData);
      } else {
        // Update mode is forced to true for links, so linked objects with matching keys are
        // updated rather than duplicated.
        realmObjectTarget.realmSet$metaData(ModelMetaDataRealmProxy.copyOrUpdate(realm, metaDataObj, true, cache));
      }
    }

    // Scalars are overwritten directly through the proxy setters, which check validity first.
    realmObjectTarget.realmSet$storedTitle(realmObjectSource.realmGet$storedTitle());
    realmObjectTarget.realmSet$termType(realmObjectSource.realmGet$termType());
    realmObjectTarget.realmSet$creditPoints(realmObjectSource.realmGet$creditPoints());

    Grade goalGradeObj = realmObjectSource.realmGet$goalGrade();
    if (goalGradeObj == null) {
      realmObjectTarget.realmSet$goalGrade(null);
    } else {
      Grade cachegoalGrade = (Grade) cache.get(goalGradeObj);
      if (cachegoalGrade != null) {
        realmObjectTarget.realmSet$goalGrade(cachegoalGrade);
      } else {
        realmObjectTarget.realmSet$goalGrade(GradeRealmProxy.copyOrUpdate(realm, goalGradeObj, true, cache));
      }
    }

    // The target list is the live managed list of the row being updated.
    RealmList<Handbook> handbooksList = realmObjectSource.realmGet$handbooks();
    RealmList<Handbook> handbooksRealmList = realmObjectTarget.realmGet$handbooks();

    // Same sizes: each position is set in place. For example, 3 source elements over 3 stored ones
    // give three set calls and no removals.
    if (handbooksList != null && handbooksList.size() == handbooksRealmList.size()) {
      // For lists of equal lengths, set each element directly
      int objects = handbooksList.size();
      for (int i = 0; i < objects; i++) {
        Handbook handbooksItem = handbooksList.get(i);
        Handbook cachehandbooks = (Handbook) cache.get(handbooksItem);
        if (cachehandbooks != null) {
          handbooksRealmList.set(i, cachehandbooks);
        } else {
          handbooksRealmList.set(i, HandbookRealmProxy.copyOrUpdate(realm, handbooksItem, true, cache));
        }
      }
    } else {
      // Re-initialize with the provided list and re-create Proxy objects if needed.
      handbooksRealmList.clear();
      // After the clear, a null source leaves the target list empty. Otherwise elements are
      // appended in order.
      if (handbooksList != null) {
        for (int i = 0; i < handbooksList.size(); i++) {
          Handbook handbooksItem = handbooksList.get(i);
          Handbook cachehandbooks = (Handbook) cache.get(handbooksItem);
          if (cachehandbooks != null) {
            handbooksRealmList.add(cachehandbooks);
          } else {
            handbooksRealmList.add(HandbookRealmProxy.copyOrUpdate(realm, handbooksItem, true, cache));
          }
        }
      }
    }

    // Same strategy for terms: overwrite in place on equal size, otherwise clear and refill.
    RealmList<Term> termsList = realmObjectSource.realmGet$terms();
    RealmList<Term> termsRealmList = realmObjectTarget.realmGet$terms();

    if (termsList != null && termsList.size() == termsRealmList.size()) {
      // For lists of equal lengths, set each element directly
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
      // Re-initialize with the provided list and re-create Proxy objects if needed.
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

    // The nullable scalars are copied over, so a null in the source clears the target column.
    realmObjectTarget.realmSet$lastShareDate(realmObjectSource.realmGet$lastShareDate());
    realmObjectTarget.realmSet$updatedDate(realmObjectSource.realmGet$updatedDate());
    realmObjectTarget.realmSet$lastShareMessage(realmObjectSource.realmGet$lastShareMessage());
    realmObjectTarget.realmSet$lastShareAddress(realmObjectSource.realmGet$lastShareAddress());
    realmObjectTarget.realmSet$lastShareUserName(realmObjectSource.realmGet$lastShareUserName());
    realmObjectTarget.realmSet$lastSharedNotesEnabled(realmObjectSource.realmGet$lastSharedNotesEnabled());
    realmObjectTarget.realmSet$lastShareAppointmentsEnabled(realmObjectSource.realmGet$lastShareAppointmentsEnabled());
    realmObjectTarget.realmSet$gradeFormatSystem(realmObjectSource.realmGet$gradeFormatSystem());
    realmObjectTarget.realmSet$isCreditsWeightingEnabled(realmObjectSource.realmGet$isCreditsWeightingEnabled());

    // Same link resolution as metaData, for gradeFormatConfig.
    GradeFormatConfig gradeFormatConfigObj = realmObjectSource.realmGet$gradeFormatConfig();
    if (gradeFormatConfigObj == null) {
      realmObjectTarget.realmSet$gradeFormatConfig(null);
    } else {
      GradeFormatConfig cachegradeFormatConfig = (GradeFormatConfig) cache.get(gradeFormatConfigObj);
      if (cachegradeFormatConfig != null) {
        realmObjectTarget.realmSet$gradeFormatConfig(cachegradeFormatConfig);
      } else {
        realmObjectTarget.realmSet$gradeFormatConfig(GradeFormatConfigRealmProxy.copyOrUpdate(realm, gradeFormatConfigObj, true, cache));
      }
    }
    // Required integer, overwritten directly.
    realmObjectTarget.realmSet$gradeSystem(realmObjectSource.realmGet$gradeSystem());

    // Same in-place or rebuild strategy for gradeSections.
    RealmList<GradeSection> gradeSectionsList = realmObjectSource.realmGet$gradeSections();
    RealmList<GradeSection> gradeSectionsRealmList = realmObjectTarget.realmGet$gradeSections();

    if (gradeSectionsList != null && gradeSectionsList.size() == gradeSectionsRealmList.size()) {
      // For lists of equal lengths, set each element directly
      int objects = gradeSectionsList.size();
      for (int i = 0; i < objects; i++) {
        GradeSection gradeSectionsItem = gradeSectionsList.get(i);
        GradeSection cachegradeSections = (GradeSection) cache.get(gradeSectionsItem);
        if (cachegradeSections != null) {
          gradeSectionsRealmList.set(i, cachegradeSections);
        } else {
          gradeSectionsRealmList.set(i, GradeSectionRealmProxy.copyOrUpdate(realm, gradeSectionsItem, true, cache));
        }
      }
    } else {
      // Re-initialize with the provided list and re-create Proxy objects if needed.
      gradeSectionsRealmList.clear();
      if (gradeSectionsList != null) {
        for (int i = 0; i < gradeSectionsList.size(); i++) {
          GradeSection gradeSectionsItem = gradeSectionsList.get(i);
          GradeSection cachegradeSections = (GradeSection) cache.get(gradeSectionsItem);
          if (cachegradeSections != null) {
            gradeSectionsRealmList.add(cachegradeSections);
          } else {
            gradeSectionsRealmList.add(GradeSectionRealmProxy.copyOrUpdate(realm, gradeSectionsItem, true, cache));
          }
        }
      }
    }
    // The target object itself is returned, now holding the source's values.
    return realmObject;
  }

  @Override
  public String toString() {
    // A deleted row or a closed Realm gives a fixed text instead of reading columns that can no
    // longer be read.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    // The opening bracket here is closed by the append after the last field.
    StringBuilder stringBuilder = new StringBuilder("HandbookGroup = proxy[");
    stringBuilder.append("{localId:");
    stringBuilder.append(realmGet$localId() != null ? realmGet$localId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{metaData:");
    // Linked objects are not expanded, which keeps the output flat and avoids following cycles.
    stringBuilder.append(realmGet$metaData() != null ? "ModelMetaData" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{storedTitle:");
    stringBuilder.append(realmGet$storedTitle() != null ? realmGet$storedTitle() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{termType:");
    stringBuilder.append(realmGet$termType());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{creditPoints:");
    stringBuilder.append(realmGet$creditPoints());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{goalGrade:");
    stringBuilder.append(realmGet$goalGrade() != null ? "Grade" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{handbooks:");
    // Reading the size goes through the cached list getter, so this may create the list wrapper on
    // first use.
    stringBuilder.append("RealmList<Handbook>[").append(realmGet$handbooks().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{terms:");
    stringBuilder.append("RealmList<Term>[").append(realmGet$terms().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{lastShareDate:");
    stringBuilder.append(realmGet$lastShareDate() != null ? realmGet$lastShareDate() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{updatedDate:");
    stringBuilder.append(realmGet$updatedDate() != null ? realmGet$updatedDate() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{lastShareMessage:");
    stringBuilder.append(realmGet$lastShareMessage() != null ? realmGet$lastShareMessage() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{lastShareAddress:");
    stringBuilder.append(realmGet$lastShareAddress() != null ? realmGet$lastShareAddress() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{lastShareUserName:");
    stringBuilder.append(realmGet$lastShareUserName() != null ? realmGet$lastShareUserName() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{lastSharedNotesEnabled:");
    stringBuilder.append(realmGet$lastSharedNotesEnabled() != null ? realmGet$lastSharedNotesEnabled() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{lastShareAppointmentsEnabled:");
    stringBuilder.append(realmGet$lastShareAppointmentsEnabled() != null ? realmGet$lastShareAppointmentsEnabled() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{gradeFormatSystem:");
    stringBuilder.append(realmGet$gradeFormatSystem() != null ? realmGet$gradeFormatSystem() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{isCreditsWeightingEnabled:");
    stringBuilder.append(realmGet$isCreditsWeightingEnabled() != null ? realmGet$isCreditsWeightingEnabled() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{gradeFormatConfig:");
    stringBuilder.append(realmGet$gradeFormatConfig() != null ? "GradeFormatConfig" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{gradeSystem:");
    stringBuilder.append(realmGet$gradeSystem());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{gradeSections:");
    // Last field, again printed as a size only.
    stringBuilder.append("RealmList<GradeSection>[").append(realmGet$gradeSections().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  @Override
  public int hashCode() {
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();

    // Standard 17/31 accumulation. For example, with a null path and table name the result is 31 *
    // (31 * 17) plus the folded row index.
    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit index into 32 bits by XORing its high half into its low half. For example,
    // index 5 gives 5, and index 4294967297 gives 0.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }
}
