/*
 * Maps each share target to the WeChat SDK scene constant that WeChatManager.shareImage puts in
 * req.scene.
 */
package com.selrinia.api.enums

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/**
 * Where a WeChat share goes: chat, moments or favorites.
 */
enum class Scene(val value: Int) {
    Session(SendMessageToWX.Req.WXSceneSession),
    Timeline(SendMessageToWX.Req.WXSceneTimeline),
    Favorite(SendMessageToWX.Req.WXSceneFavorite)
}
