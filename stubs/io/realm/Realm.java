// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm;

import android.content.Context;

import java.io.Closeable;

/**
 * A handle on the process-wide in-memory store. Every instance sees the same data; closing an
 * instance only marks that handle closed. Transactions group writes: committing one also stores
 * every unmanaged object that stored objects now link to (as a write through a managed setter
 * would), and refreshes RealmResults. There is no rollback: changes made to objects before a
 * failed transaction stay as they are.
 */
public class Realm implements Closeable {

    /** Used by getDefaultInstance when no default configuration was set. */
    private static final RealmConfiguration FALLBACK_CONFIGURATION = new RealmConfiguration.Builder().build();

    private static volatile RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private volatile boolean closed;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Nothing to load for the in-memory store; kept so that start-up code runs unchanged.
     */
    public static void init(Context context) {
        // No native library and no files: the store needs no set-up.
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Opens a handle with the default configuration. The first configuration the store is opened
     * with fixes its schema version; opening it later with a higher version runs that
     * configuration's migration on the stored objects.
     */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            // No configuration set yet: use version 0 without fixing the store's version.
            return new Realm(FALLBACK_CONFIGURATION);
        }
        MemoryStore.open(configuration);
        return new Realm(configuration);
    }

    public void beginTransaction() {
        MemoryStore.beginWrite();
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
        try {
            MemoryStore.commit();
        } finally {
            MemoryStore.endWrite();
        }
    }

    /**
     * Runs the transaction between begin and commit. If it throws, the transaction is ended without
     * the commit step and the exception is passed on.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            inTransaction = false;
            MemoryStore.endWrite();
            throw e;
        }
        commitTransaction();
    }

    /**
     * Stores the object and the objects it links to (also through RealmLists) and returns the
     * stored instance, which is the object itself. Objects already stored are kept as they are.
     *
     * @throws io.realm.exceptions.RealmException if an object in the graph has a primary key value
     *         that is already stored
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        return MemoryStore.copy(object, false);
    }

    /**
     * Like copyToRealm, but an object whose primary key value is already stored updates the stored
     * instance instead (all its persisted fields are overwritten with the new values) and that
     * stored instance is returned and linked in its place.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return MemoryStore.copy(object, true);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Deletes every stored object of every class; all of them become invalid.
     */
    public void deleteAll() {
        MemoryStore.deleteAll();
    }

    @Override
    public void close() {
        if (inTransaction) {
            // closing ends an open transaction, as Realm cancels it
            inTransaction = false;
            MemoryStore.endWrite();
        }
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * A block of writes run by {@link #executeTransaction(Transaction)}.
     */
    public interface Transaction {
        void execute(Realm realm);
    }
}
