/*
 * Checks the command-line entry point: the usage text printed with no arguments, the option help
 * of one add-on, and the exit status after bad input. Printed output is captured in the test JVM
 * through RunLantero.run. Runs that end in System.exit are started as separate JVMs instead.
 */
package lantero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LanteRoMainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void withoutAnAddOnPrintsTheUsageText() {
		String printed = RunLantero.run();
		assertTrue(printed.startsWith("This is a package consisting of various java add-ons for MapDisto."));
		assertTrue(printed.contains("Type -T <program> -help"));
	}

	@Test
	public void helpPrintsTheOptionsAndRunsNothing() {
		File out = new File(tmp.getRoot(), "matrix.txt");
		// -help comes before -f and -o. The output file is still absent afterwards, which shows
		// that -help stops the run before the input is read or anything is written.
		String printed = RunLantero.run("-T", "Matrix", "-help", "-f", "missing.raw", "-o", out.getPath());
		assertTrue(printed.startsWith("Matrix: "));
		assertTrue(printed.contains("  -recombmatonly "));
		assertTrue(printed.contains("  -threads <n> "));
		assertFalse(out.exists());
	}

	// System.exit would end the test JVM, so each run gets its own
	@Test
	public void anUnknownOptionOrAddOnEndsWithStatusOne() throws Exception {
		assertEquals(1, exitstatus("-T", "Matrix", "-bogus", "1"));
		assertEquals(1, exitstatus("-T", "Bogus"));
	}

	/**
	 * Starts the running JVM's own java binary with target/classes as the class path, so the
	 * compiled main classes must already be there. Output is discarded, and waitFor returns the
	 * child's exit status.
	 */
	private int exitstatus(String... args) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		return new ProcessBuilder(RunLantero.join(new String[] {java, "-cp", "target/classes", "lantero.LanteRoMain"}, args)).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
	}
}
