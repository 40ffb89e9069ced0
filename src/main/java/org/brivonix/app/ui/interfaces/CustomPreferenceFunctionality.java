/*
 * Declares getters and setters for an icon flag, upper and lower divider flags, and an int
 * background color.
 */
package org.brivonix.app.ui.interfaces;

public interface CustomPreferenceFunctionality {

    void setShowIcon(boolean showIcon);
    void setShowUpperDivider(boolean showDivider);
    void setShowLowerDivider(boolean showDivider);
    boolean isShowIcon();
    boolean isShowUpperDivider();
    boolean isShowLowerDivider();
    void setBackgroundColor(int backgroundColor);
    int getBackgroundColor();

}
