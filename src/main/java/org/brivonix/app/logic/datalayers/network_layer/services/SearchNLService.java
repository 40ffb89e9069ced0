/*
 * Loads the lookup lists for a nested search: countries, then the cities of a country, the
 * universities of a city, the courses of a university and the degrees of a course. Each fetch
 * method fills a resource path with the IDs of every enclosing level, sends a GET through the
 * inherited API client and hands the reply to its own evaluate method. Every evaluate method
 * checks in the same order. It first looks for a client error, then a status error from
 * mapResponseWithDataToErrorType, then parses the body as a JSON array and builds typed objects
 * with the matching deserializer. Each failure is reported as null data plus an ErrorType.
 */
package org.brivonix.app.logic.datalayers.network_layer.services;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing.CityDeserializer;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing.CountryDeserializer;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing.CourseDeserializer;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing.DegreeDeserializer;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing.UniversityDeserializer;
import org.brivonix.app.logic.models.search_models.City;
import org.brivonix.app.logic.models.search_models.Country;
import org.brivonix.app.logic.models.search_models.Course;
import org.brivonix.app.logic.models.search_models.Degree;
import org.brivonix.app.logic.models.search_models.University;
import org.brivonix.app.util.CollectionHelper;
import org.brivonix.app.util.Formatter;

public class SearchNLService extends GeneralNLService {
    public SearchNLService(Context context) {
        super(context);
        this.context = context;
        // The locale is read once here, so a later locale change is not seen by this instance; the
        // other deserializers take no locale.
        this.countryDeserializer = new CountryDeserializer(Formatter.getCurrentLocale(context));
    }

    /**
     * Each callback has its own method name, so one class can implement several of them; on
     * success the array is non-null and errorType is null, and on any failure the array is null.
     */
    public interface CountriesCallback{
        void onCountriesRequestCompletion(Country[] countries, ErrorType errorType);
    }
    public interface CitiesCallback{
        void onCitiesRequestCompletion(City[] cities, ErrorType errorType);
    }
    public interface UniversitiesCallback{
        void onUniversitiesRequestCompletion(University[] universities, ErrorType errorType);
    }
    public interface CoursesCallback{
        void onCoursesRequestCompletion(Course[] courses, ErrorType errorType);
    }
    public interface DegreesCallback{
        void onDegreesRequestCompletion(Degree[] degrees, ErrorType errorType);
    }

    private final static String LOG_TAG = "SearchNLService";

    private final Context context;

    private CountryDeserializer countryDeserializer;
    private CityDeserializer cityDeserializer = new CityDeserializer();
    private UniversityDeserializer universityDeserializer = new UniversityDeserializer();
    private DegreeDeserializer degreeDeserializer = new DegreeDeserializer();
    private CourseDeserializer courseDeserializer = new CourseDeserializer();


    public void fetchCountries(CountriesCallback completion){
        // The path takes no user ID, unlike the user-scoped services.
        String path = context.getString(R.string.countries_relative_address);
        getApiClient().get(path, false,false, ((response, errorType) -> evaluateCountriesResponse(response, errorType, completion)));
    }
    public void fetchCities(final int countryId, CitiesCallback completion){
        // The country id fills the placeholder of the cities address; for example, 7 selects the
        // cities of country 7.
        String path = context.getString(R.string.cities_relative_address, countryId);
        getApiClient().get(path, false,false, ((response, errorType) -> evaluateCitiesResponse(response, errorType, completion)));
    }
    public void fetchUniversities(final int countryId, final int cityId, UniversitiesCallback completion){
        String path = context.getString(R.string.universities_relative_address, countryId, cityId);
        getApiClient().get(path, false,false, ((response, errorType) -> evaluateUniversitiesResponse(response, errorType, completion)));
    }

    public void fetchCourses(final int countryId, final int cityId, final int universityId, CoursesCallback completion){
        // IDs are passed in the order country, city, university; the format string decides where
        // each one goes in the path.
        String path = context.getString(R.string.courses_relative_address, countryId, cityId, universityId);
        getApiClient().get(path, false, false, ((response, errorType) -> evaluateCoursesResponse(response, errorType, completion)));
    }
    public void fetchDegrees(final int countryId, final int cityId, final int universityId, final int courseId, DegreesCallback completion){
        String path = context.getString(R.string.degrees_relative_address, countryId, cityId, universityId, courseId);
        getApiClient().get(path, false,false, ((response, errorType) -> evaluateDegreesResponse(response, errorType, completion)));
    }
    /**
     * @param response cannot be null if errorType is nil
     */
    private void evaluateCountriesResponse(Response response, ErrorType errorType, CountriesCallback completion){

        // A client error returns at once without touching the response, which may be null in that
        // case.
        if(errorType != null){ completion.onCountriesRequestCompletion(null, errorType); return; }
        final ErrorType error = mapResponseWithDataToErrorType(response);
        if(error != null) { completion.onCountriesRequestCompletion(null, error); return; }

        try {
            // The body is read fully as a string; OkHttp allows this only once per response.
            JSONArray jsonArray = new JSONArray(response.body().string());
            Country[] countries = CollectionHelper.castArrayTo(countryDeserializer.deserializeArray(context, jsonArray), Country.class);
            // castArrayTo returning null means the deserialized items could not be delivered as
            // Country[], which is reported as DeserializationFailed.
            if(countries == null) {completion.onCountriesRequestCompletion(null, ErrorType.DeserializationFailed); return; }

            completion.onCountriesRequestCompletion(countries, null);

        } catch (JSONException | IOException jsonException) {
            Log.e(LOG_TAG, jsonException.toString(), jsonException);
            completion.onCountriesRequestCompletion(null, ErrorType.DeserializationFailed);
        }
    }
    /**
     * @param response cannot be null if errorType is nil
     */
    private void evaluateCitiesResponse(Response response, ErrorType errorType, CitiesCallback completion){

        // Same order of checks as evaluateCountriesResponse, ending in City[].
        if(errorType != null){ completion.onCitiesRequestCompletion(null, errorType); return; }
        final ErrorType error = mapResponseWithDataToErrorType(response);
        if(error != null) { completion.onCitiesRequestCompletion(null, error); return; }

        try {
            JSONArray jsonArray = new JSONArray(response.body().string());
            City[] cities = CollectionHelper.castArrayTo(cityDeserializer.deserializeArray(context, jsonArray), City.class);
            if(cities == null) {completion.onCitiesRequestCompletion(null, ErrorType.DeserializationFailed); return; }

            completion.onCitiesRequestCompletion(cities, null);

        } catch (JSONException | IOException jsonException) {
            Log.e(LOG_TAG, jsonException.toString(), jsonException);
            completion.onCitiesRequestCompletion(null, ErrorType.DeserializationFailed);
        }
    }
    /**
     * @param response cannot be null if errorType is nil
     */
    private void evaluateUniversitiesResponse(Response response, ErrorType errorType, UniversitiesCallback completion){

        // Same order of checks, ending in University[]; a failed cast or parse gives null data
        // with DeserializationFailed.
        if(errorType != null){ completion.onUniversitiesRequestCompletion(null, errorType); return; }
        final ErrorType error = mapResponseWithDataToErrorType(response);
        if(error != null) { completion.onUniversitiesRequestCompletion(null, error); return; }

        try {
            JSONArray jsonArray = new JSONArray(response.body().string());
            University[] universities = CollectionHelper.castArrayTo(universityDeserializer.deserializeArray(context, jsonArray), University.class);
            if(universities == null) {completion.onUniversitiesRequestCompletion(null, ErrorType.DeserializationFailed); return; }
            completion.onUniversitiesRequestCompletion(universities, null);

        } catch (JSONException | IOException jsonException) {
            Log.e(LOG_TAG, jsonException.toString(), jsonException);
            completion.onUniversitiesRequestCompletion(null, ErrorType.DeserializationFailed);
        }
    }
    /**
     * @param response cannot be null if errorType is nil
     */
    private void evaluateCoursesResponse(Response response, ErrorType errorType, CoursesCallback completion){

        // Same order of checks, ending in Course[] from the course deserializer.
        if(errorType != null){ completion.onCoursesRequestCompletion(null, errorType); return; }
        final ErrorType error = mapResponseWithDataToErrorType(response);
        if(error != null) { completion.onCoursesRequestCompletion(null, error); return; }

        try {
            JSONArray jsonArray = new JSONArray(response.body().string());
            Course[] courses = CollectionHelper.castArrayTo(courseDeserializer.deserializeArray(context, jsonArray), Course.class);
            if(courses == null) {completion.onCoursesRequestCompletion(null, ErrorType.DeserializationFailed); return; }
            completion.onCoursesRequestCompletion(courses, null);

        } catch (JSONException | IOException jsonException) {
            Log.e(LOG_TAG, jsonException.toString(), jsonException);
            completion.onCoursesRequestCompletion(null, ErrorType.DeserializationFailed);
        }
    }
    /**
     * @param response cannot be null if errorType is nil
     */
    private void evaluateDegreesResponse(Response response, ErrorType errorType, DegreesCallback completion){

        // Same order of checks, ending in Degree[]; this is the deepest level of the search chain.
        if(errorType != null){ completion.onDegreesRequestCompletion(null, errorType); return; }
        final ErrorType error = mapResponseWithDataToErrorType(response);
        if(error != null) { completion.onDegreesRequestCompletion(null, error); return; }

        try {
            JSONArray jsonArray = new JSONArray(response.body().string());
            Degree[] degrees = CollectionHelper.castArrayTo(degreeDeserializer.deserializeArray(context, jsonArray), Degree.class);
            if(degrees == null) {completion.onDegreesRequestCompletion(null, ErrorType.DeserializationFailed); return; }
            completion.onDegreesRequestCompletion(degrees, null);

        } catch (JSONException | IOException jsonException) {
            Log.e(LOG_TAG, jsonException.toString(), jsonException);
            completion.onDegreesRequestCompletion(null, ErrorType.DeserializationFailed);
        }
    }
}
