/*
 * Forwards an opened share link to SharedHandbookReceiver as a broadcast limited to this package.
 * The link's share id goes into the referrer extra as a serialized pair, and the activity then
 * finishes without showing any screen.
 */
package org.brivonix.app.ui.activities.sharing;

import android.content.Intent;
import android.os.Bundle;

import org.brivonix.app.R;
import org.brivonix.app.logic.receivers.SharedHandbookReceiver;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.util.ParseHelper;

public class ShareLinkReceivingActivity extends BaseActivity {

    /**
     * Called, when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getDataString();
        // Takes the text after the last slash: ".../s/ab12" gives "ab12", and a URL with no slash
        // gives the whole string.
        String shareId = url.substring(url.lastIndexOf("/") + 1);
        Intent intent = new Intent(this, SharedHandbookReceiver.class);
        String pair = ParseHelper.serializePair(getString(R.string.pair_key_handbookgroup_share_id), shareId);
        intent.setPackage(getPackageName());
        intent.putExtra(getString(R.string.play_store_referrer), pair);
        sendBroadcast(intent);
        finish();
    }

}
