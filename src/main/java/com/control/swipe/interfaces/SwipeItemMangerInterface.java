/*
 * Contract for tracking which swipe layouts in a list are open, both by adapter position and by
 * SwipeLayout instance, with behaviour selected by a SwipeItemMangerImpl.Mode value.
 */
package com.control.swipe.interfaces;

import com.control.swipe.SwipeLayout;
import com.control.swipe.implments.SwipeItemMangerImpl;

import java.util.List;

public interface SwipeItemMangerInterface {
    public void openItem(int position);

    public void closeItem(int position);

    public void closeAllExcept(SwipeLayout layout);

    public List<Integer> getOpenItems();

    public List<SwipeLayout> getOpenLayouts();

    public void setMode(SwipeItemMangerImpl.Mode mode);

    public SwipeItemMangerImpl.Mode getMode();

    public boolean isOpen(int position);

    public void removeShownLayouts(SwipeLayout layout);
}
