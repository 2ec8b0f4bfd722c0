/*
 * Base for script values that stand for a Java object or class and expose chosen public methods
 * under script attribute names. setAlias or set registers an ExternMethodValue per attribute, and
 * DotOp looks it up. When called, the method value finds the Java method from the classes that
 * each argument's binder reports, converts the arguments, invokes the method reflectively and
 * turns the result into a script value through the prototype's binder. All registered methods
 * share the target object, so changeInstance must run whenever it is replaced.
 */
package semantic.values;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import semantic.values.binding.Binder;

import utils.DSLException;
import utils.Lexer;

public abstract class ExternValue extends Value {

    private static class ExternMethodValue extends Value {

        private String _attr;
        private Class _externalClass;
        private Object _externalObject;
        private Value _ret;
        private Method _meth;

        private Class[] _paramTypes;
        private Binder[] _binders;

        /**
         * The class is taken from the object's runtime class, so getMethod searches that class's
         * public methods, inherited ones included.
         */
        public ExternMethodValue(Object scope, String name, Value ret) {
            _externalObject = scope;
            _externalClass = _externalObject.getClass();
            _attr = name;
            _ret = ret;
        }

        /**
         * With a null target, Method.invoke succeeds only for static methods.
         */
        public ExternMethodValue(Class scope, String name, Value ret) {
            _externalObject = null;
            _externalClass = scope;
            _attr = name;
            _ret = ret;
        }
        /**
         * Only the target changes; the class used for lookup stays the one captured at
         * construction.
         */
        public void setObj(Object obj) {

            _externalObject = obj;
        }

        @Override
        public boolean AffectOp(Value other) {
            return false;
        }

        @Override
        public Value AffectOpRight() {
            return clone();
        }

        /**
         * The slot still holds a boxed object, which Method.invoke unwraps for a primitive
         * parameter. A wrapper class outside this list, such as Short, leaves the slot null.
         */
        private void setPrimitive(Object[] params, int i, Object elem) {
            if(elem.getClass().equals(Double.class))
                params[i] = ((Double)elem).doubleValue();
            else if(elem.getClass().equals(Float.class))
                params[i] = ((Float)elem).floatValue();
            else if(elem.getClass().equals(Long.class))
                params[i] = ((Long)elem).longValue();
            else if(elem.getClass().equals(Integer.class))
                params[i] = ((Integer)elem).intValue();
            else if(elem.getClass().equals(Boolean.class))
                params[i] = ((Boolean)elem).booleanValue();
        }

        @Override
        public Value CallOp(Lexer.Word loc, Value[] other) throws DSLException {
            try {
                // These arrays are fields rebuilt on every call, and onClone returns this, so all
                // holders of the value share them.
                _paramTypes = new Class[other.length];
                _binders = new Binder[other.length];
                for(int i=0; i<other.length; i++) {
                    Binder binder = other[i].getBinder();
                    // An argument without a binder, such as the choco object, ends the call with
                    // null before any lookup.
                    if(binder == null)
                        return null;
                    _binders[i] = binder;
                    _paramTypes[i] = binder.bind(other[i]);
                }
                // getMethod needs the bound classes to match the declared parameter types exactly.
                // A double argument reports double.class, so a method taking float or Double is
                // not found.
                _meth = _externalClass.getMethod(_attr, _paramTypes);

                Object[] realParams = new Object[other.length];
                for(int i=0; i<other.length; i++) {
                    Object val = _binders[i].to(other[i]);
                    if(_paramTypes[i].isPrimitive()) {
                        setPrimitive(realParams, i, val);
                    } else {
                        realParams[i] = _paramTypes[i].cast(val);
                    }
                }
                Object res = _meth.invoke(_externalObject, realParams);
                // The prototype is passed as the type hint to its own binder, which builds the
                // script value, for example a ChocoInt from a returned IntVar.
                return _ret.getBinder().from(_ret, res);
            } catch (NoSuchMethodException exp) {
                exp.printStackTrace();
                return null;
            } catch (IllegalAccessException  exp) {
                exp.printStackTrace();
                return null;
            } catch (InvocationTargetException exp) {
                exp.printStackTrace();
                return null;
            }
        }

        @Override
        public Value onClone() {

            return this;
        }

        @Override
        public String typeString() {

            return toString();
        }

        @Override
        public String toString() {

            if(_externalObject != null)
                return String.format("%s.<extern:%s> -> %s",
                        _externalObject.getClass(), _attr, _ret.typeString());
            return String.format("%s.<extern:%s> -> %s",
                    _externalClass, _attr, _ret.typeString());
        }
    }

    /**
     * Keyed by script attribute name. Only one of _extern and _externClass is set, depending on
     * the constructor used.
     */
    private Map<String, ExternMethodValue> _attrs;
    private Object _extern;
    private Class  _externClass;

    protected ExternValue(Object obj) {
        _extern = obj;
        _attrs = new HashMap<>();
    }

    protected ExternValue(Class cls) {
        _externClass = cls;
        _attrs = new HashMap<>();
    }

    /**
     * The name is the Java method and the alias is the script key. Registering the same key again
     * replaces the earlier entry.
     */
    public void setAlias(String name, String alias, Value ret) {

        if(_extern != null)
            _attrs.put(alias, new ExternMethodValue(_extern, name, ret));
        else
            _attrs.put(alias, new ExternMethodValue(_externClass, name, ret));
    }
    public void set(String name, Value ret) {

        if(_extern != null)
            _attrs.put(name, new ExternMethodValue(_extern, name, ret));
        else
            _attrs.put(name, new ExternMethodValue(_externClass, name, ret));
    }

    protected void changeInstance(Object instance) {

        // Each method value captured the old object when it was built, so each one must be pointed
        // at the new instance.
        for(Map.Entry<String, ExternMethodValue> entry: _attrs.entrySet() )
            entry.getValue().setObj(instance);
        _extern = instance;
    }

    public ExternMethodValue get(String name) {
        return _attrs.get(name);
    }


    /**
     * For an object-backed value this is the runtime class of the current instance.
     */
    public Class getExternClass() {
        if(_extern != null)
            return _extern.getClass();
        else
            return _externClass;
    }
    @Override
    public Value DotOp(String attr) {
        // Unregistered attributes give null, since the map has no entry for them.
        return _attrs.get(attr);
    }
}
