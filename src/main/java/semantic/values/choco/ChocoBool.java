/*
 * Wraps a Choco BoolVar so scripts can post it, compare it, or combine it with other boolean and
 * integer variables. Dot access exposes post and an intVar form. Binary operators either build a
 * new reified BoolVar or post a constraint on the shared model singleton and return void.
 * Assignment and cloning share the same BoolVar rather than building a new one.
 */
package semantic.values.choco;

import org.chocosolver.solver.variables.BoolVar;

import semantic.pack.choco.ModelInstance;
import semantic.values.IntValue;
import semantic.values.MethodValue;
import semantic.values.Value;
import semantic.values.VoidValue;
import semantic.values.binding.Binder;

import syntax.Operator;

import utils.DSLException;
import utils.Lexer;

public class ChocoBool extends Value {
    /**
     * to hands out the wrapped BoolVar itself and from wraps a BoolVar, so a Java call sees the
     * solver variable directly.
     */
    public class ChocoBoolBinder extends Binder {
        @Override
        public Object to(Value val) {
            return ((ChocoBool) val)._domain;
        }

        @Override
        public Class bind(Value value) {
            return BoolVar.class;
        }

        @Override
        public Value from(Object type, Object obj) {
            return new ChocoBool((BoolVar) obj);
        }
    }


    public BoolVar _domain;

    public ChocoBool(BoolVar domain) {
        _domain = domain;
    }

    @Override
    public Value DotOp(String attr) {
        if ("post".equals(attr)) {
            // Only a call with zero arguments posts; with any argument CallOp returns null and
            // nothing is posted.
            return new MethodValue(ChocoBool.this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] other) throws DSLException {
                    if (other.length == 0) {
                        ModelInstance.instance().addClauseTrue(((ChocoBool) _scope)._domain);
                        return new VoidValue();
                    }
                    return null;
                }
            };
        } else if ("intVar".equals(attr)) {
            // Returns the integer form of the variable directly, not a method value.
            return new ChocoInt(this._domain.intVar());
        }
        return null;
    }

    @Override
    public Value BinaryOp(Operator op, Value other) {
        if (other instanceof ChocoBool) {
            ChocoBool ot = (ChocoBool) other;
            switch (op) {
                case DEQUAL:
                    // Equality gives a new BoolVar that is true exactly when both sides are equal,
                    // so the result can be combined further.
                    return new ChocoBool(this._domain.eq(ot.domainVal()).boolVar());
                case IMPLICATION:
                    // Implication and if-only-if are posted on the model at once and yield void,
                    // so their result can't be used inside another expression.
                    ModelInstance.instance().ifThen(this._domain, ot._domain.extension());
                    return new VoidValue();
                case ONLYIF:
                    ModelInstance.instance().ifOnlyIf(this._domain.extension(), ot._domain.extension());
                    return new VoidValue();
                case DPIPE:
                    return new ChocoBool(this._domain.or(ot.domainVal()).boolVar());
            }
        } else if (other instanceof ChocoInt) {
            ChocoInt ot = (ChocoInt) other;
            switch (op) {
                case DEQUAL:
                    return new ChocoBool(this._domain.eq(ot.domainVal()).boolVar());
            }
        } else if (other instanceof IntValue) {
            IntValue ot = (IntValue) other;
            switch (op) {
                case DEQUAL:
                    return new ChocoBool(this._domain.eq(ot.intVal()).boolVar());
            }
        }
        return null;
    }

    public BoolVar domainVal() {
        return _domain;
    }

    @Override
    public boolean AffectOp(Value other) {
        // Only another ChocoBool is accepted; both values then share the same BoolVar object.
        if (other instanceof ChocoBool) {
            _domain = ((ChocoBool) other)._domain;
            return true;
        }
        return false;
    }

    @Override
    public Value AffectOpRight() {
        return clone();
    }

    @Override
    public Binder getBinder() {
        return new ChocoBoolBinder();
    }

    @Override
    public Value onClone() {
        return new ChocoBool(_domain);
    }

    @Override
    public String toString() {
        return _domain.toString();
    }

    @Override
    public String typeString() {
        return "choco.BoolVar";
    }
}
