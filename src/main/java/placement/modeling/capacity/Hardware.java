/*
 * A named resource amount with an integer weight. Each new name goes once into a static registry,
 * and clean() replaces that registry with an empty list.
 */
package placement.modeling.capacity;

import java.util.LinkedList;
import java.util.List;

public class Hardware {

	private String _name;

	private int _weight;
	
	private static List<String> __allNames__ = new LinkedList<>();
	
	public Hardware(String name, int weight) {
		_name = name;
		_weight = weight;
		// Keeps the registry free of duplicate names; contains scans the linked list.
		if (!__allNames__.contains(_name)) {
			__allNames__.add(_name);
		}
	}
	
	public static void clean() {
		__allNames__ = new LinkedList<>();
	}
	
	public String name() {
		return _name;
	}
	
	public static List<String> allNames() {
		return __allNames__;
	}
	
	public int weight() {
		return _weight;
	}
	
	@Override
	public String toString() {
		return _name+"("+_weight+")";
	}

}
