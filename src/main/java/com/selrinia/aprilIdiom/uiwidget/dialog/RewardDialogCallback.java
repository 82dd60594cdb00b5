package com.selrinia.aprilIdiom.uiwidget.dialog;

/**
 * Type of ExtraRewardDialog.callback. Nothing assigns or calls it, so it declares no members.
 */
public interface RewardDialogCallback {
}
