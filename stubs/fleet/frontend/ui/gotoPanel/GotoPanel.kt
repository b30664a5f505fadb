// Host stand-in: goto panel.
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.common.fs.SharedProjectRootStatusEntity
import noria.*
import noria.model.*

class GotoProjectData<T>(val root: SharedProjectRootStatusEntity, val data: T)
class GotoProjectResult<T>
abstract class GotoProjectRootProvider<T> {
  abstract fun createData(root: SharedProjectRootStatusEntity): T?
  abstract fun confirmData(data: GotoProjectData<T>, actionContext: ActionContext)
}
interface GotoProviderFactory<R> {
  val name: String
  val plaqueText: String?
  val trigger: Trigger
  val ReadScope.placeholderText: String
  @Composable
  fun NoriaContext.createProvider(actionContext: ActionContext): GotoProjectRootProvider<*>
  data class ID(val id: String)
}
val gotoProviderFactories = mutableMapOf<GotoProviderFactory.ID, GotoProviderFactory<*>>()
