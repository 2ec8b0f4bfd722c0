/*
 * Wraps a Cloud site as a script value. Used as a macro, init parses a comma-separated body of
 * `name: expr` and `Node ...` entries into a template that holds the name expression and NodeValue
 * templates. instantiate then evaluates the name, instantiates each node template and builds a
 * real Cloud from the results. The dot operator adds nodes, posts the site and lists its nodes,
 * and SiteBinder converts between this value and Cloud objects.
 */
package semantic.values.placement;

import ast.Expression;
import ast.Macro;
import ast.exception.IncompatibleTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import placement.modeling.infra.Cloud;
import placement.modeling.infra.Node;

import semantic.pack.Symbol;
import semantic.values.ArrayValue;
import semantic.values.MacroValue;
import semantic.values.MethodValue;
import semantic.values.StringValue;
import semantic.values.Value;
import semantic.values.VoidValue;
import semantic.values.binding.Binder;

import syntax.Tokens;
import syntax.Visitor;

import utils.ArrayLexer;
import utils.DSLException;
import utils.Lexer;
import utils.SyntaxError;

public class SiteValue extends MacroValue {

    /**
     * The wrapped Cloud; assignment and clone share this object instead of copying it.
     */
    private Cloud _site;
    private Expression _name;
    /**
     * Only the no-argument constructor creates this list; a value built from a Cloud leaves it
     * null.
     */
    private List<NodeValue> _nodes;

    public static class SiteBinder extends Binder {
        @Override
        public Object to(Value val) {
            return ((SiteValue) val)._site;
        }

        @Override
        public Class bind(Value val) {
            return Cloud.class;
        }

        @Override
        public Value from(Object type, Object obj) {
            return new SiteValue((Cloud) obj);
        }
    }

    // ---------------------------------------------------------------- // ---------- Constructors

    public SiteValue(Cloud site) {
        _site = site;
    }

    public SiteValue() {
        _nodes = new LinkedList<>();
    }

    // ---------------------------------------------------------------- // ---------- AffectOp

    @Override
    public boolean AffectOp(Value val) {
        // Assignment takes over the other value's Cloud object; any value that is not a site is
        // refused with false.
        if (val instanceof SiteValue) {
            _site = ((SiteValue) val)._site;
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- // ---------- MacroValue

    @Override
    public MacroValue init(List<Lexer.Word> inside) throws DSLException, IOException {
        SiteValue aux = new SiteValue();
        // The template gets an empty-named Cloud so that toString, which reads _site, works before
        // instantiation.
        aux._site = new Cloud("");
        Lexer lex = new ArrayLexer(inside, Tokens.skips());
        Visitor visit = Visitor.myVisitor(lex);
        Lexer.Word next;
        // Each pass reads one entry and then expects a comma or the end. An empty body returns at
        // once. For `name: "a", Node n`, the loop reads the name entry, the comma and the Node
        // entry, then breaks at the end.
        while (true) {
            if ((next = lex.next()).isEof())
                return aux;
            // Only `name` and `Node` may start an entry; any other word throws SyntaxError.
            if (next.equals("name"))
                aux._name = visitName(lex, visit);
            else if (next.equals("Node"))
                aux._nodes.add(visitNode(lex, visit));
            else throw new SyntaxError(next);
            if ((next = lex.next()).isEof())
                break;
            if (!next.equals(Tokens.COMA))
                throw new SyntaxError(next);
        }
        return aux;
    }

    private Expression visitName(Lexer lex, Visitor visit) throws DSLException, IOException {
        //-- name : expression
        lex.next(Tokens.COLON.value);
        return visit.visitExpression();
    }

    private NodeValue visitNode(Lexer lex, Visitor visit) throws DSLException, IOException {
        //-- Node name
        Expression expr;
        // Steps back one word so that visitVar sees `Node` itself and parses the whole
        // declaration; the result must be a Macro whose initializer is a NodeValue, or the casts
        // throw ClassCastException.
        lex.rewind(1);
        expr = visit.visitVar();
        // -- return Node
        return (NodeValue) ((Macro) expr).getInitializer();
    }

    @Override
    public SiteValue instantiate() throws DSLException {
        SiteValue val = new SiteValue();
        String name = "";
        // Without a name entry the site name is the empty string; a name that does not evaluate to
        // a StringValue throws IncompatibleTypes at the expression's token.
        if (_name != null) {
            Symbol symName = _name.evaluate();
            if (!(symName.getValue() instanceof StringValue))
                throw new IncompatibleTypes(_name.token, symName.getValue().typeString(), "string");
            name = ((StringValue) symName.getValue()).stringVal();
        }
        List<Node> lst = new ArrayList<>(_nodes.size());
        val._nodes = new ArrayList<>(_nodes.size());
        // Each node template is instantiated separately, so the result's _nodes and the Cloud's
        // node list stay in the same order.
        for (NodeValue node : _nodes) {
            NodeValue fin = node.instantiate();
            val._nodes.add(fin);
            lst.add(fin.nodeVal());
        }
        val._site = new Cloud(name, lst);
        return val;
    }
    // ---------------------------------------------------------------- // ---------- MacroValue ends

    // ---------------------------------------------------------------- // ---------- Dot operands

    @Override
    public Value DotOp(String attr) {
        if ("addNode".equals(attr)) {
            return new MethodValue(this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] params) throws DSLException {
                    // Accepts exactly one NodeValue argument; anything else returns null.
                    if (params.length == 1 && params[0] instanceof NodeValue) {
                        ((SiteValue) _scope)._site.addNode(((NodeValue) params[0]).nodeVal());
                        return new VoidValue();
                    }
                    return null;
                }
            };
        } else if ("post".equals(attr)) {
            return new MethodValue(this, "void") {
                @Override
                public Value CallOp(Lexer.Word loc, Value[] params) throws DSLException {
                    if (params.length == 0) {
                        ((SiteValue) _scope)._site.post();
                        return new VoidValue();
                    }
                    return null;
                }
            };
        } else if ("nodes".equals(attr)) {
            return myNodes();
        }
        return null;
    }

    public Value myNodes() {
        // Wraps each of the Cloud's current nodes in a new NodeValue on every call and does not
        // use _nodes.
        Value[] vals = new Value[_site.nodes().size()];
        for (int i = 0; i < vals.length; i++) {
            vals[i] = new NodeValue(_site.nodes().get(i));
        }
        return new ArrayValue(new NodeValue(null), vals);
    }

    // ---------------------------------------------------------------- // ---------- Others

    @Override
    public Binder getBinder() {
        return new SiteBinder();
    }

    @Override
    public Value onClone() {
        // The clone shares this value's Cloud object.
        return new SiteValue(_site);
    }

    @Override
    public String toString() {
        return _site.toString();
    }

    @Override
    public String typeString() {
        return "Cloud";
    }

}
