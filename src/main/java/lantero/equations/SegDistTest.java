/*
 * Chi-square of a 1:1 split: pAA+pAB against pBA+pBB, e.g. 6 versus 4 gives 4/10 = 0.4.
 */
package lantero.equations;

public class SegDistTest {

    int p1 = 0;
    int p2 = 0;

    public SegDistTest(double pAA, double pAB, double pBA, double pBB){
        this.p1 = (int)pAA + (int)pAB;
        this.p2 = (int)pBA + (int)pBB;
    }

    public double segdisttest(){
        double x2m = (Math.pow((p1 - p2), 2)) / (p1 + p2);
        return(x2m);
    }

}
