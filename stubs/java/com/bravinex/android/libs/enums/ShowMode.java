package com.bravinex.android.libs.enums;

/**
 * Stand-in for the bravinex swipe row's modes: the hidden part lies under the row or is pulled
 * out beside it.
 */
public enum ShowMode {
	LayDown, PullOut
}
