package com.jallaren.mobilecircle.entity;

/**
 * One row of the task center list: a title row (type 0 beginner, 1 today) carrying its name, or a
 * task row (type 2 beginner, 3 today) carrying its task.
 */
public class NewTaskCenterEntity {
	private int type;
	private String typeName;
	private TaskEntity taskEntity;

	public NewTaskCenterEntity(int type, String typeName) {
		this.type = type;
		this.typeName = typeName;
	}

	public NewTaskCenterEntity(int type, TaskEntity taskEntity) {
		this.type = type;
		this.taskEntity = taskEntity;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public TaskEntity getTaskEntity() {
		return taskEntity;
	}
}
