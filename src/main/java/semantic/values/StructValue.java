/*
 * Named struct instance that keeps its attributes in a map from name to value. Attributes are read
 * through DotOp. While StructCstValue runs a constructor, a missing attribute comes back as an
 * AttributeAffector, so assigning to it adds the attribute. Assigning one struct to another of the
 * same name shares the attribute map, while clone copies every attribute.
 */
package semantic.values;

import java.util.HashMap;
import java.util.Map;

import utils.DSLException;
import utils.Lexer;

public class StructValue extends Value {

    /**
     * Stands for an attribute reached through DotOp that may not exist yet; assignment either
     * updates the existing value or creates the attribute.
     */
    private static class AttributeAffector extends Value {

        private StructValue _struct;
        private String _name;

        private AttributeAffector(String name, StructValue struct) {
            super.setConst(false);
            _struct = struct;
            _name = name;
        }

        @Override public Value onClone() {
            // Clones the struct too, so the copy writes into a separate struct.
            return new AttributeAffector(_name, (StructValue) _struct.clone());
        }

        @Override public boolean AffectOp(Value other) {
            // An existing attribute takes the assignment through its own onAffectOp. A new
            // attribute stores a clone marked non-const, leaving the assigned value itself
            // untouched.
            Value val = _struct.get(_name);
            if (val != null)
                return val.onAffectOp(other);
            Value ot = other.clone();
            ot.setConst(false);
            _struct.set(_name, ot);
            return true;
        }

        @Override public Value AffectOpRight() {
            return clone();
        }

        @Override public String toString() {
            Value val = _struct.get(_name);
            if (val != null)
                return val.toString();
            return String.format("<%s>", _name);
        }

        @Override public String typeString() {
            Value val = _struct.get(_name);
            if (val != null)
                return val.typeString();
            return String.format("<undef:%s>", _name);
        }
    }

    private Map<String, Value> _attrs;

    /**
     * True only while a constructor runs; it turns on the affector path in DotOp.
     */
    private boolean _cstrContext;

    private String _name;

    private StructValue(String name, Map<String, Value> attrs) {
        _name = name;
        _attrs = attrs;
        super.setConst(false);
    }

    public StructValue(String name) {
        _attrs = new HashMap<>();
        _name = name;
        super.setConst(false);
    }

    public void setCstrContext(boolean inConstructor) {
        _cstrContext = inConstructor;
    }

    @Override public boolean AffectOp(Value other) {
        if (other instanceof StructValue) {
            StructValue ot = (StructValue) other;
            // Only structs with the same name can be assigned. The map is then shared, so later
            // attribute writes through either struct show in both.
            if (ot._name.equals(_name)) {
                _attrs = ot._attrs;
                return true;
            }
        }
        return false;
    }

    @Override public Value AffectOpRight() {
        // New wrapper over the same attribute map, keeping the constness.
        StructValue ret = new StructValue(_name, _attrs);
        ret.setConst(isConst());
        return ret;
    }

    @Override public Value DotOp(String attr) {
        Value val = _attrs.get(attr);
        // Outside a constructor, a missing attribute returns null. The str check runs after the
        // lookup, so the string method hides any attribute named str.
        if (val == null && _cstrContext)
            return new AttributeAffector(attr, this);
        if ("str".equals(attr)) {
            return new MethodValue(this, "string") {
                @Override public Value CallOp(Lexer.Word loc, Value[] params) throws DSLException {
                    if (params.length == 1) {
                        return ((StructValue) _scope).toString(params[0]);
                    }
                    return null;
                }
            };
        }
        return val;
    }

    public Value get(String name) {
        return _attrs.get(name);
    }

    public void set(String name, Value value) {
        _attrs.put(name, value);
    }

    @Override public Value onClone() {
        // Deep copy: each attribute is cloned into a new map.
        Map<String, Value> other = new HashMap<>();
        for (Map.Entry<String, Value> entry : _attrs.entrySet())
            other.put(entry.getKey(), entry.getValue().clone());
        return new StructValue(_name, other);
    }

    public Value toString(Value separator) {
        StringBuffer buf = new StringBuffer(_name);
        buf.append(" { ");
        int i = 0;
        // Attributes follow HashMap order, which is unspecified; the separator goes only between
        // entries.
        for (Map.Entry<String, Value> entry : _attrs.entrySet()) {
            buf.append(entry.getKey()).append(" : ").append(entry.getValue());
            if (i < _attrs.size() - 1)
                buf.append(separator.toString());
            ++i;
        }
        buf.append(" }");
        return new StringValue(buf.toString());
    }

    public String simpleToString() {
        StringBuffer buf = new StringBuffer(_name);
        buf.append(" {...}");
        return buf.toString();
    }

    @Override public String toString() {
        StringBuffer buf = new StringBuffer(_name);
        buf.append(" { ");
        int i = 0;
        for (Map.Entry<String, Value> entry : _attrs.entrySet()) {
            // Nested structs print as name {...}, so the output stays one level deep, e.g. Line {
            // a : Point {...}, b : Point {...} }.
            if (!(entry.getValue() instanceof StructValue))
                buf.append(entry.getKey()).append(" : ").append(entry.getValue());
            else
                buf.append(entry.getKey()).append(" : ").append(((StructValue) entry.getValue()).simpleToString());
            if (i < _attrs.size() - 1)
                buf.append(", ");
            ++i;
        }
        buf.append(" }");
        return buf.toString();
    }

    @Override public String typeString() {
        return String.format("struct %s", _name);
    }
}
