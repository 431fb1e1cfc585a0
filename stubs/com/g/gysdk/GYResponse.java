// Stand-in for the Getui one-tap login SDK (closed, not served): the outcome of a call.
package com.g.gysdk;

public final class GYResponse {
    private final boolean success;
    private final int code;
    private final String msg;

    GYResponse(boolean success, int code, String msg) {
        this.success = success;
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
