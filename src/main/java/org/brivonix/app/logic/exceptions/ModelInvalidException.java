/*
 * Unchecked error whose only content is the message passed to its constructor.
 */
package org.brivonix.app.logic.exceptions;

public class ModelInvalidException extends RuntimeException {
    public ModelInvalidException(String message) {
        super(message);
    }
}
