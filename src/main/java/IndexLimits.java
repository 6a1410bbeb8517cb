/**
 * Exposes the highest valid index into ItemTable.entries, fixed at class initialisation.
 */
public interface IndexLimits {
	public static final int lastIndex = ItemTable.entries.length - 1;
}
