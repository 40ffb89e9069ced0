/*
 * Builds Term records from server JSON and links them to modules already stored locally, which are
 * looked up by remote ID. addModulesToTerms reads an object keyed by term number, whose values are
 * arrays of module IDs. createNewListFromJSON reads one entry per module and gathers each matching
 * group term once, then fills gaps through createMissingTerms, which ends with the term for
 * unassigned modules. Both access services live only inside try-with-resources, and every change
 * to a term's module list runs in its own transaction.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.Stream;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.data_access_layer.ModuleAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.TermAccessService;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Term;

public class TermDeserializer {

    private static final String LOG_TAG = "TermDeserializer";

    public Term[] addModulesToTerms(JSONObject json) throws JSONException {
        try (TermAccessService termAs = new TermAccessService(); ModuleAccessService moduleAS = new ModuleAccessService()) {

            ArrayList<Term> terms = new ArrayList<>();

            Iterator keys = json.keys();
            while (keys.hasNext()) {
                // Each key must be a decimal term number, since Integer.parseInt throws
                // NumberFormatException otherwise and this method does not catch it.
                String key = (String) keys.next();

                // Term erstellen
                Term term = termAs.create(Integer.parseInt(key), null);

                // Module zu Term hinzufügen
                JSONArray moduleIDs = json.getJSONArray(key);
                for (int i = 0; i < moduleIDs.length(); i++) {
                    int randomModuleID = moduleIDs.getInt(i);
                    org.brivonix.app.logic.models.Module toAppend = moduleAS.getWithRemoteID(randomModuleID);
                    // The module list changes in one transaction per module ID, so an array [12,
                    // 15] opens two transactions.
                    termAs.executeTransaction(realm -> term.getModules().add(toAppend));
                }

                terms.add(term);
            }

            // The array is sized to the list, so the terms keep the order in which the JSON
            // iterator returned the keys.
            Term[] result = new Term[terms.size()];
            result = terms.toArray(result);
            return result;
        }
    }

    public RealmList<Term> createNewListFromJSON(Context context, HandbookGroup handbookGroup, JSONArray data) {
        try (ModuleAccessService moduleAS = new ModuleAccessService(); TermAccessService termAs = new TermAccessService()) {
            // Starting at 1 means createMissingTerms always covers term 1, even when data is
            // empty.
            int maxTermNumber = 1;
            RealmList<Term> terms = new RealmList<>();

            for (int i = 0; i < data.length(); i++) {
                JSONObject termJSON = data.getJSONObject(i);

                int number = termJSON.getInt(context.getString(R.string.param_key_term_number));
                int pos = termJSON.getInt(context.getString(R.string.param_key_term_id));
                org.brivonix.app.logic.models.Module m = moduleAS.getWithRemoteID(termJSON.getInt(context.getString(R.string.param_key_term_moduleID)));
                Term term = termAs.findAppropriateTermWithNumber(number, handbookGroup.getLocalId(), false);

                // add the existing term with this number once
                if (term != null && !terms.contains(term)) {
                    terms.add(term);
                }

                // store maxTermNumber
                if (number > maxTermNumber) {
                    maxTermNumber = number;
                }

                termAs.executeTransaction(realm -> {
                    // When no term matches the number, that entry's module is dropped instead of
                    // causing a failure.
                    if (term != null && term.getModules() != null) {
                        term.getModules().add(m);
                    }
                });
            }

            // Add Terms that might have no modules assigned
            terms.addAll(createMissingTerms(termAs, handbookGroup, terms, maxTermNumber));
            // Example: entries with numbers 2 and 4 give maxTermNumber 4, so terms 1 and 3 come
            // back from createMissingTerms, followed by the unassigned-modules term.
            return terms;
        } catch (JSONException e) {
            // Returns null instead of a partial list, although modules added in earlier
            // transactions stay added.
            Log.e(LOG_TAG, e.toString(), e);
        }
        return null;
    }

    /**
     * Returns each term from 1 to maxSemester that the listed terms lack, created when the group
     * lacks it. For example, with maxSemester 3 and listed terms 1 and 3, only term 2 is added.
     * The term for unassigned modules is always added last.
     */
    private List<Term> createMissingTerms(TermAccessService termAS, HandbookGroup handbookGroup, List<Term> listed, int maxSemester) {
        List<Term> result = new ArrayList<>();
        for (int i = 1; i <= maxSemester; i++) {
            // the lookup creates a term the group doesn't have yet; add each one the entries didn't list
            Term t = termAS.findAppropriateTermWithNumber(i, handbookGroup.getLocalId(), false);
            if (!listed.contains(t)) {
                result.add(t);
            }
        }
        result.add(createTermForUnassignedModules(termAS, handbookGroup));
        return result;
    }

    /**
     * Creates a term for the group numbered with the largest int value and collects every module
     * of the group's handbooks whose term list is empty, adding each one in its own transaction.
     */
    private Term createTermForUnassignedModules(TermAccessService termAS, HandbookGroup handbookGroup) {
        Term term = termAS.create(Integer.MAX_VALUE, handbookGroup);
        for (Handbook h : handbookGroup.getHandbooks()) {
            Stream.of(h.getModules())
                    .filter(module -> module.getTerms().isEmpty())
                    .forEach(m -> termAS.executeTransaction(realm -> term.getModules().add(m)));
        }
        return term;
    }

}
