/*
 * Evaluates member access "left.name" by first trying the left value's DotOp and returning its
 * result in a new Symbol. If DotOp returns null and the node sits inside a Par, the name is
 * evaluated as a plain variable instead. The enclosing call is then rewritten so the left value
 * becomes its first argument, allowing a function to be called in method style. Otherwise, or when
 * that lookup fails, DotException is raised.
 */
package ast;

import ast.exception.DotException;

import java.util.ArrayList;
import java.util.List;

import semantic.pack.Symbol;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer;

public class Dot extends Expression {
    private Expression _left;
    private Var _right;

    /**
     * Holds a Symbol that is already computed, so it can sit in a parameter list without running
     * the left expression again.
     */
    public static class AlreadyEvaluated extends Expression {
        private Symbol _value;

        public AlreadyEvaluated(Lexer.Word token, Symbol value) {
            super(token);
            _value = value;
        }

        public Symbol evaluate() throws DSLException {
            return _value;
        }
    }

    public Dot(Lexer.Word op, Expression left, Var right) {
        super(op);
        this._left = left;
        this._right = right;
    }

    public Symbol evaluate() throws DSLException {
        Symbol left = _left.evaluate();
        Value ret = left.getValue().DotOp(_right.token.str);
        if (ret == null)
        {
            // The call gets a new Symbol holding the AffectOpRight form of the left value; the
            // left Symbol itself, which may be a loop's live reference, is left alone.
            Symbol self = new Symbol(_left.token, left.getValue().AffectOpRight());
            if (inside != null && inside instanceof Par)
            {
                try {
                    // Throws if the name does not resolve; the empty catch below turns that
                    // failure into the DotException.
                    Symbol sym = _right.evaluate();
                    Par par = ((Par)inside);
                    List<Expression> params = par.params();
                    List<Expression> aux = new ArrayList<>(params.size() + 1);
                    aux.add(new AlreadyEvaluated(_left.token, self));
                    for (int i = 0; i < params.size(); i++)
                        aux.add(params.get(i));
                    // Rewrites the Par node in place: for a.f(x) its arguments become [a, x] and
                    // its call token becomes f.
                    par.setParams(aux);
                    par.setCallToken(_right.token);
                    return sym;
                }
                catch (DSLException e) {}
            }
            throw new DotException(_right.token, left, _right.token.str);
        }
        return new Symbol(token, ret);
    }
}
