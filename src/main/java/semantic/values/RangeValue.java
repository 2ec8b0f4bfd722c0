/*
 * Holds a range between two bound values plus a step, used by for loops and by the fst, scd and by
 * attributes. Iteration works only when both bounds are IntValues. The loop variable is bound once
 * to one IntValue that is overwritten on each pass. The end bound is excluded, and the order of
 * the bounds gives the direction.
 */
package semantic.values;

import ast.Block;

import java.util.List;

import semantic.pack.Symbol;

import utils.DSLException;
import utils.Lexer;

public class RangeValue extends Value {

    private Value _left;

    private Value _right;

    /**
     * Step between loop values, 1 unless set; it is subtracted when the range counts down.
     */
    private int _by = 1;

    public RangeValue(Value begin, Value end) {
        _left = begin;
        _right = end;
    }

    public RangeValue(Value begin, Value end, int by) {
        _left = begin;
        _right = end;
        _by = by;
    }

    @Override public boolean AffectOp(Value other) {
        if (other instanceof RangeValue) {
            RangeValue ot = (RangeValue) other;
            // Copies the other range's bound references and step rather than cloning the bounds.
            _left = ot._left;
            _right = ot._right;
            _by = ot._by;
            return true;
        }
        return false;
    }

    @Override public Value AffectOpRight() {
        return clone();
    }

    @Override public Value DotOp(String attr) {
        if ("by".equals(attr)) {
            return new MethodValue(this, "range") {
                @Override public Value CallOp(Lexer.Word loc, Value[] vals) throws DSLException {
                    // The bounds give the direction, so only a positive step reaches the end.
                    if (vals.length == 1 && vals[0] instanceof IntValue
                        && ((IntValue) vals[0]).intVal() > 0) {
                        int by = ((IntValue) vals[0]).intVal();
                        RangeValue self = ((RangeValue) _scope);
                        return new RangeValue(self.fst(), self.scd(), by);
                    }
                    return null;
                }
            };
        } else {
            switch (attr) {
                case "fst":
                    return fst();
                case "scd":
                    return scd();
                default:
                    return null;
            }
        }
    }

    public Value scd() {
        return _right;
    }

    public Value fst() {
        return _left;
    }

    @Override public boolean ForOp(List<Symbol> syms, Block bl) throws DSLException {
        if (syms.size() == 1 && _left instanceof IntValue && _right instanceof IntValue) {
            int beg = ((IntValue) _left).intVal();
            int end = ((IntValue) _right).intVal();
            // One IntValue is bound to the symbol and changed in place, so the block sees each new
            // number without the symbol being rebound.
            IntValue index = new IntValue(0);
            syms.get(0).setValue(index);
            // 0 .. 5 by 2 yields 0, 2, 4, and 5 .. 0 by 2 yields 5, 3, 1. Equal bounds take the
            // descending branch and run nothing. A false result from the block ends the loop
            // early, and the method still returns true.
            if (beg < end) {
                for (int i = beg; i < end; i += _by) {
                    index.intVal(i);
                    if (!bl.execute())
                        return true;
                }
                return true;
            } else {
                for (int i = beg; i > end; i -= _by) {
                    index.intVal(i);
                    if (!bl.execute())
                        break;
                }
            }
            return true;
        }
        // False tells the caller that this range cannot drive the loop, either because there is
        // more than one variable or because a bound is not an integer.
        return false;
    }

    @Override public Value onClone() {
        return new RangeValue(_left.clone(), _right.clone(), _by);
    }

    @Override public String toString() {
        return "(" + _left.toString() + " .. " + _right.toString() + ")";
    }

    @Override public String typeString() {
        return "range";
    }
}
