package lantero;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the program the way a user does, through LanteRoMain.main, and reads what it wrote.
 */
public class RunLantero {

	public static final String EXAMPLE_VCF = "src/test/resources/example.vcf";

	// Returns what the run printed.
	public static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			LanteRoMain.main(args);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	// The command head followed by the options in tail.
	public static String[] join(String[] head, String... tail) {
		String[] joined = Arrays.copyOf(head, head.length + tail.length);
		System.arraycopy(tail, 0, joined, head.length, tail.length);
		return joined;
	}

	public static List<String> lines(File file) throws IOException {
		return Files.readAllLines(file.toPath());
	}

	// The sequence_N lines of a linkage-group file as sets of markers, since their order follows
	// HashMap order.
	public static Set<List<String>> sequences(File file) throws IOException {
		Set<List<String>> sequences = new HashSet<List<String>>();
		for (String line : lines(file)) {
			if (line.startsWith("sequence_")) {
				List<String> parts = Arrays.asList(line.split("\t"));
				sequences.add(parts.subList(2, parts.size()));
			}
		}
		return sequences;
	}

	public static Set<List<String>> groups(String... groups) {
		Set<List<String>> sequences = new HashSet<List<String>>();
		for (String group : groups) {
			sequences.add(Arrays.asList(group.split(" ")));
		}
		return sequences;
	}
}
