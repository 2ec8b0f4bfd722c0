/*
 * Builds a generic error whose message is a fixed prefix followed by whatever addLine appends for
 * the given token.
 */
package ast.exception;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class AtException extends DSLException {
  private static String createLine(Lexer content, Word loc) {
    StringBuffer buf = new StringBuffer("Javar error at  :");
    addLine(buf, content, loc);

    return buf.toString();
  }

  public AtException(Word loc) {
    super(createLine(loc.father, loc));
  }
}
