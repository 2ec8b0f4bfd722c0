/*
 * Reports a unary operator that the operand's type does not support; Unary raises it when UnaryOp
 * returns null, and the operator token supplies both the text and the location.
 */
package ast.exception;

import semantic.pack.Symbol;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class UnaryException extends DSLException {
  private static String createLine(Lexer content, Word op, String type) {
    StringBuffer buf = new StringBuffer(String.format("undefined op '%s%s%s' for type '%s%s%s'", "\u001b[1;33m", op.str, "\u001b[0m", "\u001b[1;33m", type, "\u001b[0m"));
    addLine(buf, content, op);

    return buf.toString();
  }

  public UnaryException(Word op, Symbol left) {
    super(createLine(op.father, op, left.typeString()));
  }
}
