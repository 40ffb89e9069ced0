/*
 * Bundles what an export of studies needs: a handbook group, its module list, the user's name,
 * mail, phone number and photo, and a flag for whether grades go into the export. Every field is
 * final and set only by the constructor.
 */
package org.brivonix.app.logic.models.export_models;

import java.util.List;

import org.brivonix.app.logic.models.HandbookGroup;

public class RecordOfStudies {
    private final HandbookGroup handbookGroup;
    private final List<org.brivonix.app.logic.models.Module> modules;

    private final String userName;
    private final String userMail;
    private final String userPhoneNumber;
    private final String userPhoto;

    private final boolean exportGrades;

    /**
     * The argument order differs from the field order: exportGrades comes third, before the four
     * user strings, so positional callers must keep that order.
     */
    public RecordOfStudies(HandbookGroup handbookGroup, List<org.brivonix.app.logic.models.Module> modules,
            boolean exportGrades, String userName, String userMail, String userPhoneNumber, String userPhoto) {
        this.handbookGroup = handbookGroup;
        // The caller's list is kept as the same reference, so changes the caller makes to it later
        // show up in this record.
        this.modules = modules;

        this.userName = userName;
        this.userMail = userMail;
        this.userPhoneNumber = userPhoneNumber;
        this.userPhoto = userPhoto;

        this.exportGrades = exportGrades;
    }

    public HandbookGroup getHandbookGroup() {
        return handbookGroup;
    }

    public List<org.brivonix.app.logic.models.Module> getModules() {
        return modules;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserMail() {
        return userMail;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public boolean isExportGrades() {
        return exportGrades;
    }
}
