// Host stand-in: file addresses and results.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class FilePath(val components: List<String>) {
  fun joinToString() = components.joinToString("/", "/")
}
@Serializable
data class FileAddress(val path: FilePath) {
  constructor(path: String) : this(FilePath(path.split('/').filter { it != "" }))
}
val FileAddress.extension get() = path.components.lastOrNull()?.substringAfterLast('.', "")
inline fun <reified E> Result<*>.errorOrNull() = exceptionOrNull() as? E
