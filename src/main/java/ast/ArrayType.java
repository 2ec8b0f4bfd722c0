/*
 * Describes an array type: asType resolves the element type and returns an ArrayValue with no
 * backing array, used as a type descriptor. evaluate wraps that descriptor in a Symbol.
 */
package ast;

import semantic.pack.Symbol;
import semantic.values.ArrayValue;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer;

public class ArrayType extends Type {
    private Type _type;

    public ArrayType(Lexer.Word ident, Type type) {
        super(ident);
        _type = type;
    }

    public Value asType() throws DSLException {
        Value type = _type.asType();
        return new ArrayValue(type, null);
    }

    public Symbol evaluate() throws DSLException {
        return new Symbol(token, asType());
    }
}
