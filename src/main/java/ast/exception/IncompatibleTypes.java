/*
 * Reports two types that cannot be combined, fst then scd; While uses it with the test's type and
 * "bool" when a loop condition is not boolean.
 */
package ast.exception;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class IncompatibleTypes extends DSLException {
  private static String createLine(Lexer content, Word what, String fst , String scd) {
    StringBuffer buf = new StringBuffer(String.format("Incompatible types '%s%s%s' and '%s%s%s'", "\u001b[1;33m", fst, "\u001b[0m", "\u001b[1;33m", scd, "\u001b[0m"));
    addLine(buf, content, what);

    return buf.toString();
  }

  public IncompatibleTypes(Word what, String fst , String scd) {
    super(createLine(what.father, what, fst, scd));
  }
}
