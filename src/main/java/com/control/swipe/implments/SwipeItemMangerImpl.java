package com.control.swipe.implments;

/**
 * Swipe item manager of the swipe list adapters. Mode says whether one item (Single) or several
 * items (Multiple) may be open at a time.
 */
public class SwipeItemMangerImpl {

	public enum Mode {
		Single, Multiple
	}
}
