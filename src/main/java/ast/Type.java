/*
 * Resolves a type expression to a Value: an attached expression is evaluated and passed through
 * AffectOpRight, otherwise the identifier is looked up among the table's registered types.
 */
package ast;

import ast.exception.UndefType;

import semantic.pack.Symbol;
import semantic.pack.Table;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer.Word;

public class Type extends Expression {
  private Expression _expr;

  public Type(Word ident) { super(ident); _expr = null; }
  public Type(Word ident, Expression expr) { super(ident); _expr = expr; }

  public Value asType() throws DSLException {
    if (_expr != null) {      
      return _expr.evaluate().getValue().AffectOpRight();
    } else {      
      Value type = Table.instance().getExistingType(token.str);

      // An unknown type name is reported at the identifier instead of being returned as null.
      if (type == null) {
        throw new UndefType(token);
      }

      return type;
    }
  }

  @Override
  public Symbol evaluate() throws DSLException {
    return new Symbol(token, asType());
  }
}
