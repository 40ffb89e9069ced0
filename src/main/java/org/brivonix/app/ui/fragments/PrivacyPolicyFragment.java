/*
 * Shows the privacy policy page, loaded from a string resource, in a WebView. After the page
 * finishes loading, it shows a switch that lets the user opt out of reach measurement. Link taps
 * inside the page go to Router.mapUri: a resolved Intent starts a new activity, and otherwise the
 * WebView loads the link itself. The switch is always the inverse of the AppSettingsManager flag,
 * both when it is read and when it is written.
 */
package org.brivonix.app.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.managers.AppSettingsManager;
import org.brivonix.app.util.Router;

public class PrivacyPolicyFragment extends BaseFragment {

    private WebView webView;
    private static final String LOG_TAG = "PrivacyPolicyFragment";

    private Switch optOutSwitch;
    private TextView textView;

    public static PrivacyPolicyFragment newInstance() {
        return new PrivacyPolicyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        webView = rootView.findViewById(R.id.webview);

        webView.loadUrl( getString(R.string.asset_html_privacy_policy));
        // This client reveals the opt-out controls through onPageFinished and sends every link tap
        // to handleUri.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showOptOutView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            // The WebResourceRequest overload exists only from API 24. Older systems call the
            // String overload above, and both lead to the same handleUri.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            // Returning true tells the WebView that the app handled the URL. Returning false, for
            // a null URI or a URI the Router cannot map, lets the WebView load it in place.
            private boolean handleUri(Uri uri) {
                if (uri == null) { return false; }
                Intent intent = Router.mapUri(getActivity(), uri);
                if (intent == null) {
                    String message = "Could not resolve the clicked URL: " + uri.toString();
                    Log.e(LOG_TAG, message);
                    return false;
                } else {
                    startActivity(intent);
                    return true;
                }
            }
        } );

        optOutSwitch = rootView.findViewById(R.id.switch_opt_out);
        // Checked means opted out, so the switch shows the negation of the activated flag. For
        // example, activated=true leaves the switch unchecked.
        optOutSwitch.setChecked( !AppSettingsManager.isReachMeasurementActivated(getActivity()) );
        optOutSwitch.setOnClickListener( clickedView ->{
            // A click listener is used because setChecked above triggers no click, so only a user
            // tap writes the setting. The setting stores the negation of the new checked state.
            AppSettingsManager.setReachMeasurementActivated( getActivity(), !optOutSwitch.isChecked());
        } );

        textView = rootView.findViewById(R.id.text_opt_out);

        return rootView;
    }

    /**
     * Called from onPageFinished, so the opt-out text and switch become visible only once the
     * policy page has loaded.
     */
    private void showOptOutView() {
        textView.setVisibility(View.VISIBLE);
        optOutSwitch.setVisibility(View.VISIBLE);
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.INFO;
    }
}
