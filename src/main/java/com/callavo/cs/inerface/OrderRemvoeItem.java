/*
 * Callback interface with one method, removeSuccess, that reports a finished removal.
 */
package com.callavo.cs.inerface;

public interface OrderRemvoeItem {

	public void removeSuccess();
}
