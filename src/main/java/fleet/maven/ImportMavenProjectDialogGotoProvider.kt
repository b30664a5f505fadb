/*
 * Offers a goto-panel entry that lets the user choose a project root and import it as a Maven
 * project. The companion object is the factory: it supplies the panel's name, trigger and
 * placeholder, and builds the provider with the current plugin scope. For each root, createData
 * looks for a Maven service, and confirmData then imports the chosen root with that service.
 */
package fleet.maven

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl

import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.ServiceEntity
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.gotoPanel.GotoProjectData
import fleet.frontend.ui.gotoPanel.GotoProjectResult
import fleet.frontend.ui.gotoPanel.GotoProjectRootProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.maven.common.MavenService

import noria.NoriaContext
import noria.ReadScope
import noria.model.ActionContext
import noria.model.Trigger

internal class ImportMavenProjectDialogGotoProvider(val pluginScope: PluginScope) : GotoProjectRootProvider<MavenService>() {
  override fun confirmData(data: GotoProjectData<MavenService>, actionContext: ActionContext) {
    // The import runs in a saga on the plugin scope for the chosen root, not on the calling
    // action's thread.
    pluginScope.saga(data.root) {
      performImport(data.data, data.root.root)
    }
  }

  override fun createData(root: SharedProjectRootStatusEntity): MavenService? {
    // Find the first Maven service registered by the root's service provider
    val provider = root.projectRootService.provider
    // The lookup matches entities whose provider equals this provider, and returns null when none
    // of them is a MavenService.
    return lookupImpl(DbContext.threadBound.impl, ServiceEntity::provider, provider, ServiceEntity::class)
      .firstOrNull { it is MavenService } as? MavenService
  }

  companion object : GotoProviderFactory<GotoProjectResult<MavenService>> {
    override val name: String = "Maven Import"

    override val plaqueText: String?
      get() = null

    override val trigger: Trigger
      get() = MavenActionId.import

    @Composable
    override fun NoriaContext.createProvider(actionContext: ActionContext): ImportMavenProjectDialogGotoProvider {
      return ImportMavenProjectDialogGotoProvider(LocalPluginScope.current)
    }

    override val ReadScope.placeholderText: String
      get() = "Project"
  }
}
