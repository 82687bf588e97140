/*
 * Scores a four-class count table with several chi-square statistics and keeps the smallest.
 * Callers read the name of the chosen test from least.
 */
package lantero.equations;

public class ChiSquare {
	/**
	 * least is instance state overwritten on every chisq call, so it must be read before the next
	 * call on the same object.
	 */
	public String least="";

//chisq: 
//Returns the smallest chi-square value among x2l, x2i, x2a, x2b, x2c and x2d
//and stores the name of the chosen one in "least".
//x2a..x2d are only considered when the matching deviation test reaches chi2.

    public double chisq(double dA, double dB, double dC, double dD, double dtotal, double chi2) {
        double x2i; double x2a; double x2b; double x2c; double x2d; double x2ad; double x2bc;
        // x2l compares A+D against B+C; counts 30, 20, 20, 30 give (60-40)^2/100 = 4.
        double x2l = (Math.pow(((dA + dD) - (dB + dC)), 2) / dtotal);
        double leastval=x2l;
        least="x2l";
        // A zero row or column sum makes this denominator zero, so x2i becomes infinite or NaN,
        // and the comparison below then leaves x2l chosen.
        x2i = ((dtotal * (Math.pow((dA * dD - dB * dC), 2))) / ((dA + dB) * (dA + dC) * (dB + dD) * (dC + dD)));
        if (x2i < x2l) {
            leastval=x2i;
            least="x2i";
        }
        x2ad = (Math.pow((dA - dD), 2) / (dA + dD));
        x2bc = (Math.pow((dB - dC), 2) / (dB + dC));

        // The tests tied to A and D only enter when those two counts differ by at least the
        // critical value chi2; x2a needs D larger, x2d needs A larger.
        if (dA < dD && x2ad >= chi2) {
            x2a = (dtotal * (Math.pow((2 * dD - dB - dC), 2)) / (Math.pow((2 * dD + dB + dC), 2)));
            if (x2a < leastval) { 
            	leastval=x2a;
            	least="x2a";
            	}
        } 
        
        // x2b and x2c further require their own count to be the strict minimum of all four.
        if (dB < dC && dB < dD && dB < dA && x2bc >= chi2) {
            x2b = (dtotal * (Math.pow((dA + dD - 2 * dC), 2)) / (Math.pow((dA + 2 * dC + dD), 2)));
            if (x2b < leastval) { 
            	leastval=x2b;
            	least="x2b";
            	}
        } 
        
        if (dC < dB && dC < dA && dC < dD && x2bc >= chi2) {
            x2c = (dtotal * (Math.pow((dA + dD - 2 * dB), 2)) / (Math.pow((dA + 2 * dB + dD), 2)));
            if (x2c < leastval) { 
            	leastval=x2c;
            	least="x2c";
            	}
        } 

        if (dD < dA && x2ad >= chi2) {
            x2d = (dtotal * (Math.pow((2 * dA - dB - dC), 2)) / (Math.pow((2 * dA + dB + dC), 2)));
            if (x2d < leastval) { 
            	leastval=x2d;
            	least="x2d"; 
            	}
        } 

        return leastval;
    }
	
}
