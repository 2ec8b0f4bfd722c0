/*
 * Callable constructor for a named struct type: a call runs the first matching constructor
 * function against a new StructValue and returns that struct.
 */
package semantic.values;

import ast.Function;

import java.util.List;

import utils.DSLException;
import utils.Lexer;

public class StructCstValue extends Value {

    private List<Function> _cstrs;

    private String _name;

    public StructCstValue(String name, List<Function> cstrs) {
        super.setConst(true);
        _name = name;
        _cstrs = cstrs;
    }

    @Override public boolean AffectOp(Value other) {
        return false;
    }

    @Override public Value AffectOpRight() {
        return clone();
    }

    @Override public Value CallOp(Lexer.Word loc, Value[] other) throws DSLException {
        for (Function fun : _cstrs) {
            // A constructor matches when it declares one parameter more than the call passes. The
            // first match wins, and when nothing matches the call returns null.
            if (fun.getParams().size() == other.length + 1) {
                StructValue val = new StructValue(_name);
                // Constructor context lets DotOp create missing attributes by assignment; it is
                // switched off again before the struct is returned.
                val.setCstrContext(true);
                try {
                    Value ret = fun.call(val, other);
                    if (ret == null)
                        return ret;
                    val.setCstrContext(false);
                    return val;
                } catch (DSLException dsl) {
                    // Prints the call site before rethrowing, so the output shows where the
                    // failing constructor was called.
                    StringBuffer buf = new StringBuffer(String.format("in function call <%s>", loc.toString()));
                    DSLException.addLine(buf, loc.father, loc);
                    System.out.println(buf.toString());
                    throw dsl;
                }
            }
        }
        return null;
    }

    @Override public Value onClone() {
        return this;
    }

    @Override public String toString() {
        return typeString();
    }

    @Override public String typeString() {
        return String.format("constructor %s", _name);
    }
}
