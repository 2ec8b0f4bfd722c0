/*
 * Lets a DSL search strategy pick the next variable to branch on: the candidate IntVars given to
 * getVariable are forwarded to the ChocoSearch.
 */
package semantic.values.choco;

import org.chocosolver.solver.search.strategy.selectors.variables.VariableSelector;
import org.chocosolver.solver.variables.IntVar;

import utils.DSLException;

public class ChocoIntVarSelector implements VariableSelector<IntVar> {
    private ChocoSearch _strategy;

    public ChocoIntVarSelector(ChocoSearch search) {
        _strategy = search;
    }

    @Override
    public IntVar getVariable(IntVar[] ivars) {
        try {
            return _strategy.callForVar(ivars);
        } catch (DSLException exp) {
            // Errors are printed and then rethrown unchecked, because getVariable can't declare
            // DSLException.
            System.out.println(exp);
            throw new UnsupportedOperationException();
        }
    }
}
