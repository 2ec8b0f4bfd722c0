/*
 * Runs a while loop inside its own block scope, re-evaluating the test before every pass.
 */
package ast;

import ast.exception.IncompatibleTypes;

import semantic.pack.Table;
import semantic.values.BoolValue;
import semantic.values.NullValue;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer.Word;

public class While extends Instruction {

  private Expression test;
  private Block block;

  public While(Word token, Expression test, Block block) {
    super(token);
    this.test = test;
    this.block = block;
  }

  @Override
  public void execute() throws DSLException {
    Table.instance().enterBlock();
    try {
      Value val;
      // The loop ends when the test is false or when block.execute returns false; because the test
      // comes first, a false first test never runs the block.
      do {
        val = test.evaluate().getValue();

        // A bool test continues normally, a null value ends the loop silently, and any other type
        // is an error naming that type against bool.
        if (!(val instanceof BoolValue)) {
          if (!(val instanceof NullValue)) {          
            throw new IncompatibleTypes(token, val.typeString(), "bool");
          } else {
            break;
          }
        }
      } while (((BoolValue) val).boolVal() && block.execute());
    } finally {
      // Resets the break flag before leaving the loop's block, even when an exception propagates.
      Table.instance().hasBreaked(false);
      Table.instance().quitBlock();
    }
  }
}
