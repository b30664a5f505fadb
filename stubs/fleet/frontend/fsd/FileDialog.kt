// Host stand-in: file dialog; reads paths from stdin.
package fleet.frontend.fsd

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.frontend.layout.ConfirmDialogCommand

suspend fun showOpenDialog(parent: Entity?, onFileChoose: suspend (FileAddress) -> ConfirmDialogCommand) {
  while (onFileChoose(FileAddress(readLine() ?: return)) != ConfirmDialogCommand.CLOSE) continue
}
