package dev.fentebex.quill_native_bridge.generated;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Error passed back to Flutter, carrying a code, an optional message and optional details.
 */
public final class FlutterError extends Throwable {
  @NotNull
  private final String code;

  @Nullable
  private final String message;

  @Nullable
  private final Object details;

  @NotNull
  public final String getCode() {
    return this.code;
  }

  @Override
  @Nullable
  public String getMessage() {
    return this.message;
  }

  @Nullable
  public final Object getDetails() {
    return this.details;
  }

  /**
   * code is required, while message and details may be null.
   */
  public FlutterError(@NotNull String code, @Nullable String message, @Nullable Object details) {
    // Throwable itself gets no message, and getMessage returns the stored field in its place.
    super();
    this.code = code;
    this.message = message;
    this.details = details;
  }

  // Fills in the default for each argument whose bit is set in mask.
  public FlutterError(String code, String message, Object details, int mask, DefaultConstructorMarker marker) {
    // A mask of 6 leaves both message and details null, and a mask of 4 nulls only details.
    this(code, (mask & 2) != 0 ? null : message, (mask & 4) != 0 ? null : details);
  }
}
