/*
 * Reports a token used where an assignable value is required, quoting the token's own text and
 * appending its location.
 */
package ast.exception;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class NotLValue extends DSLException {
  private static String createLine(Lexer content, Word ident) {
    StringBuffer buf = new StringBuffer(String.format("'%s%s%s' is not a lvalue", "\u001b[1;33m", ident.str, "\u001b[0m"));
    addLine(buf, content, ident);

    return buf.toString();
  }

  public NotLValue(Word ident) {
    super(createLine(ident.father, ident));
  }
}
