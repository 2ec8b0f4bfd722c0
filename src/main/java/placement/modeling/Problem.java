/*
 * Collects nodes, applications and user constraints into one shared problem, then builds and
 * solves the model. finalize publishes node and site tables, creates one location variable per
 * application, and then injects the core constraints followed by the queued ones. That order
 * matters because the constraints read the tables. getFirst and getAll finalize on first use and
 * record each solution through a monitor. clean resets the model and the static tables so a new
 * problem can be built.
 */
package placement.modeling;

import java.util.LinkedList;
import java.util.List;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.Solver;
import org.chocosolver.solver.search.loop.monitors.IMonitorSolution;
import org.chocosolver.solver.variables.IntVar;

import placement.constraints.Constraint;
import placement.constraints.core.CoreConstraints;
import placement.modeling.apps.Application;
import placement.modeling.infra.Node;
import placement.modeling.infra.Site;

import semantic.pack.choco.ModelInstance;

public class Problem {
	/**
	 * Created on the first call to instance. clean resets its content but keeps this object.
	 */
	private static Problem __problem__;

	private List<Node> _nodes;
	private List<Application> _apps;
	/**
	 * Filled in list order by finalizeApps, then copied into every Placement.
	 */
	private IntVar[] _locations;

	private List<Placement> _placements;

	private List<Constraint> _constraints;

	private boolean _isFinalized;

	private Problem() {
		_nodes 		= new LinkedList<Node>();
		_apps 		= new LinkedList<Application>();
		_placements 	= new LinkedList<Placement>();
		_constraints			= new LinkedList<Constraint>();
		_isFinalized 	= false;
	}

	public static Problem instance() {
		if (__problem__ == null)
			__problem__ = new Problem();
		return __problem__;
	}

	public Model model() {
		// The model is held by ModelInstance rather than here, which is why clean resets it there.
		return ModelInstance.instance();
	}

	public void addNode(Node node) {
		// TODO IllegalProblemMutation
		if (_isFinalized);
		_nodes.add(node);
	}

	public void addApplication(Application app) {
		// TODO IllegalProblemMutation
		if (_isFinalized);
		_apps.add(app);
	}

	private void finalizeNodes() {
		Node[]   nodes = new Node[_nodes.size()];
		int[] siteIds = new int[_nodes.size()];
		Site[] sites   = new Site[_nodes.size()];
		for (Node n : _nodes) {
			// Arrays are indexed by id, so ids must run from 0 to n-1 with no gaps or repeats.
			nodes[n.id()] = n;
			siteIds[n.id()] = n.local().id();
			sites[n.id()] = n.local();
		}
		Node.allNodes(nodes);
		Node.allSiteIds(siteIds);
		Node.allSites(sites);
	}

	private void finalizeApps() {
		Application[] apps = new Application[_apps.size()];
		int i = 0;
		for (Application app : _apps) {
			// Placement pairs _locations[i] with allApps()[i], so list position and id must match,
			// as they do when applications are added in id order.
			_locations[i] =
				app.init(ModelInstance.instance(), _nodes);
			apps[app.id()]    = app;
			i++;
		}
		Application.allApps(apps);
	}

	private void finalizeConstraints() {
		CoreConstraints.init();
		for (Constraint cst : _constraints) {
			cst.inject();
		}
	}

	@Override
	public void finalize() {
		_locations = new IntVar[_apps.size()];
		// Runs before finalizeApps, which is handed the same node list.
		finalizeNodes();
		finalizeApps();
		finalizeConstraints();
		_isFinalized  = true;
	}

	public void clean() {
		_locations = null;
		// The static tables on Node, Application and Site are reset too, so the next finalize
		// starts fresh.
		ModelInstance.clean();
		Node.clean();
		Application.clean();
		Site.clean();
		_nodes = new LinkedList<Node>();
		_apps = new LinkedList<Application>();
		_placements = new LinkedList<Placement>();
		_constraints = new LinkedList<Constraint>();
		_isFinalized = false;
	}

	public void addConstraint(Constraint cst) {
		_constraints.add(cst);
	}

	public Placement getFirst() {
		if (!_isFinalized) {
			finalize();
		}
		Solver solver = ModelInstance.instance().getSolver();
		// Each solution found is recorded as a Placement; the monitor must be plugged in before
		// solving, and is unplugged after so that a later search records each solution once.
		IMonitorSolution monitor = new IMonitorSolution() {
			@Override
			public void onSolution() {
				Problem.this.validatePlacement();
			}
		};
		solver.plugMonitor(monitor);
		// A single solve stops at the first solution, so this call adds at most one placement.
		solver.solve();
		solver.unplugMonitor(monitor);
		if (_placements.isEmpty()) {
			return null;
		} else {
			// _placements is never cleared outside clean, so a later call still returns the
			// earliest placement recorded.
			return _placements.get(0);
		}
	}

	/**
	 * Finalizes only if getFirst has not. Each solve() call moves on to the next solution until it
	 * returns false. The method returns null, not an empty list, when nothing was found.
	 */
	public List<Placement> getAll() {
		if (!_isFinalized) {
			finalize();
		}
		Solver solver = ModelInstance.instance().getSolver();

		IMonitorSolution monitor = new IMonitorSolution() {
			@Override
			public void onSolution() {
				Problem.this.validatePlacement();
			}
		};
		solver.plugMonitor(monitor);
		while (solver.solve());
		solver.unplugMonitor(monitor);

		if (_placements.isEmpty()) {
			return null;
		} else {
			// The live list is returned, and it also holds any placement an earlier getFirst
			// recorded.
			return _placements;
		}
	}

	private void validatePlacement() {
		// Placement copies the current values at once, so it stays valid after the solver moves
		// on.
		_placements.add(
			new Placement(_locations)
		);
	}
}
