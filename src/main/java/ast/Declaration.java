/*
 * Base of the declarations a Block registers after loading its modules and before running its
 * instructions.
 */
package ast;

import utils.DSLException;

public abstract class Declaration {
    public abstract void register() throws DSLException;
}
