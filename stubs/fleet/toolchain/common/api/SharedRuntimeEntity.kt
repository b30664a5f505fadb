// Host stand-in: runtimes of a project root.
package fleet.toolchain.common.api

import com.jetbrains.rhizomedb.*
import fleet.common.fs.SharedProjectRootEntity

class SharedRuntimeEntity(val kind: String, val sharedProjectRootEntity: SharedProjectRootEntity) : Entity() {
  companion object : EntityType<SharedRuntimeEntity>(SharedRuntimeEntity::class)
}
fun Entity.getRootHuh() = this as? SharedProjectRootEntity
