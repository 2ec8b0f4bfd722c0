/*
 * Base for methods bound to a receiver. _scope holds the receiver that subclasses read in CallOp,
 * and _ret labels the return type shown when printed. Copies are this same object.
 */
package semantic.values;

public abstract class MethodValue extends Value {
    protected Value _scope;
    protected String _ret;
    /**
     * Method like Object class function
     * @param ret the return type
     */
    public MethodValue(Value scope, String ret) {
        _scope = scope;
        _ret = ret;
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
        return String.format("%s.fn (...)-> %s", _scope.toString(), _ret);
    }

    @Override
    public String typeString() {
        return String.format("%s.fn (...)-> %s", _scope.typeString(), _ret);
    }

}
