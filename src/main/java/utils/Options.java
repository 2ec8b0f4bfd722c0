/*
 * Holds command-line state in one lazily created instance: load sorts arguments into file names
 * and switches, and isOn answers whether a switch was given.
 */
package utils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Options {
    
    private List<String>           _files = new LinkedList<String>() ;

    /**
     * Maps flag spellings to one canonical name, so -v and --verbose both turn on verbose.
     */
    private Map<String, String>  _keys   = new TreeMap<String, String>() ;
    private Map<String, Boolean> _ons    = new TreeMap<String, Boolean>() ;

    private static Options __instance__ = null;
    
	private Options() {
		_keys.put("--verbose", "verbose") ;
		_keys.put("-v", "verbose");
	}

	public static Options instance() {
		if(__instance__ == null) {
			__instance__ = new Options();
		}

		return __instance__ ;
	}

	public List<String> getFiles() {
		return _files ;
	}

	/**
	 * Arguments not starting with - are files; unknown flags are stored under their literal text,
	 * dashes included.
	 */
	public void load(String args[]) {
		for(String op : args) {
			if(!op.startsWith("-")){
				_files.add(op);
			} else if(_keys.containsKey(op)) {
				_ons.put(_keys.get(op), true);
			} else {
				_ons.put(op, true);
			}
		}
	}

	public boolean isOn(String op) {
		if(_ons.containsKey(op))
			return _ons.get(op);
		else
			return false ;
	}
}
