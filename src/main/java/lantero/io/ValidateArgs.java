package lantero.io;

import java.util.HashMap;
import java.util.Map;

public class ValidateArgs {

    /**
     * Only the keys are checked; the empty values are never read. The anonymous HashMap subclass
     * with an initializer block carries its own serialVersionUID.
     */
    private Map<String, String> validatedargs = new HashMap<String, String>(){
        private static final long serialVersionUID = 1L;

        {
        // program direction
        put("-altimport", "");
        put("-classic", "");
        put("-d", "");
        put("-f", "");
        put("-help", "");
        put("-i", "");
        put("-maxdiff", "");
        put("-maxr", "");
        put("-minimum", "");
        put("-minlod", "");
        put("-p", "");
        put("-p1", "");
        put("-p2", "");
        put("-o", "");
        put("-OS", "");
        put("-T", "");
        put("-threads", "");
        put("-recombmatonly", "");
        put("-segdist", "");
        }
    };

    public void validate (Map<String, String> parsedargs){

        // Iterate through all keys and ensure they are in the validated args list
        for(final String p: parsedargs.keySet()){
            // Keys are case sensitive, and the first unknown one ends the JVM with exit status 1.
            if(!validatedargs.containsKey(p)){
                System.out.println("Argument " + p + " is not valid for this program. Exiting.");
                System.exit(1);
            }
        }
    }
}
