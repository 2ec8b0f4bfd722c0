/*
 * Runs a conditional with an optional chain of else branches, where each else branch is itself an
 * If. An If with no test acts as a final else that always runs its block. The test must evaluate
 * to a BoolValue, otherwise IncompatibleTypes is raised. A false test passes control to the next
 * If in the chain, if there is one.
 */
package ast;

import ast.exception.IncompatibleTypes;

import semantic.values.BoolValue;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer;

public class If extends Instruction {
    private Expression test;
    private Block content;
    private If _else;

    public If(Lexer.Word token, Expression test, Block bl, If _else) {
        super(token);
        this.test = test;
        this.content = bl;
        this._else = _else;
    }
    @Override
    public void execute() throws DSLException {
        if (test != null) {
            Value value = test.evaluate().getValue();
            boolean pass = false;
            if (!(value instanceof BoolValue))
                throw new IncompatibleTypes(token, value.typeString(), "bool");
            else
                pass = ((BoolValue) value).boolVal();
            if (pass)
                content.execute();
            else if (_else != null)
                _else.execute();
        }
        else {
            content.execute();
        }
    }
}
