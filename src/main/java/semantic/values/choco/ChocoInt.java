/*
 * Wraps a Choco IntVar so scripts can do arithmetic and comparisons on it, narrow its domain, set
 * it as an objective, read its bounds and loop over its values. Each arithmetic operator builds a
 * new IntVar, and each comparison builds a reified BoolVar wrapped in ChocoBool. BinaryOpRight
 * handles a plain int on the left by reordering the operation. remove and preserve edit the domain
 * at once rather than posting a constraint, and a contradiction posts a false constraint on the
 * shared model. ForOp binds the loop symbols to IntValues that it updates in place for each value.
 */
package semantic.values.choco;

import ast.Block;

import java.util.List;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.exception.ContradictionException;
import org.chocosolver.solver.variables.IntVar;
import org.chocosolver.util.iterators.DisposableRangeIterator;
import org.chocosolver.util.objects.setDataStructures.iterable.IntIterableBitSet;
import org.chocosolver.util.objects.setDataStructures.iterable.IntIterableSet;

import semantic.pack.Symbol;
import semantic.pack.choco.ModelInstance;
import semantic.values.ArrayValue;
import semantic.values.BoolValue;
import semantic.values.IntValue;
import semantic.values.MethodValue;
import semantic.values.Value;
import semantic.values.VoidValue;
import semantic.values.binding.Binder;

import syntax.Operator;

import utils.DSLException;
import utils.Lexer;

public class ChocoInt extends Value {

    /**
     * Static, so it can be created without a ChocoInt instance; to returns the IntVar itself and
     * from wraps one.
     */
    public static class ChocoIntBinder extends Binder {
        @Override
        public Object to(Value val) {
            return ((ChocoInt) val)._domain;
        }

        @Override
        public Class bind(Value value) {
            return IntVar.class;
        }

        @Override
        public Value from(Object type, Object obj) {
            return new ChocoInt((IntVar) obj);
        }
    }


    /**
     * Public and replaced on assignment; clones and assigned values share the same IntVar.
     */
    public IntVar _domain;

    public ChocoInt(IntVar domain) {
        _domain = domain;
    }

    @Override
    public boolean AffectOp(Value other) {
        if (other instanceof ChocoInt) {
            _domain = ((ChocoInt) other)._domain;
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

        // Both operands are solver variables, and each case yields a new variable, e.g. x + y
        // gives a fresh IntVar equal to their sum, and x < y gives a BoolVar that is true exactly
        // when x is less.
        if (other instanceof ChocoInt) {
            ChocoInt ot = (ChocoInt) other;
            switch (op) {
                case MUL:
                    return new ChocoInt(_domain.mul(ot._domain).intVar());
                case PLUS:
                    return new ChocoInt(_domain.add(ot._domain).intVar());
                case MINUS:
                    return new ChocoInt(_domain.sub(ot._domain).intVar());
                case DIV:
                    return new ChocoInt(_domain.div(ot._domain).intVar());
                case MOD:
                    return new ChocoInt(_domain.mod(ot._domain).intVar());
                case NOT_EQUAL:
                    return new ChocoBool(_domain.ne(ot._domain).boolVar());
                case DEQUAL:
                    return new ChocoBool(_domain.eq(ot._domain).boolVar());
                case INF:
                    return new ChocoBool(_domain.lt(ot._domain).boolVar());
                case INF_EQUAL:
                    return new ChocoBool(_domain.le(ot._domain).boolVar());
                case SUP_EQUAL:
                    return new ChocoBool(_domain.ge(ot._domain).boolVar());
                case SUP:
                    return new ChocoBool(_domain.gt(ot._domain).boolVar());
            }
        } else if (other instanceof IntValue) {
            // A plain int operand is passed straight to Choco, as in x * 3; any other operand type
            // or operator falls through to null.
            IntValue ot = (IntValue) other;
            switch (op) {
                case MUL:
                    return new ChocoInt(_domain.mul(ot.intVal()).intVar());
                case PLUS:
                    return new ChocoInt(_domain.add(ot.intVal()).intVar());
                case MINUS:
                    return new ChocoInt(_domain.sub(ot.intVal()).intVar());
                case DIV:
                    return new ChocoInt(_domain.div(ot.intVal()).intVar());
                case MOD:
                    return new ChocoInt(_domain.mod(ot.intVal()).intVar());
                case NOT_EQUAL:
                    return new ChocoBool(_domain.ne(ot.intVal()).boolVar());
                case DEQUAL:
                    return new ChocoBool(_domain.eq(ot.intVal()).boolVar());
                case INF:
                    return new ChocoBool(_domain.lt(ot.intVal()).boolVar());
                case INF_EQUAL:
                    return new ChocoBool(_domain.le(ot.intVal()).boolVar());
                case SUP_EQUAL:
                    return new ChocoBool(_domain.ge(ot.intVal()).boolVar());
                case SUP:
                    return new ChocoBool(_domain.gt(ot.intVal()).boolVar());
            }
        }
        return null;
    }


    @Override
    public Value BinaryOpRight(Operator op, Value other) {
        // Called when the plain int is the left operand and this variable is the right one, as in
        // 3 < x.
        if (other instanceof IntValue) {
            IntValue ot = (IntValue) other;
            switch (op) {
                // Multiplication and addition commute, so the int can simply be applied to this
                // variable.
                case MUL:
                    return new ChocoInt(_domain.mul(ot.intVal()).intVar());
                case PLUS:
                    return new ChocoInt(_domain.add(ot.intVal()).intVar());
                case MINUS:
                    // Subtraction, division and modulo don't commute, so the int is first made
                    // into a constant variable; e.g. 10 - x becomes intVar(10).sub(x).
                    return new ChocoInt(ModelInstance.instance().intVar("", ot.intVal()).sub(_domain).intVar());
                case DIV:
                    return new ChocoInt(ModelInstance.instance().intVar("", ot.intVal()).div(_domain).intVar());
                case MOD:
                    return new ChocoInt(ModelInstance.instance().intVar("", ot.intVal()).mod(_domain).intVar());
                case NOT_EQUAL:
                    return new ChocoBool(_domain.ne(ot.intVal()).boolVar());
                case DEQUAL:
                    return new ChocoBool(_domain.eq(ot.intVal()).boolVar());
                // Comparisons are mirrored: 3 < x becomes x > 3, 3 <= x becomes x >= 3, and so on.
                case INF:
                    return new ChocoBool(_domain.gt(ot.intVal()).boolVar());
                case INF_EQUAL:
                    return new ChocoBool(_domain.ge(ot.intVal()).boolVar());
                case SUP_EQUAL:
                    return new ChocoBool(_domain.le(ot.intVal()).boolVar());
                case SUP:
                    return new ChocoBool(_domain.lt(ot.intVal()).boolVar());
            }
        }
        return null;
    }


    @Override
    public Value DotOp(String attr) {
        if ("remove".equals(attr)) {
            return new MethodValue(ChocoInt.this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] csts) throws DSLException {
                    // Every argument is gathered into one set first, and the domain is touched
                    // only after all of them are read.
                    IntIterableSet set = new IntIterableBitSet();
                    for (Value v : csts) {
                        // An int adds itself and an array adds each element of its view. Any other
                        // argument, or an array element that is not an IntValue, makes the call
                        // return null with the domain unchanged.
                        if (v instanceof IntValue) {
                            set.add(((IntValue) v).intVal());
                        } else if (v instanceof ArrayValue) {
                            ArrayValue arr = (ArrayValue) v;
                            try {
                                Value[] values = arr.arrayVal();
                                // Only the view is read: a slice starts at begIndex().
                                for (int i = arr.begIndex(); i < arr.begIndex() + arr.size(); i++) {
                                    set.add(((IntValue) values[i]).intVal());
                                }
                            } catch (Exception exp) {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    }
                    ((ChocoInt) _scope).remove(set);
                    return new VoidValue();
                }
            };
        } else if ("preserve".equals(attr)) {
            return new MethodValue(ChocoInt.this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] csts) throws DSLException {
                    // Collects values just as remove does, but the domain then keeps only these;
                    // e.g. preserve with the ints 1, 3 and 4 on a domain 0..9 leaves {1, 3, 4}.
                    IntIterableSet set = new IntIterableBitSet();
                    for (Value v : csts) {
                        if (v instanceof IntValue) {
                            set.add(((IntValue) v).intVal());
                        } else if (v instanceof ArrayValue) {
                            ArrayValue arr = (ArrayValue) v;
                            try {
                                Value[] values = arr.arrayVal();
                                // Only the view is read: a slice starts at begIndex().
                                for (int i = arr.begIndex(); i < arr.begIndex() + arr.size(); i++) {
                                    set.add(((IntValue) values[i]).intVal());
                                }
                            } catch (Exception exp) {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    }
                    ((ChocoInt) _scope).preserveOnly(set);
                    return new VoidValue();
                }
            };
        } else if ("maximize".equals(attr)) {
            return new MethodValue(ChocoInt.this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] val) throws DSLException {
                    // Takes no arguments: the wrapped variable becomes the model's objective to
                    // maximize, and any argument gives null instead.
                    if (val.length == 0) {
                        ModelInstance.instance().setObjective(Model.MAXIMIZE, ((ChocoInt) _scope)._domain);
                        return new VoidValue();
                    }
                    return null;
                }
            };
        } else if ("minimize".equals(attr)) {
            return new MethodValue(ChocoInt.this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] val) throws DSLException {
                    if (val.length == 0) {
                        ModelInstance.instance().setObjective(Model.MINIMIZE, ((ChocoInt) _scope)._domain);
                        return new VoidValue();
                    }
                    return null;
                }
            };
        } else if ("isInstantiated".equals(attr)) {
            // These read the state at the time of access and return plain values, so later
            // narrowing of the domain does not change them.
            return new BoolValue(_domain.isInstantiated());
        } else if ("upper".equals(attr)) {
            return new IntValue(_domain.getUB());
        } else if ("lower".equals(attr)) {
            return new IntValue(_domain.getLB());
        } else if ("abs".equals(attr)) {
            // abs is a property, not a method: it yields a new variable equal to the absolute
            // value.
            return new ChocoInt(_domain.abs().intVar());
        }
        return null;
    }

    /**
     * Edits the domain directly instead of posting a constraint. A contradiction, such as removing
     * every value, posts a false constraint, so the model has no solution.
     */
    private void remove(IntIterableSet set) {
        try {
            _domain.removeValues(set, null);
        } catch (ContradictionException e) {
            ModelInstance.instance().falseConstraint().post();
        }
    }

    /**
     * Like remove, but keeps only the values in the set; if none of them is in the domain, the
     * domain would empty and the false constraint is posted.
     */
    private void preserveOnly(IntIterableSet set) {
        try {
            _domain.removeAllValuesBut(set, null);
        } catch (ContradictionException e) {
            ModelInstance.instance().falseConstraint().post();
        }
    }

    @Override
    public boolean ForOp(List<Symbol> syms, Block block) throws DSLException {
        // One symbol walks the values, and two symbols get a counter and the value; any other
        // count returns false without running the block.
        if (syms.size() == 1) {
            return iterVal(syms, block);
        } else if (syms.size() == 2) {
            return iterAll(syms, block);
        }
        return false;
    }

    private boolean iterVal(List<Symbol> syms, Block block) throws DSLException {
        // One IntValue is bound once and updated in place, so the block sees the new value at each
        // step without rebinding.
        IntValue index = new IntValue(0);
        syms.get(0).setValue(index);
        // Ranges come in increasing order, and each contiguous range min..max is walked value by
        // value.
        DisposableRangeIterator rit = _domain.getRangeIterator(true);
        // A break or return ends the walk over every range, not only the current one.
        ranges:
        while (rit.hasNext()) {
            int i = rit.min();
            for (; i <= rit.max(); i++) {
                index.intVal(i);
                // A false result from the block stops the whole walk; the iterator is still
                // disposed and true is returned.
                if (!block.execute()) {
                    break ranges;
                }
            }
            rit.next();
        }
        rit.dispose();
        return true;
    }

    private boolean iterAll(List<Symbol> syms, Block block) throws DSLException {
        // The first symbol gets a counter over all values visited, not a range number; e.g. a
        // domain {1, 2, 5} gives the pairs (0, 1), (1, 2), (2, 5).
        IntValue index = new IntValue(0);
        IntValue seg = new IntValue(0);
        syms.get(0).setValue(seg);
        syms.get(1).setValue(index);
        DisposableRangeIterator rit = _domain.getRangeIterator(true);
        int currentSeg = 0;
        ranges:
        while (rit.hasNext()) {
            int i = rit.min();
            for (; i <= rit.max(); i++) {
                index.intVal(i);
                seg.intVal(currentSeg);
                if (!block.execute()) {
                    break ranges;
                }
                // Increments once per value, so it does not reset when the next range starts.
                ++currentSeg;
            }
            rit.next();
        }
        rit.dispose();
        return true;
    }

    public IntVar domainVal() {
        return _domain;
    }

    @Override
    public Binder getBinder() {
        return new ChocoIntBinder();
    }

    @Override
    public Value onClone() {
        return new ChocoInt(_domain);
    }

    @Override
    public String toString() {
        // An instantiated variable prints just its value, such as 5. An unfixed variable prints in
        // full with its domain.
        if (_domain.isInstantiated()) {
            return Integer.toString(_domain.getValue());
        }
        return _domain.toString();
    }

    @Override
    public String typeString() {
        return "ChocoInt";
    }

}
