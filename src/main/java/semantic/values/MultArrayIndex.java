/*
 * Represents an access into a multi-dimensional array that is stored as one flat row-major Value
 * array. _index holds the indices given so far and _size holds the size of every dimension. While
 * _index is shorter than _size, the object is a partial access: it answers only a further integer
 * index, len, is-null tests and printing. Once every dimension has an index, computeIndex turns
 * the indices into one flat position, and the operators are forwarded to the element stored there.
 */
package semantic.values;

import java.util.List;

import semantic.values.binding.Binder;

import syntax.Operator;

import utils.DSLException;
import utils.Lexer;

/**
 * used when a mult array (MultArrayValue) is accessed
 */
public class MultArrayIndex extends Value {

    /**
     * Converts through the element's own binder, so host code sees the element rather than the
     * access. Both to and bind assume a complete index, and from builds nothing and returns null.
     */
    public class MultArrayIndexBinder extends Binder {

        @Override public Object to(Value val) {
            MultArrayIndex arr = (MultArrayIndex) val;
            Value inner = arr._ref[arr.computeIndex()];
            return inner.getBinder().to(inner);
        }

        @Override public Value from(Object type, Object obj) {
            return null;
        }

        @Override public Class bind(Value val) {
            MultArrayIndex arr = (MultArrayIndex) val;
            Value inner = arr._ref[arr.computeIndex()];
            return inner.getBinder().bind(inner);
        }
    }

    public Value _type;

    /**
     * Flat backing array shared with the MultArrayValue and with every access derived from it, so
     * writes through this object change that array.
     */
    public Value[] _ref;

    /**
     * Indices given so far, outermost dimension first; its length tells a partial access from a
     * complete one.
     */
    public int[] _index;

    public int[] _size;

    public MultArrayIndex(Value type, Value[] ref, int index, int[] size) {
        _ref = ref;
        _type = type;
        _index = new int[]{index};
        _size = size;
        super.setConst(false);
    }

    public MultArrayIndex(Value type, Value[] ref, int[] index, int[] size) {
        _ref = ref;
        _type = type;
        _index = index;
        _size = size;
        super.setConst(false);
    }

    /**
     * Adds each index times the product of the sizes of the later dimensions, walking from the
     * innermost dimension outwards. Sizes {2, 3, 4} with indices {1, 2, 3} give 3, then 3 + 2*4 =
     * 11, then 11 + 1*12 = 23. It needs a complete index, which is why callers compare the lengths
     * first.
     */
    public int computeIndex() {
        int total = 0;
        int current = 1;
        for (int i = _size.length - 1; i >= 0; --i) {
            total += _index[i] * current;
            if (i == _size.length - 1)
                current = _size[i];
            else
                current *= _size[i];
        }
        return total;
    }

    public Class getComponentType() {
        return _type.getClass();
    }

    /**
     * Stores a clone when the value's class matches the element type, or copies the cell of
     * another ArrayIndex or MultArrayIndex of that type. Any other value goes to the current
     * element's own AffectOp, which fails when the cell is null. A partial access cannot be
     * assigned.
     */
    @Override public boolean AffectOp(Value other) {
        if (_index.length != _size.length)
            return false;
        if (getComponentType().equals(other.getClass())) {
            _ref[computeIndex()] = other.clone();
            return true;
        } else if (other instanceof ArrayIndex) {
            ArrayIndex index = (ArrayIndex) other;
            if (getComponentType().equals(index.getComponentType())) {
                _ref[computeIndex()] = index._ref[index._index].clone();
                return true;
            }
        } else if (other instanceof MultArrayIndex) {
            MultArrayIndex index = (MultArrayIndex) other;
            if (getComponentType().equals(index.getComponentType())) {
                _ref[computeIndex()] = index._ref[index.computeIndex()].clone();
                return true;
            }
        } else {
            int index = computeIndex();
            if (_ref[index] != null && _ref[index].AffectOp(other))
                return true;
        }
        return false;
    }

    @Override public Value AffectOpRight() {
        if (_index.length != _size.length)
            return this;
        return _ref[computeIndex()].AffectOpRight();
    }

    /**
     * A partial access is a sub-array and never null, so it answers the opposite of the question;
     * a complete access tests whether its cell holds null.
     */
    @Override public Value IsOp(boolean is) {
        if (_index.length != _size.length)
            return new BoolValue(!is);
        return new BoolValue((_ref[computeIndex()] == null) == is);
    }

    @Override public Value BinaryOp(syntax.Operator op, Value other) {
        if (_index.length != _size.length)
            return null;
        if (other instanceof ArrayIndex) {
            // Unwraps a one-dimensional array access to its element before the element's operator
            // sees it.
            Value ot = ((ArrayIndex) other).val();
            return _ref[computeIndex()].BinaryOp(op, ot);
        }
        return _ref[computeIndex()].BinaryOp(op, other);
    }

    @Override public Value BinaryOpRight(syntax.Operator op, Value other) {
        if (_index.length != _size.length)
            return null;
        return ArrayIndex.elementOpRight(op, other, _ref[computeIndex()]);
    }

    @Override public Value CallOp(Lexer.Word loc, Value[] other) throws DSLException {
        if (_index.length != _size.length)
            return null;
        return _ref[computeIndex()].CallOp(loc, other);
    }

    @Override public Value CastOp(Value type) {
        if (_index.length != _size.length)
            return null;
        return _ref[computeIndex()].CastOp(type);
    }

    /**
     * On a partial access, an integer index is appended to a copy of _index. With sizes {2, 3},
     * a[1] holds {1}; a[1][2] then holds {1, 2}, while a[1][3] yields AccessError(3, 3).
     */
    @Override public Value AccessOp(List<Value> other) {
        if (_index.length != _size.length) {
            if (other.size() == 1 && other.get(0) instanceof IntValue) {
                int[] aux = new int[_index.length + 1];
                for (int i = 0; i < _index.length; ++i)
                    aux[i] = _index[i];
                aux[aux.length - 1] = ((IntValue) other.get(0)).intVal();
                if (aux[aux.length - 1] >= _size[aux.length - 1])
                    return new AccessError(aux[aux.length - 1], _size[aux.length - 1]);
                return new MultArrayIndex(_type, _ref, aux, _size);
            }
            return null;
        }
        return _ref[computeIndex()].AccessOp(other);
    }

    @Override public Value DotOp(String attr) {
        if (_index.length != _size.length) {
            // Length of the next dimension: with sizes {2, 3}, a[0].len is 3.
            if ("len".equals(attr))
                return new IntValue(_size[_index.length]);
            return null;
        }
        return _ref[computeIndex()].DotOp(attr);
    }

    @Override public Value UnaryOp(String op) {
        if (_index.length != _size.length)
            return null;
        return _ref[computeIndex()].UnaryOp(op);
    }

    @Override public Value onClone() {
        // The copy shares the backing array and the index arrays, so it still names the same cell.
        return new MultArrayIndex(_type, _ref, _index, _size);
    }

    @Override public String toString() {
        if (_index.length != _size.length)
            return typeString();
        final int index = computeIndex();
        if (_ref[index] != null)
            return _ref[index].toString();
        return "null";
    }

    @Override public String typeString() {
        if (_index.length != _size.length)
            return "access(" + _type.typeString() + ")";
        return "ref(" + _type.typeString() + ")";
    }

    @Override public Binder getBinder() {
        return new MultArrayIndexBinder();
    }

    public Value val() {
        return _ref[computeIndex()];
    }
}
