/*
 * Reports two constructors with equal parameter counts. loc supplies only the lexer, and each
 * constructor name is located with addLine, the two joined by "And : ".
 */
package ast.exception;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class MultConstructor extends DSLException {
  
  private static String createLine(Lexer content, Word first, Word second) {
    StringBuffer buf = new StringBuffer(String.format("two constructors have the same number of parameters"));
    addLine(buf, content, first);
    buf.append("And : ");
    addLine(buf, content, second);
    return buf.toString();
  }
  
  public MultConstructor(Word loc, Word first, Word second) {
    super(createLine(loc.father, first, second));
  }
}
