/*
 * Maps operator text to enum constants and back. from returns NONE for text it does not know, and
 * toString returns exactly the text that from accepts. As a result, from(op.toString()) gives back
 * op for every constant, including NONE, whose "none" falls to the default case.
 */
package syntax;

public enum Operator {
    DIV, PLUS, MINUS, MUL,
    MOD,
    INF, INF_EQUAL, SUP, SUP_EQUAL, NOT, NOT_EQUAL,
    EQUAL, DEQUAL,
    DAND, DPIPE,
    IMPLICATION, ONLYIF,
    DDOT, TILDE,
    NONE;

    /**
     * The match is exact and case-sensitive; text such as "=>" that is not listed gives NONE, and
     * a null tok throws NullPointerException from the string switch.
     */
    public static Operator from(String tok) {
        switch (tok) {
            case "/":
                return DIV;
            case "+":
                return PLUS;
            case "-":
                return MINUS;
            case "*":
                return MUL;
            case "<":
                return INF;
            case "<=":
                return INF_EQUAL;
            case ">":
                return SUP;
            case ">=":
                return SUP_EQUAL;
            case "!":
                return NOT;
            case "!=":
                return NOT_EQUAL;
            case "=":
                return EQUAL;
            case "==":
                return DEQUAL;
            case "&&":
                return DAND;
            case "||":
                return DPIPE;
            case "..":
                return DDOT;
            case "%":
                return MOD;
            case "~":
                return TILDE;
            case "->":
                return IMPLICATION;
            case "<->":
                return ONLYIF;
            default:
                return NONE;
        }
    }

    /**
     * Overrides Enum.toString, so concatenation shows the symbol, while name() still gives the
     * constant name.
     */
    public String toString() {
        switch (this) {
            case DIV:
                return "/";
            case PLUS:
                return "+";
            case MINUS:
                return "-";
            case MUL:
                return "*";
            case INF:
                return "<";
            case INF_EQUAL:
                return "<=";
            case SUP:
                return ">";
            case SUP_EQUAL:
                return ">=";
            case NOT:
                return "!";
            case NOT_EQUAL:
                return "!=";
            case EQUAL:
                return "=";
            case DEQUAL:
                return "==";
            case DAND:
                return "&&";
            case DPIPE:
                return "||";
            case DDOT:
                return "..";
            case MOD:
                return "%";
            case TILDE:
                return "~";
            case IMPLICATION:
                return "->";
            case ONLYIF:
                return "<->";
            default:
                return "none";
        }
    }

}
