// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm.exceptions;

/**
 * Thrown by the in-memory store when an operation cannot be carried out, e.g. copyToRealm of an
 * object whose primary key is already stored.
 */
public class RealmException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RealmException(String detailMessage) {
        super(detailMessage);
    }

    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
