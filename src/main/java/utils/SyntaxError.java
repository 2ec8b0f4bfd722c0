/*
 * Builds a syntax error message naming the offending word and, when known, the expected
 * alternatives, coloured with ANSI terminal escapes, then passes it with the lexer and word to
 * addLine before handing it to DSLException.
 */
package utils;

import java.util.List;

public class SyntaxError extends DSLException {

	private static String createLine(Lexer content, Lexer.Word word, List<String> needs) {
		if(needs != null) {
			StringBuffer alls = new StringBuffer("[");
			for(int i = 0 ; i < needs.size() ; ++i) {
				// Expected strings are bold cyan and comma-separated inside brackets; the found
				// word is bold yellow.
				alls.append(String.format("'%s%s%s'", "\u001b[1;36m", needs.get(i), "\u001b[0m"));
				if(i < needs.size() - 1){
					alls.append(", ");
				}
			}
			alls.append("]");
			StringBuffer buf = new StringBuffer(String.format("'%s%s%s' found when %s expected", "\u001b[1;33m", word.str, "\u001b[0m", alls.toString()));
			addLine(buf, content, word);
			return buf.toString() ;
		} else {
			StringBuffer buf = new StringBuffer(String.format("'%s%s%s' found", "\u001b[1;33m", word.str, "\u001b[0m"));
			addLine(buf, content, word);
			return buf.toString() ;
		}
	}

	public SyntaxError(Lexer.Word word, Lexer content, List<String> needs) {
		super(createLine(content, word, needs));
	}

	/**
	 * Uses the lexer stored in the word and lists no expected alternatives; an eof word has a null
	 * father.
	 */
	public SyntaxError(Lexer.Word word) {
		super(createLine(word.father, word, null));
	}
	
}
