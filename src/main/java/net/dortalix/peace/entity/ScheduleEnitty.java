/*
 * Describes one schedule slot: three strings for the date type, date and time range, and two int
 * counts of busy and free staff, exposed through plain accessors.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;

public class ScheduleEnitty implements Serializable {
    private String job_date_type;   //年月日的类型
    private String job_date_info;  //时间信息
    private String job_time_info;  //时间段信息
    /**
     * The counts are primitives, so a missing value reads as 0 rather than null, and nothing stops
     * them from being negative.
     */
    private int busy_job_number;    // 忙碌人数
    private int empty_job_number;  //  空闲人数

    public String getJob_date_type() {
        return job_date_type;
    }

    public void setJob_date_type(String job_date_type) {
        this.job_date_type = job_date_type;
    }

    public String getJob_date_info() {
        return job_date_info;
    }

    public void setJob_date_info(String job_date_info) {
        this.job_date_info = job_date_info;
    }

    public String getJob_time_info() {
        return job_time_info;
    }

    public void setJob_time_info(String job_time_info) {
        this.job_time_info = job_time_info;
    }

    public int getBusy_job_number() {
        return busy_job_number;
    }

    public void setBusy_job_number(int busy_job_number) {
        this.busy_job_number = busy_job_number;
    }

    public int getEmpty_job_number() {
        return empty_job_number;
    }

    public void setEmpty_job_number(int empty_job_number) {
        this.empty_job_number = empty_job_number;
    }
}
