/*
 * Makes an anonymous function callable together with the FrameScope it was created in. The scope
 * is wrapped in a LambdaScoping value and passed to the Lambda node on each call. Names in that
 * frame can then be read through it by attribute access. Arity is checked before the call, and
 * errors escaping the body get the call site added.
 */
package semantic.values;

import ast.Lambda;

import semantic.pack.FrameScope;
import semantic.pack.Symbol;

import utils.DSLException;
import utils.Lexer;

public class LambdaValue extends Value {

    /**
     * Attribute access looks the name up in the captured frame and returns the symbol's value, or
     * null when the name is not there. Prints as self.
     */
    public class LambdaScoping extends Value {

        private FrameScope _scope;

        public LambdaScoping(FrameScope scope) {
            this._scope = scope;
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
        public Value DotOp(String attr) {
            Symbol sym = _scope.get(attr);
            if(sym != null) return sym.getValue();
            return null;
        }

        @Override
        public Value onClone() {
            return new LambdaScoping(_scope);
        }

        @Override
        public String toString() {
            return "self";
        }

        @Override
        public String typeString() {
            return "self";
        }
    
        
    }

    private Lambda _function;
    private LambdaScoping _scoping;
    /**
     * Define a  function by wrapping its definition as an ast node
     */
    public LambdaValue(Lambda func, FrameScope scope) {
        _scoping = new LambdaScoping(scope);
        _function = func;
    }

    @Override
    public boolean AffectOp(Value other) {
        // Assignment replaces the function body together with the scope it captured.
        if(other instanceof LambdaValue) {
            _function = ((LambdaValue) other)._function;
            _scoping = ((LambdaValue) other)._scoping;
            return true;
        }
        return false;
    }

    @Override
    public Value AffectOpRight() {
        return clone();
    }

    /**
     * A wrong argument count returns null without running the body. An exception from the body is
     * rethrown with the call location appended.
     */
    @Override
    public Value CallOp(Lexer.Word loc, Value[] other) throws DSLException {
        if (_function.getParams().size() == other.length) {
            try {
                return _function.call(_scoping, other);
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
    public Lambda getFunction() {
        return _function;
    }
    /**
     * Get the number of parameters of the given function
     */
    public int nbParams() {
        return _function.getParams().size();
    }

    /**
     * Lambdas have no name, so they print with _ in its place, e.g. fn _ (_0)-> any for one
     * parameter.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < _function.getParams().size(); i++) {
            buf.append("_" + i);
            if(i < _function.getParams().size() - 1) buf.append(", ");
        }
        return String.format("fn %s (%s)-> any", "_", buf.toString());
    }

    /**
     * The copy reuses the same Lambda node and FrameScope but gets its own LambdaScoping wrapper.
     */
    @Override
    public Value onClone() {
        return new LambdaValue(_function, _scoping._scope);
    }

    @Override
    public String typeString() {
        return toString();
    }




}
