// Host stand-in: kernel.
package fleet.kernel

import com.jetbrains.rhizomedb.*
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*

private val version = MutableStateFlow(0)
fun <T> change(body: () -> T) = body().also { version.value++ }
fun <T> queryAsFlow(query: () -> T) = version.map { query() }.distinctUntilChanged()
fun PluginScope.saga(entity: Entity? = null, body: suspend CoroutineScope.() -> Unit) =
  coroutineScope.launch(start = CoroutineStart.UNDISPATCHED, block = body)
suspend fun <E : Entity> launchOnEachEntity(type: EntityType<E>, body: suspend (E) -> Unit) = coroutineScope {
  val launched = mutableSetOf<E>()
  queryAsFlow { DbContext.impl.filterIsInstance(type.type.java) }.collect { entities ->
    entities.filter(launched::add).forEach { launch(start = CoroutineStart.UNDISPATCHED) { body(it) } }
  }
}
