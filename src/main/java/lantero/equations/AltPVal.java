/*
 * Turns khi into a probability: a fixed polynomial in 1/(1+0.2316419*sqrt(khi)), scaled by
 * exp(-khi/2), gives preproba, and the result is 2-2*preproba.
 */
package lantero.equations;

public class AltPVal {

	public double altpval(double khi) {
		double preproba = (1-(1/(Math.sqrt(6.2831854)))*Math.exp(-khi/2)*((0.319381530*(1/(1+(0.2316419*Math.sqrt(khi)))))+
			(-0.356563782*Math.pow((1/(1+(0.2316419*Math.sqrt(khi)))),2))+(1.781477937*Math.pow((1/(1+(0.2316419*Math.sqrt(khi)))),3))+
			(-1.821255978*Math.pow((1/(1+(0.2316419*Math.sqrt(khi)))),4))+
			(1.330274429*Math.pow((1/(1+(0.2316419*Math.sqrt(khi)))),5))));
		double proba = 1-(2*preproba-1);
		
		return proba;
	}
}
