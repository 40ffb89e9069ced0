/*
 * Receives a finished server request's ErrorType; these services pass null on success.
 */
package org.brivonix.app.logic.datalayers.business_logic_layer;

import org.brivonix.app.logic.constants.ErrorType;

public interface RemoteCallback {
    void onRemoteRequestCompleted(ErrorType requestErrorType);
}
