/*
 * Turns DSL source text into syntax-tree nodes by recursive descent over a Lexer. It reads one
 * word at a time and puts a word back with rewind(1) whenever a method has looked ahead at
 * something it does not handle. The shell entry point visit registers or executes each top-level
 * definition and instruction as soon as it is parsed, while visitFile gathers imports,
 * declarations and instructions into one Block without running them. Statements go through
 * visitInstruction. Expressions descend through visitExpression by the priority levels of __ops__,
 * then through visitPth for unary operators, parentheses, constants and operands, and through
 * visitSuite for chains of calls, indexing and member access. The shared _lex and _ctx fields hold
 * all parsing state, and _ctx decides whether a closing semicolon is mandatory.
 */
package syntax;

import ast.Access;
import ast.Affect;
import ast.Array;
import ast.ArrayAlloc;
import ast.ArrayType;
import ast.Binary;
import ast.Block;
import ast.Bool;
import ast.Break;
import ast.Cast;
import ast.DSLString;
import ast.Declaration;
import ast.Dollar;
import ast.Dot;
import ast.Expression;
import ast.Extern;
import ast.For;
import ast.Function;
import ast.If;
import ast.Instruction;
import ast.Int;
import ast.Is;
import ast.Lambda;
import ast.Macro;
import ast.Module;
import ast.Par;
import ast.Return;
import ast.Struct;
import ast.Type;
import ast.Unary;
import ast.Var;
import ast.VarDecl;
import ast.While;
import ast.WhileLet;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import semantic.pack.Table;

import utils.DSLException;
import utils.FileLexer;
import utils.Lexer;
import utils.SyntaxError;

public class Visitor {

    //
    // Gestion de la generation de l'arbre syntaxique
    //

	//
	// Analyseur lexical courant
	//
	private Lexer _lex;

    //
    // Contexte de lecture : shell (NONE) ou fichier (FILE)
    //
    public enum Context {
		NONE, 
        FILE;
    }
    /**
     * Every context check below is written as _ctx != Context.NONE, so FILE, and also a null
     * context as left by myVisitor, make semicolons after expression statements, returns and
     * aliased imports mandatory; only NONE lets them be left out.
     */
    private Context _ctx;

    //
    // Tous les opérateurs binaires
    // ordonées par priorité
    // les moins prioritaires sont les premiers
    // pour 2 opérateurs de même catégories:
    //  gauche à droite 
    //
    private static List<String>[] __ops__;
    static {
        // The array index is the priority level used by visitExpression(deg): level 0 binds
        // loosest and level 3 tightest, and __ops__.length (4) is the depth at which parsing drops
        // to visitPth. For example, in a + b * c the product b * c is grouped at level 3 before
        // '+' is found at level 2.
        __ops__ = new List[4];

        //
        // Logique
        //
        __ops__[0] = Arrays.asList(
            Tokens.DPIPE.value,
            Tokens.DAND.value,
            Tokens.DDOT.value,
            Tokens.ARROW.value,
            Tokens.ONLYIF.value
        );

        //
        // Conditionnel
        //
        __ops__[1] = Arrays.asList(
            Tokens.INF.value,
            Tokens.SUP.value,
            Tokens.INF_EQUAL.value,
            Tokens.SUP_EQUAL.value,
            Tokens.NOT_EQUAL.value,
            Tokens.DEQUAL.value,
            Tokens.TILDE.value
        );

        //
        // Arithmétique
        //
        __ops__[2] = Arrays.asList(
            Tokens.MINUS.value,
            Tokens.PLUS.value
        );

        //
        // Arithmétique
        //
        __ops__[3] = Arrays.asList(
            Tokens.MUL.value,
            Tokens.DIV.value,
            Tokens.PERCENT.value
        );
    }

    //
    // Liste des operateurs d'affectation
    //
    private static List<String> __ultimeOp__ = Arrays.asList(
        Tokens.EQUAL.value
    );

    //
    // Liste des operateurs unaires precedents les operandes
    //
    private static List<String> __befUnary__ = Arrays.asList(
            Tokens.MINUS.value,
            Tokens.NOT.value
    );

    //
    // Liste des operateurs unaires suivants les operandes
    //
    private static List<String> __afUnary__ = Arrays.asList(
            Tokens.DPLUS.value,
            Tokens.DMINUS.value
    );

    //
    // Liste des elements possiblement en fin d'un suite
    //
    private static List<String> __suiteElem__ = Arrays.asList(
            Tokens.LPAR.value,
            Tokens.LCRO.value,
            Tokens.DOT.value
    );

    //
    // Liste des identifiants ou instructions
    // interdites au declarations de variables
    //
    private static List<String> __forbiddenIds__ = Keys.members();

    //
    // Methode pour effectuer l'analyse syntaxique du contenu
    // Ici on execute directement chaque instruction et declaration
    //
    public static void visit(
        String content
    ) throws DSLException {
        // Each call uses a fresh Visitor and lexer, so nothing read by one call carries over to
        // the next; the NONE context lets the content end without a final semicolon.
        Visitor visitor = new Visitor();
        visitor._ctx = Context.NONE;
        visitor.visitPrv(content);
    }

    //
    // Methode pour effectuer l'analyse syntaxique et la lecture du fichier
    // Utilisé lors de la lecture d'un fichier DSL
    // Ici on récupére tous les instructions et declarations
    //
    public static Block visitFile(
        String filename
    ) throws DSLException, FileNotFoundException {
        // The FILE context is set before parsing starts, so every statement in the file must end
        // with a semicolon.
        Visitor visitor = new Visitor();
        visitor._ctx = Context.FILE;
        return visitor.visitFilePrv(filename);
    }

    //
    // Crée un visiteur sur un lexer existant
    //
    public static Visitor myVisitor(Lexer lex) {
        // _ctx stays null here, which the semicolon checks treat like FILE; parsing continues from
        // wherever the given lexer currently stands.
        Visitor visitor = new Visitor();
        visitor._lex = lex;
        return visitor;
    }

    //
    // On encapsule cette fois ci le contenu pour recuperer toutes les modules
    // Et tous les instructions
    // Utilisé lors de la lecture de fichier
    //
    Block visitFilePrv(String filename) throws DSLException, FileNotFoundException {
        List<Instruction> insts = new LinkedList<Instruction>();
        List<Declaration> decls = new LinkedList<Declaration>();
        List<Module> mods = new LinkedList<Module>();
        _lex = new FileLexer(filename, Tokens.skips());
        Lexer.Word word;

        word = _lex.next();
        while (!word.isEof()) {
            if (word.equals(Keys.DEF)) {
                decls.add(visitDef());
            } else if (word.equals(Keys.STRUCT)) {
                decls.add(visitStruct());
            } else if (word.equals(Keys.IN)) {
                decls.add(visitExtern());
            } else if (word.equals(Keys.IMPORT)) {
                mods.add(visitImport());
            } else {
                // The word was only looked at to choose a branch, so it is put back for
                // visitInstruction to read again.
                _lex.rewind(1);
                insts.add(visitInstruction());
            }
            word = _lex.next();
        }
        
        // A file has no opening word, so the end-of-file word serves as the block's position.
        return new Block(Lexer.Word.eof(), mods, decls, insts);
    }

    //
    // Execute toutes les operations contenu dans la chaine passée en argument.
    //
    void visitPrv(
        String content
    ) throws DSLException {
        // Order matters here: each definition is registered, each module loaded and each
        // instruction executed before the next word is read, so effects happen in source order
        // while parsing is still under way.
        _lex = new Lexer(content, Tokens.skips());

        Lexer.Word word;
        Instruction inst;
        
        word = _lex.next();
        while (!word.isEof()) {
            if (word.equals(Tokens.SHARP)) {
                // Pragma sur le compiler
                visitPragma();
            } else if (word.equals(Keys.DEF)) {
                Function func = visitDef();
                func.register();
            } else if (word.equals(Keys.STRUCT)) {
                Struct str = visitStruct();
                str.register();
            } else if (word.equals(Keys.IN)) {
                Extern ext = visitExtern();
                ext.register();
            } else if (word.equals(Keys.IMPORT)) {
                Module mod = visitImport();
                mod.load();
            } else {
                _lex.rewind(1);
                inst = visitInstruction();

                inst.execute();
            }
            word = _lex.next();
        }
    }

    //
    // Demande d'information, pour le moment seul liste
    // de symboles est disponible
    //
    public void visitPragma() throws DSLException {
        // Called after the # word. The identifier is always consumed, but only list has an effect,
        // printing the symbol table; any other name is ignored.
        Lexer.Word next;

        next = visitIdentifiant();
        if ("list".equals(next.str)) {
            System.out.println(Table.instance().toString());
        }
    }

    //
	// import <identifiant>...;
	// ou
	// import <identifiant>... as <identifiant>
	//

    public Module visitImport() throws DSLException {
    	// Each dotted name part becomes a path segment below the current directory, so import
    	// std.io; gives the path ./std/io. A DOT continues the loop, while a semicolon or as ends
    	// it.
    	StringBuffer file;
        Lexer.Word loc;
        Lexer.Word current;
        Lexer.Word next;
        Lexer.Word aliasName;
        boolean _as;
        Module imp;

        file = new StringBuffer(".");
    	loc = _lex.last();
        _as = false;
		do {
        	current = visitIdentifiant();
            file.append("/").append(current.str);
			next = _lex.next(
                Tokens.DOT.value, 
                Keys.AS.value,
                Tokens.SEMI_COLON.value
            );
        	if (next.equals(Tokens.SEMI_COLON)) {
        		break;
        	} else if (next.equals(Keys.AS)) {
        		_as = true;
        		break;
        	}
        } while (!next.equals(Tokens.SEMI_COLON));
        // With an alias the module is loaded here, right after it is built. Without one, loading
        // is left to the caller: visitPrv loads it, while visitBlock and visitFilePrv only collect
        // it.
        if (_as) {
        	aliasName = visitIdentifiant();
            // In a file context a semicolon must follow the alias; in the shell it is consumed
            // only when it is the current word.
            if (_ctx != Context.NONE) {
                _lex.next(Tokens.SEMI_COLON);
            } else if (_lex.currentWord().equals(Tokens.SEMI_COLON)) {
                _lex.next();
            }
            imp = new Module(loc, file.toString(), aliasName);
            imp.load();
        } else {
            imp = new Module(loc, file.toString(), Lexer.Word.eof());
        }
        return imp;
    }

    //
    // IDENTIFIANT(...) BLOCK
    // 
    public Function visitDef(

    ) throws DSLException {
        // The caller has already consumed def. An immediate closing parenthesis means no
        // parameters; otherwise names are read separated by commas. The body goes through
        // visitBlock, so it may be a braced block or a single instruction.
        Lexer.Word id;
        List<Var> params;
        Var v;
        Lexer.Word next;

        params = new LinkedList<Var>();

        id = this.visitIdentifiant();

        _lex.next(Tokens.LPAR);

        next = _lex.next();
        if (!next.equals(Tokens.RPAR)) {
            // Puts back the first parameter name, which was read only to test for an empty list.
            _lex.rewind(1);

            do {
                v = this.visitVarSimple();
                params.add(v);
                next = _lex.next(Tokens.RPAR, Tokens.COMA);
            } while(!next.equals(Tokens.RPAR));
        }

        return new Function(id, params, visitBlock());
    }

    //
    // new(self, ...) BLOCK
    // 
    public Function visitConstructor(

    ) throws DSLException {
        // The new word itself becomes the function's name, and self is always added as the first
        // parameter before any others, so new(self, x, y) gives the parameter list self, x, y.
        Lexer.Word id;
        List<Var> params;
        Var v;
        Lexer.Word next;

        params = new LinkedList<Var>();

        id = _lex.next(Keys.NEW.value);

        _lex.next(Tokens.LPAR);

        Lexer.Word self = _lex.next(Keys.SELF.value);
        params.add(new Var(self));
        next = _lex.next(Tokens.COMA, Tokens.RPAR);

        if (!next.equals(Tokens.RPAR)) {
            do {
                v = this.visitVarSimple();
                params.add(v);
                next = _lex.next(Tokens.RPAR, Tokens.COMA);
            } while(!next.equals(Tokens.RPAR));
        }

        return new Function(id, params, visitBlock());
    }

    /**
     * The caller has already consumed struct; the resulting node holds only the name and the
     * constructor functions read between the braces.
     */
    public Struct visitStruct(

    ) throws DSLException {
        Lexer.Word id;
        List<Function> cstrs;
        Lexer.Word next;

        cstrs = new LinkedList<Function>();

        id = this.visitIdentifiant();
        _lex.next(Tokens.LACC);

        // At least one member is read. The loop ends when the word after a member is '}'. Each
        // member must start with new, which is put back before visitConstructor reads the member.
        while(true) {
            next = _lex.next(Keys.NEW.value);
            _lex.rewind(1);
            cstrs.add(visitConstructor());
            next = _lex.next();
            if (next.equals(Tokens.RACC)) {
                break;
            }
            _lex.rewind(1);
        }

        return new Struct(id, cstrs);
    }

    /**
     * Reads in NAME [of a.b.c] { def f -> TYPE; ... } after the in word. The optional of path is
     * joined back with dots, so of a.b.c stores the string a.b.c, and of stays null when a brace
     * follows the name directly.
     */
    public Extern visitExtern(

    ) throws DSLException {
        Lexer.Word ident;
        List<Lexer.Word> names;
        List<Type> types;
        Lexer.Word next;
        String of;

        names = new LinkedList<Lexer.Word>();
        types = new LinkedList<Type>();

        ident = this.visitIdentifiant();

        of = null;
        next = _lex.next(Tokens.LACC.value, Keys.OF.value);
        if (next.equals(Keys.OF)) {
            StringBuffer buf;
            Lexer.Word current;
            buf = new StringBuffer();
            while (true) {
                current = visitIdentifiant();
                buf.append(current.str);
                next = _lex.next(Tokens.DOT, Tokens.LACC);
                if (next.equals(Tokens.LACC)) {
                    break;
                }
                buf.append(".");
            }
            of = buf.toString();
        }

        // Each entry pairs one name with one type, so names and types always have the same length.
        // The loop body runs at least once, and after each semicolon the current word is checked
        // for the closing brace without consuming it.
        while (true) {
            _lex.next(Keys.DEF.value);
            names.add(visitIdentifiant());
            _lex.next(Tokens.ARROW);
            types.add(visitType());
            _lex.next(Tokens.SEMI_COLON);

            if (_lex.currentWord().equals(Tokens.RACC)) {
                break;
            }
        }

        // Consumes the closing brace that ended the entry loop.
        _lex.next();

        return new Extern(ident, of, names, types);
    }

    /**
     * begin is the opening brace of a braced block, or the first word of the instruction for a
     * single-instruction body, and becomes the block's position. Inside braces, def, struct and
     * import are handled here, while in and # words are handed to visitInstruction like any other
     * word.
     */
    public Block visitBlock(

    ) throws DSLException {
        Lexer.Word begin;
        Lexer.Word next;
        List<Instruction> insts;
        List<Declaration> decls;
        List<Module> imps;

        insts = new LinkedList<Instruction>();
        decls = new LinkedList<Declaration>();
        imps = new LinkedList<Module>();

        begin = _lex.next();

        //
        // Si le prochain token est LACC, c'est une block
        // on lit les instructions tant que token n'est pas RACC
        //
        if (begin.equals(Tokens.LACC)) {
            while (true) {
                next = _lex.next();
                if (next.equals(Tokens.RACC)) {
                    break;
                } else if (next.equals(Keys.DEF)) {
                    decls.add(visitDef());
                } else if (next.equals(Keys.STRUCT)) {
                    decls.add(visitStruct());
                } else if (next.equals(Keys.IMPORT)) {
                    imps.add(visitImport());
                } else {
                    _lex.rewind(1);
                    insts.add(visitInstruction());
                }
            }
        } else {
            //
            // Sinon c'est une unique instruction
            //
            _lex.rewind(1);
            insts.add(visitInstruction());
        }

        return new Block(begin, imps, decls, insts);
    }

    /*
     * let | if | for | while | return | break | EXPRESSION;
     */
    public Instruction visitInstruction(

    ) throws DSLException {
        // Keywords are matched before expressions, so let, if, for, while, return and break are
        // consumed here and handled by their own methods; anything else is parsed as an expression
        // statement, possibly an assignment.
        Instruction inst;
        Lexer.Word next;

        next = _lex.next();

        if (next.equals(Keys.LET)) {
            return visitLet(next);
        } else if (next.equals(Keys.IF)) {
            return this.visitIf(next);
        } else if (next.equals(Keys.FOR)) {
            return this.visitFor();
        } else if (next.equals(Keys.WHILE)) {
            return this.visitWhile();
        } else if (next.equals(Keys.RETURN)) {
            return visitReturn();
        } else if (next.equals(Keys.BREAK)) {
            return visitBreak();
        } else {
            _lex.rewind(1);

            inst = visitExpressionUlt();

            // In a file a semicolon must follow. In the shell the statement may instead end at end
            // of input, and any other word raises a SyntaxError that names the semicolon as
            // expected.
            if (_ctx != Context.NONE) {
                _lex.next(Tokens.SEMI_COLON);
            } else {
                next = _lex.next();
                if (!next.isEof() && !next.equals(Tokens.SEMI_COLON)) {
                    throw new SyntaxError(
                        next, 
                        _lex, 
                        Arrays.asList(Tokens.SEMI_COLON.value)
                    );
                }
            }

            return inst;
        }
    }

    /**
     * break;
     */
    public Instruction visitBreak(

    ) throws DSLException {
        // The position is the break word already consumed by visitInstruction; a semicolon must
        // follow directly.
        Lexer.Word begin;

        begin = _lex.last();

        _lex.next(Tokens.SEMI_COLON);

        return new Break(begin);
    }

    /*
     * let <ID1> = <EXPRESSION1> [, ...];
     */
    public Instruction visitLet(
            Lexer.Word tok
    ) throws DSLException {
        // Reads name = value pairs in order, so let a = 1, b = 2; builds names a, b and values 1,
        // 2. A semicolon or end of input finishes the statement and a comma continues it; any
        // other word stops the loop and falls through to the SyntaxError.
        List<Var> names;
        List<Expression> values;
        Var var;
        Lexer.Word next;

        names = new LinkedList<Var>();
        values = new LinkedList<Expression>();

        do {
            var = this.visitVarSimple();
            names.add(var);
            _lex.next(Tokens.EQUAL);
            values.add(this.visitExpression());
            next = _lex.next();
            if (next.equals(Tokens.SEMI_COLON) || next.isEof()) {
                return new VarDecl(tok, names, values);
            }
        } while (next.equals(Tokens.COMA));

        throw new SyntaxError(
            next, 
            _lex, 
            Arrays.asList(
                Tokens.SEMI_COLON.value, 
                Tokens.COMA.value, 
                "'eof'"
            )
        );
    }

    /*
     * if <EXPRESSION> BLOCK 
     * [else 
     * [if | BLOCK] ]
     */
    public If visitIf(
            Lexer.Word begin
    ) throws DSLException {
        // begin is either the if word or an else word. An else followed by if recurses with that
        // if word, so else-if chains become nested If nodes, and a bare else gives an If with a
        // null test. For if a {x} else if b {y} else {z}, the first If's alternative is an If on
        // b, whose own alternative is an If with a null test and block z.
        Expression test;
        Block b1;
        Lexer.Word next;

        if (begin.equals(Keys.ELSE)) {
            next = _lex.next();
            if (next.equals(Keys.IF)) {
                return visitIf(next);
            }
            _lex.rewind(1);
            return new If(begin, null, visitBlock(), null);
        }

        test = this.visitExpression();
        b1 = this.visitBlock();

        // After the first block, a following else starts the alternative; any other word is put
        // back for the enclosing parser.
        next = _lex.next();

        if (next.equals(Keys.ELSE)) {
            return new If(begin, test, b1, this.visitIf(next));
        } else {
            _lex.rewind(1);
            return new If(begin, test, b1, null);
        }
    }

    /*
     * for <IVAR>,+
     * in <EXPRESSION> BLOCK
     */
    public For visitFor(

    ) throws DSLException {
        // Reads one or more loop variables separated by commas and ended by in, so for k, v in m
        // {...} gives the variables k and v over the expression m.
        List<Var> vars;
        Expression expr;
        Var var;
        Lexer.Word next;
        Lexer.Word begin;

        begin = _lex.last();
        vars = new LinkedList<Var>();

        do {
            var = this.visitVarSimple();
            vars.add(var);
            next = _lex.next(Tokens.COMA.value, Keys.IN.value);
        } while (!next.equals(Keys.IN));

        expr = this.visitExpression();
        return new For(begin, vars, expr, this.visitBlock());
    }

    /*
     * while <EXPRESSION> BLOCK
     * | while let <IVAR> = <EXPRESSION> BLOCK
     */
    public Instruction visitWhile(

    ) throws DSLException {
        // The word after while decides the form: let introduces a WhileLet with one variable bound
        // to the expression, and anything else is put back and parsed as the loop test.
        Lexer.Word begin;
        Expression test;
        Lexer.Word next;
        Var v;
        WhileLet ret;

        begin = _lex.last();

        next = _lex.next();
        if (next.equals(Keys.LET)) {
            v = this.visitVarSimple();
            _lex.next(Tokens.EQUAL);
            test = this.visitExpression();
            ret = new WhileLet(begin, v, test, this.visitBlock());
            return ret;
        }

        _lex.rewind(1);

        test = this.visitExpression();

        return new While(begin, test, this.visitBlock());
    }

    /*
     * return <EXPRESSION>;
     */
    public Return visitReturn(

    ) throws DSLException {
        // The current word is examined without consuming it, so return; gives a Return with a null
        // value, while return x; parses x first.
        Lexer.Word begin;
        Lexer.Word next;
        Return ret;

        begin = _lex.last();
        next = _lex.currentWord();

        if (next.equals(Tokens.SEMI_COLON)) {
            ret = new Return(begin, null);
        } else {
            ret = new Return(begin, this.visitExpression());
        }
        
        // In a file the semicolon is required; in the shell it is optional and consumed only when
        // present.
        if (_ctx != Context.NONE) {
            _lex.next(Tokens.SEMI_COLON);
        } else if (_lex.currentWord().equals(Tokens.SEMI_COLON)) {
            _lex.next();
        }

        return ret;
    }

    /////////////////////////////////////////////////////
    // EXPRESSION
    /////////////////////////////////////////////////////
    
    public Instruction visitExpressionUlt(

    ) throws DSLException {
        // Only a single = is recognised after the left expression, and the right side is parsed
        // with visitExpression, so it cannot itself contain an assignment. Without =, the
        // looked-ahead word is put back and the plain expression becomes the instruction.
        Expression left;
        Expression right;
        Lexer.Word tok;

        left = visitExpression();

        tok = _lex.next();
        if (__ultimeOp__.contains(tok.str)) {
            right = visitExpression();
            return new Affect(tok, left, right);
        }
        _lex.rewind(1);
        return left;
    }

    /*
     * (<ARITHM1><ARITHM2> ...) | <ARITHM>
     */
    public Expression visitExpression(

    ) throws DSLException {
        // Starts at level 0, the loosest priority, so every operator level is tried.
        return this.visitExpression(0);
    }

    public Expression visitExpression(
        int deg
    ) throws DSLException {
        // Each level first parses a left operand at the next tighter level, then checks whether
        // the next word is an operator of its own level. For a - b - c at level 2, a and b form a
        // - b first, and the three-argument overload then folds c onto it, giving (a - b) - c, so
        // operators of equal priority group left to right.
        if (deg == __ops__.length) {
        	return this.visitPth();
        } else {
            Expression left;
            Expression right;
            Lexer.Word tok;

            left = this.visitExpression(deg + 1);

            tok = _lex.next();
            if (__ops__[deg].contains(tok.str)) {
                right = this.visitExpression(deg + 1);
                return this.visitExpression(deg, new Binary(tok, left, right));
            } else if (deg == 0) {
            	if (tok.equals(Tokens.NOT)) {
            		tok = _lex.next();
                	if (tok.equals(Keys.IS)) {
                        _lex.next(Keys.NULL.value);
                		return new Is(tok, left, false);
                	} else {
                	    // Undoes the read of the word after NOT; the rewind below then puts back
                	    // NOT itself, so both words return to the lexer.
                	    _lex.rewind(1);
                    }
            	} else if (tok.equals(Keys.IS)) {
                    _lex.next(Keys.NULL.value);
            		return new Is(tok, left, true);
            	}
            }
            _lex.rewind(1);
            return left;
        }
    }

    /*
     * EXPRESSION <OP> EXPRESSION
     */
    public Expression visitExpression(
        int deg, 
        Expression left
    ) throws DSLException {
        // Continues a chain at one level: each new operator of that level wraps everything built
        // so far as its left operand. The recursion ends at the first word that is not such an
        // operator, and that word is put back.
        Lexer.Word tok;
        Expression right;

        //
        // regle transitive de priorité binaire
        //
        tok = _lex.next();
        if (__ops__[deg].contains(tok.str)) {
            right = visitExpression(deg + 1);

            return visitExpression(deg, new Binary(tok, left, right));
        }
        _lex.rewind(1);
        return left;
    }

    /*
     * <OP> PTH (op unary avant)
     * | PTH (op unary apres)
     * | (PTH)
     * | CONSTANTE
     * | OPERANDE
     */
    public Expression visitPth(

    ) throws DSLException {
        // A prefix operator applies to a single operand parsed by visitPth, so it binds tighter
        // than any binary operator: -a * b groups as (-a) * b, and - - x nests two Unary nodes.
        // MINUS is also a binary operator, so its meaning depends on whether an operand is
        // expected at that point.
        Lexer.Word tok;

        tok = _lex.next();
        if (__befUnary__.contains(tok.str)) {
            return new Unary(tok, this.visitPth());
        } else if (tok.equals(Tokens.LPAR)) {
            return this.visitPthPar(tok);
        } else {
            return this.visitPthNoPar(tok);
        }
    }

    /*
     * (PTH) (suite)
     */
    public Expression visitPthPar(
        Lexer.Word tok
    ) throws DSLException {
    	// Called after the opening parenthesis, with the inner expression starting again at level
    	// 0. After the closing parenthesis, a call, index or member access continues the chain
    	// through visitSuite, and ++ or -- wraps the expression in a postfix Unary.
    	Expression exp;

    	exp = this.visitExpression(0);

        _lex.next(Tokens.RPAR);
        tok = _lex.next();
        if (__suiteElem__.contains(tok.str)) {
            //
            // suite
            //
            return this.visitSuite(tok, exp);
        } else if (__afUnary__.contains(tok.str)) {
            return new Unary(tok, exp);
        } else {
            _lex.rewind(1);
            return exp;
        }
    }

    /////////////////////////////////////////////////////
    // CONSTANTE
    /////////////////////////////////////////////////////
    
    /*
     * ENTIER | FLOAT | DSLString | BOOL | DOLLAR | LAMBDA | CAST
     * parse une constante
     * et s'arrete des qu'il voit un token qui ne rentre pas dans le cadre d'une constante
     * 'abso' "grasadlm88_$$->8m" <--> VRai syntaxe pour une string
     */
    public Expression visitConstante(

    ) throws DSLException {
        // Returns null without consuming anything when the word cannot start a constant, so
        // visitPthNoPar can try an operand instead; it also returns null at end of input. A word
        // starting with a digit is a number, and a leading DOT starts a float such as .5.
        Lexer.Word tok;

        tok = _lex.next();
        if (tok.isEof()) {
            return null;
        } else if (tok.str.charAt(0) >= '0' && tok.str.charAt(0) <= '9') {
            return this.visitNumeric(tok);
        } else if (tok.equals(Tokens.DOT)) {
            //
            // Float
            //
            return this.visitFloat(tok);
        } else if (tok.equals(Tokens.APOS) || tok.equals(Tokens.GUILL)) {
            //
            // DSLString
            //
            return this.visitString(tok);
        } else if (tok.equals(Keys.TRUE) || tok.equals(Keys.FALSE)) {
            return new Bool(tok,tok.equals(Keys.TRUE));
        } else if (tok.equals(Tokens.DOLLAR)) {
            return new Dollar(tok);
        } else if (tok.equals(Keys.FN)) {
            return this.visitLambda();
        } else if (tok.equals(Keys.TO)) {
            return this.visitCast();
        } else {
            _lex.rewind(1);
            return null;
        }
    }

    /**
     * The opening quote word is passed in, and the string ends only at the same kind of quote, so
     * the other quote character may appear inside. The words in between are appended as they
     * arrive, so the value is the raw source text.
     */
    public Expression visitString(
        Lexer.Word begin
    ) throws DSLException {
        Lexer.Word next;
        StringBuffer val;

        val = new StringBuffer();
        // Spaces, tabs and comment markers inside quotes are kept as text. The settings are
        // restored once the closing quote is read.
        _lex.skipEnable(Tokens.SPACE.value, false);
        _lex.skipEnable(Tokens.TAB.value, false);
        _lex.enableComment(false);
        while (true) {
            next = _lex.next();
            if (next.equals(begin.str)) {
                break;
            } else if (next.isEof()) {
                throw new SyntaxError(
                    next, 
                    _lex, 
                    Arrays.asList(begin.str)
                );
            }
            val.append(next.str);
        }
        _lex.skipEnable(Tokens.SPACE.value, true);
        _lex.skipEnable(Tokens.TAB.value, true);
        _lex.enableComment(true);

        return new DSLString(
            begin, 
            val.toString()
        );
    }

    /**
     * Handles a float written without an integer part: after the leading DOT, the next word must
     * be all digits, so .25 becomes 0.25.
     */
    public Expression visitFloat(
        Lexer.Word begin
    ) throws DSLException {
        Lexer.Word next;

        next = _lex.next();

        for (int i = 0; i < next.str.length(); i++) {
            if (next.str.charAt(i) < '0' || next.str.charAt(i) > '9') {
                throw new SyntaxError(begin, _lex, null);
            }
        }

        return new ast.Float(
            begin, 
            Double.parseDouble("0." + next.str)
        );
    }

    /**
     * The first word must contain only digits. When a DOT follows, the fraction word is used only
     * if it is all digits: 3.14 gives 3.14, while in 3.x the word x is put back and the value is
     * 3.0. Without a DOT the value is an Int, and a digit string above Integer.MAX_VALUE makes
     * Integer.parseInt throw NumberFormatException rather than a DSLException.
     */
    public Expression visitNumeric(
        Lexer.Word begin
    ) throws DSLException {
        Lexer.Word next;

        for (int i = 0; i < begin.str.length(); i++) {
            char c = begin.str.charAt(i);
            if (c < '0' || c > '9') {
                throw new SyntaxError(begin, _lex, null);
            }
        }

        next = _lex.next();
        if (next.equals(Tokens.DOT)) {
            next = _lex.next();

            String suite = next.str;
            for (int i = 0; i < next.str.length(); i++) {
                char c = next.str.charAt(i);
                if (c < '0' || c > '9') {
                    suite = "0";
                    _lex.rewind(1);
                    break;
                }
            }

            return new ast.Float(
                begin, 
                Double.parseDouble(begin.str + "." + suite)
            );
        } else {
            _lex.rewind(1);
            return new Int(
                begin, 
                Integer.parseInt(begin.str)
            );
        }
    }

    /*
     * PTH ({var,constante,...} | [op unary avant <PTH> | 
     * (<PTH>) | CONSTANTE | VAR | OPERANDE] ([op unary apres] | [suite] | [expression])
     */
    public Expression visitPthNoPar(
            Lexer.Word tok
    ) throws DSLException {
        // The tok argument is not used; the word is put back so visitConstante can read it again.
        // A constant is returned as it is, with no postfix operator or suffix chain, while an
        // operand may be followed by ++ or --.
        Expression left;

        _lex.rewind(1);
        Expression constante = visitConstante();
        if (constante != null) {
            return constante;
        }

        left = visitOperande();

        tok = _lex.next();

        if (__afUnary__.contains(tok.str)) {
            return new Unary(tok, left);
        }
        _lex.rewind(1);
        return left;
    }

    /**
     * fn ( IDENT1, IDENT2, ...) => EXPRESSION | BLOCK
     */
    public Expression visitLambda(
        
    ) throws DSLException {
    	// begin is the fn word already consumed by visitConstante. fn (a, b) => a + b takes a
    	// single expression as its body, while an opening brace starts a block body; the brace is
    	// put back so visitBlock sees it.
    	Lexer.Word begin;
        Lexer.Word next;
        List<Var> params;

        begin = _lex.last();

        params = new LinkedList<Var>();

        _lex.next(Tokens.LPAR);
        
        next = _lex.next();
        if (!next.equals(Tokens.RPAR)) {
            _lex.rewind(1);
    		do {
            	params.add(visitVarSimple());
    			next = _lex.next(Tokens.RPAR, Tokens.COMA);
    		} while (!next.equals(Tokens.RPAR));
    	}
    	next = _lex.next(Tokens.DARROW, Tokens.LACC);
    	if (next.equals(Tokens.DARROW)) {
    		return new Lambda(begin, params, this.visitExpression());
    	} else {
            _lex.rewind(1);
    		return new Lambda(begin, params, this.visitBlock());
    	}
    }

    /**
     * to |TYPE| (expression)
     */
    public Expression visitCast(
        
    ) throws DSLException {
        // The word before the type must be the NOT token, and the value to convert is a
        // parenthesised expression parsed from level 0; no closing word is read after the type.
        Lexer.Word begin;
        Type type;
        Expression expr;

        begin = _lex.last();

        _lex.next(Tokens.NOT);
        type = visitType();
        _lex.next(Tokens.LPAR);
        expr = visitExpression(0);
        _lex.next(Tokens.RPAR);

        return new Cast(begin, type, expr);
    }

    /*
     * VAR
     * [ (<EXPRESSION>,*) | CONST_ARRAY ]
     * [ [ EXPRESSION ,+ ] suite | { EXPRESSION ,+ } of TYPE ] 
     */
    public Expression visitOperande(

    ) throws DSLException {
        // A [ starts an array literal or allocation. Otherwise a variable or macro is parsed, and
        // it may be followed by a chain of calls, indexing and member accesses.
        Expression var;
        Lexer.Word word;

        word = _lex.next();

        if (word.equals(Tokens.LCRO)) {
            return this.visitConstArray();
        }

        _lex.rewind(1);
        var = this.visitVar();

        word = _lex.next();
        if (__suiteElem__.contains(word.str)) {
            //
            // suite
            //
            return this.visitSuite(word, var);
        } else {
            _lex.rewind(1);

            return var;
        }
    }

    /*
     * [[ <EXPRESSION>,+ ]
     * ([ <EXPRESSION>,+ ] of <TYPE>)
     * | {<EXPRESSION>,+}
     */
    public Expression visitConstArray(

    ) throws DSLException {
        Expression fst;
        Lexer.Word next;
        Lexer.Word begin;
        Lexer.Word word;
        List<Expression> params;

        // The [ already consumed by visitOperande is put back and read again so that it can serve
        // as the node's position.
        _lex.rewind(1);
        begin = _lex.next();
        word = _lex.next();
        params = new LinkedList<Expression>();

        // Four forms are told apart: [] gives an empty Array, [{2, 3} of int] goes to
        // visitMultArray, [n of int] gives an ArrayAlloc with the single size n, and [1, 2, 3]
        // gives an Array of three elements. The of keyword is checked only after the first
        // element.
        if (word.equals(Tokens.LACC)) {
            return this.visitMultArray(begin);
        } 
        if (!word.equals(Tokens.RCRO)) {
            //
            // declaration
            //
            _lex.rewind(1);
            fst = this.visitExpression();

            next = _lex.next();

            if (next.equals(Keys.OF)) {
                Type type = this.visitType();
                _lex.next(Tokens.RCRO);
                return new ArrayAlloc(begin, type, fst);
            } else {
                _lex.rewind(1);
            }

            params.add(fst);
            while (true) {
                word = _lex.next(Tokens.COMA, Tokens.RCRO);
                if (word.equals(Tokens.RCRO)) {
                    break;
                }
                params.add(this.visitExpression());
            }
        }

        return new Array(begin, params);
    }

    /*
     * {<EXPRESSION>,+} of <TYPE>
     */
    public Expression visitMultArray(
        Lexer.Word begin
    ) throws DSLException {
        // Reads one size expression per dimension, so [{2, 3} of int] yields an ArrayAlloc with
        // sizes 2 and 3. The closing brace, of, the type and ] must then follow in that order.
        List<Expression> size;
        Lexer.Word next;

        size = new LinkedList<Expression>();

        do{
            size.add(this.visitExpression());
            next = _lex.next(Tokens.COMA, Tokens.RACC);
        } while (!next.equals(Tokens.RACC));

        _lex.next(Keys.OF.value);

        Type type = this.visitType();
        _lex.next(Tokens.RCRO);

        return new ArrayAlloc(
            begin, 
            type, 
            size.toArray(new Expression[0])
        );
    }

    /*
     * (
     * [(<Expression>,*)] 
     * | [ <Expression> ]
     * ).
     */
    public Expression visitSuite(

        Lexer.Word tok, 
        Expression left
    ) throws DSLException {
        // tok is the word already read and recognised as the start of a suffix. Only LPAR, LCRO
        // and DOT are accepted; anything else raises a SyntaxError listing these three.
        if (tok.equals(Tokens.LPAR)) {
            //
            // Parametres de fonction
            //
            return this.visitPar(left);
        } else if (tok.equals(Tokens.LCRO)) {
            //
            // Acces aux listes
            //
            return this.visitAccess(left);
        } else if (tok.equals(Tokens.DOT)) {
            return this.visitDot(left);
        } else {
            throw new SyntaxError(
                tok, 
                _lex, 
                Arrays.asList(
                    Tokens.LPAR.value, 
                    Tokens.LCRO.value, 
                    Tokens.DOT.value
                )
            );
        }
    }

    /*
     * ([EXPRESSION,+])
     */
    public Expression visitPar(
        Expression left
    ) throws DSLException {
        // Builds a call on left, with arguments parsed as level-0 expressions separated by commas;
        // an empty pair of parentheses gives no arguments. Both the opening and the closing
        // parenthesis are kept as positions. The result may be followed by another suffix, so
        // f(1)(2)[0].x is parsed left to right as nested nodes.
        Lexer.Word beg;
        Lexer.Word next;
        List<Expression> params;
        Expression retour;

        beg = _lex.last();
        next = _lex.next();
        params = new LinkedList<Expression>();

        if (!next.equals(Tokens.RPAR)) {
            _lex.rewind(1);
            do {
                params.add(this.visitExpression());
                next = _lex.next(Tokens.RPAR, Tokens.COMA);
            } while (!next.equals(Tokens.RPAR));
        }

        retour = new Par(beg, next, left, params);

        next = _lex.next();

        if (__suiteElem__.contains(next.str)) {
            //
            // suite
            //
            return this.visitSuite(next, retour);
        } else {
            _lex.rewind(1);
            return retour;
        }
    }

    /*
     * suite: prochaine element est soit une liste d'appel, soit un acces a une liste, soit une operation avec un de ces deux elements
     * acces aux listes
     * Les 2 supposent que le token courant est LPAR pour l'appel de fonction et LCRO pour l'acces aux listes
     * [EXPRESSION,+]
     */
    public Expression visitAccess(
            Expression left
    ) throws DSLException {
        // Follows the same pattern as visitPar with square brackets: a[1, 2] builds one Access
        // with two index expressions, and the chain continues through visitSuite when another
        // suffix follows.
        Lexer.Word beg;
        Lexer.Word next;
        List<Expression> params;
        Expression retour;

        beg = _lex.last();
        next = _lex.next();
        params = new LinkedList<Expression>();

        if (!next.equals(Tokens.RCRO)) {
            _lex.rewind(1);
            do {
                params.add(this.visitExpression());
                next = _lex.next(Tokens.RCRO, Tokens.COMA);
            } while (!next.equals(Tokens.RCRO));
        }

        retour = new Access(beg, next, left, params);

        next = _lex.next();
        
        if (__suiteElem__.contains(next.str)) {
            return this.visitSuite(next, retour);
        } else {
            _lex.rewind(1);
            return retour;
        }
    }

    /**
     * The member name after the dot is read with visitVar and cast to Var. The Dot node can be
     * extended by further calls, indexing or member access, so a.b.c groups as (a.b).c.
     */
    public Expression visitDot(
        Expression left
    ) throws DSLException {
        Lexer.Word dot;
        Var right;
        Expression retour;
        Lexer.Word next;

        dot = _lex.last();
        right = (Var) visitVar();

        retour = new Dot(dot, left, right);

        next = _lex.next();
        //
        // Suite possible
        //
        if (__suiteElem__.contains(next.str)) {
            return this.visitSuite(next, retour);
        } else {
            _lex.rewind(1);
            return retour;
        }
    }

    /////////////////////////////////////////////////////
    // VARIABLE
    /////////////////////////////////////////////////////
    
    /**
     * IDENTIFIANT
     */
    public Var visitVarSimple(

    ) throws DSLException {
        // Used wherever only a plain name is allowed: parameters, let targets and loop variables.
        Lexer.Word ident;

        ident = this.visitIdentifiant();
        
        return new Var(ident);
    }

    /**
     * A leading [ wraps the inner type in an ArrayType, recursively, so [[int]] gives two nested
     * ArrayType nodes around int. A TYPE keyword name instead takes a parenthesised expression as
     * its argument.
     */
    public Type visitType(

    ) throws DSLException {
        Lexer.Word ident;
        Lexer.Word next;

        next = _lex.next();

        if (next.equals(Tokens.LCRO)) {
            Type inside = this.visitType();
            _lex.next(Tokens.RCRO);
            return new ArrayType(next, inside);
        } else {
            _lex.rewind(1);
        }
        
        ident = this.visitIdentifiant();

        if (ident.equals(Keys.TYPE)) {
            Expression inner;
            _lex.next(Tokens.LPAR);
            inner = visitExpression();
            _lex.next(Tokens.RPAR);

            return new Type(ident, inner);
        } else {
            return new Type(ident);
        }
    }

    /**
     * IDENTIFIANT
     * | macro: IDENTIFIANT suivi de (...), [...] ou {...}
     */
    public Expression visitVar(

    ) throws DSLException {
        Lexer.Word ident;
        Lexer.Word begin;
        Lexer.Word next;
        
        ident = this.visitIdentifiant();

        // A name known to Macro must be followed by one of [, { or (, and the raw words up to the
        // matching closer are collected. Spaces are not skipped while collecting, so the words
        // keep the spacing of the source. Only the same opener kind counts for nesting: in m(a (b)
        // c) the inner parentheses raise the count to 2 and back to 1 and are kept as words, while
        // the final ) brings it to 0 and is not added.
        if (Macro.canFind(ident.str)) {
            begin = _lex.next(Tokens.LCRO, Tokens.LACC, Tokens.LPAR);
            String end = "";
            if (begin.equals(Tokens.LCRO)) {
                end = Tokens.RCRO.value;
            } else if (begin.equals(Tokens.LACC)) {
                end = Tokens.RACC.value;
            } else {
                end = Tokens.RPAR.value;
            }

            List<Lexer.Word> words = new LinkedList<Lexer.Word>();
            _lex.skipEnable(Tokens.SPACE.value, false);
            for (
                int nbClose = 1;
                true;
            ) {
                next = _lex.next();
                if (next.equals(end)) {
                    nbClose -= 1;
                } else if (next.equals(begin.str)) {
                    nbClose += 1;
                } else if (next.isEof()) {
                    throw new SyntaxError(
                        next,
                        _lex,
                        Arrays.asList(end)
                    );
                }
                if (nbClose == 0) {
                    // Space skipping is turned back on before leaving the loop; the closing word
                    // stays in next and is passed to the Macro node as its end position.
                    _lex.skipEnable(Tokens.SPACE.value, true);
                    break;
                }
                words.add(next);
            }

            return new Macro(
                begin,
                next,
                ident,
                words
            );
        }

        return new Var(ident);
    }

    /**
     * Rejects tokens and reserved keywords, then checks the shape of the name: any number of
     * leading underscores, then a letter, then any mix of letters, digits and underscores.
     */
    public Lexer.Word visitIdentifiant(

    ) throws DSLException {
        Lexer.Word ident;

        ident = _lex.next();

        if (ident.isToken()) {
            throw new SyntaxError(
                ident, 
                _lex, 
                Arrays.asList("'identifier'")
            );
        }
        if (__forbiddenIds__.contains(ident)) {
            throw new SyntaxError(
                ident, 
                _lex, 
                Arrays.asList("'identifier'")
            );
        }

        int i = 0;

        for (i = 0; i < ident.str.length(); i += 1) {
            char it = ident.str.charAt(i);
            if (it >= 'a' && it <= 'z') {
                break;
            } else if (it >= 'A' && it <= 'Z') {
                break;
            } else if (it == '_') {
                continue;
            } else {
                throw new SyntaxError(
                    ident,
                    _lex,
                    Arrays.asList("'identifier'")
                );
            }
        }

        // i is the index of the first letter, and moving past it before checking the length
        // rejects names with no letter. For __x1 the letter is at index 2, i becomes 3, and 1 is
        // then checked. For ___ the loop ends with i at 3, i becomes 4, which is more than the
        // length 3, so a SyntaxError is raised.
        i += 1;
        if (ident.str.length() < i) {
            throw new SyntaxError(
                ident, 
                _lex, 
                Arrays.asList("'identifier'")
            );
        }

        for (; i < ident.str.length(); i += 1) {
            char it = ident.str.charAt(i);
            if (it >= 'a' && it <= 'z') {
                continue;
            } else if (it >= 'A' && it <= 'Z') {
                continue;
            } else if (it >= '0' && it <= '9') {
                continue;
            } else if (it == '_') {
                continue;
            } else {
                throw new SyntaxError(
                    ident, 
                    _lex, 
                    Arrays.asList("'identifier'")
                );
            }
        }

        return ident;
    }
}
