/*
 * Creates, queries, edits and deletes GradeSection records in the inherited Realm. Each edit runs
 * in its own executeTransaction, so it is committed at once; title and weight edits first look the
 * section up by localId and do nothing when it is missing.
 */
package org.brivonix.app.logic.datalayers.data_access_layer

import io.realm.kotlin.where
import org.brivonix.app.logic.models.GradeSection
import org.brivonix.app.logic.models.HandbookGroup

class GradeSectionAccessService : DataAccessService() {

    fun create(id: Int, title: String, weight: Float, handbookGroup: HandbookGroup? = null): GradeSection {
        val section = GradeSection(id, title, weight)
        section.handbookGroup = handbookGroup
        return copyToDB(section)
    }

    fun nextId() : Int {
        // The next id is one above the largest stored id: with no sections max returns null, so
        // the start id 0 gives 1, and a stored maximum of 7 gives 8.
        return (realm.where<GradeSection>().max("id")?.toInt() ?: DefaultGradeSectionStartId) + 1
    }

    fun get(localId: String): GradeSection? {
        return realm.where<GradeSection>().equalTo("localId", localId).findFirst()
    }

    fun all(): List<GradeSection> {
        return realm.where<GradeSection>().findAll()
    }

    fun updateTitle(localId: String, title: String) {
        updateWithId(localId) { it.title = title }
    }

    fun updateWeight(localId: String, weight: Float) {
        updateWithId(localId) { it.weight = weight }
    }

    fun setHandbookGroup(gradeSection: GradeSection, handbookGroup: HandbookGroup?) {
        realm.executeTransaction {
            gradeSection.handbookGroup = handbookGroup
        }
    }

    fun delete(gradeSection: GradeSection) {
        realm.executeTransaction {
            // Looks the section up again by localId so the copy managed by this Realm is deleted;
            // nothing happens when none matches.
            val section = realm.where<GradeSection>().equalTo("localId", gradeSection.localId).findFirst()
            section?.deleteFromRealm()
        }
    }

    private fun updateWithId(localId: String, block: (gradeSection: GradeSection) -> Unit) {
        val section = get(localId)
        if(section != null) {
            realm.executeTransaction {
                block(section)
            }
        }
    }

    companion object {
        private const val DefaultGradeSectionStartId = 0
    }
}
