/*
 * Builds a handbook group with id 1 and the semester term type, and adds handbooks that use fixed
 * defaults and German grading. It copies the group to the database on build.
 */
package org.brivonix.app.util.data_mocking;

import java.util.Date;

import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.constants.TermType;
import org.brivonix.app.logic.datalayers.data_access_layer.HandbookGroupAccessService;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;

public class HandbookGroupBuilder {

    private HandbookGroup handbookGroup;
    private HandbookGroupAccessService handbookGroupService = new HandbookGroupAccessService();

    public HandbookGroupBuilder(String handbookGroupTitle) {
        handbookGroup = new HandbookGroup(1, handbookGroupTitle, TermType.Semester.getValue());
    }

    public HandbookGroupBuilder addHandbook(String handbookTitle){
        handbookGroup.getHandbooks().add(new Handbook(null, handbookTitle, "", new Date(), 100, 0, GradeSystem.German));
        return this;
    }

    public HandbookGroup build() {

        // The access service is closed right after the copy and never reopened, so a second build
        // on the same builder would use a closed service. The group returned is the same object
        // passed to copyToDB.
        handbookGroupService.copyToDB(handbookGroup);
        handbookGroupService.close();

        return handbookGroup;

    }

}
