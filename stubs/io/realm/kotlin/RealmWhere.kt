// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

/** Kotlin shorthand for realm.where(T::class.java). */
inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = this.where(T::class.java)
