/*
 * Unchecked argument error with no message or fields of its own.
 */
package org.brivonix.app.logic.exceptions;

public class InvalidUrlException extends IllegalArgumentException {
}
