package annotations

/** Marks a value of the decompiled Java classes that is never null. */
@Retention(AnnotationRetention.BINARY)
annotation class NeverNull
