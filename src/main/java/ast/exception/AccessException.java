/*
 * Builds the error for an index operation '[]' that no value accepts. The message names the
 * indexed type and the parenthesized list of argument types, and the operator token's location is
 * appended.
 */
package ast.exception;

import java.util.List;

import semantic.pack.Symbol;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class AccessException extends DSLException {
  private static String createLine(Lexer content, Word op, String left, List<Value> right) {
    // Types are joined with ", " only between items, so [int, string] gives "(int, string)" and an
    // empty list gives "()".
    StringBuffer values = new StringBuffer("(");
    int i = 0;
    for (Value v: right) {
      values.append(v.typeString());

      if (i < right.size() - 1) {
        values.append(", ");
      }

      i++;
    }
    values.append(")");

    StringBuffer buf = new StringBuffer(String.format("undefined op '%s[]%s' for types '%s%s%s' and '%s%s%s'", "\u001b[1;33m", "\u001b[0m", "\u001b[1;33m", left, "\u001b[0m", "\u001b[1;33m", values.toString(), "\u001b[0m"));
    addLine(buf, content, op);

    return buf.toString();
  }

  public AccessException(Word op, Symbol left, List<Value> right) {
    super(createLine(op.father, op, left.typeString(), right));
  }
}
