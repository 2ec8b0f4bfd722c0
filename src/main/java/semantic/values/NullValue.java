/*
 * Stands for null: it takes no assignment, answers true to is-null and prints as null.
 */
package semantic.values;

/**
 * represents a null value
 */
public class NullValue extends Value {

    @Override public boolean AffectOp(Value other) {
        return false;
    }

    @Override public Value AffectOpRight() {
        return this;
    }

    /**
     * A null value answers "is null".
     */
    @Override public Value IsOp(boolean is) {
        return new BoolValue(is);
    }

    /**
     * Each clone is a new instance, since there is no state to copy.
     */
    @Override public Value onClone() {
        return new NullValue();
    }

    @Override public String toString() {
        return "null";
    }

    @Override public String typeString() {
        return "null";
    }
}
