/*
 * A writable reference to one slot of a Value array that it shares with the ArrayValue that
 * created it, produced by indexing and by loops. Reads, operators, calls, casts and member access
 * go to the element currently in the slot. Assignment replaces the slot itself, so every array
 * view over the same backing array sees the change. indexVal moves the reference to another slot,
 * which lets a loop reuse one reference for every iteration.
 */
package semantic.values;

import java.util.List;

import semantic.values.binding.Binder;

import syntax.Operator;

import utils.DSLException;
import utils.Lexer;

public class ArrayIndex extends Value {

	public Value _type;	// in order to know component type
	/**
	 * Backing array stored as given by the constructor, so writes here land in the creator's
	 * storage.
	 */
	public Value[] _ref;
	public int 	  _index;
	
	/**
	 * Conversion goes through the binder of the element in the slot, so native code sees the
	 * element's type rather than the reference; from is not supported and returns null.
	 */
	public class ArrayIndexBinder extends Binder {

		@Override
		public Object to(Value val) {
			ArrayIndex arr = (ArrayIndex)val;
			Value inner = arr._ref[arr._index];
			return inner.getBinder().to(inner);
		}

		@Override
		public Class bind(Value val) {
			ArrayIndex arr = (ArrayIndex)val;
			Value inner = arr._ref[arr._index];
			return inner.getBinder().bind(inner);
		}

		@Override
		public Value from(Object type, Object obj) {
			return null;
		}
	}
	
	public ArrayIndex(Value type, Value[] ref, int index) {
		_ref = ref;
		_type = type;
		_index = index;
		super.setConst(false);
	}
	
	public Class getComponentType(){
		return _type.getClass();
	}

	@Override
	public boolean AffectOp(Value other) {
		// A value of exactly the component class is cloned into the slot, so later changes to the
		// source do not reach the array.
		if( getComponentType().equals(other.getClass()) ){
			_ref[_index] = other.clone();
			return true;
		}
		else if( other instanceof ArrayIndex ){
			ArrayIndex index = (ArrayIndex)other;
			if( getComponentType().equals(index.getComponentType()) ){
				_ref[_index] = index._ref[index._index].clone();
				return true;
			}
		}
		else if( other instanceof MultArrayIndex ){
			MultArrayIndex index = (MultArrayIndex)other;
			if( getComponentType().equals(index.getComponentType()) ){
				_ref[_index] = index._ref[index.computeIndex()].clone();
				return true;
			}
		}
		else{
			// For any other operand, the current element decides whether it accepts the value in
			// place; an empty slot or a refusal gives false.
			if( _ref[_index] != null && _ref[_index].AffectOp(other) )
				return true;
		}
		return false;
	}

	@Override
	public Value AffectOpRight() {
		return _ref[_index].AffectOpRight();
	}
	
	@Override
	public Value IsOp(boolean is) {
		// Compares slot emptiness with is: an empty slot yields true for is true, and a filled
		// slot yields true for is false.
		return new BoolValue(_ref[_index] == null == is);
	}

	@Override
	public Value BinaryOp(Operator op, Value other) {
		// A reference on the right is unwrapped, so the element operates on the actual value.
		if( other instanceof ArrayIndex ){
			Value ot = ((ArrayIndex)other).val();
			return _ref[_index].BinaryOp(op, ot);
		}
		return _ref[_index].BinaryOp(op, other);
	}

	@Override
	public Value BinaryOpRight(Operator op, Value other) {
		return elementOpRight(op, other, _ref[_index]);
	}

	/**
	 * Right-hand operation on an array element, shared with MultArrayIndex. Unwraps a reference on
	 * the other side too; the other operand stays on the left. When it has no such operation, the
	 * element's own right-hand operation answers.
	 */
	static Value elementOpRight(Operator op, Value other, Value element) {
		if( other instanceof ArrayIndex )
			other = ((ArrayIndex)other).val();
		Value ret = other.BinaryOp(op, element);
		if( ret == null )
			ret = element.BinaryOpRight(op, other);
		return ret;
	}

	@Override
	public Value CallOp(Lexer.Word loc, Value[] other) throws DSLException {
		return _ref[_index].CallOp(loc, other);
	}

	@Override
	public Value CastOp(Value type) {
		return _ref[_index].CastOp(type);
	}

	@Override
	public Value AccessOp(List<Value> other) {
		return _ref[_index].AccessOp(other);
	}

	@Override
	public Value DotOp(String attr) {
		return _ref[_index].DotOp(attr);	
	}
	
	@Override
	public Value UnaryOp(String op) {
		return _ref[_index].UnaryOp(op);
	}

	@Override
	public Value onClone() {
		// The whole backing array is cloned through ArrayValue, which starts at 0, so the same
		// index points into the new storage.
		ArrayValue val = (ArrayValue)(new ArrayValue(_type, _ref)).clone();
		return new ArrayIndex(_type, val.arrayVal(), _index);
	}

	@Override
	public String toString() {
		if( _ref[_index] == null )
			return "null";
		return _ref[_index].toString();
	}

	@Override
	public String typeString() {
		return "ref("+_type.typeString()+")";
	}

	@Override
	public Binder getBinder() {
		return new ArrayIndexBinder();
	}
	
	public int indexVal(){
		return _index;
	}
	
	public void indexVal(int val){
		_index = val;
	}
	
	public Value val(){
		return _ref[_index];
	}
}
