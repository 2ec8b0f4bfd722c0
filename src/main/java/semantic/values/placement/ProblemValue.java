/*
 * Implements the `place` value of the DSL. Its dot operator offers finalize, solve, clean,
 * siteOfHosts and nbSites. Any other name is looked up as a global function and wrapped in a
 * FutureCall. Calling that wrapper with the right number of arguments does not run the function;
 * it records the call in the owning ProblemValue's queue. finalize later finalizes the Problem
 * singleton and then runs the queue in order, while clean empties the queue and resets both the
 * problem and the `choco` global. onClone returns this same instance, so every copy shares one
 * queue and one cached site array.
 */
package semantic.values.placement;

import java.util.LinkedList;
import java.util.List;

import placement.modeling.Placement;
import placement.modeling.Problem;
import placement.modeling.infra.Node;
import placement.modeling.infra.Site;

import semantic.pack.Symbol;
import semantic.pack.Table;
import semantic.values.ArrayValue;
import semantic.values.ChocoValue;
import semantic.values.FunctionValue;
import semantic.values.IntValue;
import semantic.values.MethodValue;
import semantic.values.Value;
import semantic.values.VoidValue;
import semantic.values.binding.Binder;

import utils.DSLException;
import utils.Lexer;

public class ProblemValue extends Value {

    /**
     * Wraps a FunctionValue without running it. An unbound wrapper (params null) acts as a
     * callable template; a bound one holds the arguments and call location that finalize uses
     * later.
     */
    public static class FutureCall extends Value {

        private FunctionValue val;
        private Value[] params;
        private ProblemValue _scope;
        /**
         * Call-site word handed to the function when the queued call finally runs; only CallOp
         * sets it.
         */
        private Lexer.Word loc;

        public FutureCall(ProblemValue scope, FunctionValue val) {
            this._scope = scope;
            this.val = val;
        }

        /**
         * Used by onClone; it takes the params array as given and does not pass loc, so a clone's
         * loc is null.
         */
        private FutureCall(ProblemValue scope, FunctionValue val, Value[] params) {
            this._scope = scope;
            this.val = val;
            this.params = params;
        }

        @Override
        public boolean AffectOp(Value v) {
            return false;
        }

        @Override
        public Value AffectOpRight() {
            return clone();
        }

        @Override
        public Value CallOp(Lexer.Word loc, Value[] vals) throws DSLException {
            // The argument count must equal the function's declared parameter count, or null is
            // returned and nothing is queued; for example, a two-parameter function called with
            // three values yields null.
            if (val.getFunction().getParams().size() == vals.length) {
                // Each call builds a new wrapper from this one's scope and function, so calling
                // the same template twice queues two separate calls.
                FutureCall call = new FutureCall(_scope, val);
                call.params = new Value[vals.length];
                // The clone of each argument is stored rather than the argument itself.
                for (int i = 0; i < vals.length; i++)
                    call.params[i] = vals[i].clone();
                call.loc = loc;
                // Appends to the owning ProblemValue's queue; nothing runs until that value's
                // finalize is called.
                call._scope._toFinalize.add(call);
                return call;
            }
            return null;
        }

        /**
         * Runs the wrapped function with the stored location and arguments; on an unbound wrapper
         * both are null.
         */
        public Value call() throws DSLException {
            return val.CallOp(loc, params);
        }

        @Override
        public Value onClone() {
            return new FutureCall(_scope, val, params);
        }

        @Override
        public Binder getBinder() {
            return null;
        }

        @Override
        public String toString() {
            // A wrapper with params is a queued call; one without params is still a bindable
            // template.
            if (params != null) {
                return "place" + val.toString();
            } else {
                return "place.bindable (" + val.toString() + ")";
            }
        }

        @Override
        public String typeString() {
            return toString();
        }
    }

    /**
     * Built on the first siteOfHosts access and returned unchanged afterwards.
     */
    private ArrayValue _siteOfHosts = null;
    /**
     * Bound FutureCalls waiting for finalize; clean replaces the list with a new one.
     */
    private List<FutureCall> _toFinalize = new LinkedList<>();


    @Override
    public boolean AffectOp(Value v) {
        return false;
    }

    @Override
    public Value AffectOpRight() {
        return clone();
    }

    @Override
    public Value DotOp(String attr) {
        // Dispatches on the attribute name; any name not matched here falls through to
        // makeFutureCall.
        if ("finalize".equals(attr)) {
            return new MethodValue(this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] params) throws DSLException {
                    if (params.length == 0) {
                        // The problem is finalized before any queued call runs, so every queued
                        // call sees the finalized problem.
                        Problem.instance().finalize();
                        // _scope is the ProblemValue passed to the MethodValue constructor above. Calls
                        // queued by a running call join the end of the list and run in turn.
                        List<FutureCall> calls = ((ProblemValue) _scope)._toFinalize;
                        for (int i = 0; i < calls.size(); i++) {
                            calls.get(i).call();
                        }
                        return new VoidValue();
                    }
                    return null;
                }
            };
        } else if ("solve".equals(attr)) {
            return new MethodValue(this, "Placement") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] params) throws DSLException {
                    if (params.length == 0) {
                        // solve takes the first placement from the Problem singleton and wraps it
                        // in a PlacementValue.
                        Placement place = Problem.instance().getFirst();
                        return new PlacementValue(place);
                    }
                    return null;
                }
            };
        } else if ("clean".equals(attr)) {
            return new MethodValue(this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] params) throws DSLException {
                    if (params.length == 0) {
                        ((ProblemValue) _scope).clean();
                        return new VoidValue();
                    }
                    return null;
                }
            };
        } else if ("siteOfHosts".equals(attr)) {
            return makeSiteOfHosts();
        } else if ("nbSites".equals(attr)) {
            // A fresh constant IntValue is built on each access, reading Site.nbSite() at that
            // moment.
            IntValue ret = new IntValue(Site.nbSite());
            ret.setConst(true);
            return ret;
        }
        // Yields null when the name is neither a built-in attribute nor a global function.
        return makeFutureCall(attr);
    }

    // -------------------------------------------------------------------------- // Future Call Value Utils

    private FutureCall makeFutureCall(String attr) {
        // Only a symbol whose value is a FunctionValue is wrapped; an unknown name or any other
        // value gives null.
        Symbol sym = Table.instance().get(attr);
        if (sym != null && sym.getValue() instanceof FunctionValue)
            return new FutureCall(this, (FunctionValue) sym.getValue());
        return null;
    }

    // -------------------------------------------------------------------------- // Hosts Utils

    private ArrayValue makeSiteOfHosts() {
        // The array holds Node.allSiteIds() as read on the first access only; later accesses
        // return the same array.
        if (_siteOfHosts == null) {
            int[] hostSites = Node.allSiteIds();
            Value[] sites = new Value[hostSites.length];
            for (int i = 0; i < sites.length; i++) {
                sites[i] = new IntValue(hostSites[i]);
            }
            _siteOfHosts = new ArrayValue(new IntValue(0), sites);
            _siteOfHosts.setConst(true);
        }
        return _siteOfHosts;
    }

    // ---------------------------------------------------------------- // Garbage collecter

    private void clean() {
        // A fresh list drops every queued call before the problem itself is cleared; the choco
        // aliases are then repointed at the model in use.
        _toFinalize = new LinkedList<>();
        Problem.instance().clean();
        ((ChocoValue) Table.instance().getGlobal("choco")).clean();
    }

    // -------------------------------------------------------------------------- // Override

    @Override
    public Binder getBinder() {
        return null;
    }

    @Override
    public Value onClone() {
        // Returning this makes all copies share _toFinalize and _siteOfHosts.
        return this;
    }

    @Override
    public String toString() {
        return "place";
    }

    @Override
    public String typeString() {
        return "place";
    }

}
