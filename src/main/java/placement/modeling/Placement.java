/*
 * Snapshots one solution and prints it grouped by node. Position i of _locations is application i,
 * and its value is the index of the node hosting it. Those values are read once in the
 * constructor.
 */
package placement.modeling;

import org.chocosolver.solver.variables.IntVar;

import placement.modeling.apps.Application;
import placement.modeling.infra.Node;

public class Placement {
	private int[] _locations;

	public Placement(IntVar[] vars) {
		_locations = new int[vars.length];
		for (int i = 0; i < vars.length; i++) {
			_locations[i] = vars[i].getValue();
		}
	}

	@Override
	public String toString() {
		Node[] nodes = Node.allNodes();
		Application[] apps = Application.allApps();
		StringBuffer[] buffs = new StringBuffer[nodes.length];

		// Buffers are created on first use, so nodes hosting nothing are left out. Example:
		// [1,1,0] prints node 0 with application 2, then node 1 with applications 0 and 1.
		for (int i = 0; i < _locations.length; i++) {
			if (buffs[_locations[i]] == null) {
				buffs[_locations[i]] =
					new StringBuffer(nodes[_locations[i]].toString());
			}
			buffs[_locations[i]]
				.append("\n\t" + apps[i].toString());
		}
		StringBuffer all = new StringBuffer();
		for (StringBuffer buf : buffs) {
			if (buf != null) {
				buf.append("\n}\n");
				all.append(buf);
			}
		}
		return all.toString();
	}
}
