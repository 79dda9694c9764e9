/*
 * Declares an empty public class with no fields or methods.
 */
package com.elneren.we.kewoword.util;

public class GlideUtils {
}
