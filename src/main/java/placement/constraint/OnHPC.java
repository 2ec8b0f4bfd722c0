/*
 * Limits the given applications to nodes sitting on an HPC site. Every node position in
 * Node.allSites() whose site is not HPC goes into one set. That set is then removed directly from
 * each application's location domain.
 */
package placement.constraint;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.chocosolver.solver.exception.ContradictionException;
import org.chocosolver.util.objects.setDataStructures.iterable.IntIterableBitSet;
import org.chocosolver.util.objects.setDataStructures.iterable.IntIterableSet;

import placement.constraints.Constraint;
import placement.modeling.Problem;
import placement.modeling.apps.Application;
import placement.modeling.infra.HPC;
import placement.modeling.infra.Node;
import placement.modeling.infra.Site;

public class OnHPC extends Constraint {
	private List<Application> _apps;

	public OnHPC(Application ... apps) {
		_apps = new LinkedList<Application>(Arrays.asList(apps));
	}

	@Override
	public void inject() {
		Site[] sites = Node.allSites();
		// Example: sites [HPC, Cloud, HPC] yield {1}, leaving the values 0 and 2. With no HPC site
		// at all, every value is removed and the catch fires.
		IntIterableSet set = new IntIterableBitSet();
		int i = 0;
		for (Site s : sites) {
			if (!(s instanceof HPC)) {
				set.add(i);
			}
			i++;
		}
		try {
			for (Application app : _apps) {
				app.location().removeValues(set, null);
			}
		} catch (ContradictionException e) {
			// An application with no node left on such a site leaves the problem without solution.
			Problem.instance().model().falseConstraint().post();
		}
	}
}
