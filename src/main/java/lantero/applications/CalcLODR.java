/*
 * Computes the recombination fraction r and LOD score of one marker against each marker from start
 * to stop, as a task that can run on a thread pool. Each result lands in rscores and lodscores at
 * slot k - marker - 1, so tasks given disjoint ranges for the same marker write disjoint slots of
 * shared arrays.
 */
package lantero.applications;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import lantero.equations.F2noSD;
import lantero.equations.NoSDlodr;
import lantero.equations.SDlodR;

public class CalcLODR  implements Callable<Boolean>{
	
	/**
	 * Slot k - marker - 1 holds the pair (marker, k); with marker 3 and k 4 the result goes to
	 * slot 0, so start must exceed marker.
	 */
	private double[] lodscores;

	private double[] rscores;
	private boolean[][] markermap;
	private String[] leastchi;
	private int marker;
	private int minimum;
	private int start;
	private int stop;
	private String poptype;
	private double chi1;
	private double chi2;
	private double maxdiff;
	private double maxr;
	private boolean classic;
	private boolean maxrfilt;
	private boolean segdist; 
	
	public CalcLODR (int marker, int start, int stop, double[] lodscores, double[] rscores, boolean[][] markermap, boolean segdist, boolean classic, double maxdiff, boolean maxrfilt, 
			double chi1, double chi2, double maxr, int minimum, String poptype, String[] leastchi) {
		this.start = start;
		this.stop = stop;
		this.lodscores = lodscores;
		this.rscores = rscores;
		this.marker = marker;
		this.markermap = markermap;
		this.segdist = segdist;
		this.classic = classic;
		this.maxrfilt = maxrfilt;
		this.chi1 = chi1;
		this.chi2 = chi2;
		this.maxr = maxr;
		this.poptype = poptype;
		this.maxdiff = maxdiff;
		this.minimum = minimum;
		this.leastchi = leastchi;
	}


    @Override
    public Boolean call() throws Exception
    {
    // Without segdist the population type picks the test; a type matching none leaves results
    // empty, and results.get(0) then throws out of call.
    NoSDlodr nosd = new NoSDlodr(classic, minimum, maxrfilt, maxr, poptype);
    SDlodR sd = new SDlodR();
    F2noSD f2nosd = new F2noSD();
    
    for(int k = (start); k <= (stop); k++) { //the lodr and r value matrices only use the upper diagonal so no need to compute over the duplicate numbers
        List<Double> results = new ArrayList<Double>();
		if(!segdist) {
        	if  (poptype.equals("backcross")) {	
        		results = nosd.backcrosstest(markermap[marker], markermap[k]); 
    		}
    		if  (poptype.equals("ssd")) {	
    			results = nosd.ssdtest(markermap[marker], markermap[k]); 
        	}
        	if  (poptype.equals("doublehaploid")) {	
    			results = nosd.doublehaploidtest(markermap[marker], markermap[k]); 
        	}
        	if  (poptype.equals("f2intercross")) {	
    			results = f2nosd.f2nosd(markermap[marker], markermap[k], maxdiff); 
        	}
		}
		if(segdist) {
			results = sd.sdlodr(markermap[marker], markermap[k], poptype, chi1, chi2);
			// sd.least is read right after sdlodr, so each task needs its own SDlodR, as created
			// above.
			leastchi[k - marker - 1] = sd.least;
		}
		
        double r = results.get(0);
        double lod = results.get(1);
        // A negative LOD is stored as 0.0, so -0.3 becomes 0.0; r is kept as returned.
        if (lod < 0.0) {
        	lod = 0.0;
        }
    	rscores[k - marker - 1] = r;
    	lodscores[k - marker - 1] = lod;
    	
    	

        }
		return true;
     
   }

		
}
