/*
 * Callback interface with no arguments, used to set up a swipe refresh layout.
 */
package com.torvelio.zbmang.grobal;

public interface CommonSwipeRefreshLayoutListener {
    void setSwipeRefreshLayout();
}
