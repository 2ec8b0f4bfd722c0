/*
 * Evaluates a binary operator. The operator is resolved from the token text once, at construction.
 * Evaluation runs the left operand and then the right.
 */
package ast;

import ast.exception.BinaryException;

import semantic.pack.Symbol;
import semantic.values.Value;

import syntax.Operator;

import utils.DSLException;
import utils.Lexer;

public class Binary extends Expression {
    private Expression _left;
    private Expression _right;
    private Operator _op;

    public Binary(Lexer.Word op, Expression left, Expression right) {
        super(op);
        this._op = Operator.from(op.str);
        this._left = left;
        this._right = right;
    }

    public Symbol evaluate() throws DSLException {
        Symbol left = _left.evaluate();
        Symbol right = _right.evaluate();
        Value ret = left.getValue().BinaryOp(_op, right.getValue());
        // When the left value's BinaryOp returns null, the right value gets a turn through
        // BinaryOpRight with the left value as argument. BinaryException is raised only if both
        // return null.
        if (ret == null) {
            ret = right.getValue().BinaryOpRight(_op, left.getValue());
            if (ret == null)
                throw new BinaryException(token, left, right);
        }
        return new Symbol(token, ret);
    }
}
