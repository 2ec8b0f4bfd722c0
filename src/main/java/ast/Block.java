package ast;

import ast.exception.AtException;

import java.util.List;

import semantic.pack.Table;

import utils.DSLException;
import utils.Lexer;

/**
 * A scope made of imports, declarations and instructions.
 */
public class Block {
    private Lexer.Word loc;
    private List<Instruction> insts;
    private List<Declaration> decls;
    private List<Module> imps;

    public Block(Lexer.Word loc, List<Module> imports, List<Declaration> decls, List<Instruction> insts) {
        this.loc = loc;
        this.insts = insts;
        this.decls = decls;
        this.imps = imports;
    }

    public List<Declaration> getDecls() {
        return decls;
    }

    public List<Module> getImps() {
        return imps;
    }

    /**
     * Returns false whenever the block ends with a return or break flag set, whether an earlier
     * instruction or the last one set it, so loops stop at once.
     */
    public boolean execute() throws DSLException {
        // Imports are loaded and declarations registered before any instruction, so a function can
        // be called above its definition in the block.
        Table.instance().enterBlock();
        try {
            for (Module mod : imps)
                mod.load();
            for (Declaration decl : decls)
                decl.register();
            for (Instruction inst : insts) {
                if (!Table.instance().hasReturn() && !Table.instance().hasBreaked()) {
                    try {
                        inst.execute();
                    }
                    catch (DSLException exp) {
                        // DSLExceptions pass through unchanged. Any other exception is printed and
                        // rewrapped as an AtException at the failing instruction's token.
                        throw exp;
                    }
                    catch (Exception exp) {
                        exp.printStackTrace();
                        throw new AtException(inst.token);
                    }
                }
                else {
                    break;
                }
            }
        } finally {
            // The block is left whether the loop ends normally or an exception propagates.
            Table.instance().quitBlock();
        }
        return !Table.instance().hasReturn() && !Table.instance().hasBreaked();
    }
}
