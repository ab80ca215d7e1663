/* Stand-in for the Facebook SDK's game request content: the recipients (comma-separated ids) and the message. */
package com.facebook.share.model;

/**
 * Unlike the SDK's class, there is no getMessage(), title or data.
 */
public class GameRequestContent {
    private final String to;
    private final String message;

    private GameRequestContent(Builder b) {
        to = b.to;
        message = b.message;
    }

    public String getTo() {
        return to;
    }

    public static class Builder {
        private String to;
        private String message;

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
