package net.dortalix.peace.entity;

/**
 * Base of every server reply: {"state":{"code":...,"msg":...}, ...}. Codes from 2000 up to
 * 3000 mean success; the rest are errors with a message.
 */
public class BaseReplyEntity {
    private State state;

    public State getState() {
        return state;
    }

    public static class State {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
