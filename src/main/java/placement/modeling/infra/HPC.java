/*
 * A site made of one global node; post sets this site as the node's owner before posting it, so
 * the node's toString carries the HPC prefix.
 */
package placement.modeling.infra;

public class HPC extends Site {

	private Node __globalNode;

	private String __name;

	public HPC(String name, Node node) {
		__name = name;
		__globalNode = node;
	}

	@Override
	public void post() {
		__globalNode.local(this);
		__globalNode.post();
	}

	@Override
	public String simpleString() {
		return "HPC#" + __name;
	}

	@Override
	public String toString() {
		return "HPC#" + __name + "(" + __globalNode + ")";
	}
}
