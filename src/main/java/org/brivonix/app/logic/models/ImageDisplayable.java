package org.brivonix.app.logic.models;

/**
 * Marker interface for models which can be displayed as an image.
 */
public abstract interface ImageDisplayable {
}
