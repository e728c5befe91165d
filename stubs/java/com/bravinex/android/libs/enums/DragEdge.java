package com.bravinex.android.libs.enums;

/**
 * Stand-in for the bravinex swipe row's edges, from which its hidden part is dragged.
 */
public enum DragEdge {
	Left, Right, Top, Bottom
}
