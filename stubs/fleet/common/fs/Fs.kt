// Host stand-in: project roots and files.
package fleet.common.fs

import com.jetbrains.rhizomedb.*
import fleet.api.*
import fleet.common.topology.ServiceEntity
import java.io.File

class SharedProjectRootEntity(val id: String, val fileAddress: FileAddress, val configurators: List<String>) : Entity()
class SharedProjectRootStatusEntity(val root: SharedProjectRootEntity, val projectRootService: ServiceEntity) : Entity()
object FsService {
  fun fileAttributes(path: FilePath, followLinks: Boolean, size: Boolean) = runCatching { File(path.joinToString()).also { check(it.exists()) } }
}
fun fsService(address: FileAddress) = FsService
fun isActive(root: SharedProjectRootEntity) = root.exists()
