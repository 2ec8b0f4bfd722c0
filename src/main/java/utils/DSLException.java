package utils;

/**
 * Base of every script error. The message grows as the error comes up through calls, each call
 * site adding where it stands.
 */
public class DSLException extends Exception {
	private StringBuffer _msg;

	public DSLException(String message) {
		super(message);
		_msg = new StringBuffer(message);
	}

	/**
	 * Appends the place of word: file name, line and column, the source line and a marker under
	 * the column. An end-of-input word has no line, so only the file name is given.
	 */
	public static void addLine(StringBuffer buf, Lexer content, Lexer.Word word) {
		String name = content == null ? "" : content.name();
		if (word == null || word.isEof()) {
			buf.append("\n --> ").append(name).append(" : end of input\n");
			return;
		}
		buf.append("\n --> ").append(name).append(":").append(word.line).append(":").append(word.column).append("\n");
		String line = content == null ? null : content.getLine(word.line);
		if (line != null) {
			StringBuffer mark = new StringBuffer();
			// Tabs are kept so the marker stands under the column whatever the tab width.
			for (int i = 0; i < word.column - 1 && i < line.length(); i++)
				mark.append(line.charAt(i) == '\t' ? '\t' : ' ');
			buf.append(line).append("\n").append(mark).append("^\n");
		}
	}

	public void addToMsg(StringBuffer buf) {
		_msg.append(buf);
	}

	@Override
	public String toString() {
		return _msg.toString();
	}
}
