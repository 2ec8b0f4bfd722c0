/*
 * Wraps a Java String as a script value. It supports ~ concatenation, == with another string, len,
 * split and a cast to int, and its binder passes the bare String to and from host code.
 */
package semantic.values;

import semantic.values.binding.Binder;

import syntax.Operator;

import utils.DSLException;
import utils.Lexer;

public class StringValue extends Value {

    public class StringBinder extends Binder {

        @Override public Object to(Value val) {
            return ((StringValue) val)._value;
        }

        @Override public Value from(Object type, Object obj) {
            return new StringValue((String) obj);
        }

        @Override public Class bind(Value value) {
            return String.class;
        }
    }

    private String _value;

    public StringValue(String value) {
        _value = value;
    }

    @Override public boolean AffectOp(Value other) {
        if (other instanceof StringValue) {
            _value = ((StringValue) other)._value;
            return true;
        }
        return false;
    }

    @Override public Value AffectOpRight() {
        return clone();
    }

    @Override public Value BinaryOp(Operator op, Value other) {
        if (op == Operator.TILDE) {
            // ~ accepts any right operand and appends its text, so "a" ~ 1 gives "a1".
            return new StringValue(_value + other.toString());
        } else if (op == Operator.DEQUAL && other instanceof StringValue) {
            // == compares text only against another string; any other right side gives null rather
            // than false.
            return new BoolValue(_value.equals(other.toString()));
        } else {
            return null;
        }
    }

    @Override public Value DotOp(String attr) {
        if ("len".equals(attr))
            return new IntValue(_value.length());
        else if ("split".equals(attr))
            return Split();
        else
            return null;
    }

    private Value Split() {
        return new MethodValue(this, "[string]") {
            @Override public Value CallOp(Lexer.Word loc, Value[] csts) throws DSLException {
                if (csts.length == 1 && csts[0] instanceof StringValue) {
                    StringValue val = (StringValue) _scope;
                    // String.split reads the separator as a regular expression and drops trailing
                    // empty strings.
                    final String[] res = val._value.split(((StringValue) csts[0]).stringVal());
                    // An array with a string element prototype serves as the target type, so its
                    // binder turns the String[] into a script array of strings.
                    Value type = new ArrayValue(new StringValue(null), null);
                    return type.getBinder().from(type, res);
                }
                return null;
            }
        };
    }

    @Override public Value CastOp(Value type) {
        if (type instanceof IntValue) {
            // A non-numeric string makes Integer.parseInt throw NumberFormatException; any cast
            // target other than int gives null.
            return new IntValue(Integer.parseInt(_value));
        }
        return null;
    }

    public String stringVal() {
        return _value;
    }

    @Override public Binder getBinder() {
        return new StringBinder();
    }

    @Override public Value onClone() {
        return new StringValue(_value);
    }

    @Override public String toString() {
        return _value;
    }

    @Override public String typeString() {
        return "string";
    }
}
