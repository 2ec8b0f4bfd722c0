/*
 * Lets a DSL search strategy choose the value tried for a variable: selectValue wraps the IntVar
 * in a ChocoInt and asks the ChocoSearch for an int.
 */
package semantic.values.choco;

import org.chocosolver.solver.search.strategy.selectors.values.IntValueSelector;
import org.chocosolver.solver.variables.IntVar;

import utils.DSLException;

public class ChocoIntValueSelector implements IntValueSelector {
    private ChocoSearch _strategy;

    public ChocoIntValueSelector(ChocoSearch search) {
        _strategy = search;
    }

    @Override

    public int selectValue(IntVar ivar) {
        try {
            return _strategy.callForValue(new ChocoInt(ivar));
        } catch (DSLException exp) {
            // selectValue can't declare the checked DSLException, so the error is printed and
            // rethrown unchecked.
            System.out.println(exp);
            throw new UnsupportedOperationException();
        }
    }
}
