/*
 * Reads a variable by name, trying globals when the node is built and the current table when it is
 * evaluated.
 */
package ast;

import ast.exception.UndefVar;

import semantic.pack.Symbol;
import semantic.pack.Table;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer.Word;

public class Var extends Expression {
  private Symbol _sym = null;
  private boolean _global;

  public Var(Word ident) {
    super(ident);

    // Globals are looked up once, at construction, and cached in _sym; once cached, evaluate
    // returns it without consulting the table, even if a local of the same name exists later.
    Value val = Table.instance().getGlobal(token.str);
    if (val != null) {      
      _sym = new Symbol(token, val);
      _global = true;
    }
  }

  public String getName() {
    return token.str;
  } 

  @Override
  public Symbol evaluate() throws DSLException {
    if (_sym != null) {
      return _sym;
    }
    
    // Non-global names are resolved on every evaluation, so the result follows the table's scope
    // at that moment.
    Symbol sym = Table.instance().get(token.str);
    if (sym == null) {
      throw new UndefVar(token);
    }

    return sym;
  }
}
