package placement.constraints.core;

import java.util.List;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.variables.IntVar;

import placement.constraints.Constraint;
import placement.modeling.Problem;
import placement.modeling.apps.Application;
import placement.modeling.capacity.Hardware;
import placement.modeling.infra.Node;

/**
 * Posts one bin packing per hardware name: applications are items sized by their hardware weight,
 * and nodes are bins.
 */
public class Capacity extends Constraint {
	@Override
	public void inject() {
		Model model = Problem.instance().model();

		Node[] nodes 	= Node.allNodes();
		Application[] apps	= Application.allApps();
		List<String> allHNames = Hardware.allNames();

		// The capacity variable of each node, for each hardware type
		// array of hardware -> nodeID -> technology variable
		IntVar[][] caps = new IntVar[allHNames.size()][];

		// The list of locations, for binpacking use
		IntVar[] locations = new IntVar[apps.length];

		// The sizes of each app for each hardware
		int[][] needs   = new int[allHNames.size()][];

		for (int i = 0; i < allHNames.size(); i++) {
			caps[i] 	= new IntVar[nodes.length];
			needs[i] 	= new int[apps.length];
		}

		// Before binpacking, instantiate capacity vars for each
		// hardware technology for each nodes.
		for (Node n : nodes) {
			for (int i = 0; i < allHNames.size(); i++) {
				Hardware h = n.getHardware(allHNames.get(i));
				// Indexed by node id, so node ids must run from 0 to nodes.length-1. The load
				// var's upper bound is the node's capacity.
				caps[i][n.id()]
					= model.intVar(0, h.weight(), true);
			}
		}
		// Instantiate the usage of hardware technologies for
		// each application and the location var.
		for (Application a : apps) {
			for (int i = 0; i < allHNames.size(); i++) {
				Hardware h = a.getHardware(allHNames.get(i));
				// Indexed by application id, so needs[i][k] matches locations[k].
				needs[i][a.id()]
					= h.weight();
			}
			locations[a.id()] = a.location();
		}
		// Calling binpacking !!!
		for (int i = 0; i < allHNames.size(); i++) {
			// Offset 0 means a location value is the bin index, which is the node id.
			model.binPacking(locations, needs[i], caps[i], 0)
				.post();
		}
	}
}
