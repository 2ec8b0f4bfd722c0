/*
 * Value is the base of every runtime value in the DSL interpreter: each operator the language
 * evaluates maps to a virtual method (assignment, binary, call, access, dot, unary, cast, for).
 * The base versions return null or false, so a subclass overrides only the operators it supports.
 * registerAllBuiltins fills the shared Table singleton with one prototype per type name and with
 * the global objects. A Binder from getBinder converts a value to and from a plain Java object.
 * Every value starts constant, and clone keeps that flag.
 */
package semantic.values;

import ast.Block;

import java.util.List;

import semantic.pack.Symbol;
import semantic.pack.Table;
import semantic.values.binding.Binder;
import semantic.values.choco.ChocoBool;
import semantic.values.choco.ChocoConstraint;
import semantic.values.choco.ChocoInt;
import semantic.values.choco.ChocoReal;
import semantic.values.choco.ChocoSet;
import semantic.values.placement.ApplicationValue;
import semantic.values.placement.NodeValue;
import semantic.values.placement.PlacementValue;
import semantic.values.placement.ProblemValue;
import semantic.values.placement.SiteValue;

import syntax.Operator;

import utils.DSLException;
import utils.Lexer;

public abstract class Value {

    /**
     * Identity binder used by default: the Java object is the Value itself, and its class is
     * reported as Value.
     */
    public static class ValueBinder extends Binder {
        @Override
        public Object to(Value val) {
            return val;
        }

        @Override
        public Class bind(Value value) {
            return Value.class;
        }

        @Override
        public Value from(Object type, Object obj) {
            return (Value) obj;
        }
    }

    /**
     * Starts true, so a new value refuses assignment through onAffectOp until setConst(false) is
     * called.
     */
    private boolean _isConst = true;

    /**
     * Registers the built-in types and globals.
     */
    public static void registerAllBuiltins() {
        // Each type name maps to a prototype holding a zero, false or null payload; the string,
        // choco and placement prototypes wrap null.
        Table.instance().registerType("bool", new BoolValue(false));
        Table.instance().registerType("int", new IntValue(0));
        Table.instance().registerType("long", new LongValue(0L));
        Table.instance().registerType("float", new FloatValue(0.0F));
        Table.instance().registerType("double", new DoubleValue(0.0));
        Table.instance().registerType("string", new StringValue(null));
        Table.instance().registerType("void", new VoidValue());


        Table.instance().registerType("ChocoBool", new ChocoBool(null));
        Table.instance().registerType("ChocoConstraint", new ChocoConstraint(null));
        Table.instance().registerType("ChocoSet", new ChocoSet(null));
        Table.instance().registerType("ChocoInt", new ChocoInt(null));
        Table.instance().registerType("ChocoReal", new ChocoReal(null));

        Table.instance().registerType("App", new ApplicationValue(null));
        Table.instance().registerType("Cloud", new SiteValue(null));
        Table.instance().registerType("Node", new NodeValue(null));
        Table.instance().registerType("Placement", new PlacementValue(null));

        // The same object is registered both as an external and as a global under one name; math
        // and system do likewise, wrapping Math and System.
        ChocoValue choco = new ChocoValue();
        Table.instance().registerExternal("choco", choco);
        Table.instance().registerGlobal("choco", choco);

        ExternGlobalValue math = new ExternGlobalValue("math", Math.class);
        Table.instance().registerExternal("math", math);
        Table.instance().registerGlobal("math", math);

        ExternGlobalValue system = new ExternGlobalValue("system", System.class);
        Table.instance().registerExternal("system", system);
        Table.instance().registerGlobal("system", system);


        //print
        Table.instance().registerGlobal("print", new PrintValue(false));
        // The flag is the only difference between print and println; true is passed for println.
        Table.instance().registerGlobal("println", new PrintValue(true));
        Table.instance().registerGlobal("null", new NullValue());
        Table.instance().registerGlobal("place", new ProblemValue());
        Table.instance().registerGlobal("File", new FileCreatorValue());
    }

    /**
     * Final, so no subclass can skip the constant check; when the value is constant it returns
     * false without calling AffectOp.
     */
    public final boolean onAffectOp(Value other) {
        // A constant cannot be assigned.
        if (_isConst) return false;
        return AffectOp(other);
    }

    public abstract boolean AffectOp(Value other);

    public abstract Value AffectOpRight();

    /**
     * The default result is the negation of the argument, e.g. IsOp(true) gives a BoolValue
     * holding false.
     */
    public Value IsOp(boolean is) {
        return new BoolValue(!is);
    }


    /**
     * null is the answer for an operator this value does not handle; subclasses also return null
     * for operand types they don't match.
     */
    public Value BinaryOp(Operator op, Value other) {
        return null;
    }

    public Value BinaryOpRight(Operator op, Value other) {
        return null;
    }

    public Value CallOp(Lexer.Word loc, Value[] other) throws DSLException {
        return null;
    }

    public Value AccessOp(List<Value> other) {
        return null;
    }

    public Value DotOp(String attr) {
        return null;
    }


    public Value UnaryOp(String op) {
        return null;
    }

    public Value CastOp(Value type) {
        return null;
    }

    public boolean ForOp(List<Symbol> syms, Block content) throws DSLException {
        return false;
    }

    public final boolean isConst() {
        return _isConst;
    }

    public final void setConst(boolean b) {
        _isConst = b;
    }

    public Binder getBinder() {
        return new ValueBinder();
    }

    @Override
    public Value clone() {
        // onClone builds the copy, and then the constant flag is set on it, so subclasses need not
        // carry the flag themselves.
        Value ret = onClone();
        ret.setConst(_isConst);
        return ret;
    }

    public abstract Value onClone();

    @Override
    public abstract String toString();

    public abstract String typeString();
}
