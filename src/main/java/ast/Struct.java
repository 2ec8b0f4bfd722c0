/*
 * Registers a struct declaration. It first rejects constructor lists in which two constructors
 * take the same number of parameters. It then binds the struct name to a constructor value and
 * registers a type of that name.
 */
package ast;

import ast.exception.MultConstructor;

import java.util.List;

import semantic.pack.Symbol;
import semantic.pack.Table;
import semantic.values.StructCstValue;
import semantic.values.StructValue;

import utils.DSLException;
import utils.Lexer.Word;

public class Struct extends Declaration {

  private Word _ident;
  private List<Function> _cstrs;

  public Struct(Word ident, List<Function> cstrs) {
    _ident = ident;
    _cstrs = cstrs;
  }

  @Override
  public void register() throws DSLException {
    // Every ordered pair is compared, so the first clash found has i before j; parameter counts 1,
    // 2, 1 throw at i=0, j=2.
    for (int i  = 0; i < _cstrs.size(); i += 1) {
      for (int j  = 0; j < _cstrs.size(); j += 1) {
        if ((j != i) && (_cstrs.get(i).getParams().size() == _cstrs.get(j).getParams().size())) {
          throw new MultConstructor(_ident, _cstrs.get(i).getIdent(), _cstrs.get(j).getIdent());
        }
      }
    }

    Symbol sym =  new Symbol(_ident);
    sym.setValue(new StructCstValue(_ident.str, _cstrs));
    Table.instance().insert(sym);

    Table.instance().registerType(_ident.str, new StructValue(_ident.str));
  }

}
