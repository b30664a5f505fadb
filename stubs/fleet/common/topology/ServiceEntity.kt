// Host stand-in: service topology.
package fleet.common.topology

import com.jetbrains.rhizomedb.Entity

open class ServiceEntity(val provider: String) : Entity()
