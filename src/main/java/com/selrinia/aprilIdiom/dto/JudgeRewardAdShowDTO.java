/*
 * The envelope's data carries the show decision as a JudgeRewardAdShowInfo.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Reply of getAd: whether a rewarded video may be shown now.
 */
public class JudgeRewardAdShowDTO extends BaseDTO {
  public JudgeRewardAdShowInfo data;
}
