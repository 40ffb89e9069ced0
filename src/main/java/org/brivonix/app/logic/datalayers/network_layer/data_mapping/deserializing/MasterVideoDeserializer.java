/*
 * Maps one video JSON object to a MasterVideo. The image id, type and url are required, width and
 * height are read through JSONHelper with 1 as the fallback, and the type string decides between
 * direct and YouTube playback.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.MasterVideoType;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer;
import org.brivonix.app.logic.models.MasterVideo;
import org.brivonix.app.util.JSONHelper;

public class MasterVideoDeserializer extends Deserializer {

    private static final String LOG_TAG = "MsVideoDeserializer";

    @Override
    public Object deserialize(Context context, JSONObject jsonObject) {

        try {
            String imageId = jsonObject.getString(context.getString(R.string.param_key_master_video_image_id));
            int width  = JSONHelper.getInt(
                    jsonObject, context.getString(R.string.param_key_master_video_image_width), 1);
            int height = JSONHelper.getInt(
                    jsonObject, context.getString(R.string.param_key_master_video_image_height), 1);
            String typeValue = jsonObject.getString(context.getString(R.string.param_key_master_video_type));
            String url = jsonObject.getString(context.getString(R.string.param_key_master_video_url));

            // Only an exact match with the direct-type string gives Direct; any other type value,
            // including an unknown one, becomes YouTube.
            MasterVideoType type = typeValue.equals(context.getString(R.string.param_key_master_video_direct_type))
                    ? MasterVideoType.Direct : MasterVideoType.YouTube;

            // create a video with the data
            return new MasterVideo(imageId, height, width, url, type);

        } catch (JSONException e) {
            // A missing required key is logged, and the caller gets null instead of a video.
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }
    }

    @Override
    public boolean updateFromJSON(String id, Context context, JSONObject jsonObject) {
        // Videos can't be updated in place from JSON; this path always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException(LOG_TAG + " / " + MasterVideo.class.getSimpleName() + " can not be updated from JSON");
    }
}
