/*
 * A deferred show action; dummyShowable's show() does nothing.
 */
package org.brivonix.app.ui.factories;

public interface Showable {

    Showable dummyShowable = () -> {
        // do nothing
    };

    void show();

}
