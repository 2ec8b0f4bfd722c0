/*
 * A named software item with a flag saying whether it is mandatory; toString shows the flag in
 * parentheses, as in "x(true)".
 */
package placement.modeling.capacity;

public class Software {

	private String __name;

	private boolean _isMandatory;

	public Software(String name, boolean isMandatory) {
		__name = name;
		_isMandatory = isMandatory;
	}

	public String name() {
		return __name;
	}

	public boolean isMandatory() {
		return _isMandatory;
	}

	@Override
	public String toString() {
		if (_isMandatory) {
			return __name + "(true)";
		} else {
			return __name + "(false)";
		}
	}

}
