package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's exception of the same name.
 */
public class FRETypeMismatchException extends Exception {
}
