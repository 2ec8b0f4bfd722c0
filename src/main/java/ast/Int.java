/*
 * Evaluates an integer literal: one Symbol is kept per node, and each evaluation stores a newly
 * built IntValue in it.
 */
package ast;

import semantic.pack.Symbol;
import semantic.values.IntValue;

import utils.DSLException;
import utils.Lexer;

public class Int extends Expression {
    private int _original;
    private Symbol _sym = null;

    public Int(Lexer.Word tok, int value) {
        super(tok);
        _original = value;
        _sym = new Symbol(tok);
    }

    public Symbol evaluate() throws DSLException {
        _sym.setValue(new IntValue(_original));
        return _sym;
    }
}
