// Host stand-in: documents; none is edited.
package fleet.frontend.document

fun saveAllFiles() {}
