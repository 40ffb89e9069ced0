// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm;

/**
 * Attributes for fields added through RealmObjectSchema#addField.
 */
public enum FieldAttribute {
    /** The field is the primary key of the class. */
    PRIMARY_KEY
}
