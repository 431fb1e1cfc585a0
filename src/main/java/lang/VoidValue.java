package lang;

/** The one value that a callback with nothing to return gives back (the role of Kotlin's Unit). */
public final class VoidValue {
    public static final VoidValue INSTANCE = new VoidValue();

    private VoidValue() {
    }
}
