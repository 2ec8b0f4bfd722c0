package utils;

import java.util.Iterator;
import java.util.List;

/**
 * Replays words already read by another lexer. Each word keeps its own father, line and column,
 * and the name and source lines are those of the lexer that first read them.
 */
public class ArrayLexer extends Lexer {
	private Iterator<Word> _words;
	private Lexer _origin;

	public ArrayLexer(List<Word> words, List<String> skips) {
		super("", skips);
		_words = words.iterator();
		_origin = words.isEmpty() ? null : words.get(0).father;
	}

	@Override
	protected Word getWord() {
		return _words.hasNext() ? _words.next() : null;
	}

	@Override
	public String name() {
		return _origin == null ? "" : _origin.name();
	}

	@Override
	public String getLine(int locLine) {
		return _origin == null ? null : _origin.getLine(locLine);
	}
}
