/*
 * Models a placeable application. Each instance gets a sequential id from a static counter,
 * carries its hardware and software requirement lists, and owns a Choco IntVar for the node it is
 * placed on. init must create that location variable before locSite ties it to a site variable.
 * post hands the application to the Problem singleton, and clean resets the id counter between
 * problems.
 */
package placement.modeling.apps;

import java.util.List;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.variables.IntVar;

import placement.modeling.Problem;
import placement.modeling.capacity.Hardware;
import placement.modeling.capacity.Software;
import placement.modeling.infra.Node;
import placement.modeling.infra.Site;

import semantic.pack.choco.ModelInstance;

public class Application {

	private String __name;

	private List<Hardware> __hardwares;
	private List<Software> __softwares;

	private static Application[] __allApps__;

	private IntVar __location;

	private IntVar __locSite;

	private int __id;

	private static int __lastId__ = 0;

	public Application(String name, List<Hardware> hardwares, List<Software> softwares) {
		__name = name;
		__hardwares = hardwares;
		__softwares = softwares;
		// Ids start at 0 and follow construction order until clean() resets the counter.
		__id = __lastId__;
		__lastId__++;
	}

	public static void clean() {
		__lastId__ = 0;
	}

	public int id() {
		return __id;
	}

	public String name() {
		return __name;
	}

	public List<Hardware> hardwares() {
		return __hardwares;
	}

	public List<Software> softwares() {
		return __softwares;
	}

	public IntVar location() {
		return __location;
	}

	public Hardware getHardware(String name) {

		for (Hardware h : __hardwares) {
			if (h.name().equals(name)) {
				return h;
			}
		}

		// A requirement that is not listed reads as a zero-weight Hardware instead of null, and
		// the constructor call also records that name in Hardware.allNames().
		return new Hardware(name, 0);

	}

	/**
	 * The domain is enumerated over the node ids, so three nodes give values 0 to 2. This must run
	 * before locSite().
	 */
	public IntVar init(Model model, List<Node> nodes) {

		__location = model.intVar(0, nodes.size() - 1, false);

		return __location;
	}

	public static void allApps(Application[] apps) {
		__allApps__ = apps;
	}

	public static Application[] allApps() {
		return __allApps__;
	}

	public void post() {
		Problem.instance().addApplication(this);
	}

	/**
	 * Built on the first call and cached, so the element constraint, locSite =
	 * allSiteIds()[location], is posted only once. Its domain runs from 0 to nbSite(), so two
	 * sites give 0..2.
	 */
	public IntVar locSite() {
		if (__locSite == null) {
			__locSite = ModelInstance.instance().intVar(__name + "_site", 0, Site.nbSite());
			ModelInstance.instance().element(__locSite, Node.allSiteIds(), __location).post();
		}
		return __locSite;
	}

	@Override
	public String toString() {
		return "A_" + __name + "#" + __id + "{ H : " + __hardwares + ", S : " + __softwares + "}";
	}

}
