/*
 * Evaluates a cast: the target type is resolved first, then the operand is evaluated and its
 * CastOp is asked for a converted value. A null result means no conversion exists and raises
 * UndefCast, which names both types.
 */
package ast;

import ast.exception.UndefCast;

import semantic.pack.Symbol;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer;

public class Cast extends Expression {
    private Type _type;
    private Expression _expr;

    public Cast(Lexer.Word token, Type type, Expression expr) {
        super(token);
        _type = type;
        _expr = expr;
    }

    public Symbol evaluate() throws DSLException {
        Value type = _type.asType();
        Symbol elem = _expr.evaluate();
        Value ret = elem.getValue().CastOp(type);
        if (ret == null)
            throw new UndefCast(token, elem.getValue().typeString(), type.typeString());
        return new Symbol(token, ret);
    }
}
