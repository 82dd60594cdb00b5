/*
 * Opens ShareActivity the way the page does, through an eventLog clickShare call, with the server
 * holding an inviter, one invitee and 500 invite gold. It checks the figures the screen loads from
 * the server. It then checks that the invite button shares an image whose QR code decodes to the
 * server's share link with the inviter's id. It ends with the return button finishing the screen.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.module.share.ShareActivity;
import com.selrinia.aprilIdiom.util.UserInfoUtil;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** The invite screen the page opens (eventLog clickShare). */
public class ShareActivityTest extends AppTestBase {

    @Test
    public void inviteScreenShowsServerFiguresAndTheInviteQrCode() throws Exception {
        MainActivity main = startApp();
        int invitee = loginNewUser("Eve");
        // The stored id and md5 are cleared so that the next login starts with no user, leaving
        // the second user as the current one.
        UserInfoUtil.setUserId("");
        UserInfoUtil.setMd5User("");
        int userId = loginNewUser("Dee");
        // One invitee linked to Dee and 500 invite gold are the figures the screen must show.
        server.getState().user(invitee).inviterId = userId;
        server.getState().user(userId).inviteGold = 500;

        callNative("eventLog", "{\"type\":\"clickShare\"}");
        // Running due tasks lets the main thread act on the event and start the share screen.
        runDueTasks();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        TextView count = share.findViewById(R.id.tv_share_invite_user_number);
        TextView gold = share.findViewById(R.id.tv_share_invite_gold_value);
        // The gold label starts at "0", so a change means the server's figures have arrived.
        await(() -> !gold.getText().toString().equals("0"));
        assertEquals("500", gold.getText().toString());
        assertEquals("1", count.getText().toString());

        // The invite button turns the invite link into the QR image it shares.
        share.findViewById(R.id.btn_share_invite).performClick();
        // Reads the image bytes from the last share request, which the invite button has just
        // made.
        byte[] png = ((WXImageObject) WXApiStandIn.getLastShareReq().message.mediaObject).imageData;
        // The link carries appId=3 and the inviter's id as inviteId.
        assertEquals(server.getBaseUrl() + "share?appId=3&inviteId=" + userId, decodeQr(png));

        share.findViewById(R.id.iv_share_return).performClick();
        assertTrue(share.isFinishing());
    }

    private static String decodeQr(byte[] png) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // ARGB pixels feed the luminance source. The hybrid binarizer turns them black and white,
        // and PURE_BARCODE lets the reader treat the image as a bare code.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new QRCodeReader().decode(binary, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
