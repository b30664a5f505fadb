// Host stand-in: runtime descriptions.
package fleet.toolchain.protocol

import fleet.api.FileAddress
import kotlinx.serialization.*
import kotlinx.serialization.json.*

@Serializable
data class ToolchainDescription(val name: String, val fileAddress: FileAddress, val properties: Map<String, String>)
fun ToolchainDescription.toJsonElement() = Json.encodeToJsonElement(this)
