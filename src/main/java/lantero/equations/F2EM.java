package lantero.equations;

import java.util.ArrayList;
import java.util.List;

public class F2EM {
	
/**
 * Returns [r, lod] from the nine two-marker class counts, with r capped at 0.5.
 */
public List<Double> f2em(int ia, int ib, int ic, int id, int ie, int intf, int ig, int ih, int ii, double maxdiff) {
		double dA = ia;
		double dB = ib;
		double dC = ic;
		double dD = id;
		double dE = ie;
		double dF = intf;
		double dG = ig;
		double dH = ih;
		double dI = ii;
	
		
		int itotal = ia+ib+ic+id+ie+intf+ig+ih+ii;
		double total = itotal;
		double r=(2*(dC+dG)+(dB+dD+dF+dH)/2)/total;
		
		double t;

		
	    	// Starting far from any valid r forces at least one iteration.
	    	double rold=1000;
	        // EM iteration until r changes by no more than maxdiff
	        while(((r-rold)>maxdiff) | ((rold-r)>maxdiff)) {
	           	rold=r;
	           	// t is the share of class E counted as recombinant under the current r.
	           	t=((r*r)/(((1-r)*(1-r))+(r*r)));
	           	r=(2*(dC+dG) + (dB+dD+dF+dH) + 2*t*dE)/(2*total);
	        }
        double lod = nlog(dA+dI, 4*(1-r)*(1-r)) + nlog(dB+dD+dF+dH, 4*(r-r*r)) + nlog(dC+dG, 4*r*r) + nlog(dE, 2*(1-2*r+2*(r*r)));
        
        List<Double> returnvalues = new ArrayList<Double>();
        // At r of 0.5 or more, linkage is reported as none: r 0.5, LOD 0.
        if (r >= 0.5D) {
        	r = 0.5D;
        	lod = 0D;

        }
        returnvalues.add(r);
        returnvalues.add(lod);
        
        return returnvalues;
				
	}

	// A class with no count adds nothing, the limit of n*log10(x) as n goes to 0, so r 0 gives no NaN.
	private double nlog(double n, double x) {
		return n == 0 ? 0 : n*Math.log10(x);
	}
	
}
