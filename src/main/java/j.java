/**
 * An empty final class with no fields, methods or state.
 */
final class j {
}
