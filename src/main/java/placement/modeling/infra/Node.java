/*
 * Describes a compute node with hardware and software lists and a sequential id from a static
 * counter. It also holds static arrays of all nodes, sites and site ids that the modelling code
 * fills in and reads back. A site sets the node's owner through local, then post adds the node to
 * the Problem singleton. clean resets the counter, clears the static arrays and empties the
 * hardware name registry.
 */
package placement.modeling.infra;

import java.util.List;

import placement.modeling.Problem;
import placement.modeling.capacity.Hardware;
import placement.modeling.capacity.Software;

public class Node {

	public List<Hardware> _hardwares;

	public List<Software> _softwares;

	public String _name;

	private static Node[] __allNodes__;

	private static int[] __allSiteIds__;

	private static Site[] __allSites__;

	private int __id__;

	private static int __lastId__ = 0;

	private Site __local__;

	/**
	 * Used by clone so the copy keeps the original id without advancing the counter.
	 */
	private Node(int id) {

		__id__ = id;

	}

	public Node(String name, List<Hardware> hardwares, List<Software> softwares) {
		_name = name;
		_hardwares = hardwares;
		_softwares = softwares;
		__id__ = __lastId__;
		__lastId__++;
	}

	public static void clean() {
		__lastId__ = 0;
		__allSites__ = null;
		__allNodes__ = null;
		__allSiteIds__ = null;
		Hardware.clean();
	}

	public int id() {
		return __id__;
	}

	public String name() {
		return _name;
	}

	public List<Hardware> hardwares() {

		return _hardwares;

	}

	public List<Software> softwares() {
		return _softwares;
	}

	public Hardware getHardware(String name) {
		for (Hardware h : _hardwares) {
			if (h.name().equals(name)) {
				return h;
			}
		}
		// A resource that is not listed reads as weight 0, and its name is recorded in
		// Hardware.allNames().
		return new Hardware(name, 0);
	}

	public boolean possess(Software sf) {
		for (Software s : _softwares) {
			// Matching is by name only; the mandatory flag is not compared.
			if (s.name().equals(sf.name())) {
				return true;
			}
		}
		return false;
	}

	public void local(Site site) {
		__local__ = site;
	}

	public Site local() {
		return __local__;
	}

	public static void allNodes(Node[] allNode) {
		__allNodes__ = allNode;
	}

	public static void allSites(Site[] allSites) {
		__allSites__ = allSites;
	}

	public static void allSiteIds(int[] allSiteIds) {
		__allSiteIds__ = allSiteIds;
	}
	
	public static Node[] allNodes() {
		return __allNodes__;
	}

	public static Site[] allSites() {
		return __allSites__;
	}

	public static int[] allSiteIds() {
		return __allSiteIds__;
	}

	public void post() {
		Problem.instance().addNode(this);
	}

	@Override
	public Node clone() {
		// The copy shares the hardware and software lists and gets no owning site.
		Node aux = new Node(__id__);
		aux._name = _name;
		aux._hardwares = _hardwares;
		aux._softwares = _softwares;
		return aux;
	}

	@Override
	public String toString() {
		if (__local__ != null) {
			return __local__.simpleString() + " " + "N_" + _name + __id__ + "{" + " H : " + _hardwares + ", S : "
					+ _softwares + "}";
		}
		return "N_" + _name + __id__ + "{" + " H : " + _hardwares + ", S : " + _softwares + "}";
	}

}
