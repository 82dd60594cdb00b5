/*
 * Opens each of the app's dialogs and custom widgets on a started game screen, or on a bare
 * FragmentActivity host, and checks what it shows, which buttons close it and what side effects
 * follow, such as ad requests, toasts or stored preferences. Fragment dialogs are opened through
 * show(activity, manager, tag). They need advance(0) before their view exists, and again after a
 * dismiss before isAdded turns false. Animated parts are driven by frames(), which pauses the
 * Choreographer so animators step only with the fake clock. Banner placement is checked by looking
 * at the first child of two ad containers.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.anythink.banner.api.ATBannerView;
import com.selrinia.aprilIdiom.dto.RewardInfo;
import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.uiwidget.dialog.BaseDialog;
import com.selrinia.aprilIdiom.uiwidget.dialog.BeforeRewardVideoDialog;
import com.selrinia.aprilIdiom.uiwidget.dialog.DoubleButton;
import com.selrinia.aprilIdiom.uiwidget.dialog.DrawableImageSpan;
import com.selrinia.aprilIdiom.uiwidget.dialog.ExtraRewardDialog;
import com.selrinia.aprilIdiom.uiwidget.dialog.IdActivity;
import com.selrinia.aprilIdiom.uiwidget.dialog.MYAlertDialog;
import com.selrinia.aprilIdiom.uiwidget.dialog.MYProgressDialog;
import com.selrinia.aprilIdiom.uiwidget.dialog.MiaPermissonDialog;
import com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog.AroundMoveFrameLayout;
import com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog.ExchangeFragmentDialog;
import com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog.JumpCountDown;
import com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog.RewardDialog;
import com.selrinia.aprilIdiom.uiwidget.dialog.jumpDialog.WithDrawSuccessDialog;
import com.selrinia.aprilIdiom.uiwidget.progress.CustomProgressBar;
import com.selrinia.aprilIdiom.util.PrefsUtil;

import com.selrinia.base.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The dialogs the code offers, each opened on the game screen through its own call. */
public class DialogsTest extends AppTestBase {

    /**
     * Returns the first child of the container with that id. The cast throws if the id names a
     * plain view, and the result is null if the container is empty.
     */
    private static View banner(View root, int id) {
        return ((ViewGroup) root.findViewById(id)).getChildAt(0);
    }

    private void assertBanners(View root) {
        // Every dialog that carries ads holds two banners, one in frame_ad and one in the top
        // container.
        assertTrue(banner(root, R.id.frame_ad) instanceof ATBannerView);
        assertTrue(banner(root, R.id.dialog_top_banner_container) instanceof ATBannerView);
    }

    /** Animators step with the clock, one 16 ms frame at a time. */
    private void frames(long millis) {
        // While paused, frame callbacks fire only when the clock advances, and the 16 ms delay
        // gives one frame for each advance(16). For example, frames(1250) steps t = 0, 16, …,
        // 1248, which is 79 frames or 1264 ms.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        for (long t = 0; t < millis; t += 16) {
            advance(16);
        }
    }

    private void assertClosed(DialogFragment d) {
        // The fragment removal is committed later on the looper, so the looper runs before isAdded
        // is checked.
        advance(0);
        assertFalse(d.isAdded());
    }

    @Test
    public void beforeRewardDialogShowsOfferAndPictureStartsRewardedVideo() {
        MainActivity main = startApp();
        // The two ints choose the offer: (3, 1) shows the gold500 text, (41, 40) the phone text
        // and (20, 3) nothing.
        BeforeRewardVideoDialog closeOnly = new BeforeRewardVideoDialog("ev", 3, 1);
        closeOnly.show(main, main.getSupportFragmentManager(), "before");
        advance(0);
        View v = closeOnly.getFragmentView();
        ViewGroup offer = v.findViewById(R.id.rl_new_reward_container);
        assertEquals(main.getString(R.string.before_reward_gold500), ((TextView) offer.getChildAt(0)).getText().toString());
        assertBanners(v);
        // Cancel closes the dialog without any ad request; only the picture starts the rewarded
        // video.
        v.findViewById(R.id.img_before_dialog_cancel).performClick();
        assertClosed(closeOnly);
        assertTrue(server.getBodies("/v2/app/getAd").isEmpty());

        BeforeRewardVideoDialog play = new BeforeRewardVideoDialog("ev", 41, 40);
        play.show(main, main.getSupportFragmentManager(), "before");
        advance(0);
        v = play.getFragmentView();
        offer = v.findViewById(R.id.rl_new_reward_container);
        assertEquals(main.getString(R.string.before_reward_phone), ((TextView) offer.getChildAt(0)).getText().toString());
        // Tapping the background picture closes the dialog and also requests the rewarded ad off
        // the main thread, so the request is awaited rather than asserted at once.
        v.findViewById(R.id.img_before_dialog_bg).performClick();
        assertClosed(play);
        await(() -> !server.getBodies("/v2/app/getAd").isEmpty());
        // The request names the rewarded placement from AppConstants.
        assertEquals(AppConstants.getInstance().getAD_CODE_ID_REWARD(), server.getBodies("/v2/app/getAd").get(0).get("adCodeId"));

        BeforeRewardVideoDialog unmapped = new BeforeRewardVideoDialog("ev", 20, 3);
        unmapped.show(main, main.getSupportFragmentManager(), "before");
        advance(0);
        // A pair with no mapped offer leaves the container empty rather than failing.
        assertEquals("no offer for the pair", 0, ((ViewGroup) unmapped.getFragmentView().findViewById(R.id.rl_new_reward_container)).getChildCount());
        // A null second value is accepted, and with 3 it gives the same offer as (3, 1).
        BeforeRewardVideoDialog noReward = new BeforeRewardVideoDialog("ev", 3, null);
        noReward.show(main, main.getSupportFragmentManager(), "before");
        advance(0);
        offer = noReward.getFragmentView().findViewById(R.id.rl_new_reward_container);
        assertEquals(main.getString(R.string.before_reward_gold500), ((TextView) offer.getChildAt(0)).getText().toString());
    }

    @Test
    public void fragmentDialogsKeepTheirDataWhenTheActivityIsRecreated() {
        startApp();
        // The dialogs sit on a plain FragmentActivity, so recreate() rebuilds only that host and
        // its fragments.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager fm = host.get().getSupportFragmentManager();
        new ExchangeFragmentDialog("req", 33, "1", "商城卡").show(host.get(), fm, "exchange");
        new WithDrawSuccessDialog("0.3元").show(host.get(), fm, "withdraw");
        new BeforeRewardVideoDialog("ev", 41, 40).show(host.get(), fm, "before");
        advance(0);
        // recreate destroys the host and restores its fragments from saved state. The new
        // instances are found by tag, so the texts they show prove that the constructor arguments
        // survive the restore.
        host.recreate();
        advance(0);
        // The manager is fetched again because the old one belongs to the destroyed activity.
        fm = host.get().getSupportFragmentManager();
        View v = ((ExchangeFragmentDialog) fm.findFragmentByTag("exchange")).getFragmentView();
        assertEquals("商城卡", ((TextView) v.findViewById(R.id.tv_fragment_reward_name)).getText().toString());
        v = ((WithDrawSuccessDialog) fm.findFragmentByTag("withdraw")).getFragmentView();
        assertEquals("0.3元", ((TextView) v.findViewById(R.id.tv_withdraw_quantity)).getText().toString());
        ViewGroup offer = ((BeforeRewardVideoDialog) fm.findFragmentByTag("before")).getFragmentView().findViewById(R.id.rl_new_reward_container);
        assertEquals(host.get().getString(R.string.before_reward_phone), ((TextView) offer.getChildAt(0)).getText().toString());
    }

    @Test
    public void exchangeDialogKeepsOpenUntilAllFourFieldsAreFilled() {
        MainActivity main = startApp();
        ExchangeFragmentDialog d = new ExchangeFragmentDialog("req", 33, "1", "商城卡");
        d.show(main, main.getSupportFragmentManager(), "exchange");
        advance(0);
        View v = d.getFragmentView();
        assertEquals("商城卡", ((TextView) v.findViewById(R.id.tv_fragment_reward_name)).getText().toString());
        assertBanners(v);
        ((EditText) v.findViewById(R.id.et_name)).setText("张三");
        ((EditText) v.findViewById(R.id.et_telephone)).setText("13800000000");
        ((EditText) v.findViewById(R.id.et_email)).setText("a@b.cn");
        ((EditText) v.findViewById(R.id.et_address)).setText("  ");
        // An address made only of spaces counts as empty, so the toast appears and the dialog
        // stays open.
        v.findViewById(R.id.btn_reward_confirm).performClick();
        assertEquals("请完整填写信息并核实", ShadowToast.getTextOfLatestToast());
        // Lets any pending dismiss run, so the isShowing check below really shows that the dialog
        // stayed open.
        advance(0);
        assertTrue(d.getDialog().isShowing());

        ((EditText) v.findViewById(R.id.et_address)).setText("北京市");
        // With all four fields filled, the same button closes the dialog.
        v.findViewById(R.id.btn_reward_confirm).performClick();
        assertClosed(d);
    }

    @Test
    public void rewardDialogShowsCoinsCountsDownAndClosesOnlyWithCallback() {
        MainActivity main = startApp();
        RewardDialog d = new RewardDialog();
        // Set before show; the tips text then carries this number.
        d.setRewardCoin(50);
        d.show(main, main.getSupportFragmentManager(), "reward");
        advance(0);
        View v = d.getFragmentView();
        CharSequence tips = ((TextView) v.findViewById(R.id.txt_tips)).getText();
        // Spanned means the tips text carries styling; only its plain string is compared.
        assertTrue(tips instanceof Spanned);
        assertTrue(tips.toString(), tips.toString().contains("恭喜获得 50 金果"));
        assertBanners(v);
        View light = v.findViewById(R.id.iv_bg_light);
        // 1250 ms of frames is enough for the light's rotation to move past 0.
        frames(1250);
        assertTrue("light turns", light.getRotation() > 0f);

        TextView seconds = v.findViewById(R.id.txt_tips);
        View close = v.findViewById(R.id.iv_dialog_close);
        // Reuses txt_tips as the seconds label and counts down from 3000 ms. It shows whole
        // seconds left and hides close while counting; when done it shows close and hides the
        // label. For example, 3000 shows "3", 1000 ms later "2", and after 3000 ms in all the
        // countdown is over.
        new JumpCountDown(d, seconds, close, 3000).start();
        advance(0);
        assertEquals("3", seconds.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        advance(1000);
        assertEquals("2", seconds.getText().toString());
        advance(2000);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.INVISIBLE, seconds.getVisibility());

        // With no listener the close button does nothing, so dismissing depends on
        // addJumpBtnClick.
        close.performClick();
        advance(0);
        assertTrue("no callback: close does nothing", d.getDialog().isShowing());
        int[] clicked = new int[2];
        // The listener receives a type and the coin count. Close reports type 0 with the 50 coins
        // and then dismisses the dialog.
        d.addJumpBtnClick((type, coin) -> {
            clicked[0] = type;
            clicked[1] = coin;
        });
        close.performClick();
        assertEquals(0, clicked[0]);
        assertEquals(50, clicked[1]);
        assertClosed(d);
    }

    @Test
    public void withdrawSuccessDialogShowsQuantityAndBothButtonsClose() {
        MainActivity main = startApp();
        WithDrawSuccessDialog d = new WithDrawSuccessDialog("0.3元");
        d.show(main, main.getSupportFragmentManager(), "withdraw");
        advance(0);
        View v = d.getFragmentView();
        assertEquals("0.3元", ((TextView) v.findViewById(R.id.tv_withdraw_quantity)).getText().toString());
        assertBanners(v);
        // Both the continue button and the close icon dismiss. A fresh instance is used for the
        // second check because the first one is gone.
        v.findViewById(R.id.btn_withdraw_continue).performClick();
        assertClosed(d);

        WithDrawSuccessDialog again = new WithDrawSuccessDialog("2元");
        again.show(main, main.getSupportFragmentManager(), "withdraw");
        advance(0);
        again.getFragmentView().findViewById(R.id.iv_dialog_close).performClick();
        assertClosed(again);
    }

    @Test
    public void extraRewardDialogPlaysThenRevealsCloseArea() {
        MainActivity main = startApp();
        RewardInfo info = new RewardInfo();
        info.gold = 100;
        info.extraGold = 20;
        info.totalGolds = 12345;
        info.totalMoney = 1.23;
        // This dialog shows at once with no looper step, unlike the fragment dialogs.
        ExtraRewardDialog d = ExtraRewardDialog.newInstance(main, info);
        d.show();
        // b5u shows gold plus extraGold: 100 + 20 = 120.
        assertEquals("120", ((TextView) d.findViewById(R.id.b5u)).getText().toString());
        TextView money = d.findViewById(R.id.anx);
        // totalGolds gets a thousands separator and totalMoney two decimals, and the text carries
        // exactly one DrawableImageSpan.
        assertEquals("我的金币: img 12,345≈1.23元", money.getText().toString());
        assertEquals(1, ((Spanned) money.getText()).getSpans(0, money.length(), DrawableImageSpan.class).length);
        // The close area stays invisible for the first second and is shown by 1200 ms.
        frames(1000);
        assertEquals(View.INVISIBLE, d.dismissContainer.getVisibility());
        frames(200);
        assertEquals(View.VISIBLE, d.dismissContainer.getVisibility());
        assertEquals(View.VISIBLE, money.getVisibility());
        d.dismissContainer.performClick();
        assertFalse(d.isShowing());

        RewardInfo noMoney = new RewardInfo();
        noMoney.gold = 10;
        noMoney.totalGolds = 10;
        // The text is read without show(), so newInstance fills it. A totalMoney of 0.001 leaves
        // the money line empty instead of showing an amount.
        noMoney.totalMoney = 0.001;
        ExtraRewardDialog none = ExtraRewardDialog.newInstance(main, noMoney);
        assertEquals("", ((TextView) none.findViewById(R.id.anx)).getText().toString());
    }

    @Test
    public void alertPermissionProgressAndBaseDialogsOpenAndClose() {
        MainActivity main = startApp();
        boolean[] ok = new boolean[1];
        // The positive button takes app_color; clicking it runs the listener and dismisses the
        // dialog.
        AlertDialog alert = new MYAlertDialog(main, "提示").setMessage("内容")
                .setPositiveButton("确定", (di, which) -> ok[0] = true).setNegativeButton("取消", null).show();
        assertEquals(main.getResources().getColor(R.color.app_color),
                alert.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
        assertTrue(ok[0]);
        assertFalse(alert.isShowing());

        AlertDialog keep = new MYAlertDialog(main, "提示").setMessage("内容").setCanceledOnTouchOutside(false).show();
        // After setCanceledOnTouchOutside(false) an ACTION_OUTSIDE touch is ignored.
        keep.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue("an outside touch keeps it open", keep.isShowing());
        keep.onBackPressed();
        assertFalse("back still closes it", keep.isShowing());

        MiaPermissonDialog permission = new MiaPermissonDialog(main);
        // The label shows the text given to setData, and the button dismisses the dialog.
        permission.setData("需要存储权限", 1);
        permission.show();
        assertEquals("需要存储权限", ((TextView) permission.findViewById(R.id.permission_label)).getText().toString());
        permission.findViewById(R.id.permission_btn).performClick();
        assertFalse(permission.isShowing());

        MYProgressDialog progress = new MYProgressDialog(main);
        progress.setMessage("加载中");
        progress.show();
        TextView message = progress.findViewById(R.id.dialog_message);
        assertEquals("加载中", message.getText().toString());
        // An empty message is ignored, so the earlier text stays.
        progress.setMessage("");
        assertEquals("empty message keeps the text", "加载中", message.getText().toString());
        progress.onBackPressed();
        assertFalse(progress.isShowing());

        // BaseDialog takes a theme resource and is only checked to show.
        BaseDialog base = new BaseDialog(main, R.style.fd);
        base.show();
        assertTrue(base.isShowing());

        // Once the activity is finishing, show() returns null instead of a dialog.
        main.finish();
        assertNull("no dialog over a finishing activity", new MYAlertDialog(main, "提示").show());
    }

    @Test
    public void idActivityRejectsBadIdNumberAndFinishesOnGoodOne() {
        MainActivity main = startApp();
        IdActivity id = Robolectric.buildActivity(IdActivity.class, new Intent(main, IdActivity.class)).setup().get();
        EditText name = id.findViewById(R.id.id_auth_et_name);
        EditText number = id.findViewById(R.id.id_auth_et_id_number);
        // Toasts are counted from this baseline, since startApp may already have shown some.
        int toasts = ShadowToast.shownToastCount();
        // An ID number with no name gives one toast.
        number.setText("11010519491231002X");
        id.findViewById(R.id.id_auth_btn).performClick();
        assertEquals("no name", toasts + 1, ShadowToast.shownToastCount());
        name.setText("张三");
        // A lowercase x as the last character is rejected; the same number with X is accepted
        // below.
        number.setText("11010519491231002x");
        id.findViewById(R.id.id_auth_btn).performClick();
        assertEquals("bad ID number", toasts + 2, ShadowToast.shownToastCount());
        assertEquals("请填写正确姓名以及身份证号码", ShadowToast.getTextOfLatestToast());
        assertFalse(id.isFinishing());
        // A failure leaves the preference flag unset and the activity open.
        assertFalse(PrefsUtil.getBoolean("authentication", false));

        number.setText("11010519491231002X");
        id.findViewById(R.id.id_auth_btn).performClick();
        assertTrue(id.isFinishing());
        assertTrue(PrefsUtil.getBoolean("authentication", false));
        // Success stores authentication and commit as true and finishes the activity.
        assertTrue(PrefsUtil.getBoolean("commit", false));
    }

    private static Bitmap render(View view, int width, int height) {
        // Measures and lays out at exactly width by height, so drawing needs no parent. ARGB_8888
        // lets getPixel return exact colours.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Native graphics mode makes Canvas drawing produce real pixels, which the bitmap checks need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widgetsReadTheirAttributesAndDraw() {
        MainActivity main = startApp();
        // Attributes are given as raw strings: colours as #RRGGBB and size in px, so 30px reads
        // back as exactly 30.
        DoubleButton button = new DoubleButton(main, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.db_background, "#00FF00")
                .addAttribute(R.attr.db_text, "翻倍领取")
                .addAttribute(R.attr.db_textColor, "#FF0000")
                .addAttribute(R.attr.db_textSize, "30px").build());
        TextView label = button.findViewById(R.id.ib);
        assertEquals("翻倍领取", label.getText().toString());
        assertEquals(Color.RED, label.getCurrentTextColor());
        assertEquals(30f, label.getTextSize(), 0f);
        assertEquals(Color.GREEN, ((ColorDrawable) label.getBackground()).getColor());
        // ic shows this fixed text whatever db_text is set to.
        assertEquals("x2倍", ((TextView) button.findViewById(R.id.ic)).getText().toString());
        ViewGroup content = main.findViewById(android.R.id.content);
        content.addView(button);
        // Once attached, the label pulses in scale and passes 1.03 within 400 ms. Detaching resets
        // scaleX to exactly 1.
        frames(400);
        assertTrue("pulses while attached", label.getScaleX() > 1.03f);
        content.removeView(button);
        assertEquals(1f, label.getScaleX(), 0f);

        CustomProgressBar bar = new CustomProgressBar(main, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progress_Color, "#FF0000")
                .addAttribute(R.attr.progress_Background_Color, "#0000FF").build());
        // The fill covers the progress share of the width. At 50 on 200 px it ends at 100, so x =
        // 50 has the progress colour and x = 150 the background. At 150, progress is clamped, so x
        // = 150 is filled.
        bar.setProgress(50);
        Bitmap half = render(bar, 200, 20);
        assertEquals(Color.RED, half.getPixel(50, 10));
        assertEquals(Color.BLUE, half.getPixel(150, 10));
        bar.setProgress(150);
        Bitmap full = render(bar, 200, 20);
        assertEquals("clamped at full", Color.RED, full.getPixel(150, 10));
        bar.setProgress(50);
        // The fill follows the new width: 50 % of 100 px ends at 50, so x = 75 has the background
        // colour.
        Bitmap narrow = render(bar, 100, 20);
        assertEquals("half of the new width", Color.BLUE, narrow.getPixel(75, 10));

        AroundMoveFrameLayout frame = new AroundMoveFrameLayout(main);
        // The bitmap starts transparent, so painted pixels in row 1 come from the border strokes
        // and the centre stays at alpha 0.
        Bitmap border = render(frame, 300, 100);
        int painted = 0;
        for (int x = 0; x < 300; x++) {
            painted += Color.alpha(border.getPixel(x, 1)) > 0 ? 1 : 0;
        }
        assertTrue("strokes run on the border", painted > 0);
        assertEquals("nothing inside", 0, Color.alpha(border.getPixel(150, 50)));
        Bitmap next = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        // Drawing again with no clock advance gives a different picture, so each draw moves the
        // strokes on by itself.
        frame.draw(new Canvas(next));
        assertFalse("the strokes move on each frame", next.sameAs(border));
    }
}
