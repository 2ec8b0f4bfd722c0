/*
 * Wraps a Placement so scripts can hold it, print it and pass it through the binder to Java calls.
 * AffectOp always refuses assignment into it. Cloning and use on the right of an assignment give a
 * new wrapper around the same Placement.
 */
package semantic.values.placement;

import placement.modeling.Placement;

import semantic.values.Value;
import semantic.values.binding.Binder;

public class PlacementValue extends Value {
	private Placement _place;

	public static class PlacementBinder extends Binder {
		@Override
		public Object to(Value val) {
			return ((PlacementValue) val)._place;
		}
		@Override
		public Class<?> bind(Value value) {
			return Placement.class;
		}
		@Override
		public Value from(Object type, Object obj) {
			return new PlacementValue((Placement) obj);
		}
	}

	public PlacementValue(Placement place) {
		_place = place;
	}
	
	@Override
	public boolean AffectOp(Value other) {
		return false;
	}

	@Override
	public Value AffectOpRight() {
		return clone();
	}

	@Override
	public Binder getBinder() {
		return new PlacementBinder();
	}
	
	@Override
	public Value onClone() {
		return new PlacementValue(_place);
	}

	/**
	 * A wrapper holding a null Placement prints the type name instead.
	 */
	@Override
	public String toString() {
		if (_place != null)
			return _place.toString();
		return "Placement";
	}
	
	@Override
	public String typeString() {
		return "Placement";
	}

}
