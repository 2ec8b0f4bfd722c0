package ast;

import ast.exception.NotIterable;

import java.util.ArrayList;
import java.util.List;

import semantic.pack.Symbol;
import semantic.pack.Table;

import utils.DSLException;
import utils.Lexer;

public class For extends Instruction {
    private List<Var> params;
    private Expression toIter;
    private Block block;

    public For(Lexer.Word token, List<Var> params, Expression toIter, Block bl) {
        super(token);
        this.params = params;
        this.toIter = toIter;
        this.block = bl;
    }

    /**
     * Loop variables are inserted as empty symbols in a new scope before the iterable is
     * evaluated. ForOp fills them and runs the body. It returns false when the value cannot be
     * iterated with that many variables.
     */
    public void execute() throws DSLException {
        Table.instance().enterBlock();
        try {
            List<Symbol> syms = new ArrayList<>(params.size());
            for (Var v: params) {
                Symbol sym = new Symbol(v.token);
                syms.add(sym);
                Table.instance().insert(sym);
            }
            Symbol right = toIter.evaluate();
            if (!right.getValue().ForOp(syms, block)) {
                throw new NotIterable(token, syms.size(), right.getValue().typeString());
            }
        } finally {
            // Clears the break flag so that a break ends only this loop and not the enclosing
            // blocks, and leaves the loop's scope even when an exception propagates.
            Table.instance().hasBreaked(false);
            Table.instance().quitBlock();
        }
    }
}
