/*
 * Declares a unit of work with separate execute and done methods.
 */
package money.spense.sdk.helper.taskrunner;

public interface Task {
	public void execute();

	void done();
}
