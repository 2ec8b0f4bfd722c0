/*
 * Holds a single-precision number and implements its arithmetic and comparison operators. BinaryOp
 * handles a float on the left with either a float or an int on the right. BinaryOpRight handles an
 * int on the left with this float on the right, so both orders of mixing produce a float.
 * Arithmetic returns a new FloatValue and comparisons a BoolValue; any other operator or operand
 * type returns null. FloatBinder converts between this value and Java float for the binding layer.
 */
package semantic.values;

import semantic.values.binding.Binder;

import syntax.Operator;

public class FloatValue extends Value {
    
        /**
         * from accepts Float directly, narrows Double to float and widens Integer, and any other
         * object gives null. to unboxes _value, and bind reports the primitive float class.
         */
        public class FloatBinder extends Binder{

            @Override
            public Object to(Value val) {
                return ((FloatValue) val)._value;
            }

            @Override
            public Class bind(Value value) {
                return float.class;
            }

            @Override
            public Value from(Object type, Object obj) {
                if (Float.class.isInstance(obj)) {
                    return new FloatValue((Float) obj);
                } else if (Double.class.isInstance(obj)) {
                    return new FloatValue(((Double) obj).floatValue());
                } else if (Integer.class.isInstance(obj)){
                    return new FloatValue(((Integer) obj).intValue());
                }
                return null;
            }
            
        }
    private float _value;

    /**
     * Constructor for float typed values
     */
    public FloatValue(float value) {
        _value = value;
    }

    /**
     * Only a float can be assigned into a float; an IntValue is refused. The value is overwritten
     * in place, so every holder of this same object sees the new number.
     */
    @Override
    public boolean AffectOp(Value other) {
        if (other instanceof FloatValue) {
            _value = ((FloatValue) other)._value;
            return true;
        }
        return false;
    }
    @Override
    public Value AffectOpRight() {
        return clone();
    }

    /**
     * Division follows IEEE rules, so a zero divisor yields infinity or NaN instead of throwing.
     * There is no MOD case, so % on two floats returns null.
     */
    @Override
    public Value BinaryOp(Operator op, Value other) {
        if (other instanceof FloatValue) {
            FloatValue ot = (FloatValue)other;
            switch (op) {
                case PLUS:
                    return new FloatValue(_value + ot._value);
                case MINUS:
                    return new FloatValue(_value - ot._value);
                case MUL:
                    return new FloatValue(_value * ot._value);
                case DIV:
                    return new FloatValue(_value / ot._value);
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
        } 
        // The int is promoted to float, which rounds above 2^24: 16777217 becomes 16777216 before
        // the operation.
        if (other instanceof IntValue) {
            IntValue ot = (IntValue)other;
            switch (op) {
                case PLUS:
                    return new FloatValue(_value + ot.intVal());
                case MINUS:
                    return new FloatValue(_value - ot.intVal());
                case MUL:
                    return new FloatValue(_value * ot.intVal());
                case DIV:
                    return new FloatValue(_value / ot.intVal());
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


    /**
     * Called with the int that stood on the left, so non-commutative operators swap operands. For
     * 7 - 2.5, other is 7 and the result is 7 - 2.5 = 4.5. For 7 < 2.5 the test is ot < _value,
     * which gives false.
     */
    @Override
    public Value BinaryOpRight(Operator op, Value other) {
        if (other instanceof IntValue) {
            IntValue ot = (IntValue)other;
            switch (op) {
                case PLUS:
                    return new FloatValue(_value + ot.intVal());
                case MINUS:
                    return new FloatValue(ot.intVal() - _value);
                case MUL:
                    return new FloatValue(ot.intVal() * _value);
                case DIV:
                    return new FloatValue(ot.intVal() / _value);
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
    /**
     * Only a cast whose target is an IntValue is supported. It truncates toward zero, so 2.9 gives
     * 2 and -2.9 gives -2.
     */
    @Override
    public Value CastOp(Value other) {
        if (other instanceof IntValue)
            return new IntValue((int) _value);
        return null;
    }
    /**
     * Get the float value
     */
    public float floatVal() {
        return _value;
    }
    @Override
    public Binder getBinder() {
        return new FloatBinder();
    }
    /**
     * Returns a fresh copy, so clones do not see later in-place assignments to this object.
     */
    @Override
    public Value onClone() {
        return new FloatValue(_value);
    }

    @Override
    public String toString() {
        return Float.toString(_value);
    }

    @Override
    public String typeString() {
        return "float";
    }

}
