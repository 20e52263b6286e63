/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package com.norlevik.core.sharedpreferences;

public class SharedPreferencesController {
}
