/*
 * Names a Java class for scripts: being built from a class, its aliases target static methods. The
 * name serves as both display text and type. Assignment is refused, and clones are the same
 * object.
 */
package semantic.values;

public class ExternGlobalValue extends ExternValue {

    private String _name;

    public ExternGlobalValue(String name, Class cls) {
        super(cls);
        _name = name;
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
    public Value onClone() {
        return this;
    }

    @Override
    public String toString() {
        return _name;
    }
    @Override
    public String typeString() {
        return _name;
    }
}
