/*
 * Gson fills both lists from the answer's data. A list absent from the answer stays null rather
 * than empty, so callers should check for null.
 */
package com.caltebex.sns.data.http.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * The greetings of the one-click hello: recorded voices and texts.
 */
public class HelloMessageVo {
    private List<MessageContent> voiceMessages;
    private List<MessageContent> textMessages;

    public List<MessageContent> getVoiceMessages() {
        return voiceMessages;
    }

    public List<MessageContent> getTextMessages() {
        return textMessages;
    }

    /**
     * Serializes this object and its nested lists back to JSON, with null fields left out by
     * default Gson.
     */
    public String toJSON() {
        return new Gson().toJson(this);
    }

    /**
     * One greeting entry: the voice fields describe a recording and content holds text.
     */
    public static class MessageContent {
        private String voiceUrl;
        /**
         * Length of the recording in seconds.
         */
        private int recordDuration;
        private String md5;
        private String content;

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public int getRecordDuration() {
            return recordDuration;
        }

        public String getMd5() {
            return md5;
        }

        public String getContent() {
            return content;
        }

        public String toJSON() {
            return new Gson().toJson(this);
        }
    }
}
