/*
 * Named binding that takes its name from the lexer word it was created with and holds a Value. The
 * frame recorded by setScope lets diffFrame tell whether the symbol belongs to a frame other than
 * the one now active in Table.
 */
package semantic.pack;

import semantic.values.Value;

import utils.Lexer;

public class Symbol {

	private Lexer.Word _location;

	private Value _value;

	private boolean _isLeft = false;

	private Symbol _context;
	private FrameScope _parent;

	public Symbol(Lexer.Word location) {
		_location = location;
	}

	public Symbol(Lexer.Word location, Value val) {
		_location = location;
		_value = val;
	}

	public void setScope(FrameScope scope) {
		_parent = scope;
	}

	public boolean diffFrame() {
		// Also true for a symbol that was never inserted into any frame.
		return _parent == null || _parent != Table.instance().currentFrame();
	}

	public String getName() {
		return _location.str;
	}

	public boolean isLeft() {
		// Mutability is stored on the value, not the symbol, so isLeft and setLeft need a non-null
		// value.
		return !_value.isConst();
	}

	public void setLeft() {
		_value.setConst(false);
	}

	public void setContext(Symbol elem) {
		_context = elem;
	}

	public Symbol getContext() {
		return _context;
	}

	public void setValue(Value value) {
		_value = value;
	}

	public Value getValue() {
		return _value;
	}

	public String typeString() {
		return _value.typeString();
	}

	@Override
	public String toString() {
		return _value.toString();
	}
}
