/*
 * Runs a loop inside its own block scope. Each pass binds a truthy test value to the loop variable
 * and then runs the body.
 */
package ast;

import semantic.pack.Symbol;
import semantic.pack.Table;
import semantic.values.BoolValue;
import semantic.values.NullValue;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer.Word;

public class WhileLet extends Instruction {

  private Var var;
  private Expression test;
  private Block block;

  public WhileLet(Word token, Var v, Expression test, Block block) {
    super(token);
    this.var = v;
    this.test = test;
    this.block = block;
  }

  @Override
  public void execute() throws DSLException {
    Table.instance().enterBlock();
    try {
      // The variable is created once, before the first test, and rebound on each pass rather than
      // redeclared.
      Symbol sym = new Symbol(var.token);
    
      Table.instance().insert(sym);

      Value val;
      do {
        val = test.evaluate().getValue();

        // Only null and false stop the loop; any other value, such as true or an int 3, is stored
        // in the variable.
        if (val instanceof NullValue || (val instanceof BoolValue && !((BoolValue) val).boolVal())) {
          break;
        }

        sym.setValue(val);
      } while (block.execute());
    } finally {
      // Clears the break flag and leaves the scope even when the test or the body throws.
      Table.instance().hasBreaked(false);
      Table.instance().quitBlock();
    }
  }
}
