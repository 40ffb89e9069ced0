package org.brivonix.app.logic.datalayers.network_layer.services;

import okhttp3.Response;

import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.APIClient;

/**
 * Takes a value together with an eventual error. Written as a lambda, it can be handed to the
 * {@link APIClient} as its request callback: the retrieved response arrives as the value.
 *
 * @param <T> Type of the value
 */
@FunctionalInterface
public interface BiConsumerWithError<T extends Response> extends APIClient.RequestCallback {

    /**
     * @param value - the retrieved value, may be null when an error occurred
     * @param error - Eventual error, null on success
     */
    void accept(T value, ErrorType error);

    @Override
    @SuppressWarnings("unchecked")
    default void onRequestCompletion(Response response, ErrorType error) {
        accept((T) response, error);
    }
}
