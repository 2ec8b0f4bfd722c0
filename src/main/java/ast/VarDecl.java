/*
 * Declares variables by pairing each name with the value expression at the same index.
 */
package ast;

import java.util.List;

import semantic.pack.Symbol;
import semantic.pack.Table;

import utils.DSLException;
import utils.Lexer.Word;

public class VarDecl extends Instruction {
  private List<Var> _names;
  private List<Expression> _values;

  public VarDecl(Word tok, List<Var> names, List<Expression> values) {
    super(tok);
    _names = names;
    _values = values;
  }

  @Override
  public void execute() throws DSLException {
    for (int i = 0; i < _names.size(); i++) {
      // _values must hold at least as many expressions as _names; each symbol is inserted before
      // the next value is evaluated.
      Symbol sym = new Symbol(_names.get(i).token);
      sym.setValue(_values.get(i).evaluate().getValue().AffectOpRight());
      sym.setLeft();

      Table.instance().insert(sym);
    }
  }
}
