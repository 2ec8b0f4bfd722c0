/*
 * Evaluates an indexing expression: the left operand first, then each index from left to right,
 * and passes the index values to the left value's AccessOp. A null result means the value does not
 * support the access and raises AccessException. An AccessError result becomes OutOfBound. Any
 * other value is wrapped in a new Symbol at the access token.
 */
package ast;

import ast.exception.AccessException;
import ast.exception.OutOfBound;

import java.util.ArrayList;
import java.util.List;

import semantic.pack.Symbol;
import semantic.values.AccessError;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer;

public class Access extends Expression {
    private Lexer.Word _end;
    private Expression _left;
    private List<Expression> _right;

    public Access(Lexer.Word begin, Lexer.Word end, Expression left, List<Expression> right) {
        super(begin);
        _end = end;
        _left = left;
        _right = right;
    }

    public Symbol evaluate() throws DSLException {
        Symbol left = _left.evaluate();
        List<Value> params = new ArrayList<>(_right.size());
        for (Expression ri : _right)
            params.add(ri.evaluate().getValue());
        Value ret =  left.getValue().AccessOp(params);
        if (ret == null)
            throw new AccessException(token, left, params);
        else if (ret instanceof AccessError)
            throw new OutOfBound(token, ret);
        else
            return new Symbol(token, ret);
    }
}
