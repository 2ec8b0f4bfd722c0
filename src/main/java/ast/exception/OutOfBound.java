/*
 * Reports an index outside an array, reading the index and the size from the value returned by the
 * failed access.
 */
package ast.exception;

import semantic.values.AccessError;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class OutOfBound extends DSLException {

  private static String createLine(Lexer content, Word op, Value error) {
    // The value must be an AccessError or these casts throw ClassCastException; index 5 on size 3
    // prints index '5' and size '3'.
    int size = ((AccessError) error).size;
    int index = ((AccessError) error).index;

    StringBuffer buf = new StringBuffer(String.format("Out of array '%s[]%s' : index '%s%d%s' and size '%s%d%s'", "\u001b[1;33m", "\u001b[0m", "\u001b[1;33m", index, "\u001b[0m", "\u001b[1;33m", size, "\u001b[0m"));
    addLine(buf, content, op);

    return buf.toString();
  }

  public OutOfBound(Word op, Value error) {
    super(createLine(op.father, op, error));
  }
}
