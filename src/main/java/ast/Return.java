/*
 * Stores a function's return value in the table's return slot: the evaluated expression passed
 * through AffectOpRight, or a VoidValue for a bare return. Only the value is stored here; this
 * instruction does not itself stop execution.
 */
package ast;

import semantic.pack.Table;
import semantic.values.VoidValue;

import utils.DSLException;
import utils.Lexer.Word;

public class Return extends Instruction {
  private Expression content;

  public Return(Word token, Expression content) {
    super(token);
    this.content = content;
  }

  @Override
  public void execute() throws DSLException {
    if (content != null) {
      Table.instance().retInfo().setValue(content.evaluate().getValue().AffectOpRight());
    } else {
      Table.instance().retInfo().setValue(new VoidValue());
    }
  }
}
