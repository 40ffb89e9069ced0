/*
 * Fetches the lookup lists for picking a study place, each level narrowed by the ids chosen above
 * it: countries, then cities of a country, universities of a city, courses and degrees. Every
 * reply is posted to the main looper before it reaches the caller's callback, and a null callback
 * drops the reply. The service owns no access service and supports no deletion; the two base-class
 * hooks for these throw instead.
 */
package org.brivonix.app.logic.datalayers.business_logic_layer;

import android.content.Context;
import android.os.Handler;

import org.brivonix.app.logic.datalayers.data_access_layer.DataAccessService;
import org.brivonix.app.logic.datalayers.network_layer.services.SearchNLService;
import org.brivonix.app.logic.models.Model;

public class SearchService extends BLLService{
    private static String LOG_TAG = "SearchService";

    private SearchNLService searchNLService;
    /**
     * Built on the context's main looper, so all callbacks run on the main thread.
     */
    private final Handler handler;
    private Context context;

    public SearchService(Context context) {
        this.context = context;
        searchNLService = new SearchNLService(context);
        handler = new Handler(context.getMainLooper());
    }

    public void fetchCountries(SearchNLService.CountriesCallback callback){
        searchNLService.fetchCountries((response, error) ->
                handler.post(() -> {
                    // A null callback is allowed; the request still runs and its reply is
                    // discarded.
                    if(callback != null){
                        callback.onCountriesRequestCompletion(response, error);
                    }
                }));
    }

    public void fetchCities(int countryId, SearchNLService.CitiesCallback callback){
        searchNLService.fetchCities(countryId, (response, error) ->
                handler.post(() -> {
                    if(callback != null){
                        callback.onCitiesRequestCompletion(response, error);
                    }
                }));
    }

    public void fetchUniversities(int countryId, int cityId, SearchNLService.UniversitiesCallback callback){
        searchNLService.fetchUniversities(countryId, cityId,(response, error) ->
                handler.post(() -> {
                    if(callback != null){
                        callback.onUniversitiesRequestCompletion(response, error);
                    }
                }));
    }

    public void fetchCourses(int countryId, int cityId, int universityId, SearchNLService.CoursesCallback callback){
        searchNLService.fetchCourses(countryId, cityId, universityId, (response, error) ->
                handler.post(() -> {
                    if(callback != null){
                        callback.onCoursesRequestCompletion(response, error);
                    }
                }));
    }

    public void fetchDegrees(int countryId, int cityId, int universityId, int courseId, SearchNLService.DegreesCallback callback){
        // Degrees need all four ids chosen in the earlier steps.
        searchNLService.fetchDegrees(countryId, cityId, universityId, courseId, (response, error) ->
                handler.post(() -> {
                    if(callback != null){
                        callback.onDegreesRequestCompletion(response, error);
                    }
                }));
    }

    @Override
    protected void deleteRemote(Model model, RemoteCallback callback) {
        // Any base-class path that deletes remotely fails here with an Error, not an exception.
        throw new NoSuchMethodError(LOG_TAG + ": delete-method not implemented");
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected DataAccessService getAccessService() {
        // Throws an Error instead of returning, so inherited data-access operations cannot run on
        // this service.
        throw new IllegalAccessError("SearchService does not provide Access Service and therefore cannot change data.");
    }

    public Context getContext() {
        return context;
    }
}
