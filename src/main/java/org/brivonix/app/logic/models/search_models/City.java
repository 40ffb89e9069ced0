/*
 * Holds a searchable city together with its state's id and name. Both its title and its search
 * title are the plain title, and it never has or shows a handbook.
 */
package org.brivonix.app.logic.models.search_models;

/**
 * Model class for cities.
 */
public class City extends Searchable {

    private int stateId;
    private String stateName;

    public City(int id, String title, int stateId, String stateName) {
        super(id, title);
        this.stateId = stateId;
        this.stateName = stateName;
        showHandbook = false;
        hasHandbook = false;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSearchTitle() {
        return this.title;
    }

    public int getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }
}
