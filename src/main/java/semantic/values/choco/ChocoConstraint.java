/*
 * Wraps a Choco Constraint so a script can hold it, assign it and post it. post is exposed through
 * dot access as a method value taking no arguments, and it hands the constraint to
 * ChocoValue.post. The binder passes the raw Constraint to Java calls and wraps the ones returned.
 * Copies share the same Constraint object.
 */
package semantic.values.choco;

import org.chocosolver.solver.constraints.Constraint;

import semantic.values.ChocoValue;
import semantic.values.MethodValue;
import semantic.values.Value;
import semantic.values.VoidValue;
import semantic.values.binding.Binder;

import utils.DSLException;
import utils.Lexer;

public class ChocoConstraint extends Value {
    /**
     * May be null, as in the prototype registered for the type name.
     */
    private Constraint _cst;

    public class ChocoConstraintBinder extends Binder {

        @Override
        public Object to(Value val) {
            return ((ChocoConstraint) val)._cst;
        }

        @Override
        public Class bind(Value value) {
            return Constraint.class;
        }

        @Override
        public Value from(Object type, Object obj) {
            return new ChocoConstraint((Constraint) obj);
        }
    }


    public ChocoConstraint(Constraint cst) {
        _cst = cst;
    }

    public Constraint getConstraint() {
        return _cst;
    }

    @Override
    public boolean AffectOp(Value other) {
        if (other instanceof ChocoConstraint) {
            _cst = ((ChocoConstraint) other)._cst;
            return true;
        }
        return false;
    }

    @Override
    public Value AffectOpRight() {
        return clone();
    }


    @Override
    public Value DotOp(String attr) {

        if ("post".equals(attr)) {
            return new MethodValue(ChocoConstraint.this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] vals) throws DSLException {
                    // Any argument makes the call return null without posting.
                    if (vals.length == 0) {
                        ChocoValue.post(((ChocoConstraint) _scope)._cst);
                        return new VoidValue();
                    }
                    return null;
                }
            };
        }
        return null;
    }

    @Override
    public Binder getBinder() {
        return new ChocoConstraintBinder();
    }

    @Override
    public Value onClone() {
        return new ChocoConstraint(_cst);
    }

    @Override
    public String toString() {
        // Prints only the type name, not the content of the constraint.
        return "choco.Constraint";
    }

    @Override
    public String typeString() {
        return "choco.Constraint";
    }
}
