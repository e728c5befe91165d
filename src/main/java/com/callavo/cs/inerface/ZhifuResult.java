/*
 * Callback interface with three outcomes (success, cancel and error), none of which carries data.
 */
package com.callavo.cs.inerface;

public interface ZhifuResult {

	public void onSuccess();

	public void onCancel();

	public void onError();

}
