/*
 * Trigger for the Maven import action, keyed by its string id.
 */
package fleet.maven

import noria.model.Trigger

object MavenActionId {
  val import: Trigger = Trigger("maven.import")
}
