public interface IndexLimits {
	public static final int lastIndex = k.entries.length - 1;
}
