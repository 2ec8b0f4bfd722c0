/*
 * Applies a unary operator: it evaluates the operand and asks its value for UnaryOp with the
 * operator text. A null answer means the operator is undefined for that type and raises
 * UnaryException at the operator token.
 */
package ast;

import ast.exception.UnaryException;

import semantic.pack.Symbol;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer.Word;

public class Unary extends Expression {
  private Expression _elem;

  public Unary(Word op, Expression elem) {
    super(op);
    _elem = elem;
  }

  @Override
  public Symbol evaluate() throws DSLException {
    Symbol sym = _elem.evaluate();

    Value ret = sym.getValue().UnaryOp(token.str);

    if (ret == null) {
      throw new UnaryException(token, sym);
    }

    return new Symbol(token, ret);
  }
}
