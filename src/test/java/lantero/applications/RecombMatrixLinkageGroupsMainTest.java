/*
 * Feeds raw genotype files to the Matrix add-on. The files are either imported from the example
 * VCF through ImportVCF or written by hand. With -recombmatonly the output is a pair table of two
 * marker numbers, r in percent, LOD and a fifth column; without it the output is linkage-group
 * sequences. The tests cover worker counts, segregation-distortion defaults, genotype codes
 * written as one string, doubled-haploid and RI data, and a malformed header count.
 */
package lantero.applications;

import static lantero.RunLantero.EXAMPLE_VCF;
import static lantero.RunLantero.groups;
import static lantero.RunLantero.join;
import static lantero.RunLantero.lines;
import static lantero.RunLantero.run;
import static lantero.RunLantero.sequences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecombMatrixLinkageGroupsMainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes to <datatype>.raw in the temporary folder, so a second call with the same data type
	 * overwrites the first file.
	 */
	private File imported(String datatype) {
		File raw = new File(tmp.getRoot(), datatype + ".raw");
		run("-T", "ImportVCF", "-f", EXAMPLE_VCF, "-p", "P1,P2", "-d", datatype, "-o", raw.getPath());
		return raw;
	}

	/**
	 * Any extra options go after the fixed -T, -f and -o options, through RunLantero.join.
	 */
	private File matrix(File raw, String name, String... options) {
		File out = new File(tmp.getRoot(), name);
		run(join(new String[] {"-T", "Matrix", "-f", raw.getPath(), "-o", out.getPath()}, options));
		return out;
	}

	@Test
	public void groupsTheTwoChromosomes() throws Exception {
		// The eight imported markers split into two groups of four at -minlod 3.
		File groups = matrix(imported("f2_intercross"), "f2.groups", "-minlod", "3");
		assertEquals("MapDisto Sequences", lines(groups).get(0));
		assertEquals(groups("1 2 3 4", "5 6 7 8"), sequences(groups));
	}

	@Test
	public void recombmatonlyWritesThePairTable() throws Exception {
		List<String> pairs = lines(matrix(imported("f2_intercross"), "f2.pairs", "-recombmatonly"));
		// F2 EM over 10 AA, 1 AB, 4 HH and 4 BB individuals, r in percent
		assertEquals("1\t2\t05.330\t06.838\tnull", pairs.get(0));
		// 28 pairs, less 2-7, 3-7 and 4-7 at r 0.5 (LOD 0)
		assertEquals(25, pairs.size());
	}

	@Test
	public void workersWriteTheSameTableAsOne() throws Exception {
		File raw = imported("f2_intercross");
		List<String> one = lines(matrix(raw, "one.pairs", "-recombmatonly"));
		// Compared line by line, so the run with three workers must also write pairs in the same
		// order as the single-worker run.
		assertEquals(one, lines(matrix(raw, "three.pairs", "-recombmatonly", "-threads", "3")));
	}

	@Test
	public void segdistCutOffsOfFivePercentAreTheDefault() throws Exception {
		File raw = imported("f2_intercross");
		// Only -segdist is given, with no -p1 or -p2. Index 7 is pair 2-3, and its fifth column
		// reads NA instead of the null written without -segdist.
		List<String> defaults = lines(matrix(raw, "sd.pairs", "-recombmatonly", "-segdist"));
		assertEquals("2\t3\t00.000\t04.214\tNA", defaults.get(7));
		assertEquals(defaults, lines(matrix(raw, "p.pairs", "-recombmatonly", "-segdist", "-p1", "0.05", "-p2", "0.05")));
	}

	@Test
	public void readsCodesWrittenAsOneString() throws Exception {
		File spaced = imported("f2_intercross");
		List<String> joined = new ArrayList<String>();
		for (String line : lines(spaced)) {
			// Only marker lines starting with "*" change. The first space, after the name, becomes
			// a tab, every other space is removed, and the tab turns back into a space. So
			// "*chr1_1000 H A H B ..." becomes "*chr1_1000 HAHB...".
			joined.add(line.startsWith("*") ? line.replaceFirst(" ", "\t").replace(" ", "").replace("\t", " ") : line);
		}
		File oneString = new File(tmp.getRoot(), "joined.raw");
		Files.write(oneString.toPath(), joined);
		assertEquals("*chr1_1000 HAHBAABAHBABAAAHHAAA", joined.get(3));
		List<String> pairs = lines(matrix(spaced, "spaced.pairs", "-recombmatonly"));
		assertEquals(25, pairs.size());
		// Both layouts must give the same 25-line table.
		assertEquals(pairs, lines(matrix(oneString, "joined.pairs", "-recombmatonly")));
	}

	@Test
	public void scoresDoubledHaploidsOnTheirAAndBCalls() throws Exception {
		List<String> pairs = lines(matrix(imported("doubled_haploid"), "dh.pairs", "-recombmatonly"));
		// 1 recombinant among 15 individuals called A or B in both markers
		assertEquals("1\t2\t06.667\t02.920\tnull", pairs.get(0));
		// No recombinant among 14: LOD 14*log10(2)
		assertEquals("2\t3\t00.000\t04.214\tnull", pairs.get(7));
	}

	@Test
	public void linksF2MarkersWithNoRecombinant() throws Exception {
		// Each of m1 to m4 has 5 A, 5 B and 10 H, identical in every individual. The header line
		// "20 5 0" gives 20 individuals and 5 markers.
		String same = " A A A A A B B B B B H H H H H H H H H H\n";
		File raw = tmp.newFile("same.raw");
		Files.write(raw.toPath(), ("data type f2 intercross\n20 5 0\n# names\n*m1" + same + "*m2" + same + "*m3" + same
				+ "*m4" + same + "*m5 H A B H A B H A B H A B H A B H A B H A\n").getBytes());
		// 10*log10(4) + 10*log10(2)
		assertEquals("1\t2\t00.000\t09.031\tnull", lines(matrix(raw, "same.pairs", "-recombmatonly")).get(0));
		// m5 joins no group at -minlod 3, so the only group is markers 1 to 4.
		assertEquals(groups("1 2 3 4"), sequences(matrix(raw, "same.groups", "-minlod", "3")));
	}

	@Test
	public void rilMarkersWithMostlyRecombinantsAreNotLinked() throws Exception {
		File raw = tmp.newFile("ril.raw");
		// m2 differs from m1 and m3 in 6 of 10 individuals
		Files.write(raw.toPath(), ("data type ri self\n10 3 0\n# names\n*m1 A A A A A B B B B B\n"
				+ "*m2 B B B A A A A A B B\n*m3 A A A A A B B B B B\n").getBytes());
		// The table has one line: pair 1-3, with no recombinant among 10 individuals, gets LOD
		// 10*log10(2) = 3.010. No pair with m2 is written.
		assertEquals(Arrays.asList("1\t3\t00.000\t03.010\tnull"), lines(matrix(raw, "ril.pairs", "-recombmatonly")));
	}

	@Test
	public void aMalformedCountEndsTheRunWithItsError() throws Exception {
		File raw = tmp.newFile("badcount.raw");
		Files.write(raw.toPath(), "data type ri self\n10 x 0\n# names\n*m1 A A A A A B B B B B\n".getBytes());
		// The marker count in the second header line is "x".
		assertThrows(NumberFormatException.class, () -> matrix(raw, "bad.groups"));
	}
}
