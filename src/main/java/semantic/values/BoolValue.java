/*
 * Boolean value of the language that is changed in place by assignment and converts to Java
 * boolean through its binder. || and && combine two BoolValues and ! negates; any other operator
 * or operand type returns null.
 */
package semantic.values;

import semantic.values.binding.Binder;

import syntax.Operator;

public class BoolValue extends Value {

	private boolean _value;
	
	public class BoolBinder extends Binder {

		@Override
		public Object to(Value val) {
			return ((BoolValue)val)._value;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Class bind(Value value) {
			return boolean.class;
		}

		@Override
		public Value from(Object type, Object obj) {
			// obj must be a Boolean, which is unboxed into a new value.
			return new BoolValue((Boolean)obj);
		}
		
	} 
	
	public BoolValue(boolean value){
		_value = value;
	}
	
	/**
	 * Assignment overwrites the flag in place, so every holder of this object sees the change,
	 * whereas AffectOpRight hands out a clone.
	 */
	@Override
	public boolean AffectOp(Value other) {
		if( other instanceof BoolValue ){
			BoolValue ot = (BoolValue)other;
			_value = ot._value;
			return true;
		}
		return false;
	}
	
	@Override
	public Value AffectOpRight() {
		return clone();
	}
	
	@Override
	public Value BinaryOp(Operator op, Value other) {
		if(other instanceof BoolValue){
			BoolValue ot = (BoolValue)other;
			switch(op){
				case DPIPE:
					return new BoolValue(_value || ot._value); 
				case DAND:
					return new BoolValue(_value && ot._value);
				default:
					break;
			}
		}
		return null;
	}

	@Override
	public Value UnaryOp(String op) {
		if( op.equals("!") )
			return new BoolValue(!_value);
		return null;
	}
	
	public boolean boolVal(){
		return _value;
	}
	
	@Override
	public Value onClone() {
		return new BoolValue(_value);
	}
	
	@Override
	public Binder getBinder() {
		return new BoolBinder();
	}
	
	@Override
	public String toString() {
		return _value ? "true" : "false";
	}

	@Override
	public String typeString() {
		return "bool";
	}

}
