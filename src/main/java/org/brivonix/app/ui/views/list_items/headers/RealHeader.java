package org.brivonix.app.ui.views.list_items.headers;

/**
 * Marker interface for headers.
 */
public interface RealHeader {
}
