/*
 * Evaluates a call expression: the callee is evaluated first, then each argument from left to
 * right. The resulting values go to the callee value's CallOp together with the call token. A null
 * result from CallOp means the callee does not accept those arguments, and it is reported as a
 * CallException.
 */
package ast;

import ast.exception.CallException;

import java.util.Arrays;
import java.util.List;

import semantic.pack.Symbol;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer.Word;

public class Par extends Expression {

  private Word _end;
  private Word _callToken;
  private Expression _left;
  private List<Expression> _right;

  private List<Expression> _transform;

  public Par(Word begin, Word end, Expression left, List<Expression> right) {
    super(begin);
    _end = end;
    _left = left;

    // The call token defaults to the callee's own token; setCallToken can replace it before
    // evaluation.
    _callToken = _left.token;

    _right = right;

    // Links the callee back to this call node through its inside field.
    _left.inside = this;
  }

  public void setCallToken(Word token) { _callToken = token; }
  public void setParams(List<Expression> params) { _transform = params; }
  public List<Expression> params() { return _right; }

  @Override
  public Symbol evaluate() throws DSLException {
    // _transform is reset to the constructor's argument list on each evaluation.
    _transform = _right;

    Symbol leftSym = _left.evaluate();

    int i = 0;
    Value[] values = new Value[_transform.size()];

    for (Expression ri: _transform) {
      values[i] = ri.evaluate().getValue();

      i++;
    }
    
    Value ret = leftSym.getValue().CallOp(_callToken, values);

    if (ret == null) {
      throw new CallException(token, leftSym, Arrays.asList(values));
    }

    // The result symbol carries the token of the whole call expression, not the callee's.
    return new Symbol(token, ret);
  }
}
