/*
 * Shows a preference screen where the user sets a display name and a description and chooses
 * whether notes and appointments are included, then shares the handbook group whose id was passed
 * in the arguments. newInstance stores that id, onStart loads the group through a
 * HandbookGroupService that onStop closes, and the toolbar share item sends the current preference
 * values to that service. The asynchronous result either opens a system share chooser with the
 * returned link or shows an error dialog. An attached activity that implements OnLoadListener is
 * told when loading starts and ends, and its loading state is used to ignore repeated taps.
 */
package org.brivonix.app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.preference.EditTextPreference;
import androidx.preference.SwitchPreferenceCompat;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.AnalyticsContext;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.ui.factories.AlertDialogFactory;
import org.brivonix.app.ui.interfaces.OnLoadListener;

public class ShareHandbookFragment extends AdvancedPreferenceFragment {

	/**
	 * Argument key that newInstance writes the group id under and onStart reads it back from.
	 */
	private static final String KEY_HANDBOOK_GROUP_LOCAL_ID =
			"KEY_HANDBOOK_GROUP_LOCAL_ID";

	/**
	 * Created in onStart and closed and nulled in onStop, so shareHandbookGroup can only reach the
	 * service while the fragment is started.
	 */
	private HandbookGroupService handbookGroupService;

	private EditTextPreference userNamePreference;
	private EditTextPreference descriptionPreference;
	private SwitchPreferenceCompat notesSwitchPreference;
	private SwitchPreferenceCompat appointmentSwitchPreference;

	private HandbookGroup handbookGroup;

	/**
	 * Set only in onAttach when the context implements OnLoadListener; otherwise it stays null,
	 * and every use checks for that.
	 */
	private OnLoadListener loadListener;

	public static ShareHandbookFragment newInstance(String handbookGroupId) {
		ShareHandbookFragment fragment = new ShareHandbookFragment();

		Bundle argumentBundle = new Bundle();
		argumentBundle.putString(KEY_HANDBOOK_GROUP_LOCAL_ID, handbookGroupId);
		fragment.setArguments(argumentBundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPaddingDeactivated(true);
		// setUpPreferences looks these preferences up by key, so they must be inflated first.
		addPreferencesFromResource(R.xml.pref_share_handbook);

		setUpPreferences();
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		handbookGroupService = new HandbookGroupService(getActivity());
		handbookGroup = handbookGroupService.fetch(
				getArguments().getString(KEY_HANDBOOK_GROUP_LOCAL_ID),
				HandbookGroup.class);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (handbookGroupService != null) {
			handbookGroupService.close();
			handbookGroupService = null;
		}
	}

	/**
	 * Looks up the four preferences by their string keys, hands the two text preferences to
	 * registerChangeablePreference and refreshes their summaries through updateSummary.
	 */
	public void setUpPreferences() {
		userNamePreference = (EditTextPreference)
				findPreference(getString(R.string.pref_key_user_display_name));
		descriptionPreference = (EditTextPreference)
				findPreference(getString(R.string.pref_key_share_description));
		notesSwitchPreference = (SwitchPreferenceCompat)
				findPreference(getString(R.string.pref_key_share_notes_switch));
		appointmentSwitchPreference = (SwitchPreferenceCompat)
				findPreference(getString(R.string.pref_key_share_appointment_switch));

		registerChangeablePreference(userNamePreference);
		registerChangeablePreference(descriptionPreference);

		updateSummary(userNamePreference);
		updateSummary(descriptionPreference);

		// If the name summary is still null or empty after the refresh, for example when no name
		// was ever entered, a hint text is shown as the summary instead.
		CharSequence displayName = userNamePreference.getSummary();
		if (displayName == null || displayName.toString().isEmpty()) {
			updateSummary(userNamePreference,
					getString(R.string.pref_summary_display_name));
		}
	}

	@Override
	public TrackedViewType getViewType() {
		return TrackedViewType.OBJECTIVE_USER;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.toolbar_share_handbook, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.item_share_handbook) {
			shareHandbookGroup();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	private void shareHandbookGroup() {
		// While a share is already loading, a further tap on the share item returns here without
		// starting a second request.
		if (loadListener != null && loadListener.isLoading()) {
			return;
		}

		onLoadingStarted();

		handbookGroupService.shareHandbookGroup(handbookGroup,
				userNamePreference.getText(),
				descriptionPreference.getText(),
				notesSwitchPreference.isChecked(),
				appointmentSwitchPreference.isChecked(),
				(shareLink, error) -> {
					// The result can arrive after the fragment has been detached; getString and
					// the dialog both need an activity, so it returns without calling
					// onLoadingFinished.
					if (getActivity() == null) { // Fragment is no longer attached
						return;
					}

					onLoadingFinished();

					// Success needs both a link and no error; a link that comes with an error, or
					// no link at all, leads to the error dialog.
					if (shareLink != null && error == null) {
						shareLink(shareLink);

						// Each successful share also reports an OBJECTIVE_USER view to the default
						// tracker.
						AnalyticsContext.getDefaultTracker(getActivity())
								.onViewStarted(() -> TrackedViewType.OBJECTIVE_USER);
					} else {
						AlertDialogFactory.createErrorDialog(
								getActivity(),
								getString(R.string.share_handbook_error_title),
								getString(R.string.share_handbook_error_description))
								.show();
					}
				});
	}

	private void onLoadingStarted() {
		if (loadListener != null) {
			loadListener.onLoadingStarted();
		}
	}

	private void onLoadingFinished() {
		if (loadListener != null) {
			loadListener.onLoadingFinished();
		}
	}

	/**
	 * Wraps the link in a plain-text ACTION_SEND intent, and the chooser lets the user pick the
	 * target app.
	 */
	private void shareLink(String link) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, link);

		startActivity(Intent.createChooser(intent,
				getString(R.string.share_handbook_chooser_title)));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof OnLoadListener) {
			loadListener = (OnLoadListener) context;
		}
	}
}
