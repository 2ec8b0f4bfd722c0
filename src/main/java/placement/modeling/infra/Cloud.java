/*
 * A site holding a list of nodes; addNode creates the list if the name-only constructor was used.
 * post marks each node as belonging to this cloud and then posts it to the problem.
 */
package placement.modeling.infra;

import java.util.LinkedList;
import java.util.List;

public class Cloud extends Site {

	private List<Node> __nodes;

	private String __name;

	public Cloud(String name) {
		__name=name;
		__nodes=null;
	}
	
	public Cloud(String name, List<Node> nodes) {
		__name = name;
		__nodes = nodes;
	}

	public String name() {
		return __name;
	}

	public void setName(String name) {
		__name = name;
	}

	public List<Node> nodes() {
		return __nodes;
	}

	public void addNode(Node n) {
		if (__nodes == null) {
			__nodes = new LinkedList<>();
		}
		__nodes.add(n);
	}

	@Override
	public void post() {
		// __nodes starts as null with the name-only constructor, so at least one addNode call or
		// the list constructor must come before post.
		for (Node n : __nodes) {
			n.local(this);
			n.post();
		}
	}

	@Override
	public String simpleString() {
		return "Cloud#" + __name;
	}

	@Override
	public String toString() {
		return "Cloud#" + __name + "{" + __nodes + "}";
	}

}
