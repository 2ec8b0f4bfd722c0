package semantic.values;

import ast.Function;

import utils.DSLException;
import utils.Lexer;

/**
 * Wraps a named function definition. Clones share the same Function.
 */
public class FunctionValue extends Value {

    private Function foo;
    /**
     * Define a  function by wrapping its definition as an ast node
     */
    public FunctionValue(Function func) {
        foo = func;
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
    public Value CallOp(Lexer.Word loc, Value[] other) throws DSLException {
        // A call with the wrong number of arguments returns null without invoking the function.
        if (foo.getParams().size() == other.length) {
            try {
                return foo.call(other);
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
    public Function getFoo() {
        return foo;
    }
    /**
     * Get the number of parameters of the given function
     */
    public int nbParams() {
        return foo.getParams().size();
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Parameters are shown by position as _0, _1 and so on, since only their count is used.
        for(int i = 0; i < foo.getParams().size(); i++) {
            buf.append("_" + i);
            if(i < foo.getParams().size() - 1) buf.append(", ");
        }
        return String.format("fn %s (%s)-> any", foo.getName(), buf.toString());
    }

    @Override
    public Value onClone() {
        return new FunctionValue(foo);
    }

    @Override
    public String typeString() {
        return toString();
    }




}
