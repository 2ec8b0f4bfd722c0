/*
 * A view over a Value array, given by a backing array, a first index and a size; slices share
 * storage with the array they are cut from. Integer and $ indexing return ArrayIndex references
 * into that storage, ranges return new views, and out-of-range positions return AccessError.
 * Indexing with a solver integer returns an ElementValue, which turns later comparisons into
 * element constraints on the shared model. Loops, concatenation with ~, attribute mapping through
 * a trailing s, casting to solver ints and native conversion all address the storage as first
 * index plus offset.
 */
package semantic.values;

import ast.Block;

import java.lang.reflect.Array;
import java.util.List;

import semantic.pack.Symbol;
import semantic.pack.Table;
import semantic.pack.choco.ModelInstance;
import semantic.values.binding.Binder;
import semantic.values.choco.ChocoConstraint;
import semantic.values.choco.ChocoInt;

import syntax.Operator;

import utils.DSLException;
import utils.Lexer;

public class ArrayValue extends Value {

	// Array access with a solver variable as index, expressed through an element constraint
	private class ElementValue extends MethodValue {

		private ChocoInt _index;
		private ArrayValue val;
		
		public ElementValue(Value scope, ChocoInt index) {
			super(scope, "void");
			_index = index;
			val = (ArrayValue)scope;
		}

		@Override
		public Value BinaryOp(Operator op, Value other) {
			try{
				// The element entry on the global choco value is replaced with a fresh
				// ChocoConstraint before it is read back as the method to call.
				ChocoValue choco = (ChocoValue)Table.instance().getGlobal("choco");
				choco.set("element", new ChocoConstraint(null));
				Value meth = choco.DotOp("element");
				// Equality becomes element(value, array, index, offset 0) directly; a constant int
				// is first wrapped by choco.int, and any other operand type gives null.
				if( op == Operator.DEQUAL ){
					if( other instanceof IntValue ){
						return meth.CallOp(null, new Value[]{choco.DotOp("int").CallOp(null, new Value[]{other}), val, _index, new IntValue(0)});
					}
					else if( other instanceof ChocoInt ){
						return meth.CallOp(null, new Value[]{other, val, _index, new IntValue(0)});
					}
					return null;
				} 
				else {
					// Other operators need a variable to compare. aux is bounded to the int range
					// divided by 100 (about -21474836 to 21474836), is tied to the array element
					// by a posted element constraint, and the operator is then applied to aux.
					ChocoInt aux = new ChocoInt(ModelInstance.instance().intVar(Integer.MIN_VALUE/100, Integer.MAX_VALUE/100));
					meth.CallOp(null, new Value[]{aux, val, _index, new IntValue(0)}).DotOp("post").CallOp(null, new Value[0]);			
					return aux.BinaryOp(op, other);
				}
			}
			catch(DSLException dsl){
				// A failure while building the constraint gives null, the same result as an
				// unsupported operand.
				return null;
			} 
		}

		@Override
		public Value BinaryOpRight(Operator op, Value other) {
			try{
				
				// Builds the same constraints as BinaryOp with aux on the right.
				ChocoValue choco = (ChocoValue)Table.instance().getGlobal("choco");
				choco.set("element", new ChocoConstraint(null));
				Value meth = choco.DotOp("element");
				
				if( op == Operator.DEQUAL ){
					if( other instanceof IntValue ){
						return meth.CallOp(null, new Value[]{choco.DotOp("int").CallOp(null, new Value[]{other}), val, _index, new IntValue(0)});
					}
					else if( other instanceof ChocoInt ){
						return meth.CallOp(null, new Value[]{other, val, _index, new IntValue(0)});
					}
					return null;
				} 
				else {
					ChocoInt aux = new ChocoInt(ModelInstance.instance().intVar(Integer.MIN_VALUE/100, Integer.MAX_VALUE/100));
					meth.CallOp(null, new Value[]{aux, val, _index, new IntValue(0)}).DotOp("post").CallOp(null, new Value[0]);			
					// The other operand stays on the left.
					Value ret = other.BinaryOp(op, aux);
					// When the left operand has no such operation with a variable, the right-hand
					// form on aux is tried instead.
					return ret != null ? ret : aux.BinaryOpRight(op, other);
				}
			} 
			catch(DSLException dsl){
				return null;
			} 
		}
	}
	
	/**
	 * Converts between this view and native Java arrays, using the component type's binder for
	 * each element.
	 */
	public class ArrayValueBinder extends Binder {

		@Override
		public Object to(Value val) {
			ArrayValue arr = (ArrayValue)val;
			Class inner = arr.getComponentType();
			Binder binder = arr.getComponentBinder();
			// The native array has exactly the view's size, and its elements are read from
			// begIndex onward; with begIndex 2 and size 3, slots 2 to 4 are converted.
			Object array = Array.newInstance(inner, arr._size);
			for( int i = 0; i < arr._size; i++){
				Array.set(array, i, binder.to(arr._array[i+arr._begIndex]));
			}
			return array;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Class bind(Value val) {
			try {
				ArrayValue arr = (ArrayValue)val;
				Class inner = arr.getComponentType();
				// An empty instance supplies the array class for the component class, for example
				// boolean[] for bool components.
				return Array.newInstance(inner, 0).getClass();
			} catch (Exception exp) {
				exp.printStackTrace();
			}
			return null;
		}

		@Override
		public Value from(Object type, Object obj) {
			ArrayValue arr = (ArrayValue)type;
			Binder binder 	= arr.getComponentBinder();
			Value innerType = arr._type;
			Value[] val = new Value[Array.getLength(obj)];
			for( int i = 0; i < val.length; i++ ){
				// Each native element is converted by the component binder, and the result gets a
				// clone of the component type.
				val[i] = binder.from(arr._type, Array.get(obj,i));
			}
			return new ArrayValue(innerType.clone(), val);
		}
		
	}
	
	protected Value    _type;		// Array type
	protected Value[]  _array;		// inner array
	protected int 	   _begIndex = 0;	// first index
	protected int      _size = 0;		// number of elements

	public ArrayValue(Value type, Value[] values) {
		_type = type;
		_array = values;
		// A null backing array leaves the size at 0.
		if(_array != null) _size = _array.length;
	}
	
	/**
	 * View running from begIndex to the end of the backing array.
	 */
	protected ArrayValue(Value type, Value[] values, int begIndex){
		_type = type;
		_array = values;
		_begIndex = begIndex;
		if(_array != null) _size = _array.length - _begIndex;
	}
	
	/**
	 * View over the half-open range from begIndex to endIndex, as used by range slices and
	 * AffectOpRight.
	 */
	protected ArrayValue(Value type, Value[] values, int begIndex, int endIndex) {
		_type = type;
		_array = values;
		_begIndex = begIndex;
		_size = endIndex-_begIndex;
	}

	protected Class getComponentType(){
		return _type.getBinder().bind(_type);
	}
	
	protected Binder getComponentBinder(){
		return _type.getBinder();
	}
	
	@Override
	public Value BinaryOp(Operator op, Value other) {
		// ~ concatenates two views into a new backing array. The result type comes from the side
		// that has storage and a non-void type, and component classes that do not match give null.
		if( op == Operator.TILDE ){
			if( other instanceof ArrayValue ){
				ArrayValue ot = (ArrayValue)other;
				Value type = _type;
				// When neither side has storage, this array itself is returned.
				if( _array == null && ot._array == null )
					return this;
				if( _array == null || _type instanceof VoidValue )
					type = ot._type;
				else{
					if( ot._array == null || _type.getClass().equals(ot._type.getClass()) )
						type = _type;
					else return null;
				}
				Value[] fin = new Value[_size + ot._size];
				int i;
				for( i = 0; i < _size; i++ )
					fin[i] = _array[i+_begIndex];
				// The counter continues from _size, so with sizes 2 and 3, fin[2..4] are filled
				// from the other view's slots at its begIndex plus 0 to 2.
				for(; i < ot._size+_size; i++ )
					fin[i] = ot._array[i+ot._begIndex-_size];
				return new ArrayValue(type, fin);
			}
		}
		return null;
	}
		
	@Override
	public Value DotOp(String op) {
		// len is the view size; str returns a method that takes one separator; any other name
		// ending in s maps the attribute without the s over the elements, so "names" reads "name".
		if( "len".equals(op) )
			return new IntValue(_size);
		else if( "str".equals(op) )
			return new MethodValue(this, "string") {
				@Override
				public Value CallOp(Lexer.Word loc, Value[] params) throws DSLException {
					if( params.length == 1 )
						return ((ArrayValue)_scope).toString(params[0]);
					return null;
				}	
			};
		else if( op.charAt(op.length()-1) == 's' )
			return createMapArray(op);
		return null;
	}
	
	@Override
	public Value CastOp(Value type) {
		if( type instanceof ArrayValue ){
			ArrayValue ot = (ArrayValue)type;
			// Only an int array cast to a solver-int array type is supported: each element becomes
			// a solver variable in the shared model, fixed at its value.
			if( _type instanceof IntValue && ot._type instanceof ChocoInt ){
				Value[] aux = new Value[_size];
				for( int i = 0; i < _size; i++ )
					aux[i] = new ChocoInt(ModelInstance.instance().intVar(((IntValue)_array[i+_begIndex]).intVal()));
				return new ArrayValue(new ChocoInt(null), aux);
			}
		}
		return null;
	}
	
	protected Value createMapArray(String allAttr){
		Value[] other = new Value[_size];
		String attr = allAttr.substring(0, allAttr.length()-1);
		for( int i = 0; i < _size; i++ ){
			Value val = _array[i+_begIndex].DotOp(attr);
			// If any element lacks the attribute, the whole mapping is null.
			if(val==null) return null;
			other[i] = val;
		}
		// With no elements there is no sample value, so the type is void; otherwise the first
		// mapped value serves as the component type.
		if( _size == 0 )
			return new ArrayValue(new VoidValue(), other);
		return new ArrayValue(other[0], other);
	}

	@Override
	public boolean AffectOp(Value other) {
		// Assignment adopts the other array's storage, bounds and type without copying, so both
		// arrays then share elements.
		if( other instanceof ArrayValue ){
			ArrayValue ot = (ArrayValue)other;
			_array 		= ot._array;
			_begIndex 	= ot._begIndex;
			_size 		= ot._size;
			_type 		= ot._type;
			return true;
		}
		return false;
	}
	
	@Override
	public Value AffectOpRight() {
		// Returns a new view over the same storage and bounds that keeps constness, so the
		// assignment target aliases this array.
		ArrayValue ret = new ArrayValue(_type, _array, _begIndex, _begIndex + _size);
		ret.setConst(isConst());
		return ret; 
	}
	
	/**
	 * Solver-int indices are accepted only when the components are solver ints; a reference index
	 * is unwrapped and dispatched again.
	 */
	public Value AccessOp(Value elem) {
		if( elem instanceof IntValue )
			return get((IntValue)elem);
		else if( elem instanceof RangeValue )
			return get((RangeValue)elem);
		else if( elem instanceof DollarValue )
			return get((DollarValue)elem);
		else if( elem instanceof ChocoInt && _type instanceof ChocoInt )
			return get((ChocoInt)elem);
		else if( elem instanceof ArrayIndex){
			Value val = ((ArrayIndex)elem).val();
			return AccessOp(val);
		}
		return null;
	}
	
	@Override
	public Value AccessOp(List<Value> elems) {
		// Only a single index is supported; any other count gives null.
		if( elems.size() == 1 )
			return AccessOp(elems.get(0));
		
		return null;
	}

	/**
	 * A DollarValue is resolved against the view size; every other index must be an IntValue.
	 */
	protected int getIndex(Value val){
		if( val instanceof DollarValue )
			return ((DollarValue)val).intVal(_size);
		return ((IntValue)val).intVal();
	}
	
	/**
	 * Range bounds are relative to the view and half-open. With begIndex 2 and size 5, the range 1
	 * to 3 gives a view over backing slots 3 and 4.
	 */
	protected Value get(RangeValue rng){
		int fst = getIndex(rng.fst()); 
		int scd = getIndex(rng.scd());
		
		// A reversed range gives null before any bound is checked, while equal bounds give an
		// empty view.
		if( fst > scd )
			return null;
		if( fst < 0 )
			return new AccessError(fst, _size);
		if( scd > _size )
			return new AccessError(scd, _size);
		return new ArrayValue(_type, _array, fst + _begIndex, scd + _begIndex);
	}
	
	protected Value get(DollarValue val){
		int it = getIndex(val);
		if( it < _size && it >= 0 ){
			return new ArrayIndex(_type, _array, _begIndex + it);
		}	
		return new AccessError(it, _size);
	}
	
	protected Value get(IntValue index){
		int it = index.intVal();
		// Valid positions 0 to size-1 map to backing slot begIndex plus the position; with
		// begIndex 2, index 1 refers to slot 3.
		if( it < _size && it >= 0 ){
			return new ArrayIndex(_type, _array, _begIndex + it);
		}
		return new AccessError(it, _size);
	}
	
	protected Value get(ChocoInt index){
		return new ElementValue(this, index);
	}	
	
	/**
	 * One loop variable binds the element reference, and two bind a counter and the reference; any
	 * other count returns false.
	 */
	@Override
	public boolean ForOp(List<Symbol> syms, Block content) throws DSLException {
		if( syms.size() == 1 )
			return iterValue(syms, content);
		else if (syms.size() == 2)
			return iterAll(syms, content);
		return false;
	}
	
	protected boolean iterValue(List<Symbol> syms, Block content) throws DSLException {
		// A single ArrayIndex is moved each iteration, so the symbol always sees the current
		// element and assignments through it write into the array.
		ArrayIndex index = new ArrayIndex(_type, _array, 0);
		syms.get(0).setValue(index);	// iterator
		for( int i = 0; i < _size; i++ ){
			index.indexVal(i + _begIndex);
			
			// A body returning false stops the loop early, and the loop still reports true.
			if( !content.execute() )
				break;
		}
		return true;
	}	

	protected boolean iterAll(List<Symbol> syms, Block content) throws DSLException {
		IntValue iterator = new IntValue(0);
		ArrayIndex index = new ArrayIndex(_type, _array, 0);
		syms.get(0).setValue(iterator);	// iterator
		syms.get(1).setValue(index);	// index
		for( int i = 0; i < _size; i++ ){
			// The counter is the position i in the view, so it starts at 0 on a slice.
			iterator.intVal(i);
			index.indexVal(i + _begIndex);
			if( !content.execute() )
				break;
		}
		return true;
	}

	public Value[] arrayVal(){
		return _array;
	}

	public int begIndex(){
		return _begIndex;
	}
	
	public int size(){
		return _size;
	}

	@Override
	public Value onClone() {
		// Copies only the visible slots into a new array starting at 0; the elements are the same
		// objects.
		Value[] other = new Value[_size];
		for( int i =0; i < _size; i++ )
			other[i] = _array[i+_begIndex];
		return new ArrayValue(_type, other);
	}
	
	@Override
	public Binder getBinder() {
		return new ArrayValueBinder();
	}
	
	/**
	 * Joins the elements with the separator's text between them, none after the last, inside
	 * brackets.
	 */
	public Value toString(Value value){
		StringBuffer buf = new StringBuffer("[");
		for( int i = 0; i < _size; i++ ){
			buf.append(_array[i+_begIndex]);
			if( i < _size-1 )
				buf.append(value.toString());
		}
		buf.append("]");
		return new StringValue(buf.toString());
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer("[");
		for( int i = 0; i < _size; i++ ){
			buf.append(_array[i+_begIndex]);
			if( i < _size-1 )
				buf.append(", ");
		}
		buf.append("]");
		return buf.toString();
	}
	
	@Override
	public String typeString() {
		// Missing storage or type prints as [void].
		if(_array == null || _type		 == null ) return "[void]";
		return "["+_type.typeString()+"]";
	}
}
