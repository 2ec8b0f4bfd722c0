/*
 * Holds a 32-bit integer and implements its arithmetic, comparison, range and unary operators,
 * with IntBinder converting to and from Java int. Arithmetic wraps on overflow, e.g. 2147483647 +
 * 1 gives -2147483648.
 */
package semantic.values;

import semantic.values.binding.Binder;

import syntax.Operator;

/**
 * This class defined an integer value
 */
public class IntValue extends Value {

    /**
     * from accepts Integer and truncates Float or Double toward zero, so 2.9 becomes 2. Other
     * objects give null.
     */
    public static class IntBinder extends Binder {

        @Override
        public Object to(Value val) {
            return ((IntValue) val)._value;
        }

        @Override
        public Class bind(Value value) {
            return int.class;
        }

        @Override
        public Value from(Object type, Object obj) {
            if(Integer.class.isInstance(obj)) return new IntValue((Integer) obj);
            if(Float.class.isInstance(obj)) return new IntValue(((Float) obj).intValue());
            if(Double.class.isInstance(obj)) return new IntValue(((Double) obj).intValue());
            return null;
        }
        
    }

    private int _value;
    
    /**
     * This constructor allow you to create a int from an java int primitive type
     * @param value the java int
     */
    public IntValue(int value) {
        _value = value;
    }

    @Override
    public Value AffectOpRight() {
        return clone();
    }

    /**
     * Assignment accepts only another int and overwrites this object in place.
     */
    @Override
    public boolean AffectOp(Value other) {
        if (other instanceof IntValue) {
            _value = ((IntValue) other)._value;
            return true;
        }
        return false;
    }

    /**
     * Only int operands are combined here; an int on the left with a float on the right returns
     * null, and FloatValue.BinaryOpRight has the matching int-on-left arithmetic. Division
     * truncates toward zero, and a zero divisor throws ArithmeticException. % keeps the dividend's
     * sign, so -7 % 3 is -1.
     */
    @Override
    public Value BinaryOp(Operator op, Value other) {
        if (other instanceof IntValue) {
            IntValue ot = (IntValue)other;
            switch (op) {
                case PLUS:
                    return new IntValue(_value + ot._value);
                case MINUS:
                    return new IntValue(_value - ot._value);
                case MUL:
                    return new IntValue(_value * ot._value);
                case DIV:
                    return new IntValue(_value / ot._value);
                case MOD:
                    return new IntValue(_value % ot._value);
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
                // The range is built from this object and the operand themselves, not from copies.
                case DDOT:
                    return new RangeValue(this, ot);
                default:    
                    return null;
            }
        }
        // A DollarValue right operand is accepted only with .., as the end of a range; any other
        // operator returns null.
        if (other instanceof DollarValue) {
            if (op == Operator.DDOT) {
                return new RangeValue(this, other);
            }
        }
        return null;
    }
    /**
     * Negation builds a new value. ++ and -- change this object in place and return it, so every
     * variable holding this same object sees the change.
     */
    @Override
    public Value UnaryOp(String op) {
        if ("-".equals(op)) return new IntValue(-_value);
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
     * Get the java int from the value
     * 
     * @return the int value
     */
    public int intVal() {
        return _value;
    }
    /**
     * Set the int value
     */
    public void intVal(int nVal) {
        _value = nVal;
    }

    @Override
    public Binder getBinder() {
        return new IntBinder();
    }
    @Override
    public Value onClone() {
        return new IntValue(_value);
    }

    @Override
    public String toString() {
        return Integer.toString(_value);
    }

    @Override
    public String typeString() {
        return "int";
    }



}
