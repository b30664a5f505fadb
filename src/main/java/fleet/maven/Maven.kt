/*
 * Saves files via saveAllFiles, then reimports one project root through the Maven service. A
 * MavenImportError result becomes an error notification that names the root's path.
 */
package fleet.maven

import com.jetbrains.rhizomedb.exists

import fleet.api.errorOrNull
import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.document.saveAllFiles
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.kernel.change
import fleet.maven.common.MavenService
import fleet.maven.protocol.MavenImportError

internal val ImportMavenProjectDialogGotoProviderID: GotoProviderFactory.ID = GotoProviderFactory.ID("import-maven-project")

internal suspend fun performImport(mavenService: MavenService, root: SharedProjectRootEntity) {
  // Returns quietly when the root or the service is no longer in the database.
  if (!root.exists() || !mavenService.exists()) {
    return
  }
  saveAllFiles()
  val result = mavenService.reimportProject(root.id)
  // Success, and failures of any other exception type, return here without a notification.
  val importError = result.errorOrNull<MavenImportError>() ?: return
  change {
    createErrorNotification("${importError.message}\n\n${root.fileAddress.path.joinToString()}", "Maven Import")
  }
}
