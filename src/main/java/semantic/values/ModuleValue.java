/*
 * Represents an imported module through its name, its alias, the FrameScope holding its
 * definitions and its code block. Attribute access reads names from that scope and returns null
 * when a name is absent. Scope and content can be set after construction.
 */
package semantic.values;

import ast.Block;

import semantic.pack.FrameScope;
import semantic.pack.Symbol;

public class ModuleValue extends Value {
    private FrameScope _scope;
    private String _name;
    private String _alias;
    private Block _content;

    public ModuleValue(String name, String alias, FrameScope scope, Block content) {
        _name = name;
        _alias = alias;
        _scope = scope;
        _content = content;
    }
    /**
     * Set the frame scope
     * @param scope the frame scope
     */
    public void setScope(FrameScope scope) {
        _scope = scope;
    }
    /**
     * Set the block
     */
    public void setContent(Block bl) {
        _content = bl;
    }
    /**
     * Get the block content
     * @return the content
     */
    public Block getContent() {
        return _content;
    }

    @Override
    public boolean AffectOp(Value other) {
        return false;
    }

    @Override
    public Value AffectOpRight() {
        return clone();
    }

 
    @Override
    public Value DotOp(String attr) {
        Symbol sym = _scope.get(attr);
        if(sym != null) return sym.getValue();
        return null;
    }


    /**
     * Clones return this, so every variable bound to the module shares one scope, and a setScope
     * on it is seen through all of them.
     */
    @Override
    public Value onClone() {
        return this;
    }



    /**
     * Prints the name and alias, e.g. module math as m.
     */
    @Override
    public String toString() {
        return String.format("module %s as %s", _name, _alias);
    }

    @Override
    public String typeString() {
        return toString();
    }
    





}
