/*
 * Lets an adapter name the swipe layout resource for each position.
 */
package com.control.swipe.interfaces;

public interface SwipeAdapterInterface {
    public int getSwipeLayoutResourceId(int position);
}
