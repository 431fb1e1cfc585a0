/*
 * Immutable record of an integer code, integer flags and a byte-array payload, each fixed by the
 * constructor.
 */
package com.media.atkit.obf;

public final class CodedPayload {
    public final int code;

    public final int flags;

    public final byte[] payload;

    public CodedPayload(int code, int flags, byte[] payload) {
        super();
        this.code = code;
        this.flags = flags;
        this.payload = payload;
    }
}
