/*
 * Evaluates the dollar expression: it reuses one Symbol per node and stores a new DollarValue in
 * it on each evaluation.
 */
package ast;

import semantic.pack.Symbol;
import semantic.values.DollarValue;

import utils.DSLException;
import utils.Lexer;

public class Dollar extends Expression {
    private Symbol _sym;

    public Dollar(Lexer.Word tok) {
        super(tok);
        _sym = new Symbol(tok);
    }

    public Symbol evaluate() throws DSLException {
        _sym.setValue(new DollarValue());
        return _sym;
    }
}
