package lantero.equations;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;

public class Chi2Inv {

	/**
	 * Inverse of the chi-square cumulative distribution: the x with P(X <= x) = p for df degrees
	 * of freedom, so chi2inv(0.95, 1.0) is about 3.84146.
	 */
	public double chi2inv(double p, double df) {
		return new ChiSquaredDistribution(df).inverseCumulativeProbability(p);
	}

}
