/*
 * Puts the given applications on one common site. Each location is mapped to a site variable
 * through element over Node.allSiteIds(), and allEqual ties those variables together. Example:
 * with siteIds [0,0,1], nodes 0 and 1 may host them together, but not nodes 0 and 2.
 */
package placement.constraints;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.variables.IntVar;

import placement.modeling.Problem;
import placement.modeling.apps.Application;
import placement.modeling.infra.Node;
import placement.modeling.infra.Site;

public class Near extends Constraint {
	private List<Application> _apps;

	public Near(Application ... apps) {
		_apps = new LinkedList<Application>(Arrays.asList(apps));
	}

	@Override
	public void inject() {
		Model model = Problem.instance().model();

		IntVar[] locSite = new IntVar[_apps.size()];

		int[] sites 	= Node.allSiteIds();

		int i = 0;
		for (Application app : _apps) {
			IntVar loc = app.location();
			locSite[i]  = model.intVar(app.name() + "_site", 0, Site.nbSite());
			model.element(locSite[i], sites, loc)
				.post();
			i++;
		}
		model.allEqual(locSite)
			.post();
	}
}
