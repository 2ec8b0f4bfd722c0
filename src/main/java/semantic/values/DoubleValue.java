/*
 * Wraps a double for scripts. Arithmetic and comparison with another double or an int produce new
 * values, and BinaryOpRight covers an int on the left. The nested DoubleBinder converts the value
 * to and from Java objects when it passes through reflected method calls.
 */
package semantic.values;

import semantic.values.binding.Binder;

import syntax.Operator;

public class DoubleValue extends Value {

    private double _value;

    /**
     * Used by ExternValue's reflective calls: bind gives the parameter class for method lookup, to
     * gives the argument, and from wraps a returned object.
     */
    public class DoubleBinder extends Binder {

        public Object to(Value val) {

            return ((DoubleValue)val)._value;
        }

        public Class bind(Value value) {

            // Reporting the primitive class means getMethod finds only methods declaring a double
            // parameter, not Double or float.
            return double.class;
        }

        public Value from(Object type, Object obj) {

            // Double, Float and Integer results are widened to double. Any other result, such as a
            // Long, gives null.
            if(Double.class.isInstance(obj))
                return new DoubleValue((Double)obj);
            else if(Float.class.isInstance(obj))
                return new DoubleValue(((Float)obj).doubleValue());
            else if(Integer.class.isInstance(obj))
                return new DoubleValue(((Integer)obj));
            else
                return null;
        }
    }


    public DoubleValue(double value) {

        super();
        _value = value;
    }

    /**
     * Only another double can be assigned; an int on the right is refused.
     */
    public boolean AffectOp(Value other) {

        if(other instanceof DoubleValue) {
            _value = ((DoubleValue)other)._value;
            return true;
        }
        return false;
    }

    public Value AffectOpRight() {

        return clone();
    }

    public Value BinaryOp(Operator op, Value other) {

        if(other instanceof DoubleValue) {
            DoubleValue ot = (DoubleValue)other;
            switch (op) {
                case PLUS:
                    return new DoubleValue(_value + ot._value);
                case MINUS:
                    return new DoubleValue(_value - ot._value);
                case MUL:
                    return new DoubleValue(_value * ot._value);
                case DIV:
                    // IEEE division applies: 1.0/0.0 gives Infinity and 0.0/0.0 gives NaN. Every
                    // comparison with NaN is false except !=.
                    return new DoubleValue(_value / ot._value);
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
                default:
                    return null;
            }
        } else if (other instanceof IntValue) {

            // The int is widened to double before each operation, so 2.5 * 2 gives 5.0.
            IntValue ot = (IntValue) other;
            switch (op) {
                case PLUS:
                    return new DoubleValue(_value + ot.intVal());
                case MINUS:
                    return new DoubleValue(_value - ot.intVal());
                case MUL:
                    return new DoubleValue(_value * ot.intVal());
                case DIV:
                    return new DoubleValue(_value / ot.intVal());
                case DEQUAL:
                    return new BoolValue(_value == ot.intVal());
                case NOT_EQUAL:
                    return new BoolValue(_value != ot.intVal());
                case INF:
                    return new BoolValue(_value < ot.intVal());
                case SUP:
                    return new BoolValue(_value > ot.intVal());
                case SUP_EQUAL:
                    return new BoolValue(_value >= ot.intVal());
                case INF_EQUAL:
                    return new BoolValue(_value <= ot.intVal());
                default:
                    return null;
            }
        }
        return null;
    }

    public Value BinaryOpRight(Operator op, Value other) {

        // Here the int is the left operand, so order-sensitive operators put it first: 7 - 2.5
        // gives 4.5, and 7 / 2.0 gives 3.5.
        if(other instanceof IntValue) {

            IntValue ot = (IntValue) other;
            switch (op) {
                case PLUS:
                    return new DoubleValue(_value + ot.intVal());
                case MINUS:
                    return new DoubleValue(ot.intVal() - _value);
                case MUL:
                    return new DoubleValue(ot.intVal() * _value);
                case DIV:
                    return new DoubleValue(ot.intVal() / _value);
                case DEQUAL:
                    return new BoolValue(_value == ot.intVal());
                case NOT_EQUAL:
                    return new BoolValue(_value != ot.intVal());
                case INF:
                    return new BoolValue(ot.intVal() < _value);
                case SUP:
                    return new BoolValue(ot.intVal() > _value);
                case SUP_EQUAL:
                    return new BoolValue(ot.intVal() >= _value);
                case INF_EQUAL:
                    return new BoolValue(ot.intVal() <= _value);
                default:
                    return null;
            }
        }
        return null;
    }

    public Value CastOp(Value other) {

        // Only a cast to int is supported. Java narrowing truncates toward zero, so 2.9 gives 2
        // and -2.9 gives -2. NaN becomes 0, and values beyond the int range clamp to its limits.
        if(other instanceof IntValue)
            return new IntValue((int)_value);
        return null;
    }
    public double doubleVal() {

        return _value;
    }

    @Override
    public Binder getBinder() {
        return new DoubleBinder();
    }

    public Value onClone() {

        return new DoubleValue(_value);
    }

    public String toString() {

        return Double.toString(_value);
    }

    public String typeString() {

        return "double";
    }
}
