// Host stand-in: notifications, printed as they come.
package fleet.frontend.notifications

fun createErrorNotification(text: String, title: String) = println("$title: $text")
