/*
 * Reports an undefined identifier: the message quotes its name between escape sequences, then
 * addLine appends the source line from the word's father lexer.
 */
package ast.exception;

import utils.DSLException;
import utils.Lexer;

public class UndefVar extends DSLException {
	private static String createLine(Lexer content, Lexer.Word ident) {
		StringBuffer buf = new StringBuffer(String.format("undefined identifier '%s%s%s' ", "\u001b[1;33m",
					ident.str, "\u001b[0m"));
		addLine(buf, content, ident);
		return buf.toString();
	}
	public UndefVar(Lexer.Word ident) {
		super(UndefVar.createLine(ident.father,ident));
	}
}
