/*
 * Base of every executable node; token is the source position that errors such as Block's
 * AtException report.
 */
package ast;

import utils.DSLException;
import utils.Lexer;

public abstract class Instruction {
    public Lexer.Word token;

    public Instruction(Lexer.Word tok) {
        this.token = tok;
    }

    public abstract void execute() throws DSLException;
}
