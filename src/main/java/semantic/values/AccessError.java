/*
 * Value produced for an out-of-range index or slice bound: it rejects assignment, and cloning or
 * reading it returns the same object.
 */
package semantic.values;

public class AccessError extends Value {

	public int index, size;
	
	public AccessError(int index, int size) {
		this.index = index;
		this.size = size;
	}

	@Override
	public boolean AffectOp(Value other) {
		return false;
	}

	@Override
	public Value AffectOpRight() {
		return this;
	}

	@Override
	public Value onClone() {
		return this;
	}

	@Override
	public String toString() {
		// The size comes first and the offending index second, so size 3 with index 5 prints
		// "Access Error : 3 < [5]".
		return String.format("Access Error : %d < [%d]", size, index);
	}

	@Override
	public String typeString() {
		return "AccessError";
	}
}
