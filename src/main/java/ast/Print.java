/*
 * Prints the string form of each evaluated expression in order, with no separator between them and
 * no trailing newline.
 */
package ast;

import java.util.List;

import utils.DSLException;
import utils.Lexer.Word;

public class Print extends Instruction {
  private List<Expression> _what;

  public Print(Word tok, List<Expression> what) {
    super(tok);
    _what = what;
  }

  @Override
  public void execute() throws DSLException {
    for (Expression exp: _what) {
      System.out.print(exp.evaluate().toString());
    }
  }
}
