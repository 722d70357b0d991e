/*
 * Holds the description of a single task together with its reward and image reference, with no
 * logic beyond reading and writing fields.
 */
package com.jallaren.mobilecircle.entity;

/**
 * 任务实体类
 */
public class TaskEntity {
    private int taskId;
    private String taskName;
    /**
     * No status codes are defined in this class; the int is stored exactly as given and defaults
     * to 0.
     */
    private int status;
    private String taskCode;//任务编码
    private String taskSort;//任务的归属类别
    private int rewardBean;//奖励的书豆
    private String detail;
    /**
     * bitmapId and iconUrl are set independently; setting one leaves the other unchanged, so a
     * task may carry either, both or neither image reference.
     */
    private int bitmapId;//图片id
    private String iconUrl;//图片url

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getTaskSort() {
        return taskSort;
    }

    public void setTaskSort(String taskSort) {
        this.taskSort = taskSort;
    }

    public int getRewardBean() {
        return rewardBean;
    }

    public void setRewardBean(int rewardBean) {
        this.rewardBean = rewardBean;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getBitmapId() {
        return bitmapId;
    }

    public void setBitmapId(int bitmapId) {
        this.bitmapId = bitmapId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
