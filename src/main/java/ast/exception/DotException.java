/*
 * Reports a property name that the left operand's type does not define, highlighting the attribute
 * and the type before addLine appends the location of the dot token.
 */
package ast.exception;

import semantic.pack.Symbol;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class DotException extends DSLException {
  private static String createLine(Lexer content, Word op, String type, String attr) {
    StringBuffer buf = new StringBuffer(String.format("undefined property '%s%s%s' for type '%s%s%s'", "\u001b[1;33m", attr, "\u001b[0m", "\u001b[1;33m", type, "\u001b[0m"));
    addLine(buf, content, op);

    return buf.toString();
  }

  public DotException(Word op, Symbol left, String attr) {
    super(createLine(op.father, op, left.typeString(), attr));
  }
}
