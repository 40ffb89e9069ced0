/*
 * Queries Appointment records from the inherited Realm, either all of them or the first whose
 * nested metaData.remoteId matches, and deletes through the object's own cascadeDelete.
 */
package org.brivonix.app.logic.datalayers.data_access_layer

import io.realm.RealmResults
import io.realm.kotlin.where
import org.brivonix.app.logic.models.Appointment

class AppointmentAccessService : DataAccessService() {

    fun getAll(): RealmResults<Appointment> {
        return realm.where<Appointment>().findAll()
    }

    fun getWithRemoteID(remoteId: Int): Appointment? {
        return realm.where<Appointment>().equalTo("metaData.remoteId", remoteId).findFirst()
    }

    fun delete(appointment: Appointment) {
        appointment.cascadeDelete()
    }

}
