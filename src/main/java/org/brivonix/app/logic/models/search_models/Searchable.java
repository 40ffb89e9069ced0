package org.brivonix.app.logic.models.search_models;

/**
 * Base class for all results of the handbook search (countries, cities, universities, courses and
 * degrees). A result has a server id and a title; the search title is the text the filter matches.
 */
public abstract class Searchable {

    protected int id;
    protected String title;
    protected String searchTitle;

    // Whether the result row shows the handbook icon, and whether that icon tells of a handbook.
    protected boolean showHandbook;
    protected boolean hasHandbook;

    public Searchable(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    public boolean hasHandbook() {
        return hasHandbook;
    }

    public boolean isShowHandbook() {
        return showHandbook;
    }

    /**
     * Every result can be selected unless a subclass says otherwise.
     */
    public boolean isSelectable() {
        return true;
    }
}
