/*
 * Splits a source string into words by scanning for the earliest occurrence of any string from
 * Tokens.members(), so text between tokens becomes an untyped word and a matched token carries its
 * list index as tokenId. get drives getWord and constructWord, drops comment spans and words
 * marked as skips, and appends each result to reads. next either replays that history or lexes
 * further, while rewind, seek and tell move the shared cursor current. The checked next overloads
 * throw SyntaxError when the word is not among the expected ones.
 */
package utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import syntax.Keys;
import syntax.Tokens;

public class Lexer {

	/**
	 * A lexed piece of text with the line and column where it starts; tokenId stays -1 for text
	 * that matched no token, and line -1 marks the end-of-input word.
	 */
	public static class Word { 
		public int line;
		public int column;
		public Lexer father;
		public String str;
		public int tokenId = -1 ;

		public Word(Lexer father, int line, int col, String str) {
			this.father = father;
			this.line = line;
			this.column = col;
			this.str = str;
		}
		
		public Word clone(String nstr) {
			return new Word(father, line, column, nstr);
		}

		public boolean isEof(){
			return line == -1 ;
		}

		public static Word eof() {
			return new Word(null, -1, -1, "");
		}

		public boolean isToken() {
			return tokenId != -1 ;
		}

		public boolean equals(String ot) {
			return str.equals(ot); 
		}

		public boolean equals(Tokens tok) {
			return tokenId == tok.id ;
		}

		public boolean equals(Keys key) {
			return str.equals(key.value); 
		}

		@Override
		public String toString() {
			return "[" + str + "](" + line + ", " + column + ")";
		}

	}

	protected int line ;
	protected int column ;

	protected Map<String, Boolean> skips = new TreeMap<String, Boolean> ();
	protected List<String> tokens ;

	/**
	 * Every word produced so far, in order; current indexes the last one handed out, so -1 means
	 * none yet.
	 */
	protected List<Word> reads = new LinkedList<Word> () ;

	protected List<String[]> _comments = new LinkedList<String[]> () ;

	
	protected int current ;
	/**
	 * Character offset in content where the next getWord scan starts.
	 */
	protected int beg ;
	protected String content ;

	protected boolean _enableComment ;

	public Lexer(String content, List<String> skips) {
		this.content = content ;
		for(String sk : skips) {
			this.skips.put(sk, true);
		}
		tokens = Tokens.members() ;

		this.column = 1 ;
		this.line = 1 ;
		this.current = -1 ;
		this.beg = 0 ;

		// Comments are recognised only when a lexed word equals the opener exactly, and they end
		// at the first word equal to the closer.
		this.addComment("/*", "*/");
		this.addComment("//", "\n");

		this._enableComment = true ;
	}


	public void addComment(String beg, String end) {
		this._comments.add(new String[] {beg, end});
	}

	public void skipEnable(String elem, boolean on) {
		skips.put(elem, on);
	}

	/**
	 * Replays a buffered word when the cursor was moved back, otherwise lexes a new one; either
	 * way current ends on the returned word.
	 */
	public Word next 	() {
		if(current >= (reads.size() - 1) ) {
			return get();
		}

		return reads.get(++current);
	}

	/**
	 * The word is consumed before the check, so on failure current already points at it.
	 */
	public Word next 	(List<String> mandatories) throws SyntaxError {
		Word word = next() ;
		for(String s : mandatories) {
			if(s.equals(word.str)) {
				return word;
			}
		}

		throw new SyntaxError(word, this, mandatories);
	}

	public Word next 	(String ... mandatories) throws SyntaxError {
		Word word = next() ;
		for(String s : Arrays.asList(mandatories)) {
			if(s.equals(word.str)) {
				return word;
			}
		}

		throw new SyntaxError(word, this, Arrays.asList(mandatories));
	}

	/**
	 * Matches by tokenId rather than by text; the error message lists each expected token's value.
	 */
	public Word next 	(Tokens ... mandatories) throws SyntaxError {
		Word word = next() ;
		for(Tokens s : mandatories) {
			if(word.equals(s) ) {
				return word;
			}
		}

		List<String> list = new ArrayList<String>(mandatories.length);
		for(Tokens s : mandatories) {
			list.add(s.value);
		}
		throw new SyntaxError(word, this, list);
	}

	/**
	 * Peeks by reading and stepping back one, which also lexes and buffers the word if it was not
	 * read yet.
	 */
	public Word currentWord() {
		Word word = next() ;
		rewind(1);

		return word;
	}

	public Word last 	()
	{ return reads.get(current); }

	/**
	 * Clamps at -1 so the next call to next starts from the first buffered word.
	 */
	public Lexer rewind	(int nb) { 
		current -= nb ;
		if(current < -1)
			current = -1 ;

		return this ; 
	}

	protected Word get	() { 
		Word word ;

		// Loops past skipped words; a comment opener pulls words until one equals the closer, and
		// the word after it is checked again because it may open another comment.
		do {
			word = getWord() ;
			
			String comment = isComment(word) ;
			while(comment != null && _enableComment) {
				do {
					word = getWord () ;
				} while (word != null && !word.equals(comment) );
				word = getWord () ;
				comment = isComment(word) ;
			}

		} while (word != null && isSkip(word) && !word.isEof()) ;

		// getWord returns null at end of input, which becomes the eof word; an unterminated
		// comment also ends here.
		if(word == null) {
			word = Word.eof() ;
		}
		reads.add(word);
		current ++ ; 
		return word; 
	}

	protected String isComment(Word elem){ 
		if(elem == null) {
			return null ;
		}
		for(String[] comm : _comments) {
			if(elem.equals(comm[0])) {
				return comm[1] ;
			}
		}

		return null ;
	}

	public void enableComment(boolean enable) {
		_enableComment = enable;
	}

	public int		 tell	()
	{ return current ; }

	public void		 seek	(int wh)
	{ current = wh ; }

	public String        name	()
	{ return "";}

	public String        content()
	{ return content; }

	public String        getLine(int locLine)
	{ 
		if(locLine == -1) {
			return null;
		}

		// locLine is 1-based; a line past the end yields null.
		String[] lines = content.split("\n");

		if(lines.length >= locLine) {
			return lines[locLine - 1];
		}

		return null ;
	}

	protected boolean    isSkip(Word elem)
	{
		if(skips.containsKey(elem.str)) {
			return skips.get(elem.str);
		}
		return false ;
	}

	protected Word getWord() {
		if(beg >= content.length())
			return null ;

		int where = beg ;

		// Local beg shadows the field: it starts as the remaining length and shrinks to the offset
		// of the earliest token found, while max keeps the longest token at that offset.
		int max = 0 ;
		int beg = content.length() - this.beg ;

		int itId = 0 ;
		int tokenId = -1 ;

		for(String it : tokens) {
			int id = content.indexOf(it, this.beg) - this.beg;

			if(id >= 0) {  // found, keep the earliest one

				if(id == beg && it.length() > max) {
					tokenId = itId ;
					max = it.length() ;
					// same position: keep the longest token
				} else if(id < beg) {
					tokenId = itId ;
					beg = id ;
					max = it.length() ;
				}
			}
			++itId ;
		}

		// Example, if "+" is a token and content is "a+b": the first call finds "+" at offset 1
		// and yields text "a", the next yields token "+", and the last finds no token, so beg
		// equals the remaining length and "b" is returned.
		Word word = constructWord(beg, max, where, tokenId);

		// The word's position was stamped before this update, so a newline word belongs to the
		// line it ends.
		if("\n".equals(word.str) || "\r".equals(word.str)) {
			line++ ;
			column = 1 ;
		} else {
			column += word.str.length() ;
		}

		return word ;
	}

	protected Word constructWord(int beg, int max, int where, int tokenId) {
		Word word = new Word(this, 0, 0, null) ;

		if(beg == (content.length() - this.beg + 1)) {
			//content
			word.str	= content.substring(this.beg) ;
			this.beg = content.length() ;

		} else if(beg == 0) {
			//token
			int min = content.length() - this.beg < max ? content.length() - this.beg : max ;

			// Offset 0 means a token starts here: it is taken whole and the scan position moves
			// past it.
			word.str = content.substring(this.beg, min + this.beg);
			word.tokenId = tokenId ;
			this.beg = where + max;

		} else if(beg > 0) {
			//content
			int min = content.length() - this.beg < beg ? content.length() - this.beg : beg ;

			// A positive offset means text runs up to the next token, or to the end when none was
			// found.
			word.str = content.substring(this.beg, min + this.beg);
			this.beg = where + beg;
		}

		word.line = line ;
		word.column = column ;

		return word ;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer() ;

		buf.append("{").append(current).append(", [");
		for(Word g : reads) {
			buf.append(g).append(",");
		}
		buf.append("]}");

		return buf.toString() ;
	}
}
