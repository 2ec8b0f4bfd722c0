/*
 * Lists the DSL's lexical tokens, each with its text and a numeric id. The ids run from 0 to 42 in
 * declaration order. A static block collects every token text, in that order, into members(), and
 * the four whitespace texts into skips(); SiteValue passes skips() to its ArrayLexer.
 */
package syntax;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum Tokens {
    DIV("/", 0), DOT(".", 1), DDOT("..", 2), TILDE("~", 3),
    DAND("&&", 4), DPIPE("||", 5), MINUS("-", 6), DMINUS("--", 7), PLUS("+", 8), DPLUS("++", 9),
    INF("<", 10), INF_EQUAL("<=", 11), SUP(">", 12), SUP_EQUAL(">=", 13), NOT("!", 14), NOT_EQUAL("!=", 15),
    LPAR("(", 16), RPAR(")", 17), LCRO("[", 18), RCRO("]", 19), LACC("{", 20), RACC("}", 21),
    COMA(",", 22), SEMI_COLON(";", 23), COLON(":", 24), DOLLAR("$", 25), EQUAL("=", 26),
    DEQUAL("==", 27), MUL("*", 28), PERCENT("%", 29), ARROW("->", 30),
    SPACE(" ", 31), RETOUR("\n", 32), RRETOUR("\r", 33), LCOMM2("//", 34), GUILL("\"", 35),
    APOS("'", 36), TAB("\t", 37), LCOMM3("/*", 38), RCOMM3("*/", 39), SHARP("#", 40),
    DARROW("=>", 41), ONLYIF("<->", 42);

    /**
     * Public and not final; members() holds the texts copied when the class is initialized.
     */
    public String value;
    public int id;
    private static List<String> __members__;
    private static List<String> __skips__;

    static {
        // Because ids follow declaration order, a list index equals the token id; for example,
        // members().get(24) is ":".
        Tokens[] values = Tokens.values();
        __members__ = new ArrayList<>(values.length);
        for (Tokens tok : values)
            __members__.add(tok.value);
        // Space, tab, \n and \r are skipped. Arrays.asList gives a fixed-size list.
        __skips__ = Arrays.asList(new String[]{SPACE.value, TAB.value, RETOUR.value, RRETOUR.value});
    }

    Tokens(String value, int id) {
        this.value = value;
        this.id = id;
    }

    /**
     * Returns the shared fixed-size list, so adding or removing throws, but set still changes it
     * for every caller.
     */
    public static List<String> skips() {
        return __skips__;
    }

    /**
     * Returns the shared ArrayList itself, which callers can modify.
     */
    static public List<String> members() {
        return __members__;
    }

}
