/*
 * Reports an unknown type name; Type.asType raises it when the table has no registered type for
 * the identifier.
 */
package ast.exception;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class UndefType extends DSLException {
  private static String createLine(Lexer content, Word ident) {
    StringBuffer buf = new StringBuffer(String.format("undefined type named '%s%s%s' ", "\u001b[1;33m", ident.str, "\u001b[0m"));
    addLine(buf, content, ident);

    return buf.toString();
  }

  public UndefType(Word ident) {
    super(createLine(ident.father, ident));
  }
}
