/*
 * Base of all expressions. When used as an instruction, an expression is evaluated and its Symbol
 * printed, unless its token came from a FileLexer or its value is a VoidValue.
 */
package ast;

import semantic.pack.Symbol;
import semantic.values.VoidValue;

import utils.DSLException;
import utils.FileLexer;
import utils.Lexer;

public abstract class Expression extends Instruction {
    /**
     * Dot reads this to tell whether it is inside a call (a Par); it is null unless set.
     */
    public Instruction inside = null;

    public Expression(Lexer.Word tok) {
        super(tok);
    }

    public abstract Symbol evaluate() throws DSLException;

    public void execute() throws DSLException {
        Symbol sym = evaluate();
        if (!(token.father instanceof FileLexer) && !(sym.getValue() instanceof VoidValue))
            System.out.println(sym);
    }
}
