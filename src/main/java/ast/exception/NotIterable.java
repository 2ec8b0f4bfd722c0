/*
 * Reports a type that cannot be iterated with the given number of arguments; nb is printed as a
 * decimal through %d, between the same ANSI highlight codes as the name.
 */
package ast.exception;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class NotIterable extends DSLException {
  private static String createLine(Lexer content, Word ident, int nb, String name) {
    StringBuffer buf = new StringBuffer(String.format("Type '%s%s%s' is not iterable with '%s%d%s' arguments", "\u001b[1;33m", name, "\u001b[0m", "\u001b[1;33m", nb, "\u001b[0m"));
    addLine(buf, content, ident);

    return buf.toString();
  }

  public NotIterable(Word ident, int nb, String name) {
    super(createLine(ident.father, ident, nb, name));
  }
}
