/*
 * Result of a task call: an int success flag, the current coin count and a message. TaskType
 * starts at 1 unless set, and all accessors are plain.
 */
package com.jallaren.ad;

public class TaskResult {

    private int success;
    private int CurrentCoins;
    private String Message;
    private int TaskType = 1;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getCurrentCoins() {
        return CurrentCoins;
    }

    public void setCurrentCoins(int currentCoins) {
        CurrentCoins = currentCoins;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getTaskType() {
        return TaskType;
    }

    public void setTaskType(int taskType) {
        TaskType = taskType;
    }
}
