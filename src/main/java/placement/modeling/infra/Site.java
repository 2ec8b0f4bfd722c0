/*
 * Abstract site numbered from a shared static counter; nbSite returns how many sites have been
 * built since clean.
 */
package placement.modeling.infra;

public abstract class Site {

	/**
	 * The initializer reads the counter before the constructor increments it, so ids run 0, 1, 2
	 * in creation order.
	 */
	public int _id = __lastId__;

	public static int __lastId__ = 0;

	public Site() {
		__lastId__++;
	}

	public abstract void post();

	public final int id() {
		return _id;
	}

	public static int nbSite() {
		return __lastId__;
	}

	public String simpleString() {
		return toString();
	}

	public static void clean() {
		__lastId__ = 0;
	}

}
