/*
 * Models Maven homes and user settings files, and turns a Maven home into a toolchain description
 * by asking mvn for its version. It also reimports a project root by running Maven on it.
 * reimportProject reads the root's runtime selection and user-settings meta values from the
 * database, then hands the chosen home and settings file to runMaven. runMaven starts bin/mvn on
 * the IO dispatcher and returns a Result, failing on a nonzero exit or a launch error.
 */
package fleet.maven.common

import com.jetbrains.rhizomedb.DbContext

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.queryProjectRootMetaValues
import fleet.common.settings.SettingsKey
import fleet.common.topology.ServiceEntity
import fleet.kernel.plugins.PluginScope
import fleet.maven.protocol.MavenImportError
import fleet.toolchain.frontend.api.toRuntimeDescriptionSelection
import fleet.toolchain.protocol.ToolchainDescription

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

const val mavenRuntimeKind = "maven"

data class MavenHome(val path: String, val name: String?)

@Serializable
data class UserSettings(val path: String, val name: String? = null)

val defaultUserSettings = UserSettings(System.getProperty("user.home") + "/.m2/settings.xml")

val mavenHomeSettingsKey = SettingsKey<List<MavenHome>>("maven.homes")

val mavenUserSettingsKey = SettingsKey<List<UserSettings>>("maven.user.settings")

fun JsonElement.toUserSettings() = Json.decodeFromJsonElement(UserSettings.serializer(), this)

fun Map<String, String>.getMavenHome() = get("maven.home")?.let(::FileAddress)

fun Map<String, String>.getMavenVersion() = get("maven.version")

suspend fun mavenHome2RuntimeDescription(pluginScope: PluginScope, home: MavenHome, projectAddress: FileAddress) =
  runMaven(home.path, projectAddress, "--version").map { output ->
    val version = Regex("Apache Maven (\\S+)").find(output)?.groupValues?.get(1)
    val properties = mapOf("maven.home" to home.path) + listOfNotNull(version?.let { "maven.version" to it })
    ToolchainDescription(home.name ?: home.path, FileAddress("${home.path}/bin/mvn"), properties)
  }

class MavenService(provider: String) : ServiceEntity(provider) {
  suspend fun reimportProject(rootId: String): Result<String> {
    // first throws NoSuchElementException when no root has this id.
    val root = DbContext.threadBound.impl.filterIsInstance<SharedProjectRootEntity>().first { it.id == rootId }
    val runtime = queryProjectRootMetaValues(root.fileAddress, "intellij", "maven.runtime.meta.key")?.toRuntimeDescriptionSelection()
    // The overridden runtime wins over the detected one; with neither, or without a maven.home
    // property, the import fails without running Maven.
    val home = (runtime?.overridden ?: runtime?.detected)?.properties?.getMavenHome()
      ?: return Result.failure(MavenImportError("Please specify Maven home"))
    // An overridden value wins over the base value; with neither, no -s flag is passed.
    val settings = queryProjectRootMetaValues(root.fileAddress, "intellij", "maven.user.settings.meta.key")
      ?.let { it.overriddenValue ?: it.baseValue }?.toUserSettings()
    return runMaven(home.path.joinToString(), root.fileAddress, "-q", "validate", *settings?.let { arrayOf("-s", it.path) }.orEmpty())
  }
}

internal suspend fun runMaven(home: String, folder: FileAddress, vararg args: String) = withContext(Dispatchers.IO) {
  runCatching {
    // -B is Maven's batch mode; stderr is merged into stdout so a MavenImportError carries Maven's
    // diagnostics.
    val process = ProcessBuilder("$home/bin/mvn", "-B", *args).directory(File(folder.path.joinToString())).redirectErrorStream(true).start()
    // The output is read to its end before waitFor, so a full pipe cannot stall the process.
    val output = process.inputStream.reader().readText()
    if (process.waitFor() != 0) throw MavenImportError(output)
    output
  }
}
