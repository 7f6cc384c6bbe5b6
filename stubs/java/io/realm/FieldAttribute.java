// Stand-in for the Realm database library: its native library does not load on this JVM, so this
// keeps only the members the app calls, in memory.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
