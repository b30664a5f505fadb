// Host stand-in: entity lookup.
package com.jetbrains.rhizomedb.impl

import kotlin.reflect.*

fun <E : Any, V> lookupImpl(db: Set<*>, attribute: KProperty1<E, V>, value: V, type: KClass<E>) =
  db.filterIsInstance(type.java).filter { attribute.get(it) == value }
