/*
 * Two counters with getters; each reads 0 when the reply leaves it out.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * How many users this user invited, and the gold those invitations earned.
 */
public class InviterGoldInfo {
  public int inviteCnt;
  public int inviteGoldVal;

  public int getInviteCnt() {
    return inviteCnt;
  }

  public int getInviteGoldVal() {
    return inviteGoldVal;
  }
}
