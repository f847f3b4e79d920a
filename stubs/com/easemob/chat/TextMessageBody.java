package com.easemob.chat;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): a text message's content.
 */
public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
