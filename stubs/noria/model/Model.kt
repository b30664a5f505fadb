// Host stand-in: actions.
package noria.model

class ActionContext
data class Trigger(val id: String)
