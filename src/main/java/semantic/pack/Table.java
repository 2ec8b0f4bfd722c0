/*
 * Process-wide singleton holding the interpreter's global values, registered types and external
 * values, plus a stack of call frames kept apart from a global frame. Block, insert, return and
 * lookup calls go to the top frame, or to the global frame when no call is active. Lookups fall
 * back from the top frame to the global one and skip every frame below the top. A break flag is
 * kept for callers to set and clear.
 */
package semantic.pack;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import semantic.values.ExternValue;
import semantic.values.Value;

public class Table {

	private Map<String, Value> _globalValues;

	private Map<String, Value> _defaultTypes;

	private Map<String, ExternValue> _external;

	FrameScope _global;

	private boolean _hasBreaked;

	private Stack<FrameScope> _frameTable;

	private int _nbFrame;

	private static Table __instance__;

	private static int MAX_RECURS = 100;

	private Table() {
		_hasBreaked = false;
		_globalValues = new HashMap<>();
		_defaultTypes = new HashMap<>();
		_external = new HashMap<>();
		_frameTable = new Stack<>();
		// The global frame sits outside the frame stack, so quitFrame never pops it.
		_global = new FrameScope();
	}

	public static Table instance() {

		if (__instance__ == null) {
			__instance__ = new Table();

		}
		return __instance__;
	}

	public void registerExternal(String name, ExternValue value) {
		_external.put(name, value);
	}

	public void registerGlobal(String name, Value value) {
		_globalValues.put(name, value);
	}

	public Value getGlobal(String name) {
		return _globalValues.get(name);
	}

	public void registerType(String name, Value value) {
		_defaultTypes.put(name, value);
	}

	public Value getExistingType(String name) {

		return _defaultTypes.get(name);

	}

	public ExternValue getExternal(String name) {
		return _external.get(name);
	}

	public void enterBlock() {
		if (_frameTable.isEmpty()) {
			_global.enterBlock();
		} else {
			_frameTable.lastElement().enterBlock();
		}
	}

	public void quitBlock() {
		if (_frameTable.isEmpty()) {
			_global.quitBlock();
		} else {
			_frameTable.lastElement().quitBlock();
		}
	}

	public void enterFrame() {
		if (_nbFrame == MAX_RECURS) {
		}
		_frameTable.push(new FrameScope());
		_nbFrame++;

	}

	public FrameScope quitFrame() {
		// Pops the top frame; with no call active the Stack throws EmptyStackException.
		return _frameTable.pop();
	}

	public FrameScope currentFrame() {
		if (_frameTable.isEmpty()) {
			return _global;
		}
		return _frameTable.lastElement();
	}

	public void insert(Symbol sym) {
		if (!_frameTable.isEmpty()) {
			_frameTable.lastElement().insert(sym);
		} else {
			_global.insert(sym);
		}
	}

	public Symbol get(String name) {
		Symbol sym = null;
		if (!_frameTable.isEmpty()) {
			// Only the innermost frame is searched before the global one, so a callee cannot see
			// its caller's locals.
			sym = _frameTable.lastElement().get(name);
		}
		if (sym == null) {
			sym = _global.get(name);
		}
		return sym;
	}

	public Symbol retInfo() {
		if (_frameTable.isEmpty()) {
			// Null outside any call, because the global frame's return symbol is not exposed here.
			return null;
		}
		return _frameTable.lastElement().retInfo();
	}

	public boolean hasReturn() {
		if (_frameTable.isEmpty()) {
			return false;
		}
		return _frameTable.lastElement().hasReturn();
	}

	public boolean hasBreaked() {
		return _hasBreaked;
	}

	public void hasBreaked(boolean hasBreaked) {
		_hasBreaked = hasBreaked;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer("{\n");
		if (!_frameTable.isEmpty()) {
			buf.append("\t").append(_frameTable.lastElement()).append("\n");
			buf.append("}\n{");
		}
		buf.append("\t").append(_global.toString()).append("\n}");
		return buf.toString();
	}

}
