/*
 * Estimates the recombination fraction r and its LOD score for one marker pair from allele flags
 * stored two per sample. Samples are tallied into four two-marker classes, and the raw recombinant
 * fraction is checked for segregation distortion. A distorted pair gets an alternative estimate
 * chosen by a ChiSquare label. Returns [r, lod].
 */
package lantero.equations;

import java.util.ArrayList;
import java.util.List;

public class SDlodR {

    /**
     * Set by each call that reaches an estimate: "NA" at a fraction of 0 or 0.5 and above, "No SD"
     * without distortion, else the ChiSquare label.
     */
    public String least;

    /**
     * Reads first and second in pairs up to first.length, so first needs an even length and second
     * at least as many entries.
     */
    public List<Double> sdlodr (boolean[] first, boolean[] second, String poptype, double chi1, double chi2){

        // Returned values: r and lod
        List<Double> returnvalues = new ArrayList<>();

        //calculate R
        int A = 0;
        int B = 0;
        int C = 0;
        int D = 0;
        // Backcross classes pair A (true,true) with H (false,true); other types pair A with B
        // (true,false). Pairs holding any other value join no class.
        if (poptype.equals("backcross")){
            for(int i = 0; i < first.length; i+=2){
                if (first[i] && first[i+1] && second[i] && second[i+1]){
                    A++;
                }
                if (first[i] && first[i+1] && !second[i] && second[i+1]){
                    B++;
                }
                if (!first[i] && first[i+1] && second[i] && second[i+1]){
                    C++;
                }
                if (!first[i] && first[i+1] && !second[i] && second[i+1]){
                    D++;
                }
            }
        }
        // All other population types
        if (!poptype.equals("backcross")){
            for(int i = 0; i < first.length; i +=2){
                if (first[i] && first[i+1] && second[i] && second[i+1]){
                    A++;
                }
                if (first[i] && first[i+1] && second[i] && !second[i+1]){
                    B++;
                }
                if (first[i] && !first[i+1] && second[i] && second[i+1]){
                    C++;
                }
                if (first[i] && !first[i+1] && second[i] && !second[i+1]){
                    D++;
                }
            }
        }
        int total = A + B + C + D;
        double dtotal = total;
        double dA = A;
        double dB = B;
        double dC = C;
        double dD = D;
        // B and C hold the classes where the two markers differ. With no counted pairs this is
        // NaN, no branch below matches, and -1, -1 are returned.
        double recombination = (dB + dC) /dtotal;

        // Calculate r and lod based on this recombination
        double r = -1;
        double lod = -1;
        if (recombination == 0){
            r = 0;
            // 0.30103 is log10(2), so 10 nonrecombinant samples give a LOD of about 3.01.
            lod = dtotal * 0.301029995663981;
            least = "NA";
        }
        if (recombination >= 0.5){
            r = 0.5;
            lod = 0;
            least = "NA";
        }
        if (recombination > 0 && recombination < 0.5){
            // Each test sums classes by one marker's state: sdt1 compares A+B with C+D (first
            // marker), and sdt2 compares A+C with B+D (second marker).
            SegDistTest sdt1 = new SegDistTest(dA, dB, dC, dD);
            SegDistTest sdt2 = new SegDistTest(dA, dC, dB, dD);
            double x2m1 = sdt1.segdisttest();
            double x2m2 = sdt2.segdisttest();
            // If the chi square tests are non-significant then accept the formula
            if (x2m1 < chi1 && x2m2 < chi1){
                // BC and DH
                if (poptype.equals("backcross") | poptype.equals("doublehaploid")){
                    r = recombination;
                }
                // SSD and F2 are all the same
                if (!poptype.equals("backcross") && !poptype.equals("doublehaploid")){
                    // Converts to r for the other types: a fraction of 0.2 gives 0.2 / 1.6 =
                    // 0.125.
                    r = recombination / (2 - 2 * recombination);
                }
                // For a fraction of 0.2 over 10 samples: 10 × (0.30103 − 0.13979 − 0.07753) ≈
                // 0.84.
                lod = dtotal * (.301029995663981 + (recombination * Math.log10(recombination)) + (1 - recombination) * Math.log10(1 - recombination));
                least = "No SD";
            }
            // If chi square tests are significant, then find the least significant of the chi square tests associated with different R estimates
            if (x2m1 >= chi1 | x2m2 >= chi1){
                ChiSquare chi = new ChiSquare();
                double leastval = chi.chisq(dA, dB, dC, dD, dtotal, chi2);
                least = chi.least;
                // leastval is only used by the x2i estimate; a label matching none of these leaves
                // the raw fraction in place.
                if (least.equals("x2l")){
                    recombination = (dB + dC) / dtotal;
                }
                if (least.equals("x2i")){
                    recombination = 0.5 - Math.sqrt(leastval/(4 * dtotal));
                }
                if (least.equals("x2a")){
                    recombination = (dB + dC) / (dB + dC + 2 * dD);
                }
                if (least.equals("x2b")){
                    recombination = 2 * dC / (dA + 2* dC + dD);
                }
                if (least.equals("x2c")){
                    recombination = 2 * dB / (dA + 2 * dB + dD);
                }
                if (least.equals("x2d")){
                    recombination = (dB + dC) / (2 * dA + dB + dC);
                }
                lod = dtotal * (.301029995663981 + (recombination * Math.log10(recombination)) + (1 - recombination) * Math.log10(1 - recombination));
                if (poptype.equals("backcross") | poptype.equals("doublehaploid")){
                    r = recombination;
                }
                // SSD and F2 are all the same
                if (!poptype.equals("backcross") && !poptype.equals("doublehaploid")){
                    r = recombination / (2 - 2 * recombination);
                }

            }
        }

        returnvalues.add(r);
        returnvalues.add(lod);
        return(returnvalues);

    }

}
