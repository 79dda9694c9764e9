package com.elneren.we.kewoword.event;

/** Posted by the chat screens; MainActivity receives it as a MainMessageVisibleEvent (the unread dot). */
public class MessageEvent extends MainMessageVisibleEvent {
    public MessageEvent(boolean bVisible) {
        super(bVisible);
    }
}
