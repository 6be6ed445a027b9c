/*
 * Models a message as a type string plus a body. The body's base class MessageDataEntity holds a
 * business type and id. MessageGeneralDataEntity adds another user's action with that user's info.
 * MessageSystemDataEntity adds a title, reason, action URL and a display flag. msg_structure is
 * declared as the base type, so reaching the extra fields needs a cast that succeeds only if the
 * held object was built as that subclass.
 */
package net.dortalix.peace.entity;

/**
 * A parsed message: msg_type tells which kind msg_structure holds.
 */
public class MessageTypeDataEntity {
    private String msg_type;
    /**
     * Declared as the base type, so setMsg_structure accepts either subclass.
     */
    private MessageDataEntity msg_structure;

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public MessageDataEntity getMsg_structure() {
        return msg_structure;
    }

    public void setMsg_structure(MessageDataEntity msg_structure) {
        this.msg_structure = msg_structure;
    }

    /**
     * A static nested class, so its subclasses and instances need no outer MessageTypeDataEntity.
     */
    public static class MessageDataEntity {
        private String business_type;
        private int business_id;

        public String getBusiness_type() {
            return business_type;
        }

        public int getBusiness_id() {
            return business_id;
        }
    }

    /**
     * A comment, favorite or thumb-up by another user.
     */
    public static class MessageGeneralDataEntity extends MessageDataEntity {
        private String type;
        private String time;
        private String subject;
        /**
         * The other user's profile, in the same UserInfoEntity used elsewhere.
         */
        private UserInfoEntity user_info;

        public String getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public String getSubject() {
            return subject;
        }

        public UserInfoEntity getUser_info() {
            return user_info;
        }
    }

    /**
     * A system notice body, built on the same business type and id.
     */
    public static class MessageSystemDataEntity extends MessageDataEntity {
        private String time;
        private String msg_title;
        private String subject;
        private String reason;
        private String action_url;
        /**
         * Whether the list shows the reason; set by the list, not by the server.
         */
        private boolean showReason;

        public String getTime() {
            return time;
        }

        public String getMsg_title() {
            return msg_title;
        }

        public String getSubject() {
            return subject;
        }

        public String getReason() {
            return reason;
        }

        public String getAction_url() {
            return action_url;
        }

        public boolean isShowReason() {
            return showReason;
        }

        /**
         * The flag defaults to false, so a new message starts with its reason hidden until this is
         * set.
         */
        public void setShowReason(boolean showReason) {
            this.showReason = showReason;
        }
    }
}
