/*
 * Three outcomes of a network request: success, failure or temporary failure.
 */
package org.brivonix.app.logic.constants;

public enum NetworkRequestResult {
    Success,
    Failure,
    TemporaryFailure
}
