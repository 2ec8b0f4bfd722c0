package ast.exception;

import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;

public class MultConstructor extends DSLException {
  
  /**
   * Points at both clashing constructors, with the second introduced by "And : ".
   */
  private static String createLine(Lexer content, Word foo1, Word foo2) {
    StringBuffer buf = new StringBuffer(String.format("two constructors have the same number of parameters"));
    addLine(buf, content, foo1);
    buf.append("And : ");
    addLine(buf, content, foo2);
    return buf.toString();
  }
  
  public MultConstructor(Word loc, Word foo1, Word foo2) {
    super(createLine(loc.father, foo1, foo2));
  }
}
