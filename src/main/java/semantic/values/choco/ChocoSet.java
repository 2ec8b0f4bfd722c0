/*
 * Exposes a Choco SetVar to scripts. DotOp maps attribute names to behaviour: getCard, maximize
 * and minimize return zero-argument methods built on the set's cardinality. The last two register
 * that cardinality as the objective of the shared ModelInstance. isInstantiated, upper and lower
 * are read from the domain when the attribute is taken. An unknown attribute, or a call with
 * arguments, gives null.
 */
package semantic.values.choco;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.variables.SetVar;

import semantic.pack.choco.ModelInstance;
import semantic.values.BoolValue;
import semantic.values.MethodValue;
import semantic.values.Value;
import semantic.values.VoidValue;
import semantic.values.binding.Binder;

import utils.DSLException;
import utils.Lexer.Word;

public class ChocoSet extends Value {
	public static class ChocoSetBinder extends Binder {
		@Override
		public Object to(Value val) {
			return ((ChocoSet) val)._domain;
		}
		@Override
		public Class<?> bind(Value value) {
			return SetVar.class;
		}
		@Override
		public Value from(Object type, Object obj) {
			return new ChocoSet((SetVar) obj);
		}
	}

	public SetVar _domain;
	
	public ChocoSet(SetVar domain) {
		_domain = domain;
	}
	
	@Override
	public boolean AffectOp(Value other) {
		if (other instanceof ChocoSet) {
			_domain = ((ChocoSet)other)._domain;
			return true;
		}
		return false;
	}
	@Override
	public Value AffectOpRight() {
		return clone();
	}

	@Override
	public Value DotOp(final String attr) {
		if ("getCard".equals(attr)) {
			// _scope is the ChocoSet given to the MethodValue constructor, so the cardinality is
			// fetched when the method is called, not when the attribute is read.
			return new MethodValue(this, "ChocoInt") {
				@Override
				public Value CallOp(Word loc, Value[] val) throws DSLException {
					if (val.length == 0)
						return new ChocoInt(((ChocoSet) _scope)._domain.getCard());
					else 
						return null;
				}
			};
		}
		else if ("maximize".equals(attr)) {
			return new MethodValue(this, "void") {
				@Override
				public Value CallOp(Word loc, Value[] val) throws DSLException {
					if (val.length == 0) {
						// The objective is the set's cardinality, so the solver is asked to make
						// the set hold as many elements as possible; minimize below asks for as
						// few as possible.
						ModelInstance.instance().setObjective(Model.MAXIMIZE, ((ChocoSet) _scope)._domain.getCard());
						return new VoidValue();
					}
					else 
						return null;
				}
			};
		}
		else if ("minimize".equals(attr)) {
			return new MethodValue(this, "void") {
				@Override
				public Value CallOp(Word loc, Value[] val) throws DSLException {
					if (val.length == 0) {
						ModelInstance.instance().setObjective(Model.MINIMIZE, ((ChocoSet) _scope)._domain.getCard());
						return new VoidValue();
					}
					else 
						return null;
				}
			};
		}
		else if ("isInstantiated".equals(attr)) {
			return new BoolValue(_domain.isInstantiated());
		}
		else if ("upper".equals(attr)) {
			// upper wraps getUB, the values the set may still contain, and lower wraps getLB, the
			// values it must contain.
			return new SetValue(_domain.getUB());
		}
		else if ("lower".equals(attr)) {
			return new SetValue(_domain.getLB());
		}
		return null;
	}
	
	public SetVar domainVal() {
		return _domain;
	}
	@Override
	public Binder getBinder() {
		return new ChocoSetBinder();
	}
	@Override
	public Value onClone() {
		return new ChocoSet(_domain);
	}
	@Override
	public String toString() {
		// When the set is fixed, the solver's text is cut after the first "= " so only the value
		// prints. For example, "s = {1, 2}" prints as "{1, 2}". Without that marker the whole text
		// is kept.
		if (_domain.isInstantiated()) {
			String name = _domain.toString();
			int index = name.indexOf("= ");
			if (index != -1)
				return name.substring(index + 2);
			else
				return name;
		}
		return _domain.toString();
	}
	@Override
	public String typeString() {
		return "ChocoSet";
	}
}
