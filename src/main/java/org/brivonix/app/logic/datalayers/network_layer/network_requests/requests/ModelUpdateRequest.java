/*
 * Persists one pending model update (module, term module, grade or handbook group) as a Realm
 * object and dispatches to it. The integer type code selects which nested field is used. Each
 * static factory works the same way: it opens a QueueAccessService, has the service create the
 * wrapper with its type code and then the matching nested request, links the two in a write
 * transaction, and returns the wrapper. The service closes when the try block exits. Because
 * dispatch reads only type, the factory that sets type must also fill the matching field.
 */
package org.brivonix.app.logic.datalayers.network_layer.network_requests.requests;

import android.content.Context;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

import okhttp3.Response;

import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.constants.NetworkRequestResult;
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback;
import org.brivonix.app.logic.datalayers.data_access_layer.QueueAccessService;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces.Executable;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests.GradeUpdateRequest;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests.HandbookGroupUpdateRequest;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests.ModuleUpdateRequest;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests.TermModuleUpdateRequest;

public class ModelUpdateRequest
        extends RealmObject
        implements Executable
{
    public static final int UPDATE_REQUEST_TYPE_CREATE = 0;
    public static final int UPDATE_REQUEST_TYPE_UPDATE = 1;
    public static final int UPDATE_REQUEST_TYPE_DELETE = 2;
    public static final int UPDATE_REQUEST_TYPE_INVALID = 3;
    /**
     * Private codes kept in the type field. Only these four values have a case in
     * getTypeDescription and execute; any other value takes the default path.
     */
    private static final int MODEL_UPDATE_TYPE_MODULE = 0;
    private static final int MODEL_UPDATE_TYPE_TERM_MODULE = 1;
    private static final int MODEL_UPDATE_TYPE_GRADE = 2;
    private static final int MODEL_UPDATE_TYPE_HANDBOOKGROUP = 4;
    private static final String LOG_TAG = "MODEL_UPDATE_REQUEST";
    /**
     * Realm primary key. Only the int constructor sets it, so an object built with the no-argument
     * constructor has a null key until Realm fills it.
     */
    @PrimaryKey
    private String localId;
    private int type;
    private ModuleUpdateRequest moduleUpdateRequest;
    private TermModuleUpdateRequest termModuleUpdateRequest;
    private GradeUpdateRequest gradeUpdateRequest;
    private HandbookGroupUpdateRequest handbookGroupUpdateRequest;

    /**
     * Realm needs a public no-argument constructor to create instances when it reads stored
     * objects; all fields keep their default values here.
     */
    public ModelUpdateRequest() { }

    /**
     * A random UUID string gives each queued update its own primary key without checking what is
     * already stored.
     */
    public ModelUpdateRequest(int type) {
        this.localId = UUID.randomUUID().toString();
        this.type = type;
    }

    public String getLocalId() {
        return localId;
    }

    /**
     * Forwards to the nested request named by type, which assumes a factory has linked that field.
     * An unknown type returns LOG_TAG ("MODEL_UPDATE_REQUEST") instead of throwing.
     */
    public String getTypeDescription() {
        switch (type) {
            case MODEL_UPDATE_TYPE_MODULE: {
                return moduleUpdateRequest.getTypeDescription();
            }
            case MODEL_UPDATE_TYPE_TERM_MODULE: {
                return termModuleUpdateRequest.getTypeDescription();
            }
            case MODEL_UPDATE_TYPE_GRADE: {
                return gradeUpdateRequest.getTypeDescription();
            }
            case MODEL_UPDATE_TYPE_HANDBOOKGROUP:
                return handbookGroupUpdateRequest.getTypeDescription();
            default: return LOG_TAG;
        }
    }

    /**
     * The setters are private, so only this class's factories can link a nested request. Those
     * factories call them inside a transaction on the service.
     */
    private void setModuleUpdateRequest(ModuleUpdateRequest moduleUpdateRequest) {
        this.moduleUpdateRequest = moduleUpdateRequest;
    }

    private void setHandbookGroupUpdateRequest(HandbookGroupUpdateRequest handbookGroupUpdateRequest) {
        this.handbookGroupUpdateRequest = handbookGroupUpdateRequest;
    }

    private void setTermModuleUpdateRequest(TermModuleUpdateRequest termModuleUpdateRequest) {
        this.termModuleUpdateRequest = termModuleUpdateRequest;
    }

    private void setGradeUpdateRequest(GradeUpdateRequest gradeUpdateRequest) {
        this.gradeUpdateRequest = gradeUpdateRequest;
    }

    public HandbookGroupUpdateRequest getHandbookGroupUpdateRequest() {
        return handbookGroupUpdateRequest;
    }

    public ModuleUpdateRequest getModuleUpdateRequest() {
        return moduleUpdateRequest;
    }

    public TermModuleUpdateRequest getTermModuleUpdateRequest() {
        return termModuleUpdateRequest;
    }

    public GradeUpdateRequest getGradeUpdateRequest() {
        return gradeUpdateRequest;
    }

    @Override
    public void execute(Context context, Request.NetworkRequestCallback callback) {
        switch (type) {
            case MODEL_UPDATE_TYPE_MODULE: {
                moduleUpdateRequest.execute(context, callback);
                break;
            }
            case MODEL_UPDATE_TYPE_TERM_MODULE: {
                termModuleUpdateRequest.execute(context, callback);
                break;
            }
            case MODEL_UPDATE_TYPE_GRADE: {
                gradeUpdateRequest.execute(context, callback);
                break;
            }
            case MODEL_UPDATE_TYPE_HANDBOOKGROUP:
                handbookGroupUpdateRequest.execute(context, callback);
                break;
        }

    }

    /**
     * Package-private factory that Request.createModuleUpdateRequest calls. Both objects come from
     * the same service, and the lambda ignores its realm argument and sets the field on the
     * captured wrapper.
     */
    static ModelUpdateRequest createModuleUpdateRequest(int accessType, String moduleLocalId, RemoteCallback callback) {
        try (QueueAccessService service = new QueueAccessService()) {
            ModelUpdateRequest modelUpdateRequest = service.createModelUpdateRequest(MODEL_UPDATE_TYPE_MODULE);
            ModuleUpdateRequest moduleUpdateRequest = service.createModuleUpdateRequest(accessType, moduleLocalId, callback);
            service.executeTransaction(realm -> modelUpdateRequest.setModuleUpdateRequest(moduleUpdateRequest));

            return modelUpdateRequest;
        }
    }

    /**
     * Same pattern as the module factory. The term number and module id are handed unchanged to
     * the service for the nested term-module request.
     */
    static ModelUpdateRequest createTermModuleUpdateRequest(int accessType, int term, String moduleLocalId, RemoteCallback callback) {
        try (QueueAccessService service = new QueueAccessService()) {
            ModelUpdateRequest modelUpdateRequest = service.createModelUpdateRequest(MODEL_UPDATE_TYPE_TERM_MODULE);
            TermModuleUpdateRequest termModuleUpdateRequest = service.createTermModuleUpdateRequest(accessType, term, moduleLocalId, callback);
            service.executeTransaction(realm -> modelUpdateRequest.setTermModuleUpdateRequest(termModuleUpdateRequest));

            return modelUpdateRequest;
        }
    }

    /**
     * Same pattern as the module factory, with the grade's local id passed to the service.
     */
    static ModelUpdateRequest createGradeUpdateRequest(int accessType, String gradeLocalId, RemoteCallback callback) {
        try (QueueAccessService service = new QueueAccessService()) {
            ModelUpdateRequest modelUpdateRequest = service.createModelUpdateRequest(MODEL_UPDATE_TYPE_GRADE);
            GradeUpdateRequest gradeUpdateRequest = service.createGradeUpdateRequest(accessType, gradeLocalId, callback);
            service.executeTransaction(realm -> modelUpdateRequest.setGradeUpdateRequest(gradeUpdateRequest));

            return modelUpdateRequest;
        }
    }

    /**
     * Unlike the other factories, this one brackets the setter with beginTransaction and
     * commitTransaction instead of passing a lambda to executeTransaction.
     */
    static ModelUpdateRequest createHandbookGroupUpdateRequest(int accessType, String localId, RemoteCallback callback) {
        try (QueueAccessService service = new QueueAccessService()) {
            ModelUpdateRequest modelUpdateRequest = service.createModelUpdateRequest(MODEL_UPDATE_TYPE_HANDBOOKGROUP);
            HandbookGroupUpdateRequest updateRequest = service.createHandbookGroupUpdateRequest(accessType, localId, callback);
            service.beginTransaction();
            modelUpdateRequest.setHandbookGroupUpdateRequest(updateRequest);
            service.commitTransaction();

            return modelUpdateRequest;
        }
    }

    @Override
    public NetworkRequestResult processRequestResponse(Response response, ErrorType error) {
        return null;
    }
}
