/*
 * Holds a public array of Class objects, empty by default.
 */
package com.ads.reflect;

public class ClassListHolder {
    public Class[] clzz = new Class[]{};
}
