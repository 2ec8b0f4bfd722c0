/*
 * Stands for the script's `$` position counted back from a size: the offset _sub is kept so that
 * intVal(size) gives size minus the offset. Arithmetic with an int yields a new placeholder, and
 * `..` yields a range with a placeholder end.
 */
package semantic.values;

import syntax.Operator;

public class DollarValue extends Value {

    private int _sub;

    public DollarValue() {
        _sub = 0;
    }

    private DollarValue(int sub) {
        _sub = sub;
    }

    @Override
    public boolean AffectOp(Value other) {
        if(other instanceof DollarValue) {
            _sub = ((DollarValue)other)._sub;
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

        // The signs flip because the offset is subtracted later. `$ - 2` stores 2, giving 8 for
        // size 10, while `$ + 1` stores -1, giving 11.
        if(other instanceof IntValue) {
            IntValue ot = (IntValue)other;
            if(op == Operator.MINUS)
                return new DollarValue(_sub + ot.intVal());
            if(op == Operator.PLUS)
                return new DollarValue(_sub - ot.intVal());
            if(op == Operator.DDOT)
                return new RangeValue(this, ot);
        } else if (other instanceof DollarValue) {
            if(op == Operator.DDOT)
                return new RangeValue(this, other);
        }
        return null;
    }

    public int intVal(int size) {
        return size - _sub;
    }


    @Override
    public Value onClone() {
        return new DollarValue(_sub);
    }

    @Override
    public String toString() {

        if(_sub == 0)
            return "$";
        return "$ - " + _sub;
    }

    @Override
    public String typeString() {

        return "$";
    }
}
