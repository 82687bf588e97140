package lantero.applications;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads tab-separated marker pairs (marker, marker, r, LOD). Every pair that passes the filters is
 * joined into one linkage group, and two groups are merged when a pair links them.
 */
public class LinkageGroups {

	/**
	 * minlod and maxr stay 0.0 when not given, so by default only pairs with r of 0.0 or less
	 * pass.
	 */
	public double minlod;
	public double maxr;
	/**
	 * An -OS value other than mac, windows or unix leaves the line ending empty.
	 */
	private String os = "unix";
	public String file;
	public int maxmarker = 0;
	public String outputfile = "linkagegroups.txt";
	public LinkageGroups (Map<String, String> parsedargs) {
        if (parsedargs.containsKey("-f")) {
    		file = parsedargs.get("-f");
    	}
        if (parsedargs.containsKey("-OS")) {
    		os = parsedargs.get("-OS");
    	}
        if (parsedargs.containsKey("-o")) {
        	outputfile = parsedargs.get("-o");
    	}
        if (parsedargs.containsKey("-minlod")) {
        	minlod = Double.parseDouble(parsedargs.get("-minlod"));
    	}
        if (parsedargs.containsKey("-maxr")) {
        	maxr = Double.parseDouble(parsedargs.get("-maxr"));
    	}
	}
	
	/**
	 * An IOException is rethrown unchecked. A parse error from a malformed line ends the run
	 * as it is thrown.
	 */
	public void linkage () {
		try {
			loadfile();
		}catch(IOException e) {
			throw new RuntimeException(e);
		}

	}
	
	public void loadfile() throws IOException { 
	    Map<String, String> markerassignments = new HashMap<String, String>();
	    Map<String, String> groupassignments= new HashMap<String, String>();
	    String[] lineparts;
	    FileReader fileReader =  new FileReader(file);
        BufferedReader bufferedReader =
                new BufferedReader(fileReader);
        // The output file is created before any input is read.
        BufferedWriter writer = new BufferedWriter(new FileWriter(outputfile));
        String line = null;
        int linkagegroup = 0;

		
        try {
        
            // read in the marker pairs and group the linked markers
            while((line = bufferedReader.readLine()) != null) {
            lineparts = line.split("\t");
            // The output scan runs from 0 up to this value. Marker names must therefore be
            // non-negative integers, with column 1 holding the higher number of each pair.
            if(Integer.parseInt(lineparts[1]) > maxmarker) {
            	maxmarker = Integer.parseInt(lineparts[1]);
            }
                // Both bounds are inclusive. Every branch below leaves both markers assigned, so
                // at most one branch acts on any line.
                if (Double.parseDouble(lineparts[2]) <= maxr && Double.parseDouble(lineparts[3]) >= minlod) {
                	//assign each marker to linkage group, and also produce a map relating each linkage group to its markers
                if (markerassignments.containsKey(lineparts[0]) && markerassignments.containsKey(lineparts[1])) {
                	String lgroup0 = markerassignments.get(lineparts[0]);
                	String lgroup1 = markerassignments.get(lineparts[1]);
                	if (!lgroup0.equals(lgroup1)) { //if the markers are already in one linkage group, nothing happens but otherwise, the markers in the two groups are merged and all markers from the new group reasigned to the first group
                		String group0 = groupassignments.get(lgroup0);
                		String group1 = groupassignments.get(lgroup1);
                		// Example: group 1 is "3,7" and group 2 is "4,9". Pair 7 9 makes group 1
                		// "3,7,4,9", reassigns 4 and 9 to 1 and removes key 2, so group numbers
                		// can have gaps.
                		String newgroup = group0 + "," + group1;
                		String[] group1members = group1.split(",");
                		for (String g: group1members) { //add the members of the second group to the first, and update the group number of these members
                			markerassignments.put(g, lgroup0);
                		}
                		groupassignments.put(lgroup0, newgroup);
                		groupassignments.remove(lgroup1);
                	}
                }
                if (markerassignments.containsKey(lineparts[0]) && !markerassignments.containsKey(lineparts[1])) { //assign the marker to the group
                	String lgroup = markerassignments.get(lineparts[0]);
                	markerassignments.put(lineparts[1], lgroup); //add the marker to the group
                	String group = groupassignments.get(lgroup);
                	String newgroup = group +","+ lineparts[1];
            		groupassignments.put(lgroup, newgroup); //update the group itself to contain the new marker
                }
                if (!markerassignments.containsKey(lineparts[0]) && markerassignments.containsKey(lineparts[1])) { //assign the marker to the group
                	String lgroup = markerassignments.get(lineparts[1]);
                	markerassignments.put(lineparts[0], lgroup);
                	String group = groupassignments.get(lgroup);
                	String newgroup = group +","+ lineparts[0];
            		groupassignments.put(lgroup, newgroup);
                }
                if (!markerassignments.containsKey(lineparts[0]) && !markerassignments.containsKey(lineparts[1])) {//new linkage group
                	linkagegroup ++;
                	String lgroup = Integer.toString(linkagegroup);
                	markerassignments.put(lineparts[0], lgroup);
                	markerassignments.put(lineparts[1], lgroup);
                	groupassignments.put(lgroup, lineparts[0] + "," + lineparts[1]);
                }
                } //end if lod and r filters

            }
            }
            finally {
            bufferedReader.close();         
            }
        // Scanning by number lists each group's markers in ascending numeric order, separated by
        // tabs.
        Map <String, String> markersbygroup = new HashMap<String, String>();
        for(int i = 0; i <= maxmarker; i++) {
        	String check = Integer.toString(i);
        	if(markerassignments.containsKey(check)) {
        		String lgroup = markerassignments.get(check);
        		if (markersbygroup.containsKey(lgroup)) {
        			String addline = markersbygroup.get(lgroup);
        			addline =addline + "\t" + check;
        			markersbygroup.put(lgroup, addline);
        		}
        		 if (!markersbygroup.containsKey(lgroup)) {
        			 markersbygroup.put(lgroup, check);
        		 }    		
        	}
        }

  		String endchar = "";
		if (os.equals("mac")) {
			endchar = "\r";
		}
		if (os.equals("windows")) {
			endchar = "\r\n";
		}
		if (os.equals("unix")) {
			endchar = "\n";
		}
		writer.write("MapDisto Sequences" + endchar);
		writer.write("Population:" + endchar);
        int group = 0; 
        // HashMap key order is unspecified. The sequence_N numbers run 1..n in iteration order and
        // need not match the internal group numbers.
        for (String key: markersbygroup.keySet()) {
        	group++;
        	String markers = markersbygroup.get(key);
    		writer.write("sequence_" + group + "\tno_name\t" + markers + endchar);

        }
		writer.flush();
        writer.close();
	}
	
}
