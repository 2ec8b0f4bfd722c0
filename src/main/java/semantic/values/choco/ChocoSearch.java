/*
 * Drives a custom search strategy with two script callables: _vars chooses a variable from an
 * array and _vals chooses an int value for a variable. Each call goes through CallOp at the
 * strategy's source word and unwraps an ArrayIndex result before checking its type. A null from
 * CallOp becomes a CallException, and a result of the wrong type becomes IncompatibleTypes.
 */
package semantic.values.choco;

import ast.exception.CallException;
import ast.exception.IncompatibleTypes;

import java.util.Arrays;

import org.chocosolver.solver.variables.IntVar;

import semantic.pack.Symbol;
import semantic.values.ArrayIndex;
import semantic.values.ArrayValue;
import semantic.values.IntValue;
import semantic.values.NullValue;
import semantic.values.Value;
import semantic.values.binding.Binder;

import utils.DSLException;
import utils.Lexer.Word;

public class ChocoSearch {
	private Value _vars;
	private Value _vals;
	private Word _locStrat;
	
	public ChocoSearch(Word loc, Value vars, Value vals) {
		_vars = vars;
		_vals = vals;
		_locStrat = loc;
	}

	/**
	 * Returns the int that the value callable yields for the given variable; an ArrayIndex result
	 * is first replaced by the element it points to.
	 */
	public int callForValue(Value vars) throws DSLException {
		Value ret = _vals.CallOp(_locStrat, new Value[]{vars});
		if (ret == null)
			throw new CallException(_locStrat, new Symbol(_locStrat, _vals), Arrays.asList(vars));
		else {
			if (ret instanceof ArrayIndex)
				ret = ((ArrayIndex) ret).val();
			if (ret instanceof IntValue)
				return ((IntValue) ret).intVal();
			else
				throw new IncompatibleTypes(_locStrat, ret.typeString(), "int");
		}
	}

	/**
	 * Wraps each IntVar as a ChocoInt inside a script array typed by a ChocoInt with a null
	 * domain, then lets the variable callable pick one. A script null gives a Java null; a
	 * ChocoInt gives back its IntVar.
	 */
	public IntVar callForVar(IntVar[] vars) throws DSLException {
		Value[] values = new ChocoInt[vars.length];
		Binder binder = new ChocoInt.ChocoIntBinder();
		for (int i = 0 ; i < values.length ; i++) {
			values[i] = binder.from(null, vars[i]);
		}
		Value ret = _vars.CallOp(_locStrat, new Value[]{new ArrayValue(new ChocoInt(null), values)});
		if (ret == null)
			throw new CallException(_locStrat, new Symbol(_locStrat, _vars), Arrays.asList(new ArrayValue(new ChocoInt(null), values)));
		else {
			if (ret instanceof ArrayIndex)
				ret = ((ArrayIndex) ret).val();
			if (ret instanceof NullValue)
				return null;
			else if (ret instanceof ChocoInt || ret instanceof ArrayIndex)
				return ((ChocoInt) ret).domainVal();
			else
				throw new IncompatibleTypes(_locStrat, ret.typeString(), "choco.IntVar");
		}
	}
}
