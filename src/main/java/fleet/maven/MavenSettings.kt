/*
 * Adds Maven settings to each shared runtime entity whose kind is the Maven runtime kind. For each
 * such entity it builds one runtime setting descriptor for the Maven home, and it re-registers
 * that descriptor as a "Maven" settings extension each time the project root reports active. The
 * descriptor reads its current value from project root meta values and writes overrides through a
 * saga. A new home is validated before it is stored in host settings. An extra composable row lets
 * the user pick the Maven user settings file. Its list holds the default file plus the files
 * stored in host settings, and a new file added through an open dialog must be an existing
 * non-directory with an xml extension.
 */
package fleet.maven

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.api.extension
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.fsService
import fleet.common.fs.isActive
import fleet.common.project.ProjectMetaEntity
import fleet.common.project.overrideSharedProjectRootMetaEntity
import fleet.common.project.queryProjectRootMetaValues
import fleet.common.settings.querySettingsKey
import fleet.frontend.LocalPluginScope
import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.settings.appendInHostSettings
import fleet.frontend.settings.layout.expandableListChooser
import fleet.frontend.settings.layout.settingsKeyNameMinWidth
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.frontend.ui.settings.renderName
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.queryAsFlow
import fleet.kernel.saga
import fleet.maven.common.MavenHome
import fleet.maven.common.UserSettings
import fleet.maven.common.defaultUserSettings
import fleet.maven.common.getMavenHome
import fleet.maven.common.getMavenVersion
import fleet.maven.common.mavenHome2RuntimeDescription
import fleet.maven.common.mavenHomeSettingsKey
import fleet.maven.common.mavenRuntimeKind
import fleet.maven.common.mavenUserSettingsKey
import fleet.maven.common.toUserSettings
import fleet.toolchain.common.api.SharedRuntimeEntity
import fleet.toolchain.common.api.getRootHuh
import fleet.toolchain.frontend.api.RuntimeSettingDescriptor
import fleet.toolchain.frontend.api.createOrUpdateRuntimeSettingsExtensionEntity
import fleet.toolchain.frontend.api.toRuntimeDescriptionSelection
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.toJsonElement

import kotlinx.serialization.json.Json

import noria.ui.withModifier

suspend fun createMavenSettings(pluginScope: PluginScope) {
  launchOnEachEntity(SharedRuntimeEntity) {
    // The callback runs once per runtime entity, so every entity of another kind is skipped before
    // any descriptor is built.
    if (it.kind != mavenRuntimeKind) return@launchOnEachEntity

    val sharedRuntimeEntity = it
    val sharedProjectRootEntity = it.sharedProjectRootEntity
    val projectAddress = it.sharedProjectRootEntity.fileAddress
    val mavenHomeSettingDescriptor = RuntimeSettingDescriptor(
      name = "Maven home",
      owner = sharedProjectRootEntity,
      runtimeKind = mavenRuntimeKind,
      settingsKey = mavenHomeSettingsKey,
      override = { runtimeDescription: ToolchainDescription? ->
        pluginScope.saga(sharedProjectRootEntity) {
          // The override is stored under the runtime meta key through the root's first
          // configurator, so an empty configurator list makes first() throw. A null description is
          // passed on as a null element.
          overrideSharedProjectRootMetaEntity(sharedProjectRootEntity, "maven.runtime.meta.key", runtimeDescription?.toJsonElement(), sharedProjectRootEntity.configurators.first())
        }
      },
      value = {
        queryProjectRootMetaValues(sharedProjectRootEntity.fileAddress, "intellij", "maven.runtime.meta.key")?.toRuntimeDescriptionSelection()
      },
      detectedValuePath = { (it.properties.getMavenHome() ?: it.fileAddress).path },
      addUnknownRuntime = { file ->
        if (sharedRuntimeEntity.exists()) {
          // Without a file service for the project address, adding a runtime yields null, just as
          // it does once the runtime entity no longer exists.
          val fs = fsService(projectAddress)
          if (fs != null) {
            // The last path component is used as the home's name, and that name is null for a path
            // with no components.
            val newRuntime = MavenHome(file.path.joinToString(), file.path.components.lastOrNull())
            // A failed description raises an error notification inside a change, and getOrNull
            // then turns the failure into null.
            val description = mavenHome2RuntimeDescription(pluginScope, newRuntime, projectAddress).onFailure {
              change {
                createErrorNotification(
                  "'${file.path.joinToString()}' is invalid Maven home.\n\nIt should point to the directory that contains `bin` subdirectory with mvn executable in it.",
                  "Invalid Maven home",
                )
              }
            }.getOrNull()
            // only a valid Maven home is remembered in the host settings
            if (description != null) {
              appendInHostSettings(mavenHomeSettingsKey, fs, newRuntime)
            }
            // Either the validated description or null is returned to the caller of
            // addUnknownRuntime.
            description
          }
          else null
        }
        else null
      },
      addRuntimeText = "Add Maven Home…",
      prettyPrint = {
        it.name + (it.properties.getMavenVersion()?.let { " $it" } ?: "")
      },
      textResourceForRuntime = { description ->
        when {
          // Any present description needs no hint text, while a missing one asks the user to
          // specify a Maven home.
          description != null -> null
          else -> "Please specify Maven home"
        }
      },
      additionalSettings = @Composable { matcher, runtimeSettingDescriptor ->
        Row(verticalAlignment = Alignment.CenterVertically) {
          // The minimum width keeps this label lined up with the other settings key names.
          withModifier(Modifier.widthIn(min = settingsKeyNameMinWidth)) {
            renderName("User settings", matcher)
          }

          Spacer(Modifier.width(8.dp))

          userSettingsFileChooser(runtimeSettingDescriptor)
        }
      },
    )

    // the settings extension is registered whenever the project root becomes active
    queryAsFlow { isActive(sharedProjectRootEntity) }.collect { isActive ->
      if (isActive) {
        // Each true emission creates or updates the extension and each false emission does
        // nothing. The collect keeps running for as long as the flow emits.
        change {
          createOrUpdateRuntimeSettingsExtensionEntity(
            "Maven",
            sharedProjectRootEntity.fileAddress,
            listOf(mavenHomeSettingDescriptor),
            sharedProjectRootEntity,
          )
        }
      }
    }
  }
}

/**
 * This is the extra row shown under the Maven home setting, and it reads the plugin scope and
 * window from composition locals.
 */
@Composable
private fun userSettingsFileChooser(descriptor: RuntimeSettingDescriptor) {
  val pluginScope = LocalPluginScope.current
  val windowEntity = LocalWindowEntity.current

  Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
    // An owner with no resolvable root leaves the row empty.
    val sharedProjectRootEntity = descriptor.owner.getRootHuh() ?: return@Row

    // When no user settings meta value exists, the default settings file is treated as the
    // detected choice with no override.
    val userSettingsSelection = queryProjectRootMetaValues(sharedProjectRootEntity.fileAddress, "intellij", "maven.user.settings.meta.key")?.toUserSettingsSelection()
    ?: UserSettingsSelection(defaultUserSettings, null)
    // The default entry always comes first, followed by host-stored entries in stored order, and
    // duplicates are not removed.
    val items = mutableListOf(defaultUserSettings).apply {
      addAll(querySettingsKey(mavenUserSettingsKey, sharedProjectRootEntity.fileAddress))
    }

    // An override, when present, wins over the detected value as the shown selection.
    expandableListChooser(
      items = items,
      selectedItem = (userSettingsSelection.overridden ?: userSettingsSelection.detected),
      writeFilterText = { it.name ?: it.path },
      itemToText = { it.path },
      onItemSelected = { pickedSettings ->
        pluginScope.saga(sharedProjectRootEntity) {
          // the default settings file is stored as an absent override
          val element = if (pickedSettings.path != defaultUserSettings.path) Json.encodeToJsonElement(UserSettings.serializer(), pickedSettings) else null
          // Like the runtime override, this write uses the root's first configurator.
          overrideSharedProjectRootMetaEntity(sharedProjectRootEntity, "maven.user.settings.meta.key", element, sharedProjectRootEntity.configurators.first())
        }
      },
      expandedLabel = "Add User Settings File…",
      onExpandedRequest = {
        pluginScope.saga {
          showOpenDialog(
            parent = windowEntity,
            onFileChoose = { file ->
              val fs = fsService(sharedProjectRootEntity.fileAddress)
              if (fs != null) {
                // A failed attribute lookup becomes null and is handled as an invalid file.
                val stat = fs.fileAttributes(file.path, true, false).getOrNull()
                // A file passes only if its attributes exist, it is not a directory and its
                // extension is exactly "xml". For example, "settings.xml" is accepted and a folder
                // is rejected.
                if (stat != null && !stat.isDirectory && file.extension == "xml") {
                  addSettingsFile(sharedProjectRootEntity, file)
                }
                else {
                  change {
                    createErrorNotification(
                      "'${file.path.joinToString()}' is invalid user settings file.\n\nIt should be a maven xml file.",
                      "Invalid user settings file",
                    )
                  }
                }
                // Once a file service exists, the dialog closes whether the file was accepted or
                // rejected. Without a file service it stays open.
                ConfirmDialogCommand.CLOSE
              }
              else ConfirmDialogCommand.KEEP_OPEN
            },
          )
        }
      },
    )
  }
}

/**
 * Base and overridden meta values are converted independently, so either one may be null.
 */
private fun ProjectMetaEntity.toUserSettingsSelection() = UserSettingsSelection(baseValue?.toUserSettings(), overriddenValue?.toUserSettings())

private suspend fun addSettingsFile(
  sharedProjectRootEntity: SharedProjectRootEntity,
  file: FileAddress,
) {
  // Without a file service the file is not recorded, and no notification is shown.
  val fs = fsService(sharedProjectRootEntity.fileAddress) ?: return
  // Only the joined path is stored, so the new entry has no name and the chooser filters it by its
  // path.
  appendInHostSettings<UserSettings>(mavenUserSettingsKey, fs, UserSettings(file.path.joinToString()))
}
