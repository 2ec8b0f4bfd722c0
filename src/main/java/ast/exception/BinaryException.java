/*
 * Reports a binary operator that is undefined for its two operand types. The operator and both
 * type names are highlighted with ANSI colour codes before addLine appends the operator's
 * location.
 */
package ast.exception;

import semantic.pack.Symbol;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class BinaryException extends DSLException {
  private static String createLine(Lexer content, Word op, String left, String right) {
    StringBuffer buf = new StringBuffer(String.format("undefined op '%s%s%s' for types '%s%s%s' and '%s%s%s'", "\u001b[1;33m", op.str, "\u001b[0m", "\u001b[1;33m", left, "\u001b[0m", "\u001b[1;33m", right, "\u001b[0m"));
    addLine(buf, content, op);

    return buf.toString();
  }

  public BinaryException(Word op, Symbol left, Symbol right) {
    super(createLine(op.father, op, left.typeString(), right.typeString()));
  }
}
