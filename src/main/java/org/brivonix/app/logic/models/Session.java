/*
 * Holds a session identifier with its expiry time and a manual expired flag; isExpired reports
 * true once the clock passes the expiry date or setExpired(true) has been called.
 */
package org.brivonix.app.logic.models;

import java.util.Date;

public class Session {

    private String sessionID;
    private Date expirationDate;
    private boolean isExpired = false;

    public Session(String sessionID, Date expirationDate) {
        this.sessionID = sessionID;
        this.expirationDate = expirationDate;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public String getSessionID() {
        return sessionID;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * Reads the clock on each call, so the result can change without any setter; expirationDate
     * must be non-null here.
     */
    public boolean isExpired() {
        Date date = new Date();
        return expirationDate.before(date) || isExpired;
    }
}
