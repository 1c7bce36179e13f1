/*
 * Bit values kept in the low 16 bits of a download state, with helpers to mask and test them;
 * several groups reuse the same values.
 */
package com.calvoria.music.download;

public enum ChildFlag {

    CHILD_EMPTY(0),
    CHILD_INIT_DELETE_FILE(1),
    CHILD_INIT_REDOWNLOAD(2),
    CHILD_FAILED_NET_ERR(1),
    CHILD_FAILED_NO_SPACE(2),
    CHILD_FAILED_WRITE_FILE(4),
    CHILD_PAUSE_WAIT_WIFI(1);

    public static int maskLow16(int value) {
        return value & 0xffff;
    }

    public static boolean hasFlag(int flags, ChildFlag flag) {
        // True when any bit of the flag is set: flags 5 with CHILD_FAILED_WRITE_FILE (4) gives
        // true. CHILD_EMPTY is never found, and flags that share a value cannot be told apart.
        return (flag.bits & flags) > 0;
    }

    private ChildFlag(int value) {
        bits = value;
    }

    public final int bits;
}
