/*
 * Boxed true and false, autoboxed via Boolean.valueOf, so they are the same objects as
 * Boolean.TRUE and Boolean.FALSE.
 */
package com.ixtatec.assistant.sdk;

public final class BooleanConstants {


    public static final Boolean TRUE = true;
    public static final Boolean FALSE = false;
}
