/*
 * Declares the accessor pairs through which Realm reads and writes each persisted field of an
 * appointment: start and end dates, a local id, title, location, an all-day flag, calendar
 * linkage, a color string with its update date, reminders, a repeat rule, an owning module and
 * metadata. Each field has one getter and one setter of matching type.
 */
package io.realm;

public interface AppointmentRealmProxyInterface {
    public java.util.Date realmGet$startDate();
    public void realmSet$startDate(java.util.Date value);
    public java.util.Date realmGet$endDate();
    public void realmSet$endDate(java.util.Date value);
    public java.lang.String realmGet$localId();
    public void realmSet$localId(java.lang.String value);
    public java.lang.String realmGet$title();
    public void realmSet$title(java.lang.String value);
    public java.lang.String realmGet$location();
    public void realmSet$location(java.lang.String value);
    public boolean realmGet$allDay();
    public void realmSet$allDay(boolean value);
    public java.lang.String realmGet$calendarId();
    public void realmSet$calendarId(java.lang.String value);
    public java.lang.String realmGet$colorString();
    public void realmSet$colorString(java.lang.String value);
    public java.util.Date realmGet$colorUpdatedDate();
    public void realmSet$colorUpdatedDate(java.util.Date value);
    /**
     * Boxed Long, so the calendar reference id can be null, unlike the primitive allDay flag.
     */
    public Long realmGet$calendarReferenceId();
    public void realmSet$calendarReferenceId(Long value);
    /**
     * Reminders are a RealmList of related objects, while repeat rule, module and metadata are
     * single links.
     */
    public io.realm.RealmList<org.brivonix.app.logic.models.Reminder> realmGet$reminders();
    public void realmSet$reminders(io.realm.RealmList<org.brivonix.app.logic.models.Reminder> value);
    public org.brivonix.app.logic.models.RepeatRule realmGet$repeatRule();
    public void realmSet$repeatRule(org.brivonix.app.logic.models.RepeatRule value);
    public org.brivonix.app.logic.models.Module realmGet$module();
    public void realmSet$module(org.brivonix.app.logic.models.Module value);
    public org.brivonix.app.logic.models.ModelMetaData realmGet$metaData();
    public void realmSet$metaData(org.brivonix.app.logic.models.ModelMetaData value);
}
