/*
 * Declares one native method that returns a string; the library that implements it must be loaded
 * before the method is called.
 */
package com.nortator.tvmgrserver.tools;

public class ReadJni {
    public static native String stringFromJNI();

}
