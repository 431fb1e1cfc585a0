package annotations

/** Marks a value of the decompiled Java classes that may be null. */
@Retention(AnnotationRetention.BINARY)
annotation class MaybeNull
