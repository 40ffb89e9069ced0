/*
 * Stores the server-side id of a model under its own random UUID key, so remoteId may be null and
 * can be set later. MasterProposal creates one per proposal and deletes it in its cascadeDelete.
 */
package org.brivonix.app.logic.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class ModelMetaData extends RealmObject implements Model {
    @PrimaryKey
    private String localId;
    private Integer remoteId;

    public ModelMetaData() {
    }

    public ModelMetaData(Integer remoteId) {
        this.remoteId = remoteId;
        this.localId = UUID.randomUUID().toString();
    }

    public Integer getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Integer remoteId) {
        this.remoteId = remoteId;
    }

    @Override
    public boolean equals(Object o) {
        // Equality needs both objects to be valid and to share the same localId, so a deleted
        // metadata object is not equal even to itself; remoteId plays no part.
        if(!(o instanceof ModelMetaData)) {
            return false;
        }
        Model model = (Model) o;
        return this.isValid() && model.isValid() && (o instanceof ModelMetaData) &&
                (this.getLocalId().equals(model.getLocalId()));
    }

    @Override
    public String getLocalId() {
        return this.localId;
    }

    @Override
    public void cascadeDelete() {
        this.deleteFromRealm();
    }
}
