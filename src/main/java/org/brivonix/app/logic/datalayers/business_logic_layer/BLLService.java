/*
 * Base for the business-logic services. Each subclass supplies a DataAccessService for local Realm
 * work, a remote delete and a log tag, and this class routes transactions, fetches and deletion
 * through them. Resources registered with addClosables are released together when close() runs.
 */
package org.brivonix.app.logic.datalayers.business_logic_layer;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmObject;

import java.io.Closeable;

import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.data_access_layer.DataAccessService;
import org.brivonix.app.logic.models.Model;
import org.brivonix.app.util.CompositeClosable;

public abstract class BLLService implements Closeable {

    //region ------------------ CONSTANTS ------------------

    protected static final boolean REFLECT_CHANGES_ONLINE = true;

    //endregion

    //region ------------------ ABSTRACT METHODS ------------------

    protected abstract void deleteRemote(Model object, RemoteCallback callback);

    protected abstract DataAccessService getAccessService();

    protected abstract String getLogTag();

    //endregion

    //region ------------------ MEMBERS ------------------

    private CompositeClosable closable = new CompositeClosable();

    //endregion

    //region ------------------ METHODS ------------------

    public void delete(Model object) {
        // The remote delete gets the object before cascadeDelete runs, because a deleted Realm
        // object can no longer be read. The null callback means the remote outcome is not reported
        // back to the caller.
        deleteRemote(object, null);
        executeTransaction(r -> object.cascadeDelete());
    }

    public void executeTransaction(Realm.Transaction transaction) {
        getAccessService().executeTransaction(transaction);
    }

    public void beginTransaction() {
        getAccessService().beginTransaction();
    }

    public void commitTransaction() {
        getAccessService().commitTransaction();
    }

    public <T extends RealmObject> T fetch(String localId, Class<T> classtype) {
        return getAccessService().fetch(localId, classtype);
    }

    protected void logResult(ErrorType errorType) {
        // A null error type means success and logs nothing.
        if (errorType != null) Log.e(getLogTag(), errorType.name());
    }

    public boolean addClosables(Closeable... closable) {
        return this.closable.addAll(closable);
    }

    @Override
    public void close() {
        closable.close();
    }

    //endregion

}
