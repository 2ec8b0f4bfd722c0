/*
 * Lists the reserved words of the language as enum constants, each holding its spelling. When the
 * class loads, it builds a list of those spellings in declaration order, and members() returns
 * that list.
 */
package syntax;

import java.util.ArrayList;
import java.util.List;

/**
 * The keywords of the language, none of which may name a variable.
 */
public enum Keys {
    DEF("def"), STRUCT("struct"), IN("in"), IMPORT("import"), AS("as"), NEW("new"), SELF("self"),
    OF("of"), LET("let"), IF("if"), FOR("for"), WHILE("while"), RETURN("return"), BREAK("break"),
    ELSE("else"), IS("is"), NULL("null"), TRUE("true"), FALSE("false"), FN("fn"), TO("to"),
    TYPE("type");

    public String value;
    private static List<String> __members__;

    static {
        // Enum constants are created before this static block runs, so each value field is already
        // set when it is read here.
        Keys[] values = Keys.values();
        __members__ = new ArrayList<>(values.length);
        for (Keys key : values)
            __members__.add(key.value);
    }

    Keys(String value) {
        this.value = value;
    }

    static public List<String> members() {
        return __members__;
    }
}
