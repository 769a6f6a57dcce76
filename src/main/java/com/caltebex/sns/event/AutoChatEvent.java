package com.caltebex.sns.event;

/**
 * Progress of the one-click hello: how many users were greeted, and whether it has ended.
 */
public class AutoChatEvent {
    private final int count;
    private final boolean end;

    public AutoChatEvent(int count, boolean end) {
        this.count = count;
        this.end = end;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnd() {
        return end;
    }
}
