/*
 * Declares a named function: register binds the name to a FunctionValue wrapping this node. Each
 * call method enters a new frame and binds the parameters as symbols in order. runBody then
 * executes the block, reads the result from the table's retInfo and quits the frame.
 */
package ast;

import java.util.List;

import semantic.pack.Symbol;
import semantic.pack.Table;
import semantic.values.FunctionValue;
import semantic.values.Value;
import semantic.values.VoidValue;

import utils.DSLException;
import utils.Lexer;

public class Function extends Declaration {
    private Lexer.Word ident;
    private List<Var> params;
    private Block content;

    public Function(Lexer.Word ident, List<Var> params, Block block) {
        this.ident = ident;
        this.params = params;
        this.content = block;
    }

    Lexer.Word getIdent() {
        return ident;
    }

    public void register() throws DSLException {
        Symbol sym = new Symbol(ident);
        sym.setValue(new FunctionValue(this));
        Table.instance().insert(sym);
    }

    /**
     * other must hold at least as many values as there are parameters; extra values are not bound.
     */
    public Value call(Value[] other) throws DSLException {
        Table.instance().enterFrame();
        for (int i = 0; i < params.size(); i++)
            Table.instance().insert(new Symbol(params.get(i).token, other[i]));
        return runBody();
    }

    /**
     * Method-style call where self fills the first parameter and other fills the rest, shifted by
     * one. For parameters (s, a, b) and other [x, y], this binds s=self, a=x and b=y. This call
     * needs at least one parameter.
     */
    public Value call(Value self, Value[] other) throws DSLException {
        Table.instance().enterFrame();
        Table.instance().insert(new Symbol(params.get(0).token, self));
        for (int i = 1; i < params.size(); i++)
            Table.instance().insert(new Symbol(params.get(i).token, other[i - 1]));
        return runBody();
    }

    /**
     * Runs the body in the frame the caller entered, and leaves that frame whether the body ends
     * normally or throws.
     */
    private Value runBody() throws DSLException {
        try {
            content.execute();
            Symbol retInfo = Table.instance().retInfo();
            // A null result in retInfo is replaced by VoidValue, so the caller always gets a
            // value.
            if (retInfo.getValue() == null)
                retInfo.setValue(new VoidValue());
            return retInfo.getValue();
        } finally {
            Table.instance().quitFrame();
        }
    }

    public String getName() {
        return ident.str;
    }

    public List<Var> getParams() {
        return params;
    }
}
