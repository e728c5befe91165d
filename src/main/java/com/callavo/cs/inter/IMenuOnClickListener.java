/*
 * Receives the five menu clicks from CustomMainMenu, one method per button, each given the clicked
 * view.
 */
package com.callavo.cs.inter;

import android.view.View;

public interface IMenuOnClickListener {
	void setMenu1OnClickListener(View v);
	void setMenu2OnClickListener(View v);
	void setMenu3OnClickListener(View v);
	void setMenu4OnClickListener(View v);
	void setMenu5OnClickListener(View v);
}
