/*
 * Searchable university that keeps a long and a short title and never has or shows a handbook.
 */
package org.brivonix.app.logic.models.search_models;

public class University extends Searchable {

    private String longTitle;
    private String shortTitle;

    public University(int id, String title, String shortTitle) {
        super(id, title);
        this.longTitle = title;
        this.shortTitle = shortTitle;
        showHandbook = false;
        hasHandbook = false;
    }

    @Override
    public String getTitle() {
        // The short title is preferred when it is not empty. shortTitle must be non-null, since
        // isEmpty is called on it.
        return (this.shortTitle.isEmpty() ? this.longTitle : this.shortTitle);
    }

    @Override
    public String getSearchTitle() {
        // Joined with no separator, so "TU" and "Tech Uni" give "TUTech Uni" and a query can match
        // either title.
        return this.shortTitle.concat(this.longTitle);
    }

    public String getShortTitle() {
        return this.shortTitle;
    }

}
