// Host stand-in: the window, the example that plays the host.
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.semantics.*
import com.jetbrains.rhizomedb.DbContext
import fleet.api.FileAddress
import fleet.common.fs.*
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.gotoPanel.*
import fleet.kernel.*
import fleet.kernel.plugins.PluginScope
import fleet.maven.MavenPlugin
import fleet.maven.common.*
import fleet.toolchain.common.api.SharedRuntimeEntity
import fleet.toolchain.frontend.api.runtimeSettings
import java.io.File
import kotlinx.coroutines.*
import noria.*
import noria.model.ActionContext

fun main(args: Array<String>) = runBlocking {
  val root = SharedProjectRootEntity("root", FileAddress(File(args[0]).absolutePath), listOf("intellij"))
  val service = MavenService("workspace")
  DbContext.impl += listOf(root, service, SharedProjectRootStatusEntity(root, service), SharedRuntimeEntity(mavenRuntimeKind, root))
  with(MavenPlugin()) { PluginScope(this@runBlocking).load() }
  for (command in generateSequence(::readLine)) coroutineScope {
    val scene = ImageComposeScene(800, 2000) { CompositionLocalProvider(LocalPluginScope provides PluginScope(this)) { Window() } }
    scene.render()
    val texts = scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(true) }
      .mapNotNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.let { it.joinToString() to node.config } }
    if (command == "show") texts.forEach { println(it.first) }
    texts.firstOrNull { command.startsWith("click ") && it.first.endsWith(command.drop(6)) && SemanticsActions.OnClick in it.second }
      ?.second?.get(SemanticsActions.OnClick)?.action?.invoke()
    scene.close()
  }
  coroutineContext.cancelChildren()
}

@Composable
private fun Window() = Column {
  for (factory in gotoProviderFactories.values) with(factory) {
    BasicText(name)
    BasicText(ReadScope().placeholderText)
    val provider = NoriaContext().createProvider(ActionContext()) as GotoProjectRootProvider<Any>
    DbContext.impl.filterIsInstance<SharedProjectRootStatusEntity>().forEach { status ->
      provider.createData(status)?.let {
        BasicText(status.root.fileAddress.path.joinToString(), Modifier.clickable { provider.confirmData(GotoProjectData(status, it), ActionContext()) })
      }
    }
  }
  val scope = LocalPluginScope.current
  for (setting in runtimeSettings.values.flatten()) with(setting) {
    val runtime = value()?.let { it.overridden ?: it.detected }
    BasicText("$name: ${runtime?.let { prettyPrint(it) + " " + detectedValuePath(it).joinToString() } ?: textResourceForRuntime(null)}")
    BasicText(addRuntimeText, Modifier.clickable { scope.saga { addUnknownRuntime(FileAddress(readln()))?.let(override) } })
    additionalSettings(null, setting)
  }
}
