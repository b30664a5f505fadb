/*
 * Holds the detected Maven user settings and an optional user override.
 */
package fleet.maven

import fleet.maven.common.UserSettings

internal data class UserSettingsSelection(
  val detected: UserSettings?,
  val overridden: UserSettings?,
)
