/*
 * Void result of statements and calls: it refuses assignment, clones to a fresh VoidValue, prints
 * as "None" and binds to Java's void, with null as its object.
 */
package semantic.values;

import semantic.values.binding.Binder;

public class VoidValue extends Value {
    public class VoidBinder extends Binder {
        @Override
        public Object to(Value val) {
            return null;
        }

        @Override
        public Class bind(Value value) {
            return void.class;
        }

        /**
         * The incoming object is ignored; every conversion back gives a new VoidValue.
         */
        @Override
        public Value from(Object type, Object obj) {
            return new VoidValue();
        }
    }

    @Override
    public boolean AffectOp(Value other) {
        return false;
    }

    @Override
    public Value AffectOpRight() {
        return clone();
    }


    @Override
    public Binder getBinder() {
        return new VoidBinder();
    }

    @Override
    public Value onClone() {
        return new VoidValue();
    }

    @Override
    public String toString() {
        return "None";
    }

    @Override
    public String typeString() {
        return "void";
    }
}
