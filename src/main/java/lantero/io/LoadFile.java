package lantero.io;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reads a MapDisto raw file into one boolean row per marker.
 */
public class LoadFile {

    private String file;

    public int markercount = 0;
    public int samplecount = 0;
    public String poptype;

    public LoadFile(Map<String, String> parsedargs){
        // Get input file argument
        this.file = parsedargs.get("-f");
    }

    /**
     * getcounts must run first. Otherwise the matrix has zero size and the first marker line
     * throws ArrayIndexOutOfBoundsException. More "*" lines than the header's marker count also
     * throw.
     */
    public boolean[][] loadfile() throws IOException{
        // input file
        FileReader fileReader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String line = null;
        ArrayList<String> fileLines = new ArrayList<String> ();

        // store file into arraylist
        try {
            while((line = bufferedReader.readLine()) != null) {
                fileLines.add(line);
            }
        } finally {
            bufferedReader.close();
        }

        boolean[][] map = new boolean[markercount][samplecount*2];

        int marker = 0;
        // iterate through arraylist of lines and store alleles for calculation
        for (int i = 0; i < fileLines.size(); i++){
            // An empty line throws StringIndexOutOfBoundsException here.
            String startchar = String.valueOf(fileLines.get(i).charAt(0));
            // If starts with marker value then this isn't a commented line
            if(startchar.equals("*")){
                // Genotypes may be space separated or written as one continuous string
                String[] lineparts = fileLines.get(i).split(" ");
                if (lineparts.length == 2){
                    // "*" takes index 0, where the spaced form has the marker name
                    lineparts = ("*" + lineparts[1]).split("");
                }
                // Iterate through all values in the line
                for (int k = 1; k < lineparts.length; k++){
                    // Sample k uses columns (k-1)*2 and (k-1)*2+1, so sample 3 uses 4 and 5. A is
                    // (true,true), B is (true,false), H is (false,true) and "-" is (false,false).
                    // Any other symbol stays (false,false), the same as missing.
                    if(lineparts[k].equals("A")){
                        map[marker][(k-1)*2] = true;
                        map[marker][(k-1)*2+1] = true;
                    }
                    if(lineparts[k].equals("B")){
                        map[marker][(k-1)*2] = true;
                        map[marker][(k-1)*2+1] = false;
                    }
                    if(lineparts[k].equals("H")){
                        map[marker][(k-1)*2] = false;
                        map[marker][(k-1)*2+1] = true;
                    }
                    if(lineparts[k].equals("-")){
                        map[marker][(k-1)*2] = false;
                        map[marker][(k-1)*2+1] = false;
                    }
                }
                marker++;
            }
        }
        // Return input file map
        return map;

    }

    /**
     * Line 1 must contain "data type ", and an unlisted type leaves poptype null. Reading stops
     * after line 2.
     */
    public void getcounts() throws IOException {
        FileReader fileReader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String line = null;
        int linecount = 0;
        boolean foundcounts = false;
        try {
            while(((line = bufferedReader.readLine()) != null) && !foundcounts ) {
                linecount++;
                // Pick population type amd change to match the defined one in program
                if (linecount == 1){
                    String type = line.split("data type ")[1];
                    if (type.equals("f2_intercross") | type.equals("f2 intercross")){
                        poptype = "f2intercross";
                    }
                    if (type.equals("f2_backcross") | type.equals("f2 backcross")){
                        poptype = "backcross";
                    }
                    if (type.equals("ri_self") | type.equals("ri self")){
                        poptype = "ssd";
                    }
                    if (type.equals("doubled_haploid") | type.equals("doubled haploid")){
                        poptype = "doublehaploid";
                    }
                }
                // Get counts from second line in MapDisto input file.
                if (linecount == 2){
                    // Expects "samples markers ..." separated by single spaces, as ImportVCF
                    // writes it.
                    samplecount = Integer.parseInt(line.split(" ")[0]);
                    markercount = Integer.parseInt(line.split(" ")[1]);
                    foundcounts = true;
                }
            }
        } finally {
            bufferedReader.close();
        }
    }
}
