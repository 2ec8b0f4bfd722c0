/*
 * Symbol table for one call frame, kept as a stack of name maps with one map per nested block; the
 * outermost map is pushed at construction. insert binds a name in the innermost block and records
 * this frame on the symbol, and get searches outward from there. The return symbol is created with
 * an end-of-file word and holds the frame's return value once one is set.
 */
package semantic.pack;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import utils.Lexer;

public class FrameScope {

	private Stack<Map<String, Symbol>> _scopes;

	private Symbol _retInfo;

	public FrameScope() {
		_scopes = new Stack<>();
		_retInfo = new Symbol(Lexer.Word.eof());
		_scopes.push(new HashMap<String, Symbol>());
	}

	public void enterBlock() {
		_scopes.push(new HashMap<>());
	}

	public void quitBlock() {
		_scopes.pop();
	}

	public Symbol retInfo() {
		return _retInfo;
	}

	/**
	 * True once a value has been stored in the retInfo symbol.
	 */
	public boolean hasReturn() {
		return _retInfo.getValue() != null;
	}

	public void insert(Symbol sym) {
		String name = sym.getName();
		// Inserting a name a second time in the same block replaces the earlier binding.
		_scopes.lastElement().put(name, sym);
		sym.setScope(this);
	}

	/**
	 * Searches from the innermost block outward, so an inner binding of a name is returned before
	 * an outer one.
	 */
	public Symbol get(String name) {
		for (int i = _scopes.size() - 1; i >= 0; i--) {
			Symbol sym = _scopes.get(i).get(name);
			if (sym != null) {
				return sym;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("\n\t{\n");
		for (Map<String, Symbol> sc : _scopes) {
			buf.append("\t\t").append(sc.toString()).append("\n");
		}
		buf.append("\n\t}");
		return buf.toString();
	}

}
