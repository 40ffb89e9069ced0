/*
 * Downloads global average grades for each handbook group and writes them onto the matching stored
 * modules. Each group's network result is posted to the main thread, checked for an error and for
 * the group's validity, and then applied to the modules of a freshly loaded copy of the group.
 */
package org.brivonix.app.logic.datalayers.business_logic_layer

import android.content.Context
import android.os.Handler

import io.realm.RealmResults

import org.brivonix.app.logic.constants.ErrorType
import org.brivonix.app.logic.datalayers.data_access_layer.HandbookGroupAccessService
import org.brivonix.app.logic.datalayers.data_access_layer.ModuleAccessService
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing.GlobalAverageGradeDeserializer
import org.brivonix.app.logic.datalayers.network_layer.services.GlobalAverageGradeNLService
import org.brivonix.app.logic.models.HandbookGroup
import org.brivonix.app.logic.models.Model

class GlobalAverageGradeService(context: Context) : BLLService() {

	override fun getLogTag(): String {
		return LOG_TAG
	}

	private val globalAverageGradeNLService = GlobalAverageGradeNLService(context)
	internal val moduleAccessService = ModuleAccessService()
	internal val handbookgroupAccessService = HandbookGroupAccessService()

	/**
	 * Network callbacks are reposted through this handler, so result handling and the caller's
	 * callback run on the main looper's thread.
	 */
	internal val uiThreadHandler = Handler(context.mainLooper)

	override fun getAccessService(): ModuleAccessService {
		return moduleAccessService
	}

	init {
		addClosables(moduleAccessService)
		addClosables(handbookgroupAccessService)
	}

	/**
	 * Always throws, because grades are removed only together with their module.
	 */
	override fun deleteRemote(model: Model, remoteCallback: RemoteCallback) {
		throw Exception("The GlobalModuleGrade cannot be deleted, only the containing Module can")
	}

	fun downloadLatestGlobalHandbookGrades(handbookGroups: RealmResults<HandbookGroup>, callback: RemoteCallback) {
		for (handbookGroup in handbookGroups) {
			globalAverageGradeNLService.getGlobalAverageHandbookGroupGrades(handbookGroup, false) { result: Map<Int, GlobalAverageGradeDeserializer.GlobalModuleGrade>?, error: ErrorType? ->
				uiThreadHandler.post {
					if (error != null || result == null) {
						callback.onRemoteRequestCompleted(error)
						return@post
					}

					if (!handbookGroup.isValid) {
						callback.onRemoteRequestCompleted(ErrorType.RealmObjectNotValid)
						return@post
					}

					// `!!` throws if the group has no remote id.
					val latestObject = handbookgroupAccessService.get((handbookGroup.remoteId)!!)
					val handbooks = latestObject.handbooks
					val modules = handbooks.flatMap { handbook -> handbook.modules }

					for (module in modules) {
						// Modules with no entry in the result keep their current grade.
						if (result[module.remoteID] != null) {
							moduleAccessService.updateGlobalModuleGrade(module, result[module.remoteID])
						}
					}
					// Completion is reported once per group, so n groups yield n callbacks, and an
					// empty group list yields none.
					callback.onRemoteRequestCompleted(null)
				}
			}
		}
	}

	companion object {
		const val LOG_TAG = "GlobalAverageGradeService"
	}
}
