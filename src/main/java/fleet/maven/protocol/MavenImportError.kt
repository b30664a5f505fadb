/*
 * Exception for failed Maven imports; performImport puts its message into the error notification.
 */
package fleet.maven.protocol

class MavenImportError(message: String) : Exception(message)
