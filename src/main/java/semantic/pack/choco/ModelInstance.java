/*
 * Keeps one lazily created solver model shared by every caller; clean hard-resets its solver and
 * replaces it with a fresh model, but only once one exists.
 */
package semantic.pack.choco;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.Solver;

public class ModelInstance {

	private ModelInstance(){}
	
	private static Model __instance__ = null;
	
	public static Model instance(){
		if( __instance__ == null )
			__instance__ = new Model();
		return __instance__;
	}
	
	public static void clean(){
		if( __instance__ != null ){
			Solver solver = __instance__.getSolver();
			solver.hardReset();
			__instance__ = new Model();
		}
	}
}
