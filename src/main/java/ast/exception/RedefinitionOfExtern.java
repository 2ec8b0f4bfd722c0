/*
 * Reports an external element defined again with a different class, listing the identifier, the
 * earlier class, then the new name.
 */
package ast.exception;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class RedefinitionOfExtern extends DSLException {
  private static String createLine(Lexer content, Word ident, String name, Class other) {
    // Class.toString puts "class " or "interface " before the qualified name, and that prefix
    // appears in the message.
    StringBuffer buf = new StringBuffer(String.format("multiple definition of external element  '%s%s%s' with different class, '%s%s%s' and then '%s%s%s'", "\u001b[1;33m", ident.str, "\u001b[0m", "\u001b[1;33m", other.toString(), "\u001b[0m", "\u001b[1;33m", name, "\u001b[0m"));
    addLine(buf, content, ident);

    return buf.toString();
  }

  public RedefinitionOfExtern(Word ident, String name, Class other) {
    super(createLine(ident.father, ident, name, other));
  }
}
