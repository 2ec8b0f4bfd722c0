/*
 * Evaluates a floating-point literal: one Symbol is kept per node, and each evaluation stores a
 * newly built DoubleValue in it.
 */
package ast;

import semantic.pack.Symbol;
import semantic.values.DoubleValue;

import utils.DSLException;
import utils.Lexer;

public class Float extends Expression {
    private Symbol _sym;
    private double _original;

    public Float(Lexer.Word tok, double value) {
        super(tok);
        _original = value;
        _sym = new Symbol(tok);
    }

    public Symbol evaluate() throws DSLException {
        _sym.setValue(new DoubleValue(_original));
        return _sym;
    }
}
