/*
 * Reads the whole file as UTF-8 into one string, which is passed to the Lexer constructor, and
 * gives the file name as its name.
 */
package utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Scanner;

/**
 * A Lexer over the whole text of a file.
 */
public class FileLexer extends Lexer {
	private String _filename;

	public FileLexer(String filename, List<String> skips) throws FileNotFoundException {
		super(read(filename), skips);
		_filename = filename;
	}

	private static String read(String filename) throws FileNotFoundException {
		try (Scanner sc = new Scanner(new File(filename), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the entire
			// text; an empty file yields the empty string.
			sc.useDelimiter("\\A");
			return sc.hasNext() ? sc.next() : "";
		}
	}

	@Override
	public String name() {
		return _filename;
	}
}
