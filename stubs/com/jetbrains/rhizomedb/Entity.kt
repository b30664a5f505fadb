// Host stand-in: entity database.
package com.jetbrains.rhizomedb

import kotlin.reflect.KClass

abstract class Entity
open class EntityType<E : Entity>(val type: KClass<E>)
object DbContext {
  val threadBound = this
  val impl = mutableSetOf<Entity>()
}
fun Entity.exists() = this in DbContext.impl
