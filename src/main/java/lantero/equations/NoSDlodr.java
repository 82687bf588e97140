/*
 * Computes r and LOD for backcross, doubled-haploid and SSD data from two markers coded as two
 * booleans per individual. Each test returns r then LOD. Both are -1 when fewer than minimum
 * individuals fall into the four counted classes. When maxfilt is set and r exceeds maxval, the
 * LOD is -1.
 */
package lantero.equations;

import java.util.ArrayList;
import java.util.List;

public class NoSDlodr {
	public boolean classic=false;
	public int minimum=1;
	boolean maxfilt=false;
	double maxval=1;

	public NoSDlodr(boolean myclassic, int myminimum, boolean mymaxfilt, double mymaxval, String testtype) {
		this.classic=myclassic;
		this.minimum=myminimum;
		this.maxval=mymaxval;
		this.maxfilt=mymaxfilt;
	}

	public List<Double> backcrosstest(boolean[] geno1, boolean[] geno2) {
		List<Double> returnvalues = new ArrayList<Double>();
		double r=0;
		double lod=0;
		int nA=0; int nB=0; int nC=0; int nD=0;
		
		// Only the codes true,true and false,true are counted here; any other code leaves the
		// individual out of total.
		for (int i=0; i < geno1.length; i+=2) {
			if ( (geno1[i]==true&&geno1[i+1]==true&&geno2[i]==true&&geno2[i+1]==true) ) { nA++; }
			if ( (geno1[i]==true&&geno1[i+1]==true&&geno2[i]==false&&geno2[i+1]==true) ) { nB++; }
			if ( (geno1[i]==false&&geno1[i+1]==true&&geno2[i]==true&&geno2[i+1]==true) ) { nC++; }
			if ( (geno1[i]==false&&geno1[i+1]==true&&geno2[i]==false&&geno2[i+1]==true) ) { nD++; }
		}

		int total=nA+nB+nC+nD;
		if (total < minimum) { r=-1; lod=-1; }
		if (total >= minimum) {
		if (r!=-1)
		{	
			// Example: nA 40, nB 5, nC 5, nD 50 gives total 100 and r 0.1, so the LOD is
			// 100*(0.30103-0.1-0.04118), about 15.99.
			r=(nB+nC)/(double)total;
			// With maxfilt false every r passes; otherwise an r above maxval keeps its value but
			// sets lod to -1.
			if ( (r<=maxval & r!=-1) | maxfilt==false ) {
				if (r==0) { lod=total*( 0.301029995663981); }
				if (r>=0.5) { lod=0; }
				if (r>0 & r <0.5) { lod=total*( 0.301029995663981 + r*Math.log10(r) + (1-r)*Math.log10(1-r)); }
			}
			else { lod=-1; }
		}
		}
		returnvalues.add(r);
		returnvalues.add(lod);
		
		return returnvalues;
	}
	
	
	public List<Double> doublehaploidtest(boolean[] geno1, boolean[] geno2) {
		List<Double> returnvalues = new ArrayList<Double>();
		double r=0;
		double lod=0;
		int nA=0; int nB=0; int nC=0; int nD=0;
		
		// This test and ssdtest count the codes true,true and true,false instead of the backcross
		// codes.
		for (int i=0; i < geno1.length; i+=2) {
			if ( (geno1[i]==true&&geno1[i+1]==true&&geno2[i]==true&&geno2[i+1]==true) ) { nA++; }
			if ( (geno1[i]==true&&geno1[i+1]==true&&geno2[i]==true&&geno2[i+1]==false) ) { nB++; }
			if ( (geno1[i]==true&&geno1[i+1]==false&&geno2[i]==true&&geno2[i+1]==true) ) { nC++; }
			if ( (geno1[i]==true&&geno1[i+1]==false&&geno2[i]==true&&geno2[i+1]==false) ) { nD++; }
		}

		int total=nA+nB+nC+nD;
		if (total < minimum) { r=-1; lod=-1; }
		if (total >= minimum) {
		if (r!=-1)
		{	
			r=(nB+nC)/(double)total;
			if ( (r<=maxval & r!=-1) | maxfilt==false ) {
				if (r==0) { lod=total*( 0.301029995663981); }
				if (r>=0.5) { lod=0; }
				if (r>0 & r <0.5) { lod=total*( 0.301029995663981 + r*Math.log10(r) + (1-r)*Math.log10(1-r)); }
			}
			else { lod=-1; }
		}
		}
		returnvalues.add(r);
		returnvalues.add(lod);
		
		return returnvalues;
	}
	
	public List<Double> ssdtest(boolean[] geno1, boolean[] geno2) {
		List<Double> returnvalues = new ArrayList<Double>();
		double r=0;
		double lod=0;
		int nA=0; int nB=0; int nC=0; int nD=0;
		
		for (int i=0; i < geno1.length; i+=2) {
			if ( (geno1[i]==true&&geno1[i+1]==true&&geno2[i]==true&&geno2[i+1]==true) ) { nA++; }
			if ( (geno1[i]==true&&geno1[i+1]==true&&geno2[i]==true&&geno2[i+1]==false) ) { nB++; }
			if ( (geno1[i]==true&&geno1[i+1]==false&&geno2[i]==true&&geno2[i+1]==true) ) { nC++; }
			if ( (geno1[i]==true&&geno1[i+1]==false&&geno2[i]==true&&geno2[i+1]==false) ) { nD++; }
		}
		
		int total=nA+nB+nC+nD;
		if (total < minimum) { r=-1; lod=-1; }
		if (total >= minimum) {
			double rDH=((nB+nC)/(double)total);
			// An observed fraction of 0.5 or more is capped at r 0.5, and the LOD then stays 0.
			if (rDH>=0.5 && rDH<=1) { r=0.5; }
			if (rDH<0.5 && rDH!=-1) {
				// With total 100 and nB+nC 20 (rDH 0.2), this gives 20*79/(2*80^2) = 0.1234; the
				// classic formula gives 0.2/1.6 = 0.125. With no recombinants both give r 0.
				if (classic==false) { r=(( ((double)(nB+nC))*((total - (nB+nC)) - 1) ) / ( 2*Math.pow((total - (nB+nC)),2) )  ); }
				if (classic==true) { r=(rDH/(2-2*rDH)); }
			}
			if ( (r<=maxval & r!=-1) | maxfilt==false ) {
				// The LOD uses the observed fraction rDH, not the derived r; rDH of 0.5 or more gives 0.
				if (r>0 && rDH<0.5) { lod=total*((0.301029995663981) + (rDH*Math.log10(rDH)) + ((1 - rDH)*Math.log10(1 - rDH))); }
				if (r==0) { lod=total*( 0.301029995663981); }
			}
			else { lod=-1; }
		}
		returnvalues.add(r);
		returnvalues.add(lod);
		
		return returnvalues;
	}
		
}
