/*
 * Base for the Realm-backed services: each instance opens the default Realm on construction and
 * holds it until close, so callers must close every instance they create. Writes go through
 * copyToRealmOrUpdate inside a transaction, and the returned objects are the managed copies, not
 * the arguments passed in.
 */
package org.brivonix.app.logic.datalayers.data_access_layer

import io.realm.Realm
import io.realm.RealmObject
import java.io.Closeable

abstract class DataAccessService : Closeable {
    protected var realm: Realm

    init {
        realm = Realm.getDefaultInstance()
    }

    fun<T : RealmObject> copyToDB(realmObject: T) : T {
        realm.beginTransaction()
        val updatedObject: T = realm.copyToRealmOrUpdate(realmObject)
        realm.commitTransaction()
        return updatedObject
    }

    fun<T : RealmObject> copyToDB(list: List<T>): List<T> {
        realm.beginTransaction()
        // All items are copied inside the one transaction and committed together.
        val updatedObjects: List<T> = list.map { item -> realm.copyToRealmOrUpdate(item) }
        realm.commitTransaction()
        return updatedObjects
    }

    fun<T: RealmObject> fetch(localId: String?, objectClass: Class<T>): T? {
        // Matches on the localId field and returns the first hit, or null when nothing matches.
        return realm.where(objectClass).equalTo("localId", localId).findFirst()
    }

    fun executeTransaction(transaction: Realm.Transaction) {
        realm.executeTransaction(transaction)
    }

    fun beginTransaction() {
        realm.beginTransaction()
    }

    fun commitTransaction() {
        realm.commitTransaction()
    }

    override fun close() {
        realm.close()
    }

}
