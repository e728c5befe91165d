/*
 * Empty class with no fields or methods.
 */
package com.callavo.cs.view;

public class PhotoDialog {
}
