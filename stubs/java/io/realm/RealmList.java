// Stand-in for the Realm database library: its native library does not load on this JVM, so this
// keeps only the members the app calls, in memory.
package io.realm;

import java.util.ArrayList;

/**
 * A plain list here.
 */
public class RealmList<E> extends ArrayList<E> {
}
