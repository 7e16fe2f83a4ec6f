/*
 * Maps integer CPU family codes to named constants by ordinal; of returns UNKNOWN for any value
 * outside 0 to 7.
 */
package com.beltador.xpu;

public enum Family {
    UNKNOWN,
    ARM,
    X86,
    MIPS,
    ARM64,
    X86_64,
    MIPS64,
    MAX;

    public static Family of(int value) {
        Family family = Family.UNKNOWN;
        for (Family f : Family.values()) {
            if (f.ordinal() == value) {
                return f;
            }
        }
        return family;
    }
}
