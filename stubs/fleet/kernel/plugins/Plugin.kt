// Host stand-in: plug-in loading.
package fleet.kernel.plugins

import kotlinx.coroutines.CoroutineScope

class PluginScope(val coroutineScope: CoroutineScope)
interface Plugin {
  fun PluginScope.load()
}
