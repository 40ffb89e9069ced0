package org.brivonix.app.logic.datalayers.persistence_layer;

import io.realm.Realm;

/**
 * Models the context to the database.
 */
public final class DatabaseContext {

    /**
     * Drops the datastore, i.e. deletes all records.
     */
    public static void dropDatastore() {

        // try-with-resources closes the Realm instance once the transaction ends.
        try (final Realm realm = Realm.getDefaultInstance()) {

            // Deletes every object of every class; the schema itself stays.
            realm.executeTransaction(bgRealm -> bgRealm.deleteAll());
        }
    }

}
