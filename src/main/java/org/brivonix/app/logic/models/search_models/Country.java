package org.brivonix.app.logic.models.search_models;

/**
 * Countries are divided into selectable ones (by configuration) and not selectable ones.
 */
public class Country extends Searchable {

    private String code;
    private boolean isSelectable;

    public Country(int id, String title, String code, boolean isSelectable) {
        super(id, title);
        this.code = code;
        this.isSelectable = isSelectable;
        // A country never has or shows a handbook.
        showHandbook = false;
        hasHandbook = false;
        // Country does not override getSearchTitle, so the field is set here to the title.
        searchTitle = title;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public String getCode() {
        return code;
    }
}
