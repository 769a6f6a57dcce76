// Stand-in for the IM SDK's conversation (not served by any registry): the kinds of conversation.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE
    }
}
