// Stand-in for the Realm database library: its native library does not load on this JVM, so this
// keeps only the members the app calls, in memory.
package io.realm;

/**
 * Base of the app's Realm models; an object made with new stays a plain object until stored.
 */
public abstract class RealmObject {
}
