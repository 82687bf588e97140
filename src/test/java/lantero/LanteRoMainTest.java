package lantero;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LanteRoMainTest {

	@Test
	public void withoutAnAddOnPrintsTheUsageText() {
		String printed = RunLantero.run();
		assertTrue(printed.startsWith("This is a package consisting of various java add-ons for MapDisto."));
		assertTrue(printed.contains("Type -T <program> -help"));
	}
}
