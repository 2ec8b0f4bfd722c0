/*
 * Evaluates an array literal: each element is converted by AffectOpRight, and the class of the
 * first element fixes the element type. A later element that is not an instance of that class
 * raises IncompatibleTypes, so a subclass of the first class passes but a superclass does not.
 */
package ast;

import ast.exception.IncompatibleTypes;

import java.util.List;

import semantic.pack.Symbol;
import semantic.values.ArrayValue;
import semantic.values.Value;
import semantic.values.VoidValue;

import utils.DSLException;
import utils.Lexer;

public class Array extends Expression {
    private List<Expression> _params;

    public Array(Lexer.Word tok, List<Expression> params) {
        super(tok);
        _params = params;
    }

    public Symbol evaluate() throws DSLException {
        int i = 0;
        Value[] values = null;
        Value fst = null;
        for (Expression param: _params) {
            Value current = param.evaluate().getValue().AffectOpRight();
            if (i != 0) {
                if (!fst.getClass().isInstance(current))
                    throw new IncompatibleTypes(token, fst.typeString(), current.typeString());
            }
            else {
                fst = current;
                // The backing array is created only once the first element is seen, so an empty
                // literal passes null to ArrayValue.
                values = new Value[_params.size()];
            }
            values[i] = current;
            i++;
        }
        // An empty literal has no first element, so its element type falls back to VoidValue.
        if (fst == null)
            fst = new VoidValue();
        return new Symbol(token, new ArrayValue(fst, values));
    }
}
