/*
 * Shows one web page in a WebView and hands each link the user follows to Router. The URL and an
 * optional anchor travel in the fragment arguments and are joined into one address in
 * onCreateView. Both shouldOverrideUrlLoading variants call handleUri. A link that Router maps to
 * an Intent opens that activity instead of loading in the page; any other link loads in the
 * WebView as usual.
 */
package org.brivonix.app.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.util.Router;

public class HTMLFragment extends BaseFragment {

    /**
     * Argument keys. The anchor key is written only when an anchor is given, so its presence alone
     * decides whether an anchor is appended.
     */
    private static final String HTML_URL = "HTML_URL";
    private static final String HTML_ANCHOR = "HTML_ANCHOR";
    private static final String LOG_TAG = "HTMLFragment";

    private WebView webView;

    public static HTMLFragment newInstance(String url) {
        return newInstance(url, null);
    }

    /**
     * A null anchor leaves HTML_ANCHOR out of the bundle, so containsKey in onCreateView is false
     * and the URL loads unchanged.
     */
    public static HTMLFragment newInstance(String url, String anchor) {
        HTMLFragment htmlFragment = new HTMLFragment();

        Bundle arguments = new Bundle();
        arguments.putString(HTML_URL, url);

        if (anchor != null) {
            arguments.putString(HTML_ANCHOR, anchor);
        }

        htmlFragment.setArguments(arguments);

        return htmlFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_html, container, false);

        webView = view.findViewById(R.id.webview);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String urlString) {
                Uri uri = Uri.parse(urlString);
                return handleUri(uri);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                Uri uri = request.getUrl();
                return handleUri(uri);
            }

            // Returning true tells the WebView the load is handled, since an activity was started.
            // Returning false, for a null Uri or one Router cannot map, lets the WebView load the
            // link itself.
            private boolean handleUri(Uri uri) {
                if (uri == null) {
                    return false;
                }

                Intent intent = Router.mapUri(getActivity(), uri);

                if (intent != null) {
                    startActivity(intent);
                    return true;
                } else {
                    Log.e(LOG_TAG, "Could not resolve the clicked URL: " + uri.toString());
                    return false;
                }
            }

        });

        String url = getArguments().getString(HTML_URL);

        // append the anchor to the url, if available
        if (getArguments().containsKey(HTML_ANCHOR)) {
            // For example, "page.html" with anchor "intro" becomes "page.html#intro", so the page
            // scrolls to that target.
            url += "#" + getArguments().getString(HTML_ANCHOR);
        }

        webView.loadUrl(url);

        return view;
    }

    @Override
    public TrackedViewType getViewType() {
        // Reported to analytics as an info screen.
        return TrackedViewType.INFO;
    }
}
