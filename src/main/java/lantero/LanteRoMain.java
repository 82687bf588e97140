package lantero;

import java.util.HashMap;
import java.util.Map;

import lantero.applications.LinkageGroups;
import lantero.applications.LinkageGroupsSD;
import lantero.applications.RecombMatrixLinkageGroupsMain;
import lantero.io.ImportVCF;
import lantero.io.ParseArgs;
import lantero.io.ValidateArgs;

public class LanteRoMain {

	/**
	 * Stays "Help" unless -T is given, so a run without -T prints the usage text.
	 */
	public String program = "Help";
	
	public static void main(String[] args) {
		LanteRoMain mdm = new LanteRoMain();
		mdm.lantero(args);
	}
	private void lantero (String[] args){			
	        ParseArgs pa = new ParseArgs();
	        ValidateArgs va = new ValidateArgs();
	        Map<String, String> parsedargs = new HashMap<String, String>(pa.parseargs(args));
	    	va.validate(parsedargs);
	    	if (parsedargs.containsKey("-T")) {
	    		program = parsedargs.get("-T");
	    	}
			findaprogram(parsedargs);
				
			
	}
	public void findaprogram(Map<String, String> parsedargs) {

		// Names are matched exactly and case-sensitively. Each match runs its add-on to completion
		// before the check below.
		boolean foundprogram = false;
		if (program.equals("Help")) {
			System.out.println("This is a package consisting of various java add-ons for MapDisto.");
			System.out.println("To use, please type -T followed by an add-on name and options. Type -T <program> -help for help with a particular program");
			foundprogram = true;
		}
		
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
		
		
		if (foundprogram == false) {
			System.out.println("The program " + program + " is not part of this package. Please check the list of programs and try again");
			// Exits with status 0 even for an unknown name, so the exit code does not tell this
			// case apart from a successful run.
			System.exit(0);
		}		
				
	}


}
