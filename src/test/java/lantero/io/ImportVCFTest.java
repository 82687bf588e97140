/*
 * Runs ImportVCF on the example VCF and on small VCFs built in the temporary folder, then checks
 * the raw file it writes. That file has a data-type line, a line of individual and marker counts,
 * a "#" line of sample names, and one "*CHROM_POS" line per marker. With -p, the two parents are
 * left out of the samples and set which calls become A and B. Without -p, reference is A and
 * alternate is B. -altimport writes allele calls instead of letters. A gzipped VCF must give a
 * byte-identical file.
 */
package lantero.io;

import static lantero.RunLantero.EXAMPLE_VCF;
import static lantero.RunLantero.join;
import static lantero.RunLantero.lines;
import static lantero.RunLantero.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportVCFTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void codesTheSamplesByTheParents() throws Exception {
		File raw = new File(tmp.getRoot(), "f2.raw");
		run("-T", "ImportVCF", "-f", EXAMPLE_VCF, "-p", "P1,P2", "-d", "f2_intercross", "-o", raw.getPath());
		List<String> lines = lines(raw);
		// The marker whose parent P1 is "./." is dropped, so 8 of the 9 markers remain.
		assertEquals(11, lines.size());
		assertEquals("data type f2 intercross", lines.get(0));
		// 20 individuals are the 22 VCF samples minus the two parents.
		assertEquals("20 8 0", lines.get(1));
		assertEquals("# S1 S2 S3 S4 S5 S6 S7 S8 S9 S10 S11 S12 S13 S14 S15 S16 S17 S18 S19 S20", lines.get(2));
		// S3 is "./."
		assertEquals("*chr1_2000 H A - B A A B A H B A B A A A H H B A A", lines.get(4));
		// Parents swapped (P1 1/1, P2 0/0) and S6 with a DP of 0
		assertEquals("*chr2_3000 B B H A A - B A H H A A A B H B B A H B", lines.get(9));
	}

	@Test
	public void readsAGzippedVcfLikeThePlainOne() throws Exception {
		File gz = new File(tmp.getRoot(), "example.vcf.gz");
		// try-with-resources closes the gzip stream, which writes its trailer before the file is
		// read back.
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
			out.write(Files.readAllBytes(Paths.get(EXAMPLE_VCF)));
		}
		File plain = new File(tmp.getRoot(), "plain.raw");
		File zipped = new File(tmp.getRoot(), "zipped.raw");
		run("-T", "ImportVCF", "-f", EXAMPLE_VCF, "-p", "P1,P2", "-d", "f2_intercross", "-o", plain.getPath());
		run("-T", "ImportVCF", "-f", gz.getPath(), "-p", "P1,P2", "-d", "f2_intercross", "-o", zipped.getPath());
		assertEquals(11, lines(zipped).size());
		assertArrayEquals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(zipped.toPath()));
	}

	@Test
	public void withoutParentsReferenceIsAAndAlternateIsB() throws Exception {
		File raw = new File(tmp.getRoot(), "noparents.raw");
		run("-T", "ImportVCF", "-f", EXAMPLE_VCF, "-d", "f2_intercross", "-o", raw.getPath());
		List<String> lines = lines(raw);
		// Without -p, all 22 samples, parents included, are coded. All 9 markers stay, including
		// the one whose parent is "./.".
		assertEquals("22 9 0", lines.get(1));
		assertEquals("*chr2_3000 B A A A H B B - A B H H B B B A H A A B H A", lines.get(10));
	}

	@Test
	public void altimportWritesTheAlleleCalls() throws Exception {
		File raw = new File(tmp.getRoot(), "alt.raw");
		run("-T", "ImportVCF", "-f", EXAMPLE_VCF, "-p", "P1,P2", "-d", "f2_intercross", "-altimport", "-o", raw.getPath());
		List<String> lines = lines(raw);
		// With -altimport, the marker whose parent is "./." is kept, giving 9 markers.
		assertEquals("20 9 0", lines.get(1));
		assertEquals("*chr1_2000 A/G G/A A - G A A G A G/A G A G A A A G/A G/A G A A", lines.get(4));
	}

	/**
	 * Builds a VCF with samples P1, P2 and S1 to S4. tmp.newFile() gives a fresh name on each
	 * call, so the .raw files of repeated calls do not clash. Index 3 is the first marker line.
	 */
	private List<String> imported(String vcf, String... options) throws Exception {
		File in = tmp.newFile();
		Files.write(in.toPath(), ("##fileformat=VCFv4.2\n#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\tP1\tP2\tS1\tS2\tS3\tS4\n" + vcf).getBytes());
		File raw = new File(tmp.getRoot(), in.getName() + ".raw");
		run(join(new String[] {"-T", "ImportVCF", "-f", in.getPath(), "-p", "P1,P2", "-o", raw.getPath()}, options));
		return lines(raw);
	}

	@Test
	public void readsGenotypesWithoutDepth() throws Exception {
		String vcf = "c1\t10\t.\tA\tG\t50\tPASS\t.\tGT\t0/0\t1/1\t0/0\t0/1\t1/1\t./.\n";
		// With FORMAT GT only: S1 0/0 matches P1 and becomes A, 0/1 becomes H, 1/1 becomes B, and
		// ./. becomes -.
		assertEquals("*c1_10 A H B -", imported(vcf).get(3));
		assertEquals("*c1_10 A/G A G/A G -", imported(vcf, "-altimport").get(3));
	}

	@Test
	public void parentsSharingAGenotypeLeaveTheOtherCallsUncoded() throws Exception {
		List<String> lines = imported("c1\t10\t.\tA\tG\t50\tPASS\t.\tGT:DP\t0/0:9\t1/1:9\t0/0:9\t1/1:9\t0/1:9\t./.\n"
				+ "c1\t20\t.\tA\tG\t50\tPASS\t.\tGT:DP\t0/0:9\t0/0:9\t0/0:9\t1/1:9\t0/1:9\t./.\n");
		// Index 4 is the position-20 marker, where both parents are 0/0. The marker is still
		// written.
		assertEquals("*c1_20 B - H -", lines.get(4));
	}

	@Test
	public void withoutAFileTheImportFails() {
		// No -f is given. Any RuntimeException escaping main satisfies the check.
		assertThrows(RuntimeException.class, () -> run("-T", "ImportVCF", "-o", new File(tmp.getRoot(), "none.raw").getPath()));
	}
}
