/*
 * Runs two DSL callables around each search node Choco opens: open before and close after, both
 * with no arguments and the stored source location.
 */
package semantic.values.choco;

import org.chocosolver.solver.search.loop.monitors.IMonitorOpenNode;

import semantic.values.Value;

import utils.DSLException;
import utils.Lexer;

public class ChocoOpenMonitor implements IMonitorOpenNode {
    private Value open;
    private Value close;
    private Lexer.Word loc;

    public ChocoOpenMonitor(Lexer.Word loc, Value open, Value close) {
        this.loc = loc;
        this.open = open;
        this.close = close;
    }


    @Override
    public void beforeOpenNode() {
        try {
            open.CallOp(loc, new Value[]{});
        } catch (DSLException exp) {
            // A DSLException is printed and turned into an UnsupportedOperationException, since
            // the monitor methods can't declare checked exceptions.
            System.out.println(exp);
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void afterOpenNode() {
        try {
            close.CallOp(loc, new Value[]{});
        } catch (DSLException exp) {
            System.out.println(exp);
            throw new UnsupportedOperationException();
        }
    }
}
