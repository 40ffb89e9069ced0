package org.brivonix.app.logic.models;

import io.realm.RealmModel;

public interface Model extends RealmModel {
    /**
     * Verifies if the object is still usable in the database
     * @return Whether the object is valid or not
     */
    boolean isValid();

    /**
     * A local GUID of the object, used to identify it uniquely and get it from the local database
     * @return Object's GUID
     */
    String getLocalId();

    /**
     * Deletes the object along with all the dependent objects and lists, similar to a
     * cascading SQL database deletion
     */
    void cascadeDelete();

    /**
     * Redeclared so that equality is part of this contract. Object already supplies equals, so
     * implementers are not forced to override it.
     */
    @Override
    boolean equals(Object o);
}
