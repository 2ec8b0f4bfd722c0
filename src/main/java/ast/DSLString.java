package ast;

import semantic.pack.Symbol;
import semantic.values.StringValue;

import utils.DSLException;
import utils.Lexer;

public class DSLString extends Expression {
    private Symbol _sym;
    private String _original;

    public DSLString(Lexer.Word tok, String value) {
        super(tok);
        _original = value;
        _sym = new Symbol(tok);
    }

    /**
     * Each evaluation stores a new StringValue in the single Symbol this node owns.
     */
    public Symbol evaluate() throws DSLException {
        _sym.setValue(new StringValue(_original));
        return _sym;
    }
}
