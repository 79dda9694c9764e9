/*
 * Event with one flag; MineFragment posts true from its book row and false from its plan row.
 */
package com.elneren.we.kewoword.event;

public class ToLookMyPlanEvent {
    private boolean bTolook;

    public ToLookMyPlanEvent(boolean bTolook) {
        this.bTolook = bTolook;
    }

    public boolean isbTolook() {
        return bTolook;
    }
}
