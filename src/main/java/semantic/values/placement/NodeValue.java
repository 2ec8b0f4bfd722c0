/*
 * Macro for an infrastructure node, parsed and built like ApplicationValue but with bare software
 * names. init turns name: expr, H: [id: expr, ...], S: [id, ...] into stored expressions.
 * instantiate evaluates them into a Node, and every one of its Software entries is set to true.
 * The prototype registered as "Node" only parses. Values holding a built Node come from
 * instantiate, the binder or cloning.
 */
package semantic.values.placement;

import ast.Expression;
import ast.exception.IncompatibleTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import placement.modeling.capacity.Hardware;
import placement.modeling.capacity.Software;
import placement.modeling.infra.Node;

import semantic.pack.Table;
import semantic.values.IntValue;
import semantic.values.MacroValue;
import semantic.values.StringValue;
import semantic.values.Value;
import semantic.values.binding.Binder;

import syntax.Tokens;
import syntax.Visitor;

import utils.ArrayLexer;
import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;
import utils.SyntaxError;

public class NodeValue extends MacroValue {
	private Node _node;
	private Expression _name;
	private Map<String, Expression> _hardwares;
	private List<String> _softwares;

	static {
		// Registers the "Node" type name with a prototype whose Node and collections are null, so
		// init is the only call that suits it.
		Table.instance().registerType("Node", new NodeValue(null));
	}
	
	public static class NodeBinder extends Binder {
		@Override
		public Object to(Value val) {
			return ((NodeValue) val)._node;
		}
		@Override
		public Class<?> bind(Value value) {
			return Node.class;
		}
		@Override
		public Value from(Object type, Object obj) {
			return new NodeValue((Node) obj);
		}
	}
	
	public NodeValue(Node node) {
		_node = node;
	}
	
	/**
	 * Parse-time constructor. Software names go in a list, not a map, because they carry no value.
	 */
	public NodeValue() {
		_hardwares = new HashMap<String, Expression>();
		_softwares = new LinkedList<String>();
	}
	
	@Override
	public boolean AffectOp(Value other) {
		return false;
	}

	/**
	 * Uses the same section grammar and error rules as the application parser: comma-separated
	 * sections in any order, stopping at end of input.
	 */
	@Override
	public MacroValue init(List<Word> inside) throws DSLException, IOException {
		NodeValue aux = new NodeValue();
		Lexer lex = new ArrayLexer(inside, Tokens.skips());
		Visitor visit = Visitor.myVisitor(lex);
		Word next;
		while(!(next = lex.next()).isEof()) {
			if (next.equals("name"))
				aux._name = visitName(lex, visit);
			else if (next.equals("H"))
				visitHard(aux, lex, visit);
			else if (next.equals("S"))
				visitSoft(aux, lex, visit);
			else
				throw new SyntaxError(next);
			
			next = lex.next();
			if (next.isEof())
				break;
			else if (!next.equals(Tokens.COMA))
				throw new SyntaxError(next);
		}
		return aux;
	}

	private void visitHard(NodeValue aux, Lexer lex, Visitor visit) throws DSLException, IOException {
		Word name;
		lex.next(Tokens.COLON.value);
		lex.next(Tokens.LCRO.value);
		do {
			name = visit.visitIdentifiant();
			lex.next(Tokens.COLON.value);
			aux._hardwares.put(name.str, visit.visitExpression());
			name = lex.next(Tokens.COMA.value, Tokens.RCRO.value);
		} while (!name.equals(Tokens.RCRO));
	}

	/**
	 * Entries are bare identifiers. The list keeps duplicates, so S: [os, os] yields two Software
	 * entries.
	 */
	private void visitSoft(NodeValue aux, Lexer lex, Visitor visit) throws DSLException, IOException {
		Word name;
		lex.next(Tokens.COLON.value);
		lex.next(Tokens.LCRO.value);
		do {
			name = visit.visitIdentifiant();
			aux._softwares.add(name.str);
			name = lex.next(Tokens.COMA.value, Tokens.RCRO.value);
		} while (!name.equals(Tokens.RCRO));
	}

	private Expression visitName(Lexer lex, Visitor visit) throws DSLException, IOException {
		lex.next(Tokens.COLON.value);
		return visit.visitExpression();
	}	

	@Override
	public NodeValue instantiate() throws DSLException{
		NodeValue aux = new NodeValue();
		List<Hardware> hst = new ArrayList<Hardware>(_hardwares.size());
		List<Software> sft = new ArrayList<Software>(_softwares.size());
		
		/*
		 * Instantiation of hardwares.
		 */
		for (Entry<String, Expression> entry : _hardwares.entrySet()) {
			// Each hardware expression must evaluate to an int; any other type raises
			// IncompatibleTypes at that expression's token.
			Value val = entry.getValue().evaluate().getValue();
			if (!(val instanceof IntValue))
				throw new IncompatibleTypes(entry.getValue().token, val.typeString(), "int");
			hst.add(new Hardware(entry.getKey(), ((IntValue) val).intVal()));
		}
		
		/*
		 * Instantiation of softwares.
		 */
		for (String entry : _softwares) {
			sft.add(new Software(entry, true));
		}
		
		/*
		 * Instantiation of name.
		 */
		String name = "";
		if (_name != null) {
			Value val = _name.evaluate().getValue();
			if (!(val instanceof StringValue))
				throw new IncompatibleTypes(_name.token, val.typeString(), "string");
			name = ((StringValue) val).stringVal();
		}

		// The built Node goes into a new NodeValue. This parsed macro keeps its expressions, so
		// instantiating again re-evaluates them into another Node.
		aux._node = new Node(name, hst, sft);
		return aux;
	}

	public Node nodeVal() {
		return _node;
	}
	@Override
	public Value DotOp(String attr) {
		// id is read from the built Node; any other attribute name returns null.
		if ("id".equals(attr))
			return new IntValue(_node.id()); 
		return null;
	}
	@Override
	public Binder getBinder() {
		return new NodeBinder();
	}
	
	@Override
	public Value onClone() {
		return new NodeValue(_node);
	}

	@Override
	public String toString() {
		if (_node != null)
			return _node.toString();
		return "Node";
	}
	
	@Override
	public String typeString() {
		return "Node";
	}
}
