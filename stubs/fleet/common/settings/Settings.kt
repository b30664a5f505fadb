// Host stand-in: host settings, a map in memory.
package fleet.common.settings

import fleet.api.FileAddress

data class SettingsKey<T>(val name: String)
val hostSettings = mutableMapOf<SettingsKey<*>, List<Any?>>()
fun <T> querySettingsKey(key: SettingsKey<List<T>>, address: FileAddress) = hostSettings[key].orEmpty() as List<T>
