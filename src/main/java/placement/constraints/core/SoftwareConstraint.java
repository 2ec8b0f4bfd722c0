/*
 * Removes from each application's location domain every node that lacks one of the application's
 * softwares. The domain is read range by range, so values already pruned are skipped. Each
 * remaining value is used as an index into Node.allNodes(). Example: a node offering A and B is
 * ruled out for an application needing A and C.
 */
package placement.constraints.core;

import org.chocosolver.solver.exception.ContradictionException;
import org.chocosolver.util.iterators.DisposableRangeIterator;
import org.chocosolver.util.objects.setDataStructures.iterable.IntIterableBitSet;
import org.chocosolver.util.objects.setDataStructures.iterable.IntIterableSet;

import placement.constraints.Constraint;
import placement.modeling.Problem;
import placement.modeling.apps.Application;
import placement.modeling.capacity.Software;
import placement.modeling.infra.Node;

public class SoftwareConstraint extends Constraint {
	@Override
	public void inject() {
		Node[] nodes = Node.allNodes();
		Application[] apps = Application.allApps();

		for (Application app : apps) {
			// A new set for each application, since requirements differ per application. An
			// application with no softwares removes nothing.
			IntIterableSet set = new IntIterableBitSet();
			DisposableRangeIterator rit =
				app.location().getRangeIterator(true);
			while (rit.hasNext()) {
				// range bounds are inclusive
				for (int i = rit.min(); i <= rit.max(); i++) {
					Node n = nodes[i];
					for (Software s : app.softwares()) {
						if (!n.possess(s)) {
							set.add(n.id());
							// A single missing software is enough to exclude the node.
							break;
						}
					}
				}
				// next is called only after the current range has been read, because min and max
				// describe the current range.
				rit.next();
			}
			rit.dispose();
			//removeValues
			try {
				app.location().removeValues(set, null);
			} catch (ContradictionException e) {
				// No node has every software the application needs: the problem has no solution.
				Problem.instance().model().falseConstraint().post();
			}
		}
	}
}
