/*
 * Reply whose data object wraps date_list, a list of service date entries each holding a date, a
 * subject and a content string; every level is read through getters, so callers reach the entries
 * through getData().getDate_list().
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;

/**
 * 服务日期列表回复
 */
public class ServiceDateListResultEntity extends BaseReplyEntity {
    private ServiceDateListDataEntity data;

    public ServiceDateListDataEntity getData() {
        return data;
    }

    public static class ServiceDateListDataEntity {
        private List<ServiceDateDetailEntity> date_list;

        public List<ServiceDateDetailEntity> getDate_list() {
            return date_list;
        }
    }

    /**
     * 一个服务日期：date 为 yyyy-MM-dd，subject + content 是标签页的标题
     */
    public static class ServiceDateDetailEntity {
        private String date;
        private String subject;
        private String content;

        public String getDate() {
            return date;
        }

        public String getSubject() {
            return subject;
        }

        public String getContent() {
            return content;
        }
    }
}
