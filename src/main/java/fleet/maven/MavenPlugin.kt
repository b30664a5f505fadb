/*
 * Loading registers the import goto provider under its ID and launches a saga that runs
 * createMavenSettings with this scope.
 */
package fleet.maven

import fleet.frontend.ui.gotoPanel.gotoProviderFactories
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

class MavenPlugin : Plugin {
  override fun PluginScope.load() {
    gotoProviderFactories[ImportMavenProjectDialogGotoProviderID] = ImportMavenProjectDialogGotoProvider
    saga {
      createMavenSettings(this@load)
    }
  }
}
