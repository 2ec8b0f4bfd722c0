/*
 * Evaluates a boolean literal: one Symbol is kept per node, and each evaluation stores a newly
 * built BoolValue in it, so every use starts from the literal's value.
 */
package ast;

import semantic.pack.Symbol;
import semantic.values.BoolValue;

import utils.DSLException;
import utils.Lexer;

public class Bool extends Expression {
    private Symbol _sym;
    private boolean _original;

    public Bool(Lexer.Word tok, boolean value) {
        super(tok);
        _original = value;
        _sym = new Symbol(tok);
    }

    public Symbol evaluate() throws DSLException {
        _sym.setValue(new BoolValue(_original));
        return _sym;
    }
}
