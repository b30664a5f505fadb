// Host stand-in: setting names.
package fleet.frontend.ui.settings

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable

@Composable
fun renderName(name: String, matcher: String?) = BasicText(name)
