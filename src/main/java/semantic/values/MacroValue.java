/*
 * Base for macro values: subclasses build themselves from lexer words in init and produce a value
 * through instantiate. Assignment hands out this same object.
 */
package semantic.values;

import java.io.IOException;
import java.util.List;

import utils.DSLException;
import utils.Lexer;

public abstract class MacroValue extends Value {

    @Override
    public Value AffectOpRight() {
        return this;
    }

    public abstract MacroValue init(List<Lexer.Word> words) throws DSLException, IOException;

    public abstract Value instantiate() throws DSLException;

}
