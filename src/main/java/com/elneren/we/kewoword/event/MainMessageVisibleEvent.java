/*
 * Event whose flag says whether the message dot shows; MineFragment subscribes to its subclass
 * MessageEvent.
 */
package com.elneren.we.kewoword.event;

public class MainMessageVisibleEvent {
    private boolean bVisible;

    public MainMessageVisibleEvent(boolean bVisible) {
        this.bVisible = bVisible;
    }

    public boolean isbVisible() {
        return bVisible;
    }
}
