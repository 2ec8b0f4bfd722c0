/*
 * Loads an imported source file by path: it parses the file, runs its nested imports and then
 * registers its declarations. A static set of paths currently being imported skips a file already
 * on the import chain, which stops cyclic imports from recursing. With an alias, the module is
 * loaded in its own frame and exposed as one ModuleValue symbol. Without one, its declarations
 * land directly in the current scope.
 */
package ast;

import ast.exception.ModuleDontExist;

import java.io.FileNotFoundException;
import java.util.LinkedHashSet;
import java.util.Set;

import semantic.pack.Symbol;
import semantic.pack.Table;
import semantic.values.ModuleValue;

import syntax.Visitor;

import utils.DSLException;
import utils.Lexer.Word;

public class Module {
  // Represente tous les modules en cours d'import
  private static Set<String> __currentImport__ = new LinkedHashSet<>();

  private String pathToFile;
  private Block content;
  private Word loc;
  private Word aliasName;

  public Module(Word loc, String file, Word aliasName) {
    this.loc = loc;
    // The file name gets the ".clt" extension, so "lib/math" becomes "lib/math.clt"; this full
    // path is also the key kept in the import set.
    this.pathToFile = new StringBuffer(file).append(".clt").toString();
    this.aliasName = aliasName;
  }

  /**
   * Declarations are registered inside a fresh frame, and the finally block hands that frame to
   * the ModuleValue even when loading fails. The alias symbol is inserted only after quitFrame, so
   * it lands in the importer's scope rather than inside the module.
   */
  public void loadAlias(ModuleValue value) throws DSLException {
    Table.instance().enterFrame();
    try {
      for (Module mod: content.getImps()) {
        mod.load();
      }

      for (Declaration decl: content.getDecls()) {
        decl.register();
      }
    } finally {
      value.setScope(Table.instance().quitFrame());
    }

    Symbol sym = new Symbol(aliasName);
    sym.setValue(value);
    Table.instance().insert(sym);
  }

  public void loadNormal() throws DSLException { 
    for (Module mod: content.getImps()) {
      mod.load();
    }
    
    for (Declaration decl: content.getDecls()) {
      decl.register();
    }
  }

  /**
   * A path is removed from the set once loading finishes or fails, so only nested re-imports are
   * skipped; a later, separate import of the same file loads it again.
   */
  public void load() throws DSLException { 
    try {      
      // regarde si le fichier est deja en cours d'import
      if (!__currentImport__.contains(pathToFile)) {
        __currentImport__.add(pathToFile);

        content = Visitor.visitFile(pathToFile);

        // An end-of-input word stands for an import written without an alias.
        if (!aliasName.isEof()) {
          ModuleValue value = new ModuleValue(pathToFile, aliasName.str, null, content);
          loadAlias(value);
        } else {
          loadNormal();
        }

        __currentImport__.remove(pathToFile);
      } else {
        System.out.println("ici " + pathToFile);
      }
    } catch (DSLException exp) {
      StringBuffer buf = new StringBuffer(String.format("in import <%s>", pathToFile));
      DSLException.addLine(buf, loc.father, loc);
      System.out.println(buf.toString());
      __currentImport__.remove(pathToFile);
      throw exp;
    } catch (FileNotFoundException exp) {
      __currentImport__.remove(pathToFile);
      throw new ModuleDontExist(loc, pathToFile);
    }
  }
}
