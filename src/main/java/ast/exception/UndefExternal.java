/*
 * Reports an external value name that has no definition, quoting the identifier's text and
 * appending its location through addLine.
 */
package ast.exception;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class UndefExternal extends DSLException {
  private static String createLine(Lexer content, Word ident) {
    StringBuffer buf = new StringBuffer(String.format("undefined external value named '%s%s%s' ", "\u001b[1;33m", ident.str, "\u001b[0m"));
    addLine(buf, content, ident);

    return buf.toString();
  }

  public UndefExternal(Word ident) {
    super(createLine(ident.father, ident));
  }
}
