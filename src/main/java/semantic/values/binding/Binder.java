/*
 * Converts a Value to a Java object, names that object's class, and wraps an object back into a
 * Value.
 */
package semantic.values.binding;

import semantic.values.Value;

public abstract class Binder {
    public abstract Object to(Value val);
    public abstract Class bind(Value value);
    public abstract Value from(Object type, Object obj);
}
