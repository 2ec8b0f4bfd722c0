/*
 * Lets scripts open files by calling it: two strings, a file name and a mode, produce a new
 * FileValue, and any other argument list gives null. The creator holds no state, so cloning builds
 * a fresh one.
 */
package semantic.values;

import utils.DSLException;
import utils.Lexer;

public class FileCreatorValue extends Value {

    @Override
    public boolean AffectOp(Value other) {
        return false;
    }

    @Override
    public Value AffectOpRight() {
        return clone();
    }

    @Override
    public Value CallOp(Lexer.Word loc, Value[] other) throws DSLException {

        if(other.length == 2
           && other[0] instanceof StringValue && other[1] instanceof StringValue) {
            String filename = ((StringValue)other[0]).stringVal();
            String mode = ((StringValue)other[1]).stringVal();

            return new FileValue(filename, mode);
        }
        return null;
    }

    @Override
    public Value onClone() {
        return new FileCreatorValue();
    }

    @Override
    public String toString() {
        return "FileCreator";
    }

    @Override
    public String typeString() {
        return "FileCreator";
    }
}
