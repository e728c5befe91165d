/*
 * Callback interface with one method that hands back a string on photo success.
 */
package com.callavo.cs.inerface;

public interface PhotoReturn {

	public void photoSuccess(String str);

}
