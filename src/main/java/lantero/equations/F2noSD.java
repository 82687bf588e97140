/*
 * Counts the nine joint genotype classes of two markers and passes the counts to F2EM, which
 * returns r and then the LOD.
 */
package lantero.equations;

import java.util.List;

public class F2noSD {
	
	public List<Double> f2nosd(boolean[] geno1, boolean[] geno2, double maxdiff) {
		int nA=0; int nB=0; int nC=0; int nD=0; int nE=0; int nF=0; int nG=0; int nH=0; int nI=0;
		
		// Each individual takes two consecutive booleans, so geno2 must be at least as long as
		// geno1. A false,false pair matches no class and is left out, as if missing.
		for (int j=0; j < geno1.length; j+=2) {
			if ( (geno1[j]==true&&geno1[j+1]==true&&geno2[j]==true&&geno2[j+1]==true) ) { nA++; }
			if ( (geno1[j]==true&&geno1[j+1]==true&&geno2[j]==false&&geno2[j+1]==true) ) { nB++; }
			if ( (geno1[j]==true&&geno1[j+1]==true&&geno2[j]==true&&geno2[j+1]==false) ) { nC++; }
			if ( (geno1[j]==false&&geno1[j+1]==true&&geno2[j]==true&&geno2[j+1]==true) ) { nD++; }
			if ( (geno1[j]==false&&geno1[j+1]==true&&geno2[j]==false&&geno2[j+1]==true) ) { nE++; }
			if ( (geno1[j]==false&&geno1[j+1]==true&&geno2[j]==true&&geno2[j+1]==false) ) { nF++; }
			if ( (geno1[j]==true&&geno1[j+1]==false&&geno2[j]==true&&geno2[j+1]==true) ) { nG++; }
			if ( (geno1[j]==true&&geno1[j+1]==false&&geno2[j]==false&&geno2[j+1]==true) ) { nH++; }
			if ( (geno1[j]==true&&geno1[j+1]==false&&geno2[j]==true&&geno2[j+1]==false) ) { nI++; }
		}
		
		F2EM emf2 = new F2EM();
		List<Double> returnvalues=emf2.f2em(nA, nB, nC, nD, nE, nF, nG, nH, nI, maxdiff);
		
		return returnvalues;
	}

}
