/*
 * End-to-end tests that write a minimal pom.xml into a temporary folder and feed commands, one per
 * input line, to main. They then check the text that main prints. "show" prints every rendered
 * text, and "click X" clicks the first clickable text ending in X. The folder and the Maven home
 * are shared by all test classes. The pom is rewritten on each call, so artifactId = "" gives a
 * project that Maven rejects.
 */
import fleet.api.FileAddress
import fleet.common.settings.querySettingsKey
import fleet.maven.common.*
import java.io.*
import kotlin.test.*

val folder = java.nio.file.Files.createTempDirectory("m").toString()
/**
 * Path of a real Maven install from the maven.home system property; null if the property is not
 * set.
 */
val home = System.getProperty("maven.home")
val settings = defaultUserSettings.path

fun window(vararg commands: String, artifactId: String = "a"): String {
  File(folder, "pom.xml").writeText("<project><modelVersion>4.0.0</modelVersion><groupId>g</groupId><artifactId>$artifactId</artifactId><version>1</version></project>")
  System.setIn(commands.joinToString("\n").byteInputStream())
  // System.out stays redirected after the call; each call installs a fresh buffer and returns only
  // its own output.
  val out = ByteArrayOutputStream().also { System.setOut(PrintStream(it)) }
  main(arrayOf(folder))
  return out.toString()
}

class StartTest {
  @Test fun shows() = assertContains(
    window("show"),
    "Maven Import\nProject\n$folder\nMaven home: Please specify Maven home\nAdd Maven Home…\nUser settings\n$settings ✓\nAdd User Settings File…\n",
  )
}

class ImportTest {
  /**
   * The first click fails for lack of a Maven home; once a home is added, the second click runs
   * validate on the pom with an empty artifactId and reports Maven's error.
   */
  @Test fun reportsErrors() = assertContains(
    window("click $folder", "click Add Maven Home…", home, "click $folder", artifactId = ""),
    Regex("Maven Import: Please specify Maven home\n\n$folder\nMaven Import: [^✓]*'artifactId' is missing[^✓]*\n\n$folder\n$"),
  )
}

class MavenHomeTest {
  @Test fun remembersValidHome() {
    // '/tmp' is rejected as a Maven home before the real home is added and the project imported
    // without error.
    val shown = window("click Add Maven Home…", "/tmp", "click Add Maven Home…", home, "click $folder", "show")
    assertContains(shown, "Invalid Maven home: '/tmp' is invalid Maven home.")
    assertContains(shown, Regex("Maven home: ${File(home).name} 3\\S+ $home\n"))
    assertEquals(listOf(home), querySettingsKey(mavenHomeSettingsKey, FileAddress(folder)).map { it.path })
    assertFalse("Maven Import:" in shown)
  }
}

class UserSettingsTest {
  @Test fun choosesFile() {
    val file = File(folder, "s.xml").apply { writeText("<settings>") }.path
    // Adds a folder, which is rejected, then a settings file; selects and shows it; then adds a
    // home, imports, switches back to the default settings and shows again.
    val shown = window(
      "click Add User Settings File…", folder, "click Add User Settings File…", file, "click $file", "show",
      "click Add Maven Home…", home, "click $folder", "click $settings", "show",
    )
    assertContains(shown, "Invalid user settings file: '$folder' is invalid user settings file.")
    assertContains(shown, "$settings\n$file ✓\n")
    assertContains(shown, "settings $file")
    assertContains(shown, "$settings ✓\n$file\n")
  }
}
