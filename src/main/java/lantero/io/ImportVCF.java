package lantero.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Converts a VCF into the MapDisto raw layout read by LoadFile: three header lines, then one line
 * per marker starting with "*".
 */
public class ImportVCF {

    // variables to use throughout program
    public String file = null;
    public String parents = null;
    public String os = "unix";
    public boolean parentcheck = false;
    public String datatype = "DEFAULT VALUE";
    /**
     * VCF has nine fixed columns before the first sample.
     */
    public int startcol = 9;
    public int samplecount = 0;
    public int markercount = 0;
    /**
     * Sample names are appended in column order while loading, so they line up with the genotype
     * columns of each marker line.
     */
    public String nameline = "#";
    // Alternative import writes the allele calls instead of A/B/H codes
    public boolean altimport = false;
    public String outputfile = "VCFconverted.raw";
    // Instantiate program and parse variables

    public ImportVCF (Map<String, String> parsedargs){
        // Get arguments for file and parents
        if (parsedargs.containsKey("-f")){
            this.file = parsedargs.get("-f");
        }
        if  (parsedargs.containsKey("-p")){
            this.parents = parsedargs.get("-p");
            // Only with -p are parent columns looked up and left out of the sample columns.
            this.parentcheck = true;
        }
        // Get operating system
        if (parsedargs.containsKey("-OS")){
            this.os = parsedargs.get("-OS");
        }
        // Get datatype
        if (parsedargs.containsKey("-d")){
            String data = parsedargs.get("-d");
            // Underscores become spaces, so "f2_intercross" is written as "data type f2
            // intercross", one of the forms LoadFile.getcounts accepts.
            this.datatype = data.replace("_", " ");
        }
        // Use alternative import
        if (parsedargs.containsKey("-altimport")){
            this.altimport = true;
        }
        if (parsedargs.containsKey("-o")){
            this.outputfile = parsedargs.get("-o");
        }
    }

    // Start import of VCF
    public void vcfimport(){
        // declare map
        Map<String, String> parentals = new HashMap<>();

        // check if parents were given and get information
        if (parentcheck){
            parentals = parseparents();
        }

        // Lines to print to end output file
        List<String> printvalues = new ArrayList<>();

        // Start try to convert values from VCf using methods
        try{
            // get printline values
            if (!altimport){
                // Only loadFile opens .gz input; altloadFile reads the file as plain text.
                printvalues = loadFile(file, parentals);
            }
            if (altimport){
                printvalues = altloadFile(file, parentals);
            }

            // Input last lines into file and print final output
            lastedits(printvalues);
        }
        catch(IOException e) {
            // An IOException leaves this method wrapped unchecked; any other exception leaves
            // as it is thrown.
            throw new RuntimeException(e);
        }
    }

    /**
     * Must run after loading, since samplecount, markercount and nameline are filled in while the
     * VCF is read.
     */
    public void lastedits( List<String> printvalues) throws IOException {

        // Set end character based on os
        String endchar = "";
        // Any other -OS value leaves endchar empty, so the header lines run together and marker
        // lines get no terminator either.
        if (os.equals("mac")){
            endchar = "\r";
        }
        if (os.equals("windows")){
            endchar = "\r\n";
        }
        if (os.equals("unix")){
            endchar = "\n";
        }

        // Header lines at the start of the output file

        String firstline = "data type " + datatype + endchar;
        // LoadFile.getcounts reads the first two tokens of this line as the sample and marker
        // counts.
        String secondline = samplecount + " " + markercount + " " + 0 + endchar;
        String thirdline = nameline + endchar;

        // print output of vcf file to the output file
        // FileWriter replaces an existing output file.
        BufferedWriter writer = new BufferedWriter(new FileWriter(outputfile));
        writer.write(firstline);
        writer.write(secondline);
        writer.write(thirdline);

        // Include marker information
        for (String line : printvalues){
            writer.write(line);
        }

        // End program
        writer.flush();
        writer.close();

    }

    /**
     * Like loadFile, but writes allele calls. Each marker name is followed by ref/alt, 0/0 becomes
     * the ref allele, 1/1 the alt allele, 0/1 becomes "alt/ref", and anything else "-". Parent
     * columns are left out but not used for coding, and skip is never set, so every data line is
     * written.
     */
    public List<String> altloadFile(String fileName, Map<String, String> parentals) throws IOException {
        // openfile
        FileReader fileReader = new FileReader(fileName);
        BufferedReader bufferedReader =
                new BufferedReader(fileReader);
        // Instance variables of import for parsing file
        boolean startline = false;
        boolean skip = false;
        String line = null;
        Map<Integer, String> parentmap = new HashMap<>();
        Map<String, String> genotypevalues = new HashMap<>();
        boolean getGT = false;
        // Stays -1 when the FORMAT column has no DP field, and then no call is dropped for depth.
        int coveragecheck = -1;

        // Variables that are returned to lastedits
        List<String> returnvalues = new ArrayList<>();
        // Start try and read file
        try{
            // Read through all lines and parse
            while((line = bufferedReader.readLine()) != null) {
                String[] lineparts = line.split("\t");
                // Meta lines before the header have fewer columns
                String refcall = lineparts.length > 4 ? lineparts[3] : "";
                String altcall = lineparts.length > 4 ? lineparts[4] : "";
                // Skip lines
                skip = false;
                // Variable for adding values to output file
                String printline = "";
                // start only after starting marker lines called
                if(startline){
                    // Always add marker value in every start line
                    printline = "*"+lineparts[0]+"_"+lineparts[1] + " " + refcall + "/" + altcall;
                    // FORMAT is parsed from the first data line only, so later lines must use the
                    // same field order.
                    if (getGT){
                        // Parse format column to find the coverage (DP) position
                        String parseline = lineparts[8];
                        String[] parselineparts = parseline.split(":");
                        for(int f = 0; f < parselineparts.length; f++) {
                            if (parselineparts[f].equals("DP")){
                                coveragecheck = f;
                            }
                        }
                        getGT = false;
                    }

                    // Part specific to import method then general after

                    genotypevalues.put("0/0", refcall);
                    genotypevalues.put("1/1", altcall);
                    // Iterate through every genotype column value
                    for (int i = startcol; i < lineparts.length; i++){
                        // Check for parent call first
                        if (!parentmap.containsKey(i)){
                            if (lineparts[i].equals("./.")){
                                printline = printline + " -";
                            } else {
                                // If none of the possible errors then calculate marker calls
                                if (missingcall(lineparts[i], coveragecheck)){
                                    printline = printline + " -";
                                } else {
                                    // if get heterozygote here
                                    String genotype = lineparts[i].split(":")[0];
                                    // Phased calls such as 0|1 and the reversed 1/0 match none of
                                    // these keys and are written as "-".
                                    if(genotype.equals("0/1")){
                                        printline = printline + " " + altcall + "/" + refcall;
                                    } else if (genotypevalues.containsKey(genotype)){
                                        String addprint = genotypevalues.get(genotype);
                                        printline = printline + " " + addprint;
                                    } else {
                                        printline = printline + " -";
                                    }
                                }
                            }
                        }
                    }

                    // Set end character based on os
                    if (os.equals("mac")){
                        printline = printline + "\r";
                    }
                    if (os.equals("windows")){
                        printline = printline + "\r\n";
                    }
                    if (os.equals("unix")){
                        printline = printline + "\n";
                    }
                    if (!skip){
                        returnvalues.add(printline);
                        markercount++;
                    }
                }
                // get positions of parent names/samplecount from header row
                if (lineparts[0].equals("#CHROM")){
                    startline = true;
                    getGT = true;
                    // Get parents from data if they exist
                    for (int i = 0; i < lineparts.length; i++){
                        // Maps the column index of each listed parent found in the header to its A
                        // or B letter.
                        if (parentals.containsKey(lineparts[i])){
                            parentmap.put(i, parentals.get(lineparts[i]));
                        }
                    }
                    for(int i = startcol; i < lineparts.length; i++){
                        if (!parentals.containsKey(lineparts[i])){
                            nameline = nameline + " " + lineparts[i];
                        }
                    }
                    // 14 columns with 2 parent columns give 14 - 9 - 2 = 3 samples.
                    samplecount = lineparts.length - startcol - parentmap.size();
                }
            }

        } finally {
            bufferedReader.close();
        }
        return(returnvalues);
    }

    /**
     * A name ending in .gz is read through a gzip stream; both forms are decoded as UTF-8.
     */
    public List<String> loadFile(String fileName, Map<String, String> parentals) throws IOException {
        // open as gzip if the file name ends with .gz
        InputStream fis = Files.newInputStream(Paths.get(fileName));
        BufferedReader bufferedReader;
        if (fileName.endsWith(".gz")) {
            bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(fis), "UTF-8"));
        } else {
            // open file using standard method
            bufferedReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
        }

        // Instance variables of import for parsing file
        boolean startline = false;
        boolean skip = false;
        String line = null;
        Map<Integer, String> parentmap = new HashMap<>();
        Map<String, String> genotypevalues = new HashMap<>();
        boolean getGT = false;
        int coveragecheck = -1;

        // Variables that are returned to lastedits
        List<String> returnvalues = new ArrayList<>();
        // Start try and read file
        try {
            // Read through all lines and parse
            while((line = bufferedReader.readLine()) != null) {
                String[] lineparts = line.split("\t");
                // Skip lines
                skip = false;
                // Variable for adding values to output file
                String printline = "";
                // start only after starting marker lines called
                if(startline){
                    // Always add marker value in every start line
                    printline = "*"+lineparts[0]+"_"+lineparts[1];
                    if (getGT){
                        // Parse format column to find the coverage (DP) position
                        String parseline = lineparts[8];
                        String[] parselineparts = parseline.split(":");
                        for(int f = 0; f < parselineparts.length; f++) {
                            if (parselineparts[f].equals("DP")){
                                coveragecheck = f;
                            }
                        }
                        getGT = false;
                    }
                    // Specific parts of import given specific lines
                    // The parents' letters are set anew for each marker
                    genotypevalues.clear();


                    // Find parents in data
                    // if parents are given add those for comparing before filtering marker
                    if (parentcheck){
                        // iterate through every parental column
                        for(int i = 0; i < lineparts.length; i++){
                            // Again check for parent call first
                            if (parentmap.containsKey(i)){
                                if (lineparts[i].equals("./.")){
                                    // A missing or zero-depth parent call drops the whole marker
                                    // line.
                                    skip = true;
                                } else {
                                    // Genotype filtering below
                                    // Add genotype column value for finding parent
                                    if (missingcall(lineparts[i], coveragecheck)){
                                        skip = true;
                                    } else {
                                        String genotype = lineparts[i].split(":")[0];
                                        // Each parent's genotype string maps to its letter, so a
                                        // parent showing 0/0 makes 0/0 calls print that parent's
                                        // letter.
                                        genotypevalues.put(genotype, parentmap.get(i));
                                    }
                                }
                            }
                        }
                    } else {
                        // Without parents, reference homozygotes are A and alternate homozygotes
                        // are B.
                        genotypevalues.put("0/0", "A");
                        genotypevalues.put("1/1", "B");
                    }
                    // Iterate through every genotype column value
                    for (int i = startcol; i < lineparts.length; i++){
                        // Check for parent call first
                        if (!parentmap.containsKey(i)){
                            if (lineparts[i].equals("./.")){
                                printline = printline + " -";
                            } else {
                                // If none of the possible errors then calculate marker calls
                                if (missingcall(lineparts[i], coveragecheck)){
                                    printline = printline + " -";
                                } else {
                                    // if get heterozygote here
                                    String genotype = lineparts[i].split(":")[0];
                                    if(genotype.equals("0/1")){
                                        // Heterozygotes are H regardless of the parents.
                                        printline = printline + " H";
                                    } else if (genotypevalues.containsKey(genotype)){
                                        String addprint = genotypevalues.get(genotype);
                                        printline = printline + " " + addprint;
                                    } else {
                                        printline = printline + " -";
                                    }
                                }
                            }
                        }
                    }

                    // Set end character based on os
                    if (os.equals("mac")){
                        printline = printline + "\r";
                    }
                    if (os.equals("windows")){
                        printline = printline + "\r\n";
                    }
                    if (os.equals("unix")){
                        printline = printline + "\n";
                    }
                    // Skipped lines are not counted, so markercount matches the number of lines
                    // written.
                    if (!skip){
                        returnvalues.add(printline);
                        markercount++;
                    }
                }
                // get positions of parent names/samplecount from header row
                if (lineparts[0].equals("#CHROM")){
                    startline = true;
                    getGT = true;
                    // Get parents from data if they exist
                    for (int i = 0; i < lineparts.length; i++){
                        if (parentals.containsKey(lineparts[i])){
                            parentmap.put(i, parentals.get(lineparts[i]));
                        }
                    }
                    for(int i = startcol; i < lineparts.length; i++){
                        if (!parentals.containsKey(lineparts[i])){
                            nameline = nameline + " " + lineparts[i];
                        }
                    }
                    samplecount = lineparts.length - startcol - parentmap.size();
                }
            }
        } finally {
            bufferedReader.close();
        }
        // return values to create lastedits
        return(returnvalues);
    }

    // A call is missing when its genotype is ./. or, where FORMAT has a DP field, its depth is 0
    private boolean missingcall(String call, int coveragecheck) {
        String[] fields = call.split(":");
        return fields[0].equals("./.") || (coveragecheck >= 0 && fields[coveragecheck].equals("0"));
    }

    // Read through parents and store values
    public Map<String, String> parseparents(){
        // create return map
        Map<String, String> returnvalues = new HashMap<>();
        // Names must be comma separated within one -p value, because ParseArgs joins separate
        // tokens with tabs, which are not split here. "P1,P2,P3" maps P1 to A and both P2 and P3
        // to B.
        String[] par = this.parents.split(",");
        int i = 1;
        String check = "A";
        // First parent maps to A, every later one to B
        for (final String p : par){
            if(i == 1){
                check = "A";
            }
            if(i == 2){
                check = "B";
            }
            returnvalues.put(p, check);
            i++;
        }
        return returnvalues;
    }
}
