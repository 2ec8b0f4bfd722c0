/*
 * Allocates an array of a given element type with every slot left null. One size expression builds
 * an ArrayValue. Several build a MultArrayValue over a single flat backing array plus the list of
 * dimensions. Each size must evaluate to an IntValue, otherwise IncompatibleTypes names that size
 * expression's token.
 */
package ast;

import ast.exception.IncompatibleTypes;

import semantic.pack.Symbol;
import semantic.values.ArrayValue;
import semantic.values.IntValue;
import semantic.values.MultArrayValue;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer;

public class ArrayAlloc extends Expression {
    private Expression[] _size;
    private Type _type;

    public ArrayAlloc(Lexer.Word tok, Type type, Expression size) {
        super(tok);
        _type = type;
        // Wrapping the single size in a one-element array makes evaluate take the one-dimension
        // path.
        _size = new Expression[]{size};
    }

    public ArrayAlloc(Lexer.Word tok, Type type, Expression[] size) {
        super(tok);
        _type = type;
        _size = size;
    }

    public Symbol evaluate() throws DSLException {
        Value type = _type.asType();
        if (_size.length == 1) {
            Symbol size = _size[0].evaluate();
            if (!(size.getValue() instanceof IntValue))
                throw new IncompatibleTypes(_size[0].token, size.getValue().typeString(), "int");
            int toAlloc = ((IntValue)size.getValue()).intVal();
            Value[] value = new Value[toAlloc];
            return new Symbol(token, new ArrayValue(type, value));
        }
        else {
            // desc keeps each dimension and toAlloc is their product: sizes 2, 3 and 4 give desc
            // {2, 3, 4} and a flat array of 24 slots.
            int[] desc = new int[_size.length];
            int toAlloc = 0;
            for (int i = 0; i < _size.length; i++) {
                Symbol size = _size[i].evaluate();
                if (!(size.getValue() instanceof IntValue))
                    throw new IncompatibleTypes(_size[i].token, size.getValue().typeString(), "int");
                desc[i] = ((IntValue)size.getValue()).intVal();
                if (i == 0)
                    toAlloc = desc[i];
                else
                    toAlloc *= desc[i];
            }
            Value[] value = new Value[toAlloc];
            return new Symbol(token, new MultArrayValue(type, value, desc));
        }
    }
}
