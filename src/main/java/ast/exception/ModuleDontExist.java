/*
 * Reports a module file that could not be found, showing the path as Module passes it, with its
 * ".clt" extension, and the import token's location.
 */
package ast.exception;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class ModuleDontExist extends DSLException {
  private static String createLine(Lexer content, Word ident, String path) {
    StringBuffer buf = new StringBuffer(String.format("module '%s%s%s' not found", "\u001b[1;33m", path, "\u001b[0m"));
    addLine(buf, content, ident);

    return buf.toString();
  }

  public ModuleDontExist(Word ident, String path) {
    super(createLine(ident.father, ident, path));
  }
}
