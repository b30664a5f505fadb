// Host stand-in: settings layout.
package fleet.frontend.settings.layout

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val settingsKeyNameMinWidth = 120.dp
@Composable
fun <T> expandableListChooser(
  items: List<T>, selectedItem: T?, writeFilterText: (T) -> String, itemToText: (T) -> String,
  onItemSelected: (T) -> Unit, expandedLabel: String, onExpandedRequest: () -> Unit,
) = Column {
  items.forEach { BasicText(itemToText(it) + if (it == selectedItem) " ✓" else "", Modifier.clickable { onItemSelected(it) }) }
  BasicText(expandedLabel, Modifier.clickable(onClick = onExpandedRequest))
}
