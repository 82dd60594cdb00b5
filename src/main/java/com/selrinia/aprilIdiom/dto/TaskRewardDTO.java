/*
 * The envelope's data carries the reward result as a TaskRewardInfo.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Reply of saveTask.
 */
public class TaskRewardDTO extends BaseDTO {
  public TaskRewardInfo data;
}
