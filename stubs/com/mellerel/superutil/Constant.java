// Stand-in for the platform SDK's Constant (the SDK can't be had): the log tag.
package com.mellerel.superutil;

public class Constant {
    public static final String tagWarn = "mellerel";
}
