/*
 * Contract for turning a model object into a JSON object for the server.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping;

import org.json.JSONObject;

public interface Serializer {
    public abstract JSONObject serialize(Object object);
}
