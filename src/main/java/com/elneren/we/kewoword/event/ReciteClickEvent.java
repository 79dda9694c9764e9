/*
 * Event pairing a word number with a click type code; both are fixed at construction and read
 * through getters.
 */
package com.elneren.we.kewoword.event;

public class ReciteClickEvent {
    private int iWordNo;
    private int click_type;

    public ReciteClickEvent(int iWordNo, int click_type) {
        this.iWordNo = iWordNo;
        this.click_type = click_type;
    }

    public int getiWordNo() {
        return iWordNo;
    }

    public int getClick_type() {
        return click_type;
    }
}
