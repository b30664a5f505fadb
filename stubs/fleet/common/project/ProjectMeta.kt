// Host stand-in: project meta values.
package fleet.common.project

import com.jetbrains.rhizomedb.*
import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import kotlinx.serialization.json.JsonElement

class ProjectMetaEntity(val root: SharedProjectRootEntity, val configurator: String, val key: String, val baseValue: JsonElement?, val overriddenValue: JsonElement?) : Entity()
fun queryProjectRootMetaValues(address: FileAddress, configurator: String, key: String) = DbContext.impl
  .filterIsInstance<ProjectMetaEntity>().firstOrNull { it.root.fileAddress == address && it.configurator == configurator && it.key == key }
fun overrideSharedProjectRootMetaEntity(root: SharedProjectRootEntity, key: String, value: JsonElement?, configurator: String) = change {
  val old = queryProjectRootMetaValues(root.fileAddress, configurator, key)?.also { DbContext.impl -= it }
  if (old?.baseValue != null || value != null) DbContext.impl += ProjectMetaEntity(root, configurator, key, old?.baseValue, value)
}
