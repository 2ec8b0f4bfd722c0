/*
 * Application subtype that also stores a node passed in at construction and adds no other
 * behaviour.
 */
package placement.modeling.apps;

import java.util.List;

import placement.modeling.capacity.Hardware;
import placement.modeling.capacity.Software;
import placement.modeling.infra.Node;

public class Flow extends Application {

	private Node __tm1Location;

	public Flow(String name, List<Hardware> hardwares, List<Software> softwares, Node ancPos) {
		super(name, hardwares, softwares);
		__tm1Location = ancPos;
	}


}
