/*
 * Declares an empty class with no fields or methods.
 */
package com.test.dice;

public class CanvasSurface {
}
