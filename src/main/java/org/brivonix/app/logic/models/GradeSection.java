/*
 * Persists a named, weighted section with a numeric id and an optional link to a handbook group,
 * as a Realm object keyed by a string local id. The two constructors differ only in where the
 * local id comes from: one generates it as a random UUID, the other takes it from the caller, for
 * example when rebuilding a section that is already known.
 */
package org.brivonix.app.logic.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class GradeSection extends RealmObject implements Model {

    /**
     * This is the Realm primary key, so each section needs its own distinct value here, apart from
     * the numeric id field.
     */
    @PrimaryKey
    private String localId;

    private int id;
    private String title;
    private float weight;
    private HandbookGroup handbookGroup;

    /*-- Constructor start --*/
    public GradeSection() {

    }

    /**
     * Creates a section with a new random local id.
     */
    public GradeSection(final int id, final String title, final float weight) {
        super();

        setId(id);
        setTitle(title);
        setWeight(weight);
        // The local id comes from a random UUID, so callers of this constructor need not supply
        // one.
        setLocalId(UUID.randomUUID().toString());
    }

    /**
     * Creates a section with the given local id.
     */
    public GradeSection(final int id, final String localId, final String title, final float weight) {
        super();

        setId(id);
        setLocalId(localId);
        setTitle(title);
        setWeight(weight);
    }

    /*-- Getter / Setter start --*/

    @Override
    public String getLocalId() {
        return this.localId;
    }

    @Override
    public void cascadeDelete() {
        // Only this object is removed; the linked handbook group stays in the database.
        this.deleteFromRealm();
    }

    public void setLocalId(final String localId) {
        this.localId = localId;
    }

    public int getId() {
        return this.id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setWeight(final float weight) {
        this.weight = weight;
    }

    public HandbookGroup getHandbookGroup() {
        return this.handbookGroup;
    }

    public void setHandbookGroup(final HandbookGroup handbookGroup) {
        this.handbookGroup = handbookGroup;
    }
}
