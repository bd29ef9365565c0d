/*
 * Declares an empty public class with no fields or methods.
 */
package com.dradatro.android.common.util;

public class Email {
}
