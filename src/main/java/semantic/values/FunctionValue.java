/*
 * Wraps a named function's AST node as a callable script value. Arity is checked before the call
 * is delegated to the node, and the call site is added to any error that escapes.
 */
package semantic.values;

import ast.Function;

import utils.DSLException;
import utils.Lexer;

public class FunctionValue extends Value {

    private Function _function;
    /**
     * Define a  function by wrapping its definition as an ast node
     */
    public FunctionValue(Function func) {
        _function = func;
    }

    @Override
    public boolean AffectOp(Value other) {
        return false;
    }

    @Override
    public Value AffectOpRight() {
        return clone();
    }

    /**
     * A call with the wrong argument count returns null without running the body. On failure, the
     * same exception is rethrown after the call location is appended, so nested calls stack one
     * location line per level.
     */
    @Override
    public Value CallOp(Lexer.Word loc, Value[] other) throws DSLException {
        if (_function.getParams().size() == other.length) {
            try {
                return _function.call(other);
            } catch (DSLException dsl) {
                StringBuffer buf = new StringBuffer(String.format("in function call <%s>", loc.toString()));
                DSLException.addLine(buf, loc.father, loc);
                dsl.addToMsg(buf);
                throw dsl;
            }
        }
        return null;
    }
    /**
     * Get the function definition
     */
    public Function getFunction() {
        return _function;
    }
    /**
     * Get the number of parameters of the given function
     */
    public int nbParams() {
        return _function.getParams().size();
    }

    /**
     * Parameters are shown by position, e.g. a two-parameter function f prints as fn f (_0, _1)->
     * any.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < _function.getParams().size(); i++) {
            buf.append("_" + i);
            if(i < _function.getParams().size() - 1) buf.append(", ");
        }
        return String.format("fn %s (%s)-> any", _function.getName(), buf.toString());
    }

    /**
     * The copy is a new wrapper around the same Function node.
     */
    @Override
    public Value onClone() {
        return new FunctionValue(_function);
    }

    @Override
    public String typeString() {
        return toString();
    }




}
