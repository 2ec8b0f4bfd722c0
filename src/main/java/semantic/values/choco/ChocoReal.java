/*
 * Wraps a Choco RealVar as a script value so it can be assigned, cloned, printed and handed to
 * Java calls through its binder. Assigning from another ChocoReal shares that RealVar rather than
 * building a new one. No binary operator is supported.
 */
package semantic.values.choco;

import org.chocosolver.solver.variables.RealVar;

import semantic.values.Value;
import semantic.values.binding.Binder;

import syntax.Operator;

public class ChocoReal extends Value {
	/**
	 * Converts between script values and RealVar for bound Java calls. It is an inner class, so
	 * creating one needs an enclosing ChocoReal, which getBinder supplies.
	 */
	public class ChocoRealBinder extends Binder {
		@Override
		public Object to(Value val) {
			return ((ChocoReal) val)._domain;
		}
		@Override
		public Class<?> bind(Value value) {
			return RealVar.class;
		}
		@Override
		public Value from(Object type, Object obj) {
			return new ChocoReal((RealVar) obj);
		}
	}
	
	public RealVar _domain;
	
	public ChocoReal(RealVar domain) {
		_domain = domain;
	}
	
	@Override
	public boolean AffectOp(Value other) {
		if (other instanceof ChocoReal) {
			_domain = ((ChocoReal)other)._domain;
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
		return null;
	}
	@Override
	public Binder getBinder() {
		return new ChocoRealBinder();
	}

	@Override
	public Value onClone() {
		return new ChocoReal(_domain);
	}
	@Override
	public String toString() {
		return _domain.toString();
	}
	@Override
	public String typeString() {
		return "choco.RealVar";
	}
}
