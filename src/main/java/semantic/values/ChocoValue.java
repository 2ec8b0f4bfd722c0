/*
 * Exposes the constraint model returned by ModelInstance.instance() to scripts as an object named
 * "choco". The constructor registers variable-creating aliases that reflectively call model
 * methods. DotOp answers a fixed set of attribute names with anonymous MethodValue objects: each
 * checks its argument count or types, then delegates to a static helper here or, for "int", falls
 * back to the registered alias. Every helper reads the shared ModelInstance.instance() at call
 * time. After the model is reset, clean must rebind the aliases through changeInstance, because
 * they hold the model object they were built with.
 */
package semantic.values;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.Solver;
import org.chocosolver.solver.constraints.Constraint;
import org.chocosolver.solver.search.strategy.Search;
import org.chocosolver.solver.variables.IntVar;

import semantic.pack.choco.ModelInstance;
import semantic.values.binding.Binder;
import semantic.values.choco.ChocoBool;
import semantic.values.choco.ChocoConstraint;
import semantic.values.choco.ChocoInt;
import semantic.values.choco.ChocoIntValueSelector;
import semantic.values.choco.ChocoIntVarSelector;
import semantic.values.choco.ChocoOpenMonitor;
import semantic.values.choco.ChocoReal;
import semantic.values.choco.ChocoSearch;
import semantic.values.choco.ChocoSet;

import utils.DSLException;
import utils.Lexer;

public class ChocoValue extends ExternValue {

    public ChocoValue() {

        // The current model becomes the external object, so each alias registered below is bound
        // to this exact instance until clean rebinds them.
        super(ModelInstance.instance());
        // Set var creators
        super.setAlias("realVar",      "real",      new ChocoReal(null));
        // The first name is the model method looked up by reflection and the second is the
        // attribute scripts use. The prototype's binder converts the returned object into a script
        // value. The Java parameter types come from each script argument's binder at call time.
        super.setAlias("intVar",       "int",       new ChocoInt(null));
        super.setAlias("setVar",       "set",       new ChocoSet(null));
        super.setAlias("boolVar",      "bool",      new ChocoBool(null));
        // Array prototypes carry an element prototype and no elements; they only serve to convert
        // the array the model method returns.
        super.setAlias("realVarArray", "realArray",
                       new ArrayValue(new ChocoReal(null), null));
        super.setAlias("boolVarArray", "boolArray",
                       new ArrayValue(new ChocoBool(null), null));
        super.setAlias("intVarArray",  "intArray",
                       new ArrayValue(new ChocoInt(null), null));
    }

    /**
     * Assignment into this object is refused, and AffectOpRight hands back this same object, so
     * every name bound to it shares one wrapper.
     */
    public boolean AffectOp(Value other) {

        return false;
    }

    public Value AffectOpRight() {

        return this;
    }

    /**
     * A new MethodValue is built on every attribute access. Names not matched here fall through to
     * the alias map, which yields null for names never registered.
     */
    public Value DotOp(String attr) {

        if ("post".equals(attr))
            return new MethodValue(this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] csts) throws DSLException {
                    // Arguments are posted one by one, so constraints that come before the first
                    // non-constraint argument are already in the model when null is returned.
                    for(Value v: csts)  {
                        if(!(v instanceof ChocoConstraint))
                            return null;
                        ChocoValue.post(((ChocoConstraint)v).getConstraint());
                    }
                    return new VoidValue();
                }
            };
        if("solve".equals(attr))
            return new MethodValue(this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] vals) throws DSLException {
                    if(vals.length == 0) {
                        Solver solver = ModelInstance.instance().getSolver();
                        // The boolean is Choco's answer to whether a solution was found.
                        return new BoolValue(solver.solve());
                    }
                    return null;
                }
            };

        if("clean".equals(attr))
            return new MethodValue(this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] vals) throws DSLException {
                    if(vals.length == 0)
                        return ((ChocoValue)super._scope).clean();
                    return null;
                }
            };

        if("print".equals(attr))
            return new MethodValue(this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] vals) throws DSLException {
                    if(vals.length == 0) {
                        System.out.println(ModelInstance.instance().toString());
                        return new VoidValue();
                    }
                    return null;
                }
            };
        if("strategy".equals(attr))
            return new MethodValue(this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] vals) throws DSLException {
                    // With three arguments, the third is the array of variables to branch on. With
                    // two, the strategy covers every integer variable of the model.
                    if(vals.length == 3)
                        return ChocoValue.defineStrategy(loc, vals[0], vals[1], vals[2]);
                    if(vals.length == 2)
                        return ChocoValue.defineStrategy(loc, vals[0], vals[1]);
                    return null;
                }
            };
        if("onOpenNode".equals(attr))
            return new MethodValue(this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] vals) throws DSLException {
                    // Both arguments are callbacks handed to the open-node monitor; any other
                    // count gives null.
                    if(vals.length == 2)
                        return ChocoValue.defineOpenNode(loc, vals[0], vals[1]);
                    return null;
                }
            };
        if("allDifferent".equals(attr))
            return new MethodValue(this, "ChocoConstraint") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] vals) throws DSLException {
                    if(vals.length == 1)
                        return ChocoValue.allDifferent(vals[0]);
                    return null;
                }
            };
        if("allEquals".equals(attr))
            return new MethodValue(this, "ChocoConstraint") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] vals) throws DSLException {
                    if(vals.length == 1)
                        return ChocoValue.allEquals(vals[0]);
                    return null;
                }
            };
        if("int".equals(attr)) {
            // A range makes a variable over it; every other call goes to the intVar alias.
            final Value alias = super.DotOp(attr);
            return new MethodValue(this, "ChocoInt") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] vals) throws DSLException {
                    if(vals.length == 1 && vals[0] instanceof RangeValue)
                        return ((ChocoValue)_scope).createFromRange(vals[0]);
                    return alias.CallOp(loc, vals);
                }
            };
        }
        return super.DotOp(attr);
    }

    private Value createWithBegEnd(Value _name, Value _beg, Value _end) {

        if(!(_beg instanceof IntValue && _end instanceof IntValue))
            return null;
        String name = _name.toString();
        IntValue beg = (IntValue)_beg, end = (IntValue)_end;
        if(beg == null || end == null)
            return null;
        IntVar v = ModelInstance.instance().intVar(name, beg.intVal(), end.intVal());
        return new ChocoInt(v);
    }

    private Value createWithBegEndEnum(Value name, Value _beg, Value _end, Value _en) {

        if(!(_beg instanceof IntValue && _end instanceof IntValue && _en instanceof BoolValue))
            return null;
        IntValue beg = (IntValue)_beg, end = (IntValue)_end;
        BoolValue isEn = (BoolValue)_en;
        IntVar v = ModelInstance.instance().intVar(name.toString(), beg.intVal(), end.intVal(), isEn.boolVal());
        return new ChocoInt(v);
    }

    /**
     * Both bounds must be plain integers. A range ending in the $ placeholder, which DollarValue's
     * `..` produces, yields null here. For 1..5 the model gets an unnamed variable over the domain
     * 1 to 5.
     */
    private Value createFromRange(Value val) {

        if(!(val instanceof RangeValue)) return null;
        RangeValue rng = (RangeValue)val;
        if(rng.fst() instanceof IntValue && rng.scd() instanceof IntValue) {
            IntVar v = ModelInstance.instance().intVar("",
                    ((IntValue)rng.fst()).intVal(),
                    ((IntValue)rng.scd()).intVal());
            return new ChocoInt(v);
        }
        return null;
    }

    private static Value allDifferent(Value val) {

        if(!(val instanceof ArrayValue)) return null;
        Model mod = ModelInstance.instance();
        ArrayValue array = (ArrayValue)val;
        // The array's binder converts it into a Java array. A constraint is built only when that
        // result is an IntVar[]; otherwise null is returned.
        Object obj = array.getBinder().to(array);
        if(obj instanceof IntVar[])
            return new ChocoConstraint(mod.allDifferent((IntVar[])obj));
        return null;
    }

    private static Value allEquals(Value val) {

        if(!(val instanceof ArrayValue)) return null;
        Model mod = ModelInstance.instance();
        ArrayValue array = (ArrayValue)val;
        Object obj = array.getBinder().to(array);
        if(obj instanceof IntVar[])
            return new ChocoConstraint(mod.allEqual((IntVar[])obj));
        return null;
    }

    private static Value createArrayInt(Value[] vals) {

        for(int i=1;i<4;i++) {
            if(!(vals[i] instanceof IntValue))
                return null;
        }
        Model mod = ModelInstance.instance();
        int nb = ((IntValue)vals[1]).intVal();
        int beg = ((IntValue)vals[2]).intVal();
        int end = ((IntValue)vals[3]).intVal();
        String name = vals[0].toString();
        Value[] values = new ChocoInt[nb];
        for(int i=0; i<nb;i++)
            values[i] = new ChocoInt(mod.intVar(String.format("%s[%d]", name, i), beg, end));
        return new ArrayValue(new ChocoInt(null), values);
    }

    /**
     * Only lambdas and functions report a parameter count. Every other value gives -1, so the
     * arity checks of 0 and 1 below reject it.
     */
    private static int getNbParams(Value val) {

        if(val instanceof LambdaValue)
            return ((LambdaValue)val).nbParams();
        else if(val instanceof FunctionValue)
            return ((FunctionValue)val).nbParams();
        else
            return -1;
    }

    public static Value defineStrategy(Lexer.Word loc, Value _vars, Value _vals, Value _search) {


        // The search array is converted before the callbacks are checked, and both selector and
        // value callbacks must take exactly one parameter.
        if(!(_search instanceof ArrayValue))
            return null;
        ArrayValue array = (ArrayValue)_search;
        IntVar[] search = (IntVar[])array.getBinder().to(array);
        if(getNbParams(_vars) == 1 && getNbParams(_vals) == 1) {
            Solver solver = ModelInstance.instance().getSolver();
            // One ChocoSearch feeds both the variable selector and the value selector, so both
            // decisions use the same callbacks and source location.
            ChocoSearch strat = new ChocoSearch(loc, _vars, _vals);
            solver.setSearch(Search.intVarSearch(
                    new ChocoIntVarSelector(strat),
                    new ChocoIntValueSelector(strat),
                    search));
            return new VoidValue();
        }
        return null;
    }
    public static Value defineStrategy(Lexer.Word loc, Value _vars, Value _vals) {

        if(getNbParams(_vars) == 1 && getNbParams(_vals) == 1) {
            Solver solver = ModelInstance.instance().getSolver();
            ChocoSearch strat = new ChocoSearch(loc, _vars, _vals);
            solver.setSearch(Search.intVarSearch(
                    new ChocoIntVarSelector(strat),
                    new ChocoIntValueSelector(strat),
                ModelInstance.instance().retrieveIntVars(true)));
            return new VoidValue();
        }
        return null;
    }

    public static Value defineOpenNode(Lexer.Word loc, Value _open, Value _close) {

        // Both callbacks must take no parameters. The monitor is plugged into the current model's
        // solver, so a later clean leaves it on the old solver.
        if(getNbParams(_close) == 0 && getNbParams(_open) == 0) {
            Solver solver = ModelInstance.instance().getSolver();
            solver.plugMonitor(new ChocoOpenMonitor(loc, _open, _close));
            return new VoidValue();
        }
        return null;
    }
    public static Value solve() {

        Solver solver = ModelInstance.instance().getSolver();
        return new BoolValue(solver.solve());
    }

    /**
     * Adds the constraint to whatever model ModelInstance.instance() returns at the time of the
     * call.
     */
    public static void post(Constraint cst) {

        ModelInstance.instance().post(cst);
    }

    public Value clean() {

        // The order matters: the model is reset first, then the new instance is fetched and pushed
        // into every alias. Without changeInstance, aliases such as int would keep creating
        // variables in the previous model.
        ModelInstance.clean();
        super.changeInstance(ModelInstance.instance());
        return new VoidValue();
    }

    @Override
    public Binder getBinder() {
        // With no binder, passing choco as an argument to an extern method makes
        // ExternMethodValue.CallOp return null.
        return null;
    }

    @Override
    public Value onClone() {
        return this;
    }

    @Override
    public String toString() {

        return "choco";
    }

    @Override
    public String typeString() {

        return "choco";
    }
}
