final class j {
}
