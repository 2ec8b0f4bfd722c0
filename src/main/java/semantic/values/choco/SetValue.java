/*
 * Wraps a Choco ISet, such as the bounds a ChocoSet exposes, as a printable script value.
 * Assigning from another SetValue and cloning both share the same ISet object. The binder hands
 * the raw ISet to Java calls.
 */
package semantic.values.choco;

import java.util.Arrays;

import org.chocosolver.util.objects.setDataStructures.ISet;

import semantic.values.Value;
import semantic.values.binding.Binder;

public class SetValue extends Value {
	public static class SetValueBinder extends Binder {
		@Override
		public Object to(Value val) {
			return ((SetValue) val)._domain;
		}
		@Override
		public Class<?> bind(Value value) {
			return ISet.class;
		}
		@Override
		public Value from(Object type, Object obj) {
			return new SetValue((ISet) obj);
		}
	}

	public ISet _domain;
	
	public SetValue(ISet domain) {
		_domain = domain;
	}
	
	@Override
	public boolean AffectOp(Value other) {
		if (other instanceof SetValue) {
			_domain = ((SetValue)other)._domain;
			return true;
		}
		return false;
	}
	@Override
	public Value AffectOpRight() {
		return clone();
	}
	
	public ISet setVal() {
		return _domain;
	}
	@Override
	public Binder getBinder() {
		return new SetValueBinder();
	}
	@Override
	public Value onClone() {
		return new SetValue(_domain);
	}
	@Override
	public String toString() {
		// A single element prints as the number, so {4} prints as "4". Any other set prints its
		// elements in order, such as {1, 2, 3}, and the empty set as {}.
		if (_domain.size() == 1)
			return Integer.toString(_domain.min());
		// The array is sorted before printing so the output does not depend on the set's internal
		// order. For example, elements 3, 1, 2 print as {1, 2, 3}.
		int[] values = _domain.toArray();
		Arrays.sort(values);
		StringBuffer buf = new StringBuffer("{");
		for (int i = 0; i < values.length; i++) {
			buf.append(values[i]);
			if (i < values.length - 1)
				buf.append(", ");
		}
		return buf.append("}").toString();
	}
	@Override
	public String typeString() {
		return "SetValue";
	}
}
