/*
 * Holds one calendar's id and title, plus an optional color, account name and access level, and
 * reports whether that access level allows writing.
 */
package org.brivonix.app.logic.models.calendar_models;

public class EventCalendar {
    
    private long id;
    private String title;

    // Nullable fields
    private Integer colorCode;
    private String accountName;
    private Integer accessLevel;

    /**
     * Delegates with no color, no account and access level 0, so a calendar built this way never
     * reports write permission.
     */
    public EventCalendar(long id, String title) {
        this(id, title, null, null, 0);
    }
    
    public EventCalendar(long id, String title, Integer colorCode, String accountName, int accessLevel) {
        this.id = id;
        this.title = title;
        this.colorCode = colorCode;
        this.accountName = accountName;
        this.accessLevel = accessLevel;
    }
    
    public long getId() {
        return id;
    }
    
    public String getTitle() {
        return title;
    }
    
    public Integer getColorCode() {
        return colorCode;
    }
    
    public String getAccountName() {
        return accountName;
    }
    
    /**
     * The stored level is only ever set from an int, so unboxing it here never meets null.
     */
    public boolean hasWritePermission() {
        // 500 is the contributor access level
        return accessLevel >= 500;
    }
}
