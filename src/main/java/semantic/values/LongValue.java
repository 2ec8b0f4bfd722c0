/*
 * Holds a 64-bit integer with the same operator set as IntValue, plus LongBinder to convert values
 * for the binding layer. Both operands must be LongValue; an IntValue operand is not combined here
 * and returns null. Arithmetic wraps at 64 bits, e.g. 9223372036854775807 + 1 gives
 * -9223372036854775808.
 */
package semantic.values;

import semantic.values.binding.Binder;

import syntax.Operator;

public class LongValue extends Value {
    /**
     * Long Binder
     */
    public static class LongBinder extends Binder {

        @Override
        public Object to(Value val) {
            return ((LongValue) val)._value;
        }

        @Override
        public Class bind(Value value) {
            return long.class;
        }

        @Override
        public Value from(Object type, Object obj) {
            // Integer is widened and Long is taken as it is. Any type not listed gives null.
            if(Integer.class.isInstance(obj)) return new LongValue(((Integer) obj).intValue());
            if(Float.class.isInstance(obj)) return new LongValue(((Float) obj).intValue());
            if(Double.class.isInstance(obj)) return new LongValue(((Double) obj).intValue());
            if(Long.class.isInstance(obj)) return new LongValue((Long) obj);
            return null;
        }
    }
    private long _value;
    /**
     * This constructor allow you to create a long from an java long primitive type
     * @param value the java long
     */
    public LongValue(long value) {
        _value = value;
    }

    @Override
    public Value AffectOpRight() {
        return clone();
    }

    /**
     * Only another long is accepted, and the value is overwritten in place.
     */
    @Override
    public boolean AffectOp(Value other) {
        if (other instanceof LongValue) {
            _value = ((LongValue) other)._value;
            return true;
        }
        return false;
    }

    /**
     * Division truncates toward zero and throws ArithmeticException on a zero divisor. % takes the
     * dividend's sign, so -7 % 3 is -1. .. with a long or a DollarValue on the right builds a
     * RangeValue from this object and the operand, not from copies.
     */
    @Override
    public Value BinaryOp(Operator op, Value other) {
        if (other instanceof LongValue) {
            LongValue ot = (LongValue)other;
            switch (op) {
                case PLUS:
                    return new LongValue(_value + ot._value);
                case MINUS:
                    return new LongValue(_value - ot._value);
                case MUL:
                    return new LongValue(_value * ot._value);
                case DIV:
                    return new LongValue(_value / ot._value);
                case MOD:
                    return new LongValue(_value % ot._value);
                case DEQUAL:
                    return new BoolValue(_value == ot._value);
                case NOT_EQUAL:
                    return new BoolValue(_value != ot._value);
                case INF:
                    return new BoolValue(_value < ot._value);
                case SUP:
                    return new BoolValue(_value > ot._value);
                case SUP_EQUAL:
                    return new BoolValue(_value >= ot._value);
                case INF_EQUAL:
                    return new BoolValue(_value <= ot._value);
                case DDOT:
                    return new RangeValue(this, ot);
                default:    
                    return null;
            }
        }
        if (other instanceof DollarValue) {
            if (op == Operator.DDOT) {
                return new RangeValue(this, other);
            }
        }
        return null;
    }
    /**
     * - returns a new value. ++ and -- mutate this object and return it, so all holders of it see
     * the change.
     */
    @Override
    public Value UnaryOp(String op) {
        if ("-".equals(op)) return new LongValue(-_value);
        if ("++".equals(op)) {
            _value++;
            return this;
        }
        if ("--".equals(op)) {
            _value--;
            return this;

        }
        return null;
    }
    /**
     * Get the java long from the value
     * 
     * @return the long value
     */
    public long longVal() {
        return _value;
    }
    /**
     * Set the value from an int
     */
    public void intVal(int nVal) {
        // The int is widened, so the stored long equals it exactly.
        _value = nVal;
    }

    @Override
    public Binder getBinder() {
        return new LongBinder();
    }
    @Override
    public Value onClone() {
        return new LongValue(_value);
    }

    @Override
    public String toString() {
        return Long.toString(_value);
    }

    @Override
    public String typeString() {
        return "long";
    }



}
