/*
 * post queues the constraint in Problem, and inject later adds it to the model.
 */
package placement.constraints;

import placement.modeling.Problem;

public abstract class Constraint {
	public final void post() {
		Problem.instance().addConstraint(this);
	}

	public abstract void inject();
}
