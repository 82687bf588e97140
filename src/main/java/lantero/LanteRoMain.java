/*
 * Runs the command line of the package: ParseArgs turns the arguments into a map of options,
 * ValidateArgs checks that map, and the -T option names the add-on to run. findaprogram then hands
 * the whole map to the matching add-on's constructor and calls its entry method, or prints help
 * text instead. The chosen name lives in the program field, so it must be set before findaprogram
 * runs; without -T it stays Help and only the intro is printed.
 */
package lantero;

import java.util.Map;

import lantero.applications.LinkageGroups;
import lantero.applications.LinkageGroupsSD;
import lantero.applications.RecombMatrixLinkageGroupsMain;
import lantero.io.ImportVCF;
import lantero.io.ParseArgs;
import lantero.io.ValidateArgs;

public class LanteRoMain {

	/**
	 * Default used when -T is absent; findaprogram treats this value as a request for the intro
	 * text.
	 */
	public String program = "Help";
	
	public static void main(String[] args) {
		LanteRoMain mdm = new LanteRoMain();
		mdm.lantero(args);
	}
	/**
	 * The -T value is read only after validate has checked the full map.
	 */
	private void lantero (String[] args){			
	        ParseArgs pa = new ParseArgs();
	        ValidateArgs va = new ValidateArgs();
	        Map<String, String> parsedargs = pa.parseargs(args);
	    	va.validate(parsedargs);
	    	if (parsedargs.containsKey("-T")) {
	    		program = parsedargs.get("-T");
	    	}
			findaprogram(parsedargs);
				
			
	}
	public void findaprogram(Map<String, String> parsedargs) {

		boolean foundprogram = false;
		// Help is not an add-on, so it sets foundprogram only to avoid the unknown-name exit; none
		// of the later branches match it.
		if (program.equals("Help")) {
			System.out.println("This is a package consisting of various java add-ons for MapDisto.");
			System.out.println("To use, please type -T followed by an add-on name and options. Type -T <program> -help for help with a particular program");
			foundprogram = true;
		}
		// -help prints the add-on's options and runs nothing
		if (parsedargs.containsKey("-help") && printhelp()) {
			return;
		}
		
		// The name comparisons are exact and case-sensitive, and since program holds one string,
		// at most one of these branches runs.
		if (program.equals("ImportVCF")) {
			ImportVCF importvcf = new ImportVCF(parsedargs);
			importvcf.vcfimport();
			foundprogram = true;
		}
		if (program.equals("Matrix")) {
			RecombMatrixLinkageGroupsMain matrix = new RecombMatrixLinkageGroupsMain(parsedargs);
			matrix.reclinkmain();
			foundprogram = true;
		}		
		if (program.equals("Linkage")) {
			LinkageGroups lgroups = new LinkageGroups(parsedargs);
			lgroups.linkage();
			foundprogram = true;
		}		
		if (program.equals("LinkageSD")) {
			LinkageGroupsSD lgroupssd = new LinkageGroupsSD(parsedargs);
			lgroupssd.linkage();
			foundprogram = true;
		}		
		
		
		// Still false only when program matched neither Help nor any of the four add-on names.
		if (foundprogram == false) {
			System.out.println("The program " + program + " is not part of this package. Please check the list of programs and try again");
			// An unknown name ends the run with exit status 1.
			System.exit(1);
		}		
				
	}

	/**
	 * Prints the options that the add-on's constructor reads, or returns false for an unknown name.
	 */
	private boolean printhelp() {
		// help stays null for any name outside the four add-ons, Help included, so -help with an
		// unknown name falls through to the unknown-name exit in findaprogram.
		String help = null;
		if (program.equals("ImportVCF")) {
			help = "ImportVCF: a VCF, plain or .gz, into a MapDisto raw file\n"
				+ "  -f <file>        the VCF; a name ending in .gz is read as gzip (not with -altimport)\n"
				+ "  -p P1,P2         the parent columns: the first parent's genotype is A, the second's B,\n"
				+ "                   0/1 is H (without -p, 0/0 is A and 1/1 is B)\n"
				+ "  -d <type>        the data type: f2_intercross, f2_backcross, ri_self or doubled_haploid\n"
				+ "  -altimport       write the allele calls instead of A/B/H codes\n"
				+ "  -o <file>        the raw file (default VCFconverted.raw)\n";
		}
		if (program.equals("Matrix")) {
			help = "Matrix: scores every marker pair of a raw file and groups the linked markers\n"
				+ "  -f <file>        the raw file\n"
				+ "  -o <file>        the output (default linkagegroups.txt)\n"
				+ "  -recombmatonly   write the pair table (marker, marker, r in %, LOD) instead of the groups\n"
				+ "  -minlod <x>      keep the pairs with a LOD above x (default 0)\n"
				+ "  -maxr <r>        keep the pairs with r (a fraction) at most r (default 0.5)\n"
				+ "  -segdist         estimate r allowing for segregation distortion\n"
				+ "  -p1 <p>, -p2 <p> the significance levels of the segregation-distortion tests (default 0.05)\n"
				+ "  -minimum <n>     the fewest scored individuals of a backcross, RIL or doubled-haploid pair (default 1)\n"
				+ "  -classic         RIL: r = rDH / (2 - 2 rDH)\n"
				+ "  -maxdiff <d>     F2: the EM stops when r changes by no more than d (default 0.0001)\n"
				+ "  -i <from> <to>   score only the pairs whose first marker lies from <from> to <to>-1 (default all)\n"
				+ "  -threads <n>     the number of workers (default 1)\n";
		}
		if (program.equals("Linkage")) {
			help = "Linkage: groups the markers of a pair table (marker, marker, r, LOD)\n"
				+ "  -f <file>        the pair table\n"
				+ "  -o <file>        the output (default linkagegroups.txt)\n"
				+ "  -maxr <r>        keep the pairs with r at most this, in the table's unit (default 0)\n"
				+ "  -minlod <x>      keep the pairs with a LOD at least x (default 0)\n";
		}
		if (program.equals("LinkageSD")) {
			help = "LinkageSD: groups the markers of a table (marker, marker, score, score)\n"
				+ "  -f <file>        the table\n"
				+ "  -o <file>        the output (default linkagegroupsSD.txt)\n"
				+ "  -minlod <x>      the least score, in both columns (default 8)\n";
		}
		if (help != null) {
			// The -OS line is appended to every add-on's text rather than repeated in each.
			System.out.print(help + "  -OS <os>         unix, windows or mac line endings (default unix)\n");
		}
		// True tells findaprogram to stop; false lets it carry on to the dispatch below.
		return help != null;
	}

}
