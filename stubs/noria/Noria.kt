// Host stand-in: UI contexts.
package noria

open class ReadScope
class NoriaContext : ReadScope()
