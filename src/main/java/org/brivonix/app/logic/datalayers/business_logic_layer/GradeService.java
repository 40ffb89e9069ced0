/*
 * Creates, edits and deletes grades. Each change is written to the local Realm through
 * GradeAccessService and then mirrored to the server through GradeNLService, whose errors are
 * logged via logResult. Remote deletion results reach the caller on the main thread through a
 * Handler bound to the context's main looper.
 */
package org.brivonix.app.logic.datalayers.business_logic_layer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import io.realm.RealmResults;

import java.util.Locale;

import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.datalayers.data_access_layer.DataAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.GradeAccessService;
import org.brivonix.app.logic.datalayers.network_layer.services.GradeNLService;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Model;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.grade_system.factories.AbstractGradeFactory;
import org.brivonix.app.util.Formatter;

public class GradeService extends BLLService {

    //region ------------------ CONSTANTS ------------------

    private static final String LOG_TAG = "GradeService";

    //endregion

    //region ------------------ MEMBERS ------------------

    private GradeAccessService gradeAccessService;
    private GradeNLService gradeNLService;
    private Context context;
    private final Handler handler;

    //endregion

    //region ------------------ CONSTRUCTION ------------------

    public GradeService(Context context) {
        this.context = context;
        gradeAccessService = new GradeAccessService();
        gradeNLService = new GradeNLService(context);
        // The handler on the main looper lets replies to network requests reach the caller on the
        // UI thread.
        handler = new Handler(context.getMainLooper());
        // Registering the access service ties its lifetime to close() on this service.
        addClosables(gradeAccessService);
    }

//endregion

    //region ------------------ METHODS ------------------

    public RealmResults<Grade> getAll() {
        return gradeAccessService.getAll();
    }

    public Grade create(Module module, float multiplier, String localID, String name, GradeSystem gradeSystem) {
        Grade grade = gradeAccessService.create(context, null, multiplier, localID, name, gradeSystem);
        // The new grade is linked into the module's grade list inside a transaction, and the
        // remote add is then sent by local id.
        executeTransaction(r -> module.getGrades().add(grade));

        if (REFLECT_CHANGES_ONLINE) {
            gradeNLService.addNewGrade(grade.getLocalId(), true, this::logResult);
        }
        return grade;
    }

    public void updateGrade(Grade grade, float multiplier, float points, String name) {
        executeTransaction(r -> {
            grade.setMultiplier(multiplier);
            grade.setPoints(points);
            // The name argument is stored as the grade's notes.
            grade.setNotes(name);
        });
        if (REFLECT_CHANGES_ONLINE) {
            gradeNLService.updateGrade(grade, true, this::logResult);
        }
    }

    public void updateGrade(GradeSystem gradeSystem, Grade grade, float multiplier, String stringPoints, String name) {
        AbstractGradeFactory gradeFactory = AbstractGradeFactory.createGradeFactory(gradeSystem);
        Locale locale = Formatter.getCurrentLocale(context);
        // The text is parsed by the factory for the given grade system using the app's current
        // locale. The parsed value is then saved through the float overload, which also pushes it
        // online.
        float points = gradeFactory.parseToPoints(locale, stringPoints).floatValue();
        updateGrade(grade, multiplier, points, name);
    }

    public void updateRemote(Grade grade) {
        if (REFLECT_CHANGES_ONLINE) {
            gradeNLService.updateGrade(grade, true, this::logResult);
        }
    }

    public Grade save(Grade grade) {
        return gradeAccessService.save(grade);
    }

    //endregion

    //region ------------------ BLLService IMPLEMENTATION ------------------

    @Override
    protected DataAccessService getAccessService() {
        return gradeAccessService;
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected void deleteRemote(Model object, RemoteCallback callback) {
        if (REFLECT_CHANGES_ONLINE) {
            gradeNLService.deleteGrade((Grade) object, errorType -> {
                if (errorType != null) {
                    Log.e(LOG_TAG, errorType.name());
                }
                if (callback != null) {
                    // The callback is optional. When one is given it is posted to the main thread,
                    // while the error has already been logged inside the network callback itself.
                    handler.post(() -> callback.onRemoteRequestCompleted(errorType));
                }
            });
        }
    }

    //endregion
}
