/*
 * Queues the capacity and software constraints that every problem gets.
 */
package placement.constraints.core;

public class CoreConstraints {
	private CoreConstraints() {}

	public static void init() {
		Capacity cp = new Capacity();
		cp.post();

		SoftwareConstraint sf = new SoftwareConstraint();
		sf.post();
	}
}
