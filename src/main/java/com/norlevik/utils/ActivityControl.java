/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.norlevik.utils;

public class ActivityControl {
}
