/*
 * Macro for a placement application. init parses a block of the form name: expr, H: [id: expr,
 * ...], S: [id or id: expr, ...] into expressions that are not yet evaluated. instantiate later
 * evaluates them into an Application of Hardware amounts and Software flags. Both init and
 * instantiate return a fresh ApplicationValue instead of filling the receiver. Once built, the
 * value gives scripts a post method and the application's location, name and locSite.
 */
package semantic.values.placement;

import ast.Expression;
import ast.exception.IncompatibleTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import placement.modeling.apps.Application;
import placement.modeling.capacity.Hardware;
import placement.modeling.capacity.Software;

import semantic.pack.Table;
import semantic.values.BoolValue;
import semantic.values.IntValue;
import semantic.values.MacroValue;
import semantic.values.MethodValue;
import semantic.values.StringValue;
import semantic.values.Value;
import semantic.values.VoidValue;
import semantic.values.binding.Binder;
import semantic.values.choco.ChocoInt;

import syntax.Tokens;
import syntax.Visitor;

import utils.ArrayLexer;
import utils.DSLException;
import utils.Lexer;
import utils.Lexer.Word;
import utils.SyntaxError;

public class ApplicationValue extends MacroValue{
	private Application _app;
	private Expression _name;
	private Map<String, Expression> _hardwares;
	private Map<String, Expression> _softwares;

	static {
		// Loading the class registers the "App" type name with a prototype whose Application and
		// expression maps are null, so the prototype is only used for init.
		Table.instance().registerType("App", new ApplicationValue(null));
	}
	
	public static class ApplicationBinder extends Binder {
		@Override
		public Object to(Value val) {
			return ((ApplicationValue) val)._app;
		}
		@Override
		public Class<?> bind(Value value) {
			return Application.class;
		}
		@Override
		public Value from(Object type, Object obj) {
			return new ApplicationValue((Application) obj);
		}
	}
	
	/**
	 * Wraps an existing Application for the binder and for cloning; the expression maps stay null.
	 */
	public ApplicationValue(Application app) {
		_app = app;
	}

	/**
	 * Parse-time constructor: empty maps ready to collect the H and S entries, with no Application
	 * yet.
	 */
	public ApplicationValue() {
		_hardwares = new HashMap<String, Expression>();
		_softwares = new HashMap<String, Expression>();
	}

	@Override
	public boolean AffectOp(Value other) {
		return false;
	}

	/**
	 * Sections may come in any order. A repeated H or S section adds to the same map, and a later
	 * duplicate id overwrites the earlier one. Any other leading word is a SyntaxError.
	 */
	@Override
	public MacroValue init(List<Word> inside) throws DSLException, IOException {
		ApplicationValue aux = new ApplicationValue();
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
			
			// After each section, end of input stops the loop and a comma allows another section.
			// For example, name: "a", H: [...] parses, while name: "a" H: [...] fails at H.
			next = lex.next();
			if (next.isEof())
				break;
			else if (!next.equals(Tokens.COMA))
				throw new SyntaxError(next);
		}
		return aux;
	}

	/**
	 * Expects ": [" and then one or more id: expression pairs separated by commas, up to "]". An
	 * empty list fails because an identifier is required first.
	 */
	private void visitHard(ApplicationValue aux, Lexer lex, Visitor visit) throws DSLException, IOException {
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

	private void visitSoft(ApplicationValue aux, Lexer lex, Visitor visit) throws DSLException, IOException {
		Word name;
		lex.next(Tokens.COLON.value);
		lex.next(Tokens.LCRO.value);
		do {
			name = visit.visitIdentifiant();
			// Reads one word ahead. A colon means a bool expression follows. Anything else is
			// pushed back and stored as null, which instantiate treats as true.
			Word next = lex.next();
			if (next.equals(Tokens.COLON))
				aux._softwares.put(name.str, visit.visitExpression());
			else {
				lex.rewind(1);
				aux._softwares.put(name.str, null);
			}
			name = lex.next(Tokens.COMA.value, Tokens.RCRO.value);
		} while (!name.equals(Tokens.RCRO));
	}

	private Expression visitName(Lexer lex, Visitor visit) throws DSLException, IOException {
		lex.next(Tokens.COLON.value);
		return visit.visitExpression();
	}	

	@Override
	public ApplicationValue instantiate() throws DSLException{
		ApplicationValue aux = new ApplicationValue();
		List<Hardware> hst = new ArrayList<Hardware>(_hardwares.size());
		List<Software> sft = new ArrayList<Software>(_softwares.size());

		/*
		 * Instantiation of hardwares requirements.
		 */
		for (Entry<String, Expression> entry : _hardwares.entrySet()) {
			// Expressions are evaluated only here, so they see the values current at instantiate
			// time. Each must give an int; for example, cpu: 2*4 becomes Hardware("cpu", 8).
			Value val = entry.getValue().evaluate().getValue();
			if (!(val instanceof IntValue))
				throw new IncompatibleTypes(entry.getValue().token, val.typeString(), "int");
			hst.add(new Hardware(entry.getKey(), ((IntValue) val).intVal()));
		}
		
		/*
		 * Instantiation of softwares requirements.
		 */
		for (Entry<String, Expression> entry : _softwares.entrySet()) {
			if (entry.getValue() != null) {
				Value val = entry.getValue().evaluate().getValue();
				if (!(val instanceof BoolValue))
					throw new IncompatibleTypes(entry.getValue().token, val.typeString(), "bool");
				sft.add(new Software(entry.getKey(), ((BoolValue) val).boolVal()));
			}
			else 
				sft.add(new Software(entry.getKey(), true));
		}

		/*
		 * Instantiation of application name.
		 */
		String name = "";
		// Without a name section the application's name stays the empty string.
		if (_name != null) {
			Value val = _name.evaluate().getValue();
			if (!(val instanceof StringValue))
				throw new IncompatibleTypes(_name.token, val.typeString(), "string");
			name = ((StringValue) val).stringVal();
		}

		aux._app = new Application(name, hst, sft);
		return aux;
	}

	/**
	 * Every attribute reads _app, so it needs a value returned by instantiate or by the binder.
	 * post calls the Application's post only when it is called with no arguments. location and
	 * locSite wrap the variables the Application returns as ChocoInt values.
	 */
	@Override
	public Value DotOp(final String attr) {
		if ("post".equals(attr)) {
			return new MethodValue(this, "void") {
				@Override
				public Value CallOp(Word loc, Value[] params) throws DSLException {
					if (params.length == 0) {
						((ApplicationValue) _scope)._app.post();
						return new VoidValue();
					}
					else 
						return null;
				}
			};
		}
		else if ("location".equals(attr)) {
			return new ChocoInt(_app.location());
		}
		else if ("name".equals(attr)) {
			return new StringValue(_app.name());
		}
		else if ("locSite".equals(attr)) {
			return new ChocoInt(_app.locSite());
		}
		return null;
	}

	@Override
	public Binder getBinder() {
		return new ApplicationBinder();
	}

	@Override
	public Value onClone() {
		return new ApplicationValue(_app);
	}
	@Override
	public String toString() {
		if (_app != null)
			return _app.toString();
		return "Application";
	}
	@Override
	public String typeString() {
		return "Application";
	}
}
