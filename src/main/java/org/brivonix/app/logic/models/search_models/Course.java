/*
 * Searchable course that is searched by its plain title, takes hasHandbook from the caller and
 * always sets showHandbook.
 */
package org.brivonix.app.logic.models.search_models;

public class Course extends Searchable {

    public Course(int id, String title, boolean hasHandbook) {
        super(id, title);
        this.hasHandbook = hasHandbook;
        showHandbook = true;
    }

    public String getSearchTitle() {
        return this.title;
    }
}
