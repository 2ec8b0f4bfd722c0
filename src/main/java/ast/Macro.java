/*
 * Builds a macro expression whose name selects one of three registered MacroValue prototypes in a
 * static table. The constructor initializes the chosen prototype at once with the words between
 * the delimiters. Later, evaluate asks that initialized value for a fresh instance and binds it to
 * the macro name.
 */
package ast;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import semantic.pack.Symbol;
import semantic.values.MacroValue;
import semantic.values.placement.ApplicationValue;
import semantic.values.placement.NodeValue;
import semantic.values.placement.SiteValue;

import utils.DSLException;
import utils.Lexer.Word;

public class Macro extends Expression {

  private Word _end;
  private Word _left;
  private List<Word> _inside;

  private MacroValue _current;

  /**
   * Shared by every Macro instance; a TreeMap keyed by the macro name as written in the source,
   * filled once by the static block.
   */
  private static Map<String, MacroValue> __macros__ = new TreeMap<>();

  static {
    __macros__.put("App", new ApplicationValue());
    __macros__.put("Node", new NodeValue());
    __macros__.put("Cloud", new SiteValue());
  }

  public Macro(Word begin, Word end, Word ident, List<Word> content) throws DSLException {
    super(begin);
    _end = end;
    _left = ident;
    _inside = content;

    init();
  }

  public static boolean canFind(String name) {
    return __macros__.containsKey(name);
  }

  /**
   * Runs during construction, so a failure in MacroValue.init surfaces when the node is built, not
   * when it is evaluated.
   */
  private void init() throws DSLException {
    try {
      MacroValue val = __macros__.get(_left.str);
      _current = val.init(_inside);
    } catch (IOException io) {
      // Resolves to java.lang.InternalError, an unchecked error, because this package's
      // InternalError is not imported; the IOException is turned into it without widening the
      // throws clause.
      throw new InternalError();
    }
  }

  public MacroValue getInitializer() {
    return _current;
  }

  @Override
  public Symbol evaluate() throws DSLException {
    return new Symbol(_left, _current.instantiate());
  }

}
