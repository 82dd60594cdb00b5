/*
 * data is boxed, so it is null when the reply leaves it out.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Reply of zombie/getAdCnt: data is the number of rewards claimed for the task.
 */
public class GetAdCntDTO extends BaseDTO {
  public Integer data;
}
