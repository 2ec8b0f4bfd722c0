/*
 * Evaluates an assignment: the left side first, then the right. The right value, converted by
 * AffectOpRight, goes to the left value's onAffectOp, and a false return raises BinaryException.
 */
package ast;

import ast.exception.BinaryException;

import semantic.pack.Symbol;

import utils.DSLException;
import utils.Lexer;

public class Affect extends Instruction {
    private Expression _left;
    private Expression _right;

    public Affect(Lexer.Word op, Expression left, Expression right) {
        super(op);
        this._left = left;
        this._right = right;
    }

    public void execute() throws DSLException {
        Symbol left = _left.evaluate();
        Symbol right = _right.evaluate();
        boolean ret = left.getValue().onAffectOp(right.getValue().AffectOpRight());
        if (!ret) {
            throw new BinaryException(token, left, right);
        }
    }
}
