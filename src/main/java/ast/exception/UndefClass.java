/*
 * Reports an unknown class name; the name is passed separately from the token, so the message can
 * show a name that differs from the token's text.
 */
package ast.exception;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class UndefClass extends DSLException {
  private static String createLine(Lexer content, Word ident, String name) {
    StringBuffer buf = new StringBuffer(String.format("undefined class '%s%s%s' ", "\u001b[1;33m", name, "\u001b[0m"));
    addLine(buf, content, ident);

    return buf.toString();
  }

  public UndefClass(Word ident, String name) {
    super(createLine(ident.father, ident, name));
  }
}
