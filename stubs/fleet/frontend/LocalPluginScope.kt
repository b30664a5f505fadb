// Host stand-in: plug-in scope.
package fleet.frontend

import androidx.compose.runtime.staticCompositionLocalOf
import fleet.kernel.plugins.PluginScope

val LocalPluginScope = staticCompositionLocalOf<PluginScope> { error("no plug-in scope") }
