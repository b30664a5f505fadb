// Host stand-in: runtime settings.
package fleet.toolchain.frontend.api

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import fleet.api.*
import fleet.common.project.ProjectMetaEntity
import fleet.common.settings.SettingsKey
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.serialization.json.*

class RuntimeSettingDescriptor(
  val name: String,
  val owner: Entity,
  runtimeKind: String,
  settingsKey: SettingsKey<*>,
  val override: (ToolchainDescription?) -> Unit,
  val value: () -> RuntimeDescriptionSelection?,
  val detectedValuePath: (ToolchainDescription) -> FilePath,
  val addUnknownRuntime: suspend (FileAddress) -> ToolchainDescription?,
  val addRuntimeText: String,
  val prettyPrint: (ToolchainDescription) -> String,
  val textResourceForRuntime: (ToolchainDescription?) -> String?,
  val additionalSettings: @Composable (String?, RuntimeSettingDescriptor) -> Unit,
)
class RuntimeDescriptionSelection(val detected: ToolchainDescription?, val overridden: ToolchainDescription?)
val runtimeSettings = mutableMapOf<FileAddress, List<RuntimeSettingDescriptor>>()
fun createOrUpdateRuntimeSettingsExtensionEntity(name: String, address: FileAddress, descriptors: List<RuntimeSettingDescriptor>, owner: Entity) = runtimeSettings.set(address, descriptors)
fun ProjectMetaEntity.toRuntimeDescriptionSelection() =
  RuntimeDescriptionSelection(baseValue?.let(Json::decodeFromJsonElement), overriddenValue?.let(Json::decodeFromJsonElement))
