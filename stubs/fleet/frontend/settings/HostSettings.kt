// Host stand-in: settings writer.
package fleet.frontend.settings

import fleet.common.fs.FsService
import fleet.common.settings.*
import fleet.kernel.change

fun <T> appendInHostSettings(key: SettingsKey<List<T>>, fs: FsService, value: T) = change { hostSettings[key] = hostSettings[key].orEmpty() + value }
