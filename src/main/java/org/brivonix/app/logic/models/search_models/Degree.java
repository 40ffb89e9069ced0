/*
 * Searchable degree that carries two numbers and an abbreviation beside its title. It is searched
 * by its plain title, takes hasHandbook from the caller and always sets showHandbook.
 */
package org.brivonix.app.logic.models.search_models;

public class Degree extends Searchable {

    private int number;
    private int infoNumber;
    private String abbreviation;

    public Degree(int id, int number, int infoNumber, String title, String abbreviation, boolean hasHandbook) {
        super(id, title);
        this.number = number;
        this.infoNumber = infoNumber;
        this.abbreviation = abbreviation;
        this.hasHandbook = hasHandbook;
        showHandbook = true;
    }

    public String getSearchTitle() {
        return this.title;
    }

    public String getAbbreviation() {
        return this.abbreviation;
    }
}
