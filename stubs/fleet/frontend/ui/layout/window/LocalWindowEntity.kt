// Host stand-in: window entity.
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.staticCompositionLocalOf
import com.jetbrains.rhizomedb.Entity

val LocalWindowEntity = staticCompositionLocalOf<Entity?> { null }
