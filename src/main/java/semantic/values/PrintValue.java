/*
 * Built-in print function: a call writes the text of each argument to standard output with no
 * separator, then a newline when needRet was set, and returns a void value.
 */
package semantic.values;

import utils.Lexer;

public class PrintValue extends Value {

    private boolean needRet;

    public PrintValue(boolean needRet) {
        this.needRet = needRet;
    }

    @Override public boolean AffectOp(Value other) {
        return false;
    }

    @Override public Value AffectOpRight() {
        return this;
    }

    @Override public Value CallOp(Lexer.Word loc, Value[] values) {
        for (Value val : values)
            System.out.print(val.toString());
        if (needRet)
            System.out.println("");
        return new VoidValue();
    }

    @Override public Value onClone() {
        // Shares this instance, since its only state is fixed at construction.
        return this;
    }

    @Override public String toString() {
        return "fn(...) -> void";
    }

    @Override public String typeString() {
        return "fn(...) -> void";
    }
}
