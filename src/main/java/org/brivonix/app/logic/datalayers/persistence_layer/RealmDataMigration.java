/*
 * Upgrades a stored Realm schema step by step from an older version to SCHEMA_VERSION and builds
 * the configuration that runs this migration. migrate is a chain of blocks, each guarded by the
 * version it starts from. A block changes the schema, sometimes rewrites rows with transform, and
 * raises oldVersion so that the next block fires in the same call. A store at version 5 therefore
 * passes through the blocks for 5, 6, 7 and on up to 16, in order. migrateDataValues is a separate
 * pass over handbook groups through HandbookGroupService.
 */
package org.brivonix.app.logic.datalayers.persistence_layer;

import android.content.Context;

import com.annimon.stream.Stream;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.util.Date;

import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.models.RepeatRule;
import org.brivonix.app.logic.models.RepetitionFrequency;

/**
 * Realm database migrations ensuring backward compatible persisted data.
 */
public class RealmDataMigration implements RealmMigration {

    /**
     * Target version given to the builder; Realm calls migrate when the stored file has a lower
     * version. It matches the last block, which starts from 16.
     */
    private static final int SCHEMA_VERSION = 17;

    /**
     * Initial DB version: 0
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        // Shared by every block. Later blocks look up classes that earlier blocks created, so the
        // blocks must stay in ascending order.
        RealmSchema schema = realm.getSchema();

        /**
         * Version 1:
         * - add lastShareDate to handbook group
         * - add updatedDate to handbook group
         * - add lastShareMessage to handbook group
         * - add lastShareAddress to handbook group
         * - add lastShareUserName to handbook group
         */
        if (oldVersion == 0) {
            // Boxed types such as Date and String make nullable fields in Realm, so existing
            // groups read null in all five new fields.
            schema.get("HandbookGroup")
                    .addField("lastShareDate", Date.class)
                    .addField("updatedDate", Date.class)
                    .addField("lastShareMessage", String.class)
                    .addField("lastShareAddress", String.class)
                    .addField("lastShareUserName", String.class);

            // Raising the local copy is what lets the next block run in this same call.
            oldVersion++;
        }

        /**
         * Version 2: add Module.weighting
         */
        if (oldVersion == 1) {
            // A boxed Float gives a nullable weighting, which is null on existing modules.
            schema.get("Module")
                    .addField("weighting", Float.class);

            oldVersion++;
        }

        /**
         * Version 3: add HandbookGroup.gradeFormatSystem
         */
        if (oldVersion == 2) {
            schema.get("HandbookGroup")
                    .addField("gradeFormatSystem", Integer.class);

            oldVersion++;
        }

        /**
         * Version 4:
         * - add MasterImage
         * - add MasterVideo
         * - add MasterProposal
         */
        if (oldVersion == 3) {
            // metaData links to ModelMetaData, which must already be in the schema. The primitive
            // int fields are required and start at 0.
            schema.create("MasterImage")
                    .addField("localId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addRealmObjectField("metaData", schema.get("ModelMetaData"))
                    .addField("id", String.class)
                    .addField("width", int.class)
                    .addField("height", int.class)
                    .addField("caption", String.class)
                    .addField("copyright", String.class);

            schema.create("MasterVideo")
                    .addField("localId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addRealmObjectField("metaData", schema.get("ModelMetaData"))
                    .addField("id", String.class)
                    .addField("imageWidth", int.class)
                    .addField("imageHeight", int.class)
                    .addField("url", String.class)
                    .addField("type", int.class);

            // MasterProposal is created last because its videos and images lists need the
            // MasterVideo and MasterImage classes made just above.
            schema.create("MasterProposal")
                    .addField("localId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addRealmObjectField("metaData", schema.get("ModelMetaData"))
                    .addField("profileId", int.class)
                    .addField("content", String.class)
                    .addField("title", String.class)
                    .addField("universityTitle", String.class)
                    .addField("adViewAddress", String.class)
                    .addField("favourite", boolean.class)
                    .addField("read", boolean.class)
                    .addField("orderNumber", int.class)
                    .addRealmListField("videos", schema.get("MasterVideo"))
                    .addRealmListField("images", schema.get("MasterImage"));

            oldVersion++;
        }

        /**
         * Version 5: add HandbookGroup.isCreditsWeightingEnabled
         */
        if (oldVersion == 4) {
            schema.get("HandbookGroup")
                    .addField("isCreditsWeightingEnabled", Boolean.class);

            oldVersion++;
        }

        /**
         * Version 6: change creditPoints types of Module and HandbookGroup from Int to Float
         */
        if (oldVersion == 5) {
            // Both conversions copy each row's int into a float field, so 6 becomes 6.0f and
            // stored credit points keep their values.
            changeIntVariableToFloat(schema, "Module", "creditPoints");
            changeIntVariableToFloat(schema, "HandbookGroup", "creditPoints");

            oldVersion++;
        }

        /**
         * Version 7:
         * - add GradeFormatSystem
         * - add GradeFormatConfig
         * - add HandbookGroup.gradeFormatConfig
         */
        if (oldVersion == 6) {
            // GradeFormatSystem comes first because GradeFormatConfig links to it twice.
            // HandbookGroup can link to GradeFormatConfig only after that class exists.
            schema.create("GradeFormatSystem")
                    .addField("localId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("decimalDigitCount", int.class)
                    .addField("numberRoundTypeValue", int.class);

            schema.create("GradeFormatConfig")
                    .addField("localId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addRealmObjectField("gradeOutputFormatSystem",
                            schema.get("GradeFormatSystem"))
                    .addRealmObjectField("moduleGradeFormatSystem",
                            schema.get("GradeFormatSystem"));

            // The new link starts null on existing groups.
            schema.get("HandbookGroup")
                    .addRealmObjectField("gradeFormatConfig",
                            schema.get("GradeFormatConfig"));

            oldVersion++;
        }

        /**
         * Version 8:
         * - change type of Appointment.calendarReferenceId to Long
         * - remove MasterProposal.profileId
         * - link MasterImage and MasterVideo to MasterProposal, rename their ids
         *   and remove their meta data
         */
        if (oldVersion == 7) {
            // Turns the required long column into a nullable Long while keeping each row's value.
            changelongVariableToLong(schema, "Appointment", "calendarReferenceId");

            schema.get("MasterProposal")
                    .removeField("profileId");

            // The masterProposal link needs MasterProposal from the version-4 block and starts
            // null. Renaming keeps the stored id values under imageId, while the metaData links
            // are dropped.
            schema.get("MasterImage")
                    .addRealmObjectField("masterProposal",
                            schema.get("MasterProposal"))
                    .renameField("id", "imageId")
                    .removeField("metaData");

            schema.get("MasterVideo")
                    .addRealmObjectField("masterProposal",
                            schema.get("MasterProposal"))
                    .renameField("id", "videoId")
                    .removeField("metaData");

            oldVersion++;
        }

        /**
         * Version 9: add GenericHttpRequest
         * */
        if (oldVersion == 8) {
            // Request must already exist for the link; the new field is null on existing requests.
            schema.create("GenericHttpRequest")
                    .addField("localId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("requestType", int.class)
                    .addField("absoluteUrlAddress", String.class);

            schema.get("Request")
                    .addRealmObjectField("genericHttpRequest",
                            schema.get("GenericHttpRequest"));

            oldVersion++;
        }

        /**
         * Version 10: move gradeSystem from Grade to HandbookGroup
         * */
        if (oldVersion == 9) {
            // No values move: every HandbookGroup starts with gradeSystem 0, and the Grade values
            // go with the removed field.
            schema.get("HandbookGroup")
                    .addField("gradeSystem", int.class);
            
            schema.get("Grade")
                    .removeField("gradeSystem");

            oldVersion++;
        }

        // Version 10 exists in two variants, told apart by whether RepeatRule already exists.
        
        /**
         * Version 11.1: version 10 without RepeatRule
         * - add RepeatRule and Reminder
         * - refactoring of Appointment repetition information. Replaced by
         *   RFC 5545 iCalendar compatible repetition rule strings
         * - add reminders
         * The version is not increased here; the following check then sees RepeatRule
         * and increases it.
         * */
        if (isOldVersion10_1(oldVersion, schema)) {
            // RepeatRule and Reminder are created before Appointment links to them.
            schema.create("RepeatRule")
                    .addField("localId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("rruleString", String.class);

            schema.create("Reminder")
                    .addField("localId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("millisBefore", long.class)
                    .addField("reminderTimeUnitValue", int.class);

            // transform runs once per existing Appointment, after the new fields exist and before
            // the old ones are removed, because it reads repetitionRate and repeatsUntilDate and
            // writes repeatRule.
            schema.get("Appointment")
                    .addRealmListField("reminders",
                            schema.get("Reminder"))
                    .addRealmObjectField("repeatRule",
                            schema.get("RepeatRule"))
                    .transform((obj) -> {
                        final int repeatCount = obj.getInt("repetitionRate");
                        final Date repeatEndDate = obj.getDate("repeatsUntilDate");

                        // Each rule takes the appointment's localId as its primary key, which
                        // gives one RepeatRule per appointment.
                        final DynamicRealmObject repeatRule =
                                realm.createObject("RepeatRule",
                                        obj.getString("localId"));
                        // The old repetition count becomes a RepetitionFrequency. Together with
                        // the end date, it is rendered as an rrule string and stored on the new
                        // object.
                        repeatRule.setString(
                                "rruleString",
                                new RepeatRule(
                                        RepetitionFrequency
                                                .fromDeprecatedRepetitionRule(repeatCount),
                                        repeatEndDate
                                ).getRruleString());

                        obj.setObject("repeatRule", repeatRule);
                    })
                    .removeField("repetitionRate")
                    .removeField("repeatsUntilDate");
        }

        /**
         * Version 11.2: version 10 with RepeatRule already present
         * */
        if (isOldVersion10_2(oldVersion, schema)) {
            // Stores already at 10.2 and stores just migrated by the 10.1 block both reach this
            // line, so both variants leave at 11.
            oldVersion++;
        }

        /**
         * Version 12: add Appointment.colorString
         * and Appointment.colorUpdatedDate
         */
        if (oldVersion == 11) {
            // Boxed types, so existing appointments read null for both fields.
            schema.get("Appointment")
                    .addField("colorString", String.class)
                    .addField("colorUpdatedDate", Date.class);

            oldVersion++;
        }

        /**
         * Version 13: add MasterProposal.isNew
         */
        if (oldVersion == 12) {
            // boolean is primitive, so existing proposals start with isNew false.
            schema.get("MasterProposal")
                    .addField("isNew", boolean.class);

            oldVersion++;
        }

        /**
         * Version 14: add MasterProposal.pdfExport
         */
        if (oldVersion == 13) {
            schema.get("MasterProposal")
                    .addField("pdfExport", String.class);

            oldVersion++;
        }

        /**
         * Version 15: add HandbookGroup.lastSharedNotesEnabled
         * and HandbookGroup.lastShareAppointmentsEnabled
         */
        if (oldVersion == 14) {
            // Both fields are boxed Boolean and start null on existing groups.
            schema.get("HandbookGroup")
                    .addField("lastSharedNotesEnabled", Boolean.class);

            schema.get("HandbookGroup")
                    .addField("lastShareAppointmentsEnabled", Boolean.class);

            oldVersion++;
        }

        /**
         * Version 16: add Module.globalAverageGrade
         */
        if (oldVersion == 15) {
            // A link to Grade, which is null for existing modules.
            schema.get("Module")
                    .addRealmObjectField("globalAverageGrade", schema.get("Grade"));

            oldVersion++;
        }

        /**
         * Version 17: add HandbookGroup.gradeSections, Module.gradeSectionId,
         * GradeSection
         */
         if (oldVersion == 16) {
            // GradeSection is created before HandbookGroup's gradeSections list, which needs it.
            // GradeSection in turn links back to the existing HandbookGroup class.
            schema.create("GradeSection")
                    .addField("localId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("id", int.class)
                    .addField("title", String.class)
                    .addField("weight", float.class)
                    .addRealmObjectField("handbookGroup",
                            schema.get("HandbookGroup"));

           schema.get("HandbookGroup")
                   .addRealmListField("gradeSections",
                           schema.get("GradeSection"));

           // The transform writes 0 into gradeSectionId for every existing module.
           schema.get("Module")
                   .addField("gradeSectionId", int.class)
                   .transform(module -> {
                       module.setInt("gradeSectionId", 0);
                   });
        }
    }

    /**
     * For oldVersion 10 the two predicates split on schema.contains("RepeatRule"), so exactly one
     * holds for a given schema state. For any other version neither holds.
     */
    private boolean isOldVersion10_1(long oldVersion, RealmSchema schema) {
        boolean isOldAppVersion = oldVersion == 10;
        boolean hasRepeatRule = schema.contains("RepeatRule");
        return isOldAppVersion && !hasRepeatRule;
    }

    private boolean isOldVersion10_2(long oldVersion, RealmSchema schema) {
        boolean isOldAppVersion = oldVersion == 10;
        boolean hasRepeatRule = schema.contains("RepeatRule");
        return isOldAppVersion && hasRepeatRule;
    }

    /**
     * Replaces a column with a nullable Long copy: add tmp, copy each row's value, drop the
     * original, then rename tmp. The drop must come before the rename because the name is still
     * taken until then. The class must not already have a field named tmp.
     */
    private void changelongVariableToLong(RealmSchema schema,
                                          String tableName, String columnName) {

        schema.get(tableName)
                .addField("tmp", Long.class)
                .transform((model) -> {
                    Long tmp = model.getLong(columnName);
                    model.setLong("tmp", tmp);
                })
                .removeField(columnName)
                .renameField("tmp", columnName);
    }

    /**
     * Same add, copy, drop and rename steps with a required float tmp. Each int widens to float,
     * so 3 becomes 3.0f.
     */
    private void changeIntVariableToFloat(RealmSchema schema,
                                          String tableName, String columnName) {

        schema.get(tableName)
                .addField("tmp", float.class)
                .transform((model) -> {
                    int tmp = model.getInt(columnName);
                    model.setFloat("tmp", tmp);
                })
                .removeField(columnName)
                .renameField("tmp", columnName);
    }

    /**
     * Manually migrates data values (e.g. default values).
     *
     * @param context The current context
     */
    public static void migrateDataValues(Context context) {

        // The try-with-resources closes HandbookGroupService after all groups are handled, and
        // also when a call throws.
        final HandbookGroupService handbookGroupService = new HandbookGroupService(context);
        try (handbookGroupService) {

            // Each group returned by getAll is passed, in turn, to setGradeFormatConfigIfNeeded.
            Stream.of(handbookGroupService.getAll())
                    .forEach(handbookGroupService::setGradeFormatConfigIfNeeded);
        }
    }

    /**
     * Creates the Realm configuration for accessing the Realm instance.
     *
     * @return a {@link RealmConfiguration} instance
     */
    public static RealmConfiguration createRealmConfig() {

        // The builder sets no file name, so the default Realm file is used with SCHEMA_VERSION and
        // this migration. Opening an older store therefore runs migrate up to 17.
        return new RealmConfiguration.Builder()
                .schemaVersion(SCHEMA_VERSION)
                .migration(new RealmDataMigration())
                .build();
    }
}
