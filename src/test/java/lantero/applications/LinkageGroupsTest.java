/*
 * Runs the Linkage and LinkageSD add-ons on tab-separated pair tables. The groups written are
 * compared as sets through the sequence_ lines, because their order is not fixed. A non-numeric
 * marker field must surface from main as a NumberFormatException.
 */
package lantero.applications;

import static lantero.RunLantero.groups;
import static lantero.RunLantero.run;
import static lantero.RunLantero.sequences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LinkageGroupsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void linkageKeepsPairsWithinMaxrAndMinlod() throws Exception {
		File pairs = tmp.newFile("pairs.txt");
		// 2-3 sits on both bounds; 4-5 is too loose and 5-6 too weak; 4-7 then joins 3's group.
		Files.write(pairs.toPath(), ("1\t2\t05.000\t06.000\n2\t3\t20.000\t03.000\n4\t5\t20.500\t09.000\n"
				+ "5\t6\t10.000\t02.900\n6\t8\t01.000\t09.000\n4\t7\t01.000\t09.000\n3\t7\t10.000\t05.000\n").getBytes());
		File out = new File(tmp.getRoot(), "linkage.txt");
		// Groups form transitively over the kept pairs. 4 reaches 3 only through 4-7 and 3-7, and
		// 2 reaches 3 only through 2-3, so both limits are inclusive. Marker 5 keeps no pair and
		// is in no sequence line.
		run("-T", "Linkage", "-f", pairs.getPath(), "-maxr", "20", "-minlod", "3", "-o", out.getPath());
		assertEquals(groups("1 2 3 4 7", "6 8"), sequences(out));
	}

	@Test
	public void linkageSDNeedsBothScoresAtMinlod() throws Exception {
		File out = new File(tmp.getRoot(), "linkagesd.txt");
		run("-T", "LinkageSD", "-f", "src/test/resources/scores.tsv", "-minlod", "8", "-o", out.getPath());
		assertEquals(groups("1 2 3", "4 5"), sequences(out));
	}

	@Test
	public void aMalformedLineEndsTheRunWithItsError() throws Exception {
		File pairs = tmp.newFile("bad.txt");
		Files.write(pairs.toPath(), "1\t2\t05.000\t06.000\n2\tx\t01.000\t09.000\n".getBytes());
		// The second line's marker field is "x", which fails number parsing. Both add-ons read the
		// same four-column file and neither catches the exception.
		assertThrows(NumberFormatException.class, () -> run("-T", "Linkage", "-f", pairs.getPath(), "-o", new File(tmp.getRoot(), "l.txt").getPath()));
		assertThrows(NumberFormatException.class, () -> run("-T", "LinkageSD", "-f", pairs.getPath(), "-o", new File(tmp.getRoot(), "sd.txt").getPath()));
	}
}
