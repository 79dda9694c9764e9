/*
 * Event that carries one boolean refresh flag, set at construction.
 */
package com.elneren.we.kewoword.event;

public class GoToRefreshEvent {
    private boolean bRefresh;

    public GoToRefreshEvent(boolean bRefresh) {
        this.bRefresh = bRefresh;
    }
}
