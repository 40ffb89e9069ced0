/*
 * Creates a sample handbook group holding one handbook, both with fixed example titles, through
 * HandbookGroupBuilder, which also stores the group in the database.
 */
package org.brivonix.app.util.data_mocking;

import org.brivonix.app.logic.models.HandbookGroup;

public class MockModelFactory {

    private final static String HANDBOOKGROUP_EXAMPLE_TITLE = "HANDBOOKGROUP_EXAMPLE_TITLE";
    private final static String HANDBOOK_EXAMPLE_TITLE = "HANDBOOK_EXAMPLE_TITLE";


    public HandbookGroup createMockHandbookGroup() {
        HandbookGroup handbookGroup = new HandbookGroupBuilder(HANDBOOKGROUP_EXAMPLE_TITLE)
                .addHandbook(HANDBOOK_EXAMPLE_TITLE)
                .build();
        return handbookGroup;
    }
}
