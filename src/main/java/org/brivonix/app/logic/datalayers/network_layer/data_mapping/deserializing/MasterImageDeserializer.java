package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer;
import org.brivonix.app.logic.models.MasterImage;
import org.brivonix.app.util.JSONHelper;

public class MasterImageDeserializer extends Deserializer {

    private static final String LOG_TAG = "MsImageDeserializer";

    @Override
    public Object deserialize(Context context, JSONObject jsonObject) {

        // A missing id throws JSONException, which is logged and turns into a null result.
        try {
            String id = jsonObject.getString(context.getString(R.string.param_key_master_image_id));
            int width  = JSONHelper.getInt(
                    jsonObject, context.getString(R.string.param_key_master_image_width), 1);
            int height = JSONHelper.getInt(
                    jsonObject, context.getString(R.string.param_key_master_image_height), 1);
            String caption = JSONHelper.getString(
                    jsonObject, context.getString(R.string.param_key_master_image_caption), "");
            String copyright = JSONHelper.getString(
                    jsonObject, context.getString(R.string.param_key_master_image_copyright), "");

            // create an image with the data
            return new MasterImage(id, width, height, caption, copyright);

        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }
    }

    /**
     * Images are only ever built whole from JSON, so this update path always throws
     * UnsupportedOperationException.
     */
    @Override
    public boolean updateFromJSON(String id, Context context, JSONObject jsonObject) {
        throw new UnsupportedOperationException(LOG_TAG + " / " + MasterImage.class.getSimpleName() + " can not be updated from JSON");
    }
}
