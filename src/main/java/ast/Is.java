package ast;

import ast.exception.UnaryException;

import semantic.pack.Symbol;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer;

/**
 * opérateur "is*" pour vérifier si une variable est d'un certain type.
 */
public class Is extends Expression {
    /**
     * expression qu'on veut regarder
     */
    private Expression _elem;
    /**
     * true si on regarde que c'est du type tel associé à la variable.
     * false si on regarde que la variable a une valeur par défaut.
     */
    private boolean _type;

    public Is(Lexer.Word op, Expression elem, boolean type) {
        super(op);
        _elem = elem;
        _type = type;
    }

    /**
     * IsOp returns null when the check is not defined for this value; that case raises
     * UnaryException.
     */
    public Symbol evaluate() throws DSLException {
        Symbol sym = _elem.evaluate();
        // _type selects which check IsOp performs, as described on the field above.
        Value ret = sym.getValue().IsOp(_type);
        if (ret == null)
            throw new UnaryException(token, sym);
        else
            return new Symbol(token, ret);
    }
}
