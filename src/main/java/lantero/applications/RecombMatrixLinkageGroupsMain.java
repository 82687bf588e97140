/*
 * Computes the recombination fraction and LOD for every marker pair in a genotype matrix. It then
 * either writes the passing pairs as a table or joins them into linkage groups, written out as
 * numbered sequences. The constructor turns the parsed argument map into settings, and reclinkmain
 * loads the boolean matrix through LoadFile before running recombinationmatrixlgmain. For each
 * first marker, the later markers are split into chunks that CalcLODR tasks score in parallel,
 * filling shared per-row arrays. A row is read only after all its tasks have returned. Pairs with
 * r at most maxr and LOD above minlod either go straight to the output file or merge groups held
 * in two string maps.
 */
package lantero.applications;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lantero.equations.Chi2Inv;
import lantero.io.LoadFile;

public class RecombMatrixLinkageGroupsMain {
	private String os="unix";
	private int minimum=1;
	private boolean classic=false;
	private boolean maxrfilt=false;
	private double maxr=0.5;
	private double minlod=0.0;
	private boolean lodfilt=false;
	private int maxmarker=0;
	private String outputfile="linkagegroups.txt";
	private int startmarker;
	private int endmarker;
	private boolean segdist=false;
	private double chi1 = 3.8414701437237806; //0.05
	private double chi2 = 3.8414701437237806; //0.05
	private double maxdiff = 0.0001;
	private int threads=1;
	private String endchar;
	private String poptype;
	private Map<String,String> parsedargs;
	public boolean recombmatonly=false;

	public RecombMatrixLinkageGroupsMain(Map<String,String> parsedargs) {
		this.parsedargs=parsedargs;
		if (parsedargs.containsKey("-recombmatonly")) {
			this.recombmatonly=true;
			}
		if (parsedargs.containsKey("-threads")) { this.threads=Integer.parseInt(parsedargs.get("-threads")); }
		if (parsedargs.containsKey("-OS")) { this.os=parsedargs.get("-OS");}
		if (parsedargs.containsKey("-minimum")) { this.minimum=Integer.parseInt(parsedargs.get("-minimum")); }
		if (parsedargs.containsKey("-minlod")) { this.minlod=Double.parseDouble(parsedargs.get("-minlod")); lodfilt=true; }
		if (parsedargs.containsKey("-o")) { this.outputfile=parsedargs.get("-o"); }
		if (parsedargs.containsKey("-segdist")) { this.segdist=true; }
		if (parsedargs.containsKey("-maxr")) { this.maxr=Double.parseDouble(parsedargs.get("-maxr")); maxrfilt=true; }
		if (parsedargs.containsKey("-classic")) { this.classic=true; }
		if (parsedargs.containsKey("-i")) {
			// -i holds two tab-separated 1-based marker numbers; "3\t10" gives startmarker 2 and
			// endmarker 9. Without -i both stay 0, which recombinationmatrixlgmain reads as the
			// whole matrix.
			this.startmarker=Integer.parseInt(parsedargs.get("-i").split("\t")[0])-1;
			this.endmarker=Integer.parseInt(parsedargs.get("-i").split("\t")[1])-1; }
		if(parsedargs.containsKey("-p1")) {
			Chi2Inv getchi1 = new Chi2Inv();
			// The critical value comes from Chi2Inv at 1-p with one degree of freedom, so -p1 0.01
			// passes 0.99.
			double pval=1-Double.parseDouble(parsedargs.get("-p1"));
			this.chi1 = getchi1.chi2inv(pval, 1.0);
		}
		if(parsedargs.containsKey("-p2")) {
			Chi2Inv getchi2 = new Chi2Inv();
			double pval=1-Double.parseDouble(parsedargs.get("-p2"));
			this.chi2 = getchi2.chi2inv(pval, 1.0);
		}
		if(parsedargs.containsKey("-maxdiff")) { this.maxdiff = Double.parseDouble(parsedargs.get("-maxdiff")); }
		if (os.equals("mac")) { endchar="\r"; }
		if (os.equals("windows")) { endchar="\r\n"; }
		if (os.equals("unix")) { endchar="\n"; }
	}
	
	public void reclinkmain() {
		boolean[][] fileloaded=null;
		
		try {
			// getcounts runs before loadfile, and poptype is copied between the two calls; it is
			// later handed to each CalcLODR task.
			LoadFile lf = new LoadFile(parsedargs);
			lf.getcounts();
			this.poptype=lf.poptype;
			fileloaded=lf.loadfile();
			recombinationmatrixlgmain(fileloaded);
		} catch (IOException ex) { throw new RuntimeException(ex); }
		
	}
	
	private void recombinationmatrixlgmain(boolean[][] markermap) throws IOException {
		long starttime = System.currentTimeMillis();
		ExecutorService executor = Executors.newFixedThreadPool(threads);
		double[] rscores = null;
		double[] lodscores = null;
		String[] leastchi = null;
		// markerassignments maps a 1-based marker number string to a group id; groupassignments
		// maps a group id to its comma-joined member list.
		Map<String,String> markerassignments = new HashMap<String,String>();
		Map<String,String> groupassignments = new HashMap<String,String>();
		BufferedWriter writer = new BufferedWriter(new FileWriter(outputfile)); 
		DecimalFormat df = new DecimalFormat("00.000");
		int linkagegroup=0;
		
		// Both values 0 is the unset state, so the whole matrix is scanned; an end past the last
		// row is clamped to it.
		if (startmarker==0 && endmarker==0) {
			startmarker=0;
			endmarker=(markermap.length-1);
		}
		if (endmarker > (markermap.length -1)) {
			endmarker=(markermap.length-1);
		}
		
		this.maxmarker=markermap.length;
	
		// The last marker has no later partner, so the loop stops before endmarker; each row pairs
		// i only with later markers, so a pair is scored once.
		for (int i=startmarker; i < endmarker; i++) {
			// Slot k of the three arrays holds the 0-based pair (i, i+k+1), printed as 1-based i+1
			// and i+k+2. The arrays are new for each row because the tasks write into them.
			rscores=new double[(markermap.length-1-i)];
			lodscores=new double[(markermap.length-1-i)];
			leastchi=new String[(markermap.length-1-i)];
			// Chunk size is ceil((n-i)/threads). With n 10, i 0 and threads 3 it is 4, so the
			// tasks cover k 1-4, 5-8 and 9-9; the ranges are disjoint and the last is clamped to
			// n-1.
			int markerstoprocess=(int) Math.ceil(((double)(markermap.length-i))/((double)(threads)));
			
			Set<Future<Boolean>> futures = new HashSet<Future<Boolean>>(); 
			
			for (int k=(i+1); k < markermap.length; k+=markerstoprocess) {
				int start=k; int stop=(k+markerstoprocess-1);
				if (stop > (markermap.length-1)) { stop=(markermap.length -1); }
				int marker=i;
				
				// Distributed threads
				Callable<Boolean> worker = new CalcLODR(marker,start,stop,lodscores,rscores,markermap,segdist,classic,maxdiff,maxrfilt,chi1,chi2,maxr,minimum,poptype,leastchi);
				Future<Boolean> bool = executor.submit(worker);
				futures.add(bool);
			}
			
			// Waiting on each future completes the row before it is read. A failed task is only
			// printed, which leaves its slots at 0.0 and null.
			for (Future<Boolean> bool : futures) {
				try { bool.get(); } catch (Exception e) { System.out.println("Something went terribly wrong: "+e.getMessage()); }
			}
			
			if (recombmatonly==true) {
				for (int k=0; k < rscores.length; k++) {
					// With the defaults maxr 0.5 and minlod 0.0, a pair whose LOD is exactly 0 is
					// dropped.
					if (!(rscores[k] <= maxr && lodscores[k] > minlod)) { continue; }
					// Each output row holds both markers, r times 100 and the LOD (both in 00.000
					// format), and the name of the chosen chi-square test.
					writer.write((i+1)+"\t"+((i+(k+1))+1)+"\t"+df.format(rscores[k]*100)+"\t"+df.format(lodscores[k])+"\t"+leastchi[k]+endchar);
				}
			}
			if (recombmatonly==false) {
			for (int k=0; k < rscores.length; k++) {
				if (!(rscores[k] <= maxr && lodscores[k] > minlod)) { continue; }
				String firstmarker=Integer.toString(i+1);
				String secondmarker=Integer.toString((i+k+1)+1);
				// When both markers are already grouped in different groups, every member of the
				// second group moves to the first, the lists are joined and the second id is
				// removed. For example, pairs (1,2), (3,4), (2,3) give groups 1 "1,2" and 2 "3,4",
				// then 1 "1,2,3,4".
				if (markerassignments.containsKey(firstmarker) && markerassignments.containsKey(secondmarker)) {
					String lgroup0=markerassignments.get(firstmarker);
					String lgroup1=markerassignments.get(secondmarker);
					if (!lgroup0.equals(lgroup1)) {
						String group0=groupassignments.get(lgroup0);
						String group1=groupassignments.get(lgroup1);
						String newgroup=group0+","+group1;
						for (String member : group1.split(",")) {
							markerassignments.put(member, lgroup0);
						}
						groupassignments.put(lgroup0, newgroup);
						groupassignments.remove(lgroup1);
					}
				}
				// After any earlier block runs, both markers are assigned, so at most one of these
				// four blocks changes anything for a pair.
				if (markerassignments.containsKey(firstmarker) && !markerassignments.containsKey(secondmarker)) {
					String lgroup=markerassignments.get(firstmarker);
					markerassignments.put(secondmarker, lgroup);
					String group=groupassignments.get(lgroup);
					String newgroup=group+","+secondmarker;
					groupassignments.put(lgroup, newgroup);
				}
				if (!markerassignments.containsKey(firstmarker) && markerassignments.containsKey(secondmarker)) {
					String lgroup=markerassignments.get(secondmarker);
					markerassignments.put(firstmarker, lgroup);
					String group=groupassignments.get(lgroup);
					String newgroup=group+","+firstmarker;
					groupassignments.put(lgroup, newgroup);
				}
				// A new id comes from a counter that only grows, so ids removed by merges leave
				// gaps.
				if (!markerassignments.containsKey(firstmarker) && !markerassignments.containsKey(secondmarker)) {
					linkagegroup++;
					String lgroup=Integer.toString(linkagegroup);
					markerassignments.put(firstmarker, lgroup);
					markerassignments.put(secondmarker, lgroup);
					groupassignments.put(lgroup, firstmarker+","+secondmarker);
				}
			}
		}
		}
		if (recombmatonly==false) {
		Map<String,String> markersbygroup=new HashMap<String,String>();
		// Scanning 1..maxmarker in order lists each group's markers in ascending order, separated
		// by tabs; markers with no passing pair appear in no sequence.
		for (int i=1; i<=maxmarker; i++) {
			String check=Integer.toString(i);
			if (markerassignments.containsKey(check)) {
				String lgroup=markerassignments.get(check);
				if (markersbygroup.containsKey(lgroup)) {
					String addline=markersbygroup.get(lgroup);
					addline+="\t"+check;
					markersbygroup.put(lgroup, addline);
				}
				if (!markersbygroup.containsKey(lgroup)) {
					markersbygroup.put(lgroup, check);
				}
			}
		}
		writer.write("MapDisto Sequences"+endchar);
		writer.write("Population:"+endchar);
		int group=0;
		// Sequence numbers follow HashMap key order, not group id order.
		for (String key : markersbygroup.keySet()) {
			group++;
			String markers = markersbygroup.get(key);
			writer.write("sequence_"+group+"\tno_name\t"+markers+endchar);
		}
		}
		// Elapsed milliseconds are measured before the pool is shut down and the file is flushed
		// and closed.
		long endtime=System.currentTimeMillis()-starttime;
		executor.shutdown();
		writer.flush();
		writer.close();
		System.out.println("That's all folks: Time = "+endtime);
	}
	
}
