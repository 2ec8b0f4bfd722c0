/*
 * Builds an anonymous function: evaluating it captures the current frame in a LambdaValue, and
 * call runs it later. call enters a new frame, binds "self" to the scoping value passed in, then
 * binds the parameters in order. A block body's result comes from retInfo, or VoidValue if that is
 * unset. An expression body's result is its evaluated Symbol. The frame is quit whether the body
 * finishes or throws.
 */
package ast;

import java.util.List;

import semantic.pack.Symbol;
import semantic.pack.Table;
import semantic.values.LambdaValue;
import semantic.values.Value;
import semantic.values.VoidValue;

import utils.DSLException;
import utils.Lexer;

public class Lambda extends Expression {
    private List<Var> _params;
    private Expression _content;
    private Block _contentBl = null;
    private Symbol _sym;
    /**
     * Field initializers run after super(token) has set token, so _self is derived from the
     * lambda's own token with the text "self".
     */
    private Lexer.Word _self = token.clone("self");

    public Lambda(Lexer.Word token, List<Var> params, Block bl) {
        super(token);
        this._params = params;
        this._contentBl = bl;
        this._sym = new Symbol(this.token);
    }

    public Lambda(Lexer.Word token, List<Var> params, Expression expr) {
        super(token);
        this._params = params;
        this._content = expr;
        this._sym = new Symbol(this.token);
    }

    public List<Var> getParams() {
        return _params;
    }

    public Value call(Value scoping, Value[] other) throws DSLException {
        Table.instance().enterFrame();
        Table.instance().insert(new Symbol(_self, scoping));
        for (int i = 0; i < _params.size(); i++)
            Table.instance().insert(new Symbol(_params.get(i).token, other[i]));
        Symbol retInfo;
        try {
            if (_contentBl != null)
            {
                _contentBl.execute();
                retInfo = Table.instance().retInfo();
                if (retInfo.getValue() == null)
                    retInfo.setValue(new VoidValue());
            }
            else {
                retInfo = _content.evaluate();
            }
        } finally {
            Table.instance().quitFrame();
        }
        // The result is read after the frame is quit, from the Symbol obtained while the frame was
        // still active.
        return retInfo.getValue();
    }

    public Symbol evaluate() throws DSLException {
        _sym.setValue(new LambdaValue(this, Table.instance().currentFrame()));
        return _sym;
    }
}
