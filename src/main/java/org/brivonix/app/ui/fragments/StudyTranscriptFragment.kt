package org.brivonix.app.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import java.io.File
import java.io.FileNotFoundException
import org.brivonix.app.R
import org.brivonix.app.logic.constants.ErrorType
import org.brivonix.app.logic.constants.Status
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType
import org.brivonix.app.logic.datalayers.network_layer.services.HandbookGroupNLService
import org.brivonix.app.logic.managers.FileManager
import org.brivonix.app.logic.models.HandbookGroup
import org.brivonix.app.logic.models.Module
import org.brivonix.app.ui.activities.sharing.StudyTranscriptActivity
import org.brivonix.app.ui.activities.sharing.TranscriptModuleSelectionActivity
import org.brivonix.app.ui.activities.sharing.UserInfoTranscriptActivity
import org.brivonix.app.ui.factories.AlertDialogFactory
import org.brivonix.app.ui.interfaces.OnLoadListener
import org.brivonix.app.ui.views.preferences.transcript_user.TranscriptUserPreference

/** Fragment in which the study transcript will be created and from which it can be shared */
class StudyTranscriptFragment : AdvancedPreferenceFragment(),
	StudyTranscriptActivity.OnCreateSelectListener {

	override val viewType: TrackedViewType
		get() = TrackedViewType.OBJECTIVE_USER

	/** Service for the handbookGroup */
	private lateinit var handbookGroupService: HandbookGroupService

	/** Reference to the current instance of {@link UserService} */
	private lateinit var userService: UserService

	/** The preference for the transcript user containing user specific information needed for creating a transcript */
	private lateinit var userPreference: TranscriptUserPreference

	/** The preference for the included modules containing modules which should be included in the transcript */
	private lateinit var selectedModulePref: Preference

	/** Stores if grades should be exported or not */
	private var exportGrades: Boolean = true

	/** List of modules which should be included */
	private var selectedModules = arrayListOf<String>()

	/** An instance of the current handbookGroup */
	private var handbookGroup: HandbookGroup? = null

	/** Local id of the handbookGroup which should transcript should be created for */
	private var handbookGroupId: String? = null

	/** Listener which is called when the user started to create a transcript */
	private var loadListener: OnLoadListener? = null

	/** Indicates if the creation of the transcript was interrupted  */
	private var onPdfLoadingInterrupted = false

	private val passedModules: List<Module>
		get() {
			val modules = arrayListOf<Module>()
			handbookGroup?.terms?.forEach { term ->
				val planningResults = term.modules.filter {
					// Module groups are skipped, so only individual passed modules reach the
					// transcript.
					it.isModuleGroup.not() && it.status == Status.PASSED
				}
				modules.addAll(planningResults)
			}
			return modules
		}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setHasOptionsMenu(true)

		addPreferencesFromResource(R.xml.pref_transcript)
		val context = activity ?: return

		// Initialize the services
		userService = UserService(context)
		handbookGroupService = HandbookGroupService(context)

		handbookGroupId = arguments?.getString(LOCAL_ID_HANDBOOK_GROUP)
		handbookGroup = handbookGroupService.fetch(
			handbookGroupId,
			HandbookGroup::class.java
		)

		// Add every not passed and planed module to the selectedModules
		handbookGroup?.terms?.forEach {
			// Preselects every planned module that is not passed. They are stored as localId
			// strings, the form the selection screen exchanges.
			val toBePlannedModules = it.modules.filter { module ->
				module.status != Status.PASSED && module.isPlanned
			}.map {
				it.localId.toString()
			}
			selectedModules.addAll(toBePlannedModules)
		}

		// The cast fails if the preference under this key is not a TranscriptUserPreference.
		userPreference =
			findPreference<Preference>(context.getString(R.string.pref_key_user_info)) as TranscriptUserPreference
		userPreference.setOnPreferenceClickListener {
			startActivity(Intent(context, UserInfoTranscriptActivity::class.java))
			true
		}

		selectedModulePref =
			findPreference(context.getString(R.string.pref_key_selected_modules))!!
		selectedModulePref.setOnPreferenceClickListener {
			showModuleSelection()
			true
		}

		val exportPreference =
			findPreference<Preference>(context.getString(R.string.pref_key_export_grades)) as SwitchPreferenceCompat
		// The switch is set from the field's default on every creation, so each new fragment
		// starts with grade export on.
		exportPreference.isChecked = exportGrades
		exportPreference.onPreferenceChangeListener =
			Preference.OnPreferenceChangeListener { _: Preference, newValue: Any ->
				if (newValue is Boolean) {
					exportGrades = newValue
				}
				true
			}
	}

	override fun onStart() {
		super.onStart()
		userPreference.userNameText = userService.userTranscriptName
		userPreference.userMailText = userService.userTranscriptEmail
		userPreference.userPhoneNumberText = userService.userTranscriptPhoneNumber
		userPreference.userImageName = userService.userImageName

		updateSelectedModulesText()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		//Storing received modules from the module selection screen
		if (data != null && data.extras != null) {
			// Request code 1 matches startActivityForResult in showModuleSelection. Result code 1
			// is the only result accepted from the selection screen.
			if (requestCode == 1 && resultCode == 1) {
				// The returned list replaces the whole selection. A missing key leaves no module
				// selected.
				selectedModules =
					data.extras!!.getStringArrayList("SELECTED_MODULES_KEY")
						?: arrayListOf()
				updateSelectedModulesText()
			}
		}
	}

	private fun showModuleSelection() {
		val intent = Intent(activity, TranscriptModuleSelectionActivity::class.java)
		intent.putExtra("LOCAL_ID_HANDBOOK_GROUP_KEY", handbookGroupId)
		intent.putStringArrayListExtra(
			"SELECTED_MODULES_KEY",
			selectedModules
		)
		startActivityForResult(intent, 1)
	}

	private fun updateSelectedModulesText() {
		val selectedCount = "" + selectedModules.size.toString()
		// The count replaces the %count% placeholder, so 3 selected modules put "3" in the title.
		val title = getString(R.string.transcript_included_modules)
			.replace("%count%", selectedCount, false)
		selectedModulePref.setTitle(title)
	}

	/** Returns a list of all selected modules */
	private fun getSelectedModules(): List<Module> {
		val modules = arrayListOf<Module>()
		handbookGroup?.terms?.forEach { term ->
			val planningResults = term.modules.filter {
				// A module with no localId maps to null, which never matches a stored string, so
				// it is never included.
				selectedModules.contains(it.localId?.toString())
			}
			modules.addAll(planningResults)
		}
		return modules
	}

	override fun onCreateClicked() {
		generateTranscript()
	}

	/** Called when the user want to create a transcript, communicates with the Service layer to do so   */
	private fun generateTranscript() {
		// Without a host implementing OnLoadListener no transcript is ever requested, and a tap
		// while a request is running is ignored.
		val listener = loadListener ?: return
		if (listener.isLoading) return

		val userName = userService.userName
		if (userName == null || userName.isEmpty()) {
			// The transcript is still created without a user name
		}

		// Passed modules are always included. The selected modules, which by default are the
		// planned ones not yet passed, are added after them.
		val modules = arrayListOf<Module>()
		modules.addAll(passedModules)
		modules.addAll(getSelectedModules())

		listener.onLoadingStarted()
		onPdfLoadingInterrupted = false
		handbookGroupService.downloadRecordOfStudies(
			handbookGroup,
			modules,
			exportGrades,
			object : HandbookGroupNLService.TranscriptOfRecordCallback {

				override fun onTranscriptRequestCompletion(
					data: ByteArray?,
					errorType: ErrorType?
				) {
					// The callback can arrive after the fragment has left its activity; the result
					// is then dropped and onLoadingFinished is not called.
					if (activity == null) return

					// Set by interruptLoadingOfPdf and cleared when each request starts. While it
					// is set, the result is discarded without saving, sharing or calling
					// onLoadingFinished.
					if (onPdfLoadingInterrupted.not()) {
						onPdfLoadingInterrupted = false
						if (errorType == null && data != null) {
							saveAndShareTranscript(data)

							listener.onLoadingFinished()
						} else {
							AlertDialogFactory.createErrorDialog(
								activity,
								errorType
							).show()

							listener.onLoadingFinished()
						}
					}
				}
			}
		)
	}


	/** Writes the transcript to the file system and will share it */
	private fun saveAndShareTranscript(transcriptData: ByteArray) {
		val activity = activity ?: return
		try {
			// MODE_PRIVATE overwrites the previous transcript. The file lands in filesDir under
			// the name openExternally reads back.
			val fileStream =
				activity.openFileOutput(
					getString(R.string.asset_pdf_study_transcript_name),
					Context.MODE_PRIVATE
				)
			FileManager.write(fileStream, transcriptData)

			openExternally()
		} catch (e: FileNotFoundException) {
			e.printStackTrace()
		}
	}

	/** Interrupts the creation of a transcript */
	fun interruptLoadingOfPdf() {
		onPdfLoadingInterrupted = true
	}

	/** Opens the saved transcript in an external application capable of viewing it */
	private fun openExternally() {
		val activity = activity ?: return
		val pdfFile = File(
			activity.filesDir,
			getString(R.string.asset_pdf_study_transcript_name)
		)
		// The authority must match the app's FileProvider, and the file must lie in a path it
		// exposes, or this throws.
		val pdfUri = FileProvider.getUriForFile(
			activity,
			getString(R.string.file_provider_name),
			pdfFile
		)
		val shareIntent = ShareCompat.IntentBuilder.from(activity)
			.intent
			.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
			.setAction(Intent.ACTION_VIEW)
			.setDataAndType(pdfUri, DATA_TYPE)
		startActivity(shareIntent)
	}

	override fun onDestroy() {
		super.onDestroy()
		handbookGroupService.close()
		userService.close()
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		if (context is OnLoadListener) {
			loadListener = context
		}
	}

	companion object {

		const val LOCAL_ID_HANDBOOK_GROUP = "LOCAL_ID_HANDBOOK_GROUP"
		const val DATA_TYPE = "application/pdf"
		const val LOG_TAG = "StudyTranscriptFragment"

		fun newInstance(localIdHandbook: String): StudyTranscriptFragment {
			val fragment = StudyTranscriptFragment()
			val bundle =
				Bundle()
			// Stored under the key onCreate reads to load the handbook group.
			bundle.putString(LOCAL_ID_HANDBOOK_GROUP, localIdHandbook)
			fragment.arguments = bundle
			return fragment
		}
	}
}
