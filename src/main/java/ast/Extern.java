/*
 * Binds an external name to a Java class and gives types to its members. If the name is not yet
 * registered and no class name is given, it raises UndefExternal. If the name is not registered
 * but a class name is given, the class is loaded by reflection, wrapped in an ExternGlobalValue,
 * registered and inserted as a symbol. If the name is registered and a class name is given, it
 * only checks that the class matches, raising RedefinitionOfExtern if not. Each member name is
 * then set to a clone of the type at the same index in _types.
 */
package ast;

import ast.exception.RedefinitionOfExtern;
import ast.exception.UndefClass;
import ast.exception.UndefExternal;

import java.util.List;

import semantic.pack.Symbol;
import semantic.pack.Table;
import semantic.values.ExternGlobalValue;
import semantic.values.ExternValue;
import semantic.values.Value;

import utils.DSLException;
import utils.Lexer;

public class Extern extends Declaration {
    public List<Lexer.Word> _names;
    public List<Type> _types; 
    public Lexer.Word _ident;
    public String _of;

    public Extern(Lexer.Word ident, String of, List<Lexer.Word> names, List<Type> types) {
        _ident = ident;
        _of = of;
        _names = names;
        _types = types;
    }

    public void register() throws DSLException {
        ExternValue val = Table.instance().getExternal(_ident.str);
        if (val == null && _of == null)
            throw new UndefExternal(_ident);
        else if (val == null)
        {
            try
            {
                Class c = Class.forName(_of);
                val = new ExternGlobalValue(_ident.str, c);
                Table.instance().registerExternal(_ident.str, val);
                Table.instance().insert(new Symbol(_ident, val));
            }
            catch (Exception exp)
            {
                // Any exception in this block, including one from registering or inserting, is
                // reported as UndefClass.
                throw new UndefClass(_ident, _of);
            }
        }
        else if (_of != null && val != null)
        {
            try
            {
                Class c = Class.forName(_of);
                if (!c.equals(val.getExternClass()))
                    throw new RedefinitionOfExtern(_ident, _of, val.getExternClass());
            }
            catch (DSLException exp)
            {
                // Rethrown unchanged so that RedefinitionOfExtern is not turned into UndefClass by
                // the broader catch below.
                throw exp;
            }
            catch (Exception exp)
            {
                throw new UndefClass(_ident, _of);
            }
        }
        // _names and _types are read in pairs by index, so _types needs at least as many entries
        // as _names.
        for (int i = 0; i < _names.size(); i++) {
            Value ret = _types.get(i).asType();
            val.set(_names.get(i).str, ret.clone());
        }
    }
}
