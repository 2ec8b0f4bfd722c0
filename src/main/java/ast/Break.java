/*
 * Sets the table's break flag, which makes the enclosing Block skip its remaining instructions.
 */
package ast;

import semantic.pack.Table;

import utils.DSLException;
import utils.Lexer;

public class Break extends Instruction {
    public Break(Lexer.Word token) {
        super(token);
    }

    public void execute() throws DSLException {
        Table.instance().hasBreaked(true);
    }
}
