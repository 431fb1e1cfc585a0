package functions;

/** A function of one argument (the role of Kotlin's Function1). */
public interface Callback<T, R> {
    R invoke(T value);
}
