/*
 * Reports a missing conversion from type fst to type scd, highlighting both names with ANSI colour
 * codes and appending the location of the token what.
 */
package ast.exception;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class UndefCast extends DSLException {
  private static String createLine(Lexer content, Word what, String fst , String scd) {
    StringBuffer buf = new StringBuffer(String.format("Undefined convert operator from type '%s%s%s' to '%s%s%s'", "\u001b[1;33m", fst, "\u001b[0m", "\u001b[1;33m", scd, "\u001b[0m"));
    addLine(buf, content, what);

    return buf.toString();
  }

  public UndefCast(Word what, String fst , String scd) {
    super(createLine(what.father, what, fst, scd));
  }
}
