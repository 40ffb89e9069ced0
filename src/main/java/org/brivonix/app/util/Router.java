/*
 * Turns a link into an Intent. Links with any scheme other than file open through a view intent.
 * File links are matched against asset HTML file names to open the FAQ/captions or legal
 * information screen, with a sub-fragment id and an optional HTML anchor. Unmatched file links
 * yield null, so callers must handle that.
 */
package org.brivonix.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.infos.FAQCaptionsActivity;
import org.brivonix.app.ui.activities.infos.LegalInformationActivity;

/*
    Helper class to map links to the intents showing their content.
*/


public final class Router {

    private final static String SCHEME_LOCAL = "file";


    private Router() { }


    public static Intent mapUri(Context context, Uri href) {

        // They refered to sth different than a file -> return the browser intent
        if (!href.getScheme().equals(SCHEME_LOCAL)) {
            return getBrowserIntent(href);
        }

        // Map the Intent to the correct content
        final String path = href.toString();

        final String[] split = path.split("#");
        final String subFragmentHtmlAnchor = (split.length == 2) ? split[1]  : null;


        // Checks run in order and the first file name contained in the path wins, so a name that
        // contains another name must be checked before it.
        if (path.contains(context.getString(R.string.asset_html_file_name_faq))) {
            return createIntent(context, FAQCaptionsActivity.class, R.integer.fragment_id_faq, subFragmentHtmlAnchor);
        }

        if (path.contains(context.getString(R.string.asset_html_file_name_captions))) {
            return createIntent(context, FAQCaptionsActivity.class, R.integer.fragment_id_captions, subFragmentHtmlAnchor);
        }

        if (path.contains(context.getString(R.string.asset_html_file_name_privacy_policy))) {
            return createIntent(context, LegalInformationActivity.class, R.integer.fragment_id_privacy, subFragmentHtmlAnchor);
        }

        if (path.contains(context.getString(R.string.asset_html_file_name_site_notice))) {
            return createIntent(context, LegalInformationActivity.class, R.integer.fragment_id_site_notice, subFragmentHtmlAnchor);
        }

        if (path.contains(context.getString(R.string.asset_html_file_name_terms))) {
            return createIntent(context, LegalInformationActivity.class, R.integer.fragment_id_terms, subFragmentHtmlAnchor);
        }

        return null;
    }

    private static Intent createIntent(Context context, Class clazz, int fragment, String htmlAnchor) {
        Intent intent = new Intent(context, clazz);
        // The fragment argument is an integer resource id, so it is resolved to its configured
        // value before being stored under the sub-fragment key.
        intent.putExtra(context.getString(R.string.intent_key_sub_fragment_id), context.getResources().getInteger(fragment));

        if(htmlAnchor != null) {
            intent.putExtra(context.getString(R.string.intent_key_sub_fragment_html_anchor), htmlAnchor);
        }


        return intent;

    }

    private static Intent getBrowserIntent(Uri href) {
        Intent intent = new Intent(Intent.ACTION_VIEW, href);
        return intent;
    }


}
