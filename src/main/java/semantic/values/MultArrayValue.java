/*
 * Holds a multi-dimensional array as one flat row-major array of elements, with the dimension
 * sizes in _multSize, outermost first. An integer or $ index returns a partial MultArrayIndex over
 * the same flat array, and later indices refine it down to one element. A ChocoInt index is
 * allowed only when the element type is ChocoInt. It returns an ElementValue that gathers symbolic
 * indices and, on ==, posts a choco element constraint tying the value, the array and the computed
 * flat index together.
 */
package semantic.values;

import java.util.List;

import semantic.pack.Table;
import semantic.values.choco.ChocoConstraint;
import semantic.values.choco.ChocoInt;

import syntax.Operator;

import utils.DSLException;
import utils.Lexer;

/**
 * Multi-dim array
 */
public class MultArrayValue extends ArrayValue {

    /**
     * Symbolic access built from ChocoInt indices; it answers only further ChocoInt indexing, and
     * == once every dimension has an index.
     */
    private class ElementValue extends MethodValue {

        /**
         * Indices given so far, the latest (innermost) first.
         */
        private ChocoInt[] _index;
        private int[] _size;
        /**
         * The array being indexed, passed as the table of the element constraint.
         */
        private ArrayValue val;

        public ElementValue(Value scope, ChocoInt[] index, int[] size) {
            super(scope, "void");
            _index = index;
            val = (ArrayValue) scope;
            _size = size;
        }

        /**
         * Builds the row-major flat index. _index holds the innermost index first, so _index[i]
         * belongs to dimension n-1-i and its stride is the product of the sizes after it. The size
         * argument is not read.
         */
        private Value calculateIndex(int size) {
            Value domain = null;
            int stride = 1;
            for (int i = 0; i < _index.length; i++) {
                if (domain == null) {
                    domain = _index[i].BinaryOp(Operator.MUL, new IntValue(stride));
                } else {
                    domain = domain.BinaryOp(Operator.PLUS, _index[i].BinaryOp(Operator.MUL, new IntValue(stride)));
                }
                stride *= _size[_size.length - 1 - i];
            }
            return domain;
        }

        @Override public Value BinaryOp(Operator op, Value other) {
            if (_index.length != _size.length)
                return null;
            if (op == Operator.DEQUAL) {
                // Resets the element entry of the shared choco global to a fresh ChocoConstraint
                // before fetching it as a method. It then calls that method with the value, the
                // array, the flat index expression and offset 0. An IntValue is first turned into
                // a choco int. Any other right side, a failed call or an operator other than ==
                // gives null.
                ChocoValue choco = (ChocoValue) Table.instance().getGlobal("choco");
                choco.set("element", new ChocoConstraint(null));
                Value meth = choco.DotOp("element");
                final Value index = calculateIndex(val.size());
                try {
                    if (other instanceof IntValue) {
                        return meth.CallOp(null,
                                new Value[]{choco.DotOp("int").CallOp(null, new Value[]{other}), val, index,
                                        new IntValue(0)});
                    } else if (other instanceof ChocoInt) {
                        return meth.CallOp(null, new Value[]{other, val, index, new IntValue(0)});
                    }
                    return null;
                } catch (DSLException dsl) {
                    return null;
                }
            }
            return null;
        }

        @Override public Value AccessOp(List<Value> elems) {
            if (elems.size() == 1 && _index.length < _size.length && elems.get(0) instanceof ChocoInt) {
                ChocoInt[] aux = new ChocoInt[_index.length + 1];
                // The new index goes in front so that _index stays innermost first: a[i][j] ends
                // as {j, i}, which calculateIndex turns into j + i*3 for sizes {2, 3}.
                aux[0] = (ChocoInt) elems.get(0);
                for (int i = 0; i < _index.length; ++i)
                    aux[i + 1] = _index[i];
                return new MultArrayValue.ElementValue(val, aux, _size);
            }
            return null;
        }
    }

    private int _begIndex = 0;

    private int[] _multSize;

    public MultArrayValue(Value type, Value[] values, int[] size) {
        super(type, values, 0);
        _type = type;
        _array = values;
        _multSize = size;
    }

    /**
     * Takes the other array's flat storage and sizes without copying them, so later element writes
     * through either array are seen by both.
     */
    @Override public boolean AffectOp(Value other) {
        if (other instanceof MultArrayValue) {
            MultArrayValue ot = (MultArrayValue) other;
            _array = ot._array;
            _begIndex = ot._begIndex;
            _multSize = ot._multSize;
            _type = ot._type;
            return true;
        }
        return false;
    }

    @Override public Value AffectOpRight() {
        // New wrapper over the same flat array, keeping the constness.
        MultArrayValue ret = new MultArrayValue(_type, _array, _multSize);
        ret.setConst(isConst());
        return ret;
    }

    @Override public Value AccessOp(List<Value> elems) {
        if (elems.size() == 1) {
            if (elems.get(0) instanceof IntValue)
                return get((IntValue) elems.get(0));
            else if (elems.get(0) instanceof DollarValue)
                return get((DollarValue) elems.get(0));
            else if (elems.get(0) instanceof ChocoInt && _type instanceof ChocoInt)
                return get((ChocoInt) elems.get(0));
        }
        return null;
    }

    @Override public Value DotOp(String op) {
        // len is the outermost size: sizes {2, 3} give 2, the number of rows, not of elements.
        if ("len".equals(op))
            return new IntValue(_multSize[0]);
        else if ("str".equals(op)) {
            return new MethodValue(this, "string") {
                @Override public Value CallOp(Lexer.Word loc, Value[] params) throws DSLException {
                    if (params.length == 1) {
                        return ((ArrayValue) _scope).toString(params[0]);
                    }
                    return null;
                }
            };
        } else if (op.charAt(op.length() - 1) == 's') {
            return createMapArray(op);
        } else {
            return null;
        }
    }

    /**
     * Whole multi-dimensional arrays take no binary operators.
     */
    @Override public Value BinaryOp(Operator op, Value other) {
        return null;
    }

    /**
     * $ stands for the size of the first dimension, and the accepted range is 0 to
     * _multSize[0] - 1.
     */
    @Override protected Value get(DollarValue val) {
        int it = val.intVal(_multSize[0]);
        if (it < _multSize[0] && it >= 0)
            return new MultArrayIndex(_type, _array, it, _multSize);
        return new AccessError(it, _multSize[0]);
    }

    /**
     * Only the outermost index is checked here. With sizes {2, 3}, a[1] gives a partial access,
     * while a[2] gives AccessError(2, 2).
     */
    @Override protected Value get(IntValue index) {
        final int it = index.intVal();
        if (it < _multSize[0] && it >= 0)
            return new MultArrayIndex(_type, _array, it, _multSize);
        return new AccessError(it, _multSize[0]);
    }

    @Override protected Value get(ChocoInt index) {
        return new MultArrayValue.ElementValue(this, new ChocoInt[]{index}, _multSize);
    }

    @Override public Value[] arrayVal() {
        return _array;
    }

    /**
     * Number of flat elements spanned by one index of dimension current - 1: sizes {2, 3, 4} give
     * computeNbDesc(1) = 12.
     */
    private int computeNbDesc(int current) {
        int total = _multSize[current];
        for (int i = current + 1; i < _multSize.length; ++i)
            total *= _multSize[i];
        return total;
    }

    /**
     * Prints the block that starts at flat offset glob for dimension current, indented by one tab
     * per depth. The innermost dimension prints one bracketed row. Outer dimensions recurse with
     * offset glob + i * nbDesc, so sizes {2, 3} print rows that start at elements 0 and 3.
     */
    private void toString(StringBuffer buf, int glob, int current) {
        for (int i = 0; i < current; ++i)
            buf.append("\t");
        if (current == _multSize.length - 1) {
            buf.append("[");
            for (int i = 0; i < _multSize[current]; ++i) {
                buf.append(_array[glob + i]);
                if (i < _multSize[current] - 1)
                    buf.append(", ");
            }
            buf.append("]");
        } else {
            buf.append("[\n");
            int nbDesc = computeNbDesc(current + 1);
            for (int i = 0; i < _multSize[current]; ++i) {
                toString(buf, glob + i * nbDesc, current + 1);
                if (i < _multSize[current] - 1)
                    buf.append(",\n");
            }
            buf.append("\n");
            for (int i = 0; i < current; ++i)
                buf.append("\t");
            buf.append("]");
        }
    }

    @Override public Value onClone() {
        // Copies element references into a fresh array without cloning the elements; _size is the
        // inherited ArrayValue field.
        Value[] other = new Value[_size];
        for (int i = 0; i < _size; ++i) {
            other[i] = _array[i];
        }
        return new MultArrayValue(_type, other, _multSize);
    }

    @Override public String toString() {
        StringBuffer buf = new StringBuffer();
        toString(buf, 0, 0);
        return buf.toString();
    }

    @Override public String typeString() {
        // Sizes {2, 3} with int elements print as [{2, 3} of int].
        StringBuffer buf = new StringBuffer("[{");
        for (int i = 0; i < _multSize.length; ++i) {
            buf.append(_multSize[i]);
            if (i < _multSize.length - 1)
                buf.append(", ");
        }
        buf.append("} of ").append(_type.typeString()).append("]");
        return buf.toString();
    }
}
