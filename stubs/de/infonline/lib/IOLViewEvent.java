// Stand-in for the reach-measurement library's screen-view event: what was shown (type), under
// which category, with an optional comment. It is only kept by IOLSession, never sent anywhere.
package de.infonline.lib;

public class IOLViewEvent {

    public enum IOLViewEventType {
        Appeared
    }

    private final IOLViewEventType type;
    private final String category;
    private final String comment;

    public IOLViewEvent(IOLViewEventType type, String category, String comment) {
        this.type = type;
        this.category = category;
        this.comment = comment;
    }

    public IOLViewEventType getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return "IOLViewEvent{" + type + ", " + category + (comment != null ? ", " + comment : "") + "}";
    }
}
