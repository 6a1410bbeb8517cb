/**
 * Declares two parameterless hooks, init and onStart, for an implementing class to supply.
 */
public interface Lifecycle {
	void init();

	void onStart();
}
