package org.brivonix.app.logic.datalayers.data_access_layer;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import io.realm.RealmResults;

import java.util.List;

import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.util.ModelHelper;

/**
 * Grants access to persistence layer. Manages saving, fetching, deleting and updating of terms.
 */
public class TermAccessService extends DataAccessService {

    /**
     * Creates and saves a new term instance that is related to a given handbook group.
     *
     * @param number         Term's number.
     * @param handbookGroup  Handbook group that will be linked to the term.
     * @return The newly created Term.
     */
    public Term create(int number, HandbookGroup handbookGroup) {
        // The term is persisted first. It is then appended to the end of the group's list in a
        // separate transaction, and its position is fixed later by sortTermsInHandbookGroup.
        Term term = this.copyToDB(new Term(number));

        // add term to group if group is not null
        if (handbookGroup != null) {
            // With a null group the term is stored without any group link.
            this.getRealm().beginTransaction();
            handbookGroup.getTerms().add(term);
            this.getRealm().commitTransaction();
        }

        return term;
    }

    /**
     * Creates and saves a new term that is related to a given handbook group. If the 'createMissing' is enabled the terms
     * between the highest existing term and this term will be created as well.
     *
     * Example: If the number 3 is given, and terms 1 and 2 are missing, they will be created alongside term 3.
     *
     * @param termNumber    Term's number.
     * @param handbookGroup Handbook group that will be linked to the term.
     * @param createMissing Create all terms till the given number if they are not existent yet.
     * @return The newly created Term.
     */
    public Term create(int termNumber, HandbookGroup handbookGroup, boolean createMissing) {
        if (createMissing) {
            // Example: highest term 1 and termNumber 4 creates 2 and 3 in the loop, then 4 below.
            // When the highest is already at or above termNumber, the loop creates nothing and the
            // requested term is still created.
            int lastKnownTerm = ModelHelper.getHighestTermNumber(handbookGroup);

            // create all terms till the active term exists
            while (++lastKnownTerm < termNumber) {
                this.create(lastKnownTerm, handbookGroup);
            }
        }

        // create the requested term
        return this.create(termNumber, handbookGroup);
    }

    /**
     * Fetch all terms.
     *
     * @return All terms saved in the local persistence layer.
     */
    public RealmResults<Term> getAll() {
        return this.getRealm().where(Term.class)
                .findAll();
    }

    /**
     * Fetch the term with the given number that belongs to the specified handbook group.
     *
     * @param number      Term's number.
     * @param handGroupId Id of the handbook group that the term belongs to.
     * @return Term with given group and number.
     */
    private Term getTermWithNumber(int number, String handGroupId) {
        // Filters through the term's handbookGroup link by the group's localId, returning null
        // when no term matches.
        return this.getRealm().where(Term.class)
                .equalTo("number", number)
                .equalTo("handbookGroup.localId", handGroupId)
                .findFirst();
    }

    /**
     * Fetches the term with the given number and creates it if it is not existent. If the 'createMissing' is enabled the terms prior to this term
     * will be created if they do not exist yet.
     *
     * Example: If the number 3 is given, and terms 1 and 2 are missing, they will be created alongside term 3.
     *
     * @param number        Term's number.
     * @param handGroupId   Id of the handbook group that the term belongs to.
     * @param createMissing Create all terms till the given number if they are not existent yet.
     * @return The newly found or created Term.
     */
    public Term findAppropriateTermWithNumber(int number, String handGroupId, boolean createMissing) {
        // The group is looked up once by local id and used for linking, creating and the final
        // sort.
        final HandbookGroup handbookGroup = fetch(handGroupId, HandbookGroup.class);

        // fetch the term in group with the given number
        final Term activeTerm = this.getTermWithNumber(number, handGroupId);

        // if found but not yet in the group, add it to the group
        if (activeTerm != null && !handbookGroup.getTerms().contains(activeTerm)) {
            // A term can match the query yet be absent from the group's terms list. In that case
            // it is appended here.
            this.beginTransaction();
            handbookGroup.getTerms().add(activeTerm);
            this.commitTransaction();
        }

        // if not found create the term
        final Term checkedTerm = activeTerm != null ? activeTerm : this.create(number, handbookGroup, createMissing);

        // sort the terms according to the term number
        this.sortTermsInHandbookGroup(handbookGroup);

        // return the term
        return checkedTerm;
    }

    /**
     * Sorts list of terms that are linked to the handbook group and saves the changed order.
     *
     * @param handbookGroup Handbook group to sort the terms of.
     */
    public void sortTermsInHandbookGroup(HandbookGroup handbookGroup) {
        // sort the term in the terms list of the group
        this.beginTransaction();
        // The sorted terms are collected into a separate list before clear, so clearing the Realm
        // list loses nothing. clear on a RealmList drops only the links, not the terms.
        final List<Term> sortedTerms = Stream.of(handbookGroup.getTerms())
                .sorted((lhs, rhs) -> Integer.compare(lhs.getNumber(), rhs.getNumber()))
                .collect(Collectors.toList());

        // clear plus addAll rewrites the list in ascending number order, e.g. [3, 1, 2] becomes
        // [1, 2, 3].
        handbookGroup.getTerms().clear();
        handbookGroup.getTerms().addAll(sortedTerms);
        this.commitTransaction();
    }

    /**
     * Deletes the term.
     *
     * @param term Term to be deleted.
     */
    public void delete(Term term){
        // Removal is left to the term's own cascadeDelete.
        term.cascadeDelete();
    }
}
