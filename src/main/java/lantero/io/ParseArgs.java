/*
 * Groups command-line tokens into a map from each flag to its values. A token beginning with "-"
 * that does not parse as a number opens a new key and stores the previous one. Every other token
 * is appended to the current value, tab-separated.
 */
package lantero.io;

import java.util.HashMap;
import java.util.Map;

public class ParseArgs {
    public Map<String, String> parseargs( String[] args){
        // declare return map
        Map<String, String> returnvalues = new HashMap<String, String>();

        String key = "";
        String value = "";
        int i;
        // iterate through arguments
        for(i = 0; i < args.length; i++){
            // Negative numbers count as values, so "-maxr -0.5" maps -maxr to -0.5; a repeated
            // flag replaces its earlier value.
            if (String.valueOf(args[i].charAt(0)).equals("-") && !isDouble(args[i])){
                if (!key.equals("")){
                    returnvalues.put(key, value);
                }
                key = args[i];
                value = "";
            }
            if(!String.valueOf(args[i].charAt(0)).equals("-") | isDouble(args[i])){
                if(!value.equals("")){
                    value = value + "\t" + args[i];
                }
                if(value.equals("")){
                    value = args[i];
                }
            }
        }
        // add last map value
        if (!key.equals("")){
            returnvalues.put(key, value);
        }

        return(returnvalues);
    }

    boolean isDouble(String val){
        try{
            Double.parseDouble(val);
            return true;
        }
        catch(NumberFormatException e){
            return false;
        }
    }
}
