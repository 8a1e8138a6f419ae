/*
 * Drives the reward prompts and the super-VIP dialog on a bare AppCompatActivity. For each one it
 * checks what is displayed and which listener callbacks every button fires. Each listener appends
 * a token to the shared calls buffer, and each test ends by comparing one string, so the order of
 * callbacks and the ones that never fired are both checked. Popup-based dialogs are reached
 * through the latest popup window recorded by the shadow application, which is why the tests look
 * it up again after every show. The super-VIP dialog is a regular Dialog whose countdown advances
 * by idling the main looper for simulated time.
 */
package com.alrenor.origincolor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alrenor.origincolor.TestSupport;
import com.color.by.number.art.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/** Reward prompts and the super-VIP dialog (J59-J61), on a plain host screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
    /**
     * Each token ends with a space, so the final equality proves both the order and the count of
     * callbacks. JUnit creates a new test instance per method, so the buffer starts empty in every
     * test.
     */
    private final StringBuilder calls = new StringBuilder();

    /**
     * Runs the host through create, start and resume so the dialogs have a window to attach to.
     */
    private static Activity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Only the most recently created popup is returned, so the tests call this after each show
     * instead of keeping an earlier reference.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * performClick runs the click listener synchronously, so the listener's effects can be
     * asserted on the very next line.
     */
    private static void tap(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
    }

    @Test
    public void rewardEditPromptOffersWatchOnlyWhenWatchable() {
        Activity a = host();
        RewardEditDialog dialog = new RewardEditDialog(a);
        dialog.setListener(new RewardEditDialog.RewardEditListener() {
            public void onClose() { calls.append("close "); }
            public void onActionClick(boolean w) { calls.append("action:" + w + " "); }
            public void onTipClick(boolean w) { calls.append("tip:" + w + " "); }
        });
        // The final true marks the action as watchable. The action button then carries the Watch
        // label, and tapping it dismisses the popup.
        dialog.show("Hint", "Get a hint", "Watch", "Free trial", true);
        PopupWindow p = popup();
        assertTrue(p.isShowing());
        assertEquals("Hint", text(p.getContentView(), R.id.title));
        assertEquals("Watch", text(p.getContentView(), R.id.action_name));
        tap(p, R.id.action);
        assertFalse(p.isShowing());

        // Not watchable: the action button is GONE, which leaves only the tip and close controls
        // to tap.
        dialog.show("Glitter", "No ad", "", "Free trial", false);
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.action).getVisibility());
        // The tip callback receives the same watchable flag that was passed to show, here false.
        tap(popup(), R.id.tip_info);
        // Shown again before the close tap, because the tip tap also reported close.
        dialog.show("Glitter", "No ad", "", "Free trial", false);
        tap(popup(), R.id.close);
        // Every button of this prompt reports close before its own callback. Three taps therefore
        // give close action:true, then close tip:false, then close alone.
        assertEquals("close action:true close tip:false close ", calls.toString());
    }

    @Test
    public void rewardPopupsShowPictureOrAlbumAndReportButtons() throws Exception {
        Activity a = host();
        // A real 8x8 PNG in the files dir gives the image loader a file it can decode.
        File png = new File(a.getFilesDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RewardPopupDialog dialog = new RewardPopupDialog(a);
        dialog.setListener(new RewardPopupDialog.RewardPopupListener() {
            public void onClose() { calls.append("close "); }
            public void onWatch(boolean w) { calls.append("watch:" + w + " "); }
            public void onRemoveAds() { calls.append("noads "); }
            public void onBuyAlbum() { calls.append("album "); }
            public void onVip(boolean w) { calls.append("vip:" + w + " "); }
        });
        // With watchable true the title is the get-picture message and the remove-ads button is
        // hidden.
        dialog.showWithImage(png.getAbsolutePath(), true);
        View v = popup().getContentView();
        assertEquals(a.getString(R.string.GetPictureMsg), text(v, R.id.title_name));
        assertEquals(View.GONE, v.findViewById(R.id.remove_ads).getVisibility());
        // The image loads asynchronously, so the test polls for up to 5000 ms for a drawable
        // before tapping.
        TestSupport.waitFor(
                () -> ((ImageView) v.findViewById(R.id.image)).getDrawable() != null, 5000);
        tap(popup(), R.id.watch);

        // Album form with watchable false: the title becomes the no-ads message and both watch and
        // buy-album are GONE, which leaves vip as the choice to tap.
        dialog.showWithAlbum(png.getAbsolutePath(), false);
        View album = popup().getContentView();
        assertEquals(a.getString(R.string.NoAdsMsg), text(album, R.id.title_name));
        assertEquals(View.GONE, album.findViewById(R.id.watch).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.buy_album).getVisibility());
        tap(popup(), R.id.vip);
        // The same album form with watchable true switches to the reward-star title.
        dialog.showWithAlbum(png.getAbsolutePath(), true);
        assertEquals(a.getString(R.string.GetRewardStarMsg), text(popup().getContentView(), R.id.title_name));
        tap(popup(), R.id.close);

        RewardToolsDialog tools = new RewardToolsDialog(a);
        tools.setListener(new RewardToolsDialog.RewardToolsListener() {
            public void onClose() { calls.append("tclose "); }
            public void onWatch(boolean w) { calls.append("twatch:" + w + " "); }
            public void onRemoveAds() { calls.append("tnoads "); }
        });
        tools.show(true);
        assertEquals(a.getString(R.string.GetRewardStarMsg), text(popup().getContentView(), R.id.title_name));
        tap(popup(), R.id.watch);
        tools.show(false);
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.watch).getVisibility());
        tap(popup(), R.id.close);
        assertFalse(popup().isShowing());
        // Unlike the edit prompt, these buttons report only their own callback. No close token
        // comes before watch or vip, and each close button adds exactly one close entry.
        assertEquals("watch:true vip:false close twatch:true tclose ", calls.toString());
    }

    @Test
    public void superVipDialogCountsDownAndReportsChoice() {
        Activity a = host();
        SuperVipDialog.SuperVipListener listener = new SuperVipDialog.SuperVipListener() {
            public void onCancel() { calls.append("cancel "); }
            public void onBuy() { calls.append("buy "); }
        };
        // Every dialog in this test uses the no-title style and gets its own instance, so the
        // three runs do not share state.
        SuperVipDialog dialog = new SuperVipDialog(a, R.style.NoTitleDialogStyle);
        dialog.setOnBuySuperVipListener(listener);
        dialog.show();
        TextView desc = dialog.findViewById(R.id.vip_desc);
        Spanned span = (Spanned) desc.getText();
        // The first absolute-size span marks the emphasised part of the description. Its covered
        // text is compared exactly, leading space included.
        AbsoluteSizeSpan size = span.getSpans(0, span.length(), AbsoluteSizeSpan.class)[0];
        assertEquals(" 50% off", span.subSequence(span.getSpanStart(size), span.getSpanEnd(size)).toString());
        // Idling 1.5 s of simulated time runs the timer work posted to the main looper. After that
        // the minutes field must read 29.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("29", text(dialog.getWindow().getDecorView(), R.id.time_min));
        dialog.findViewById(R.id.bt_buy).performClick();
        assertFalse(dialog.isShowing());

        SuperVipDialog later = new SuperVipDialog(a, R.style.NoTitleDialogStyle);
        later.setOnBuySuperVipListener(listener);
        later.show();
        // A second dialog shares the listener. Its not-buy control records cancel and dismisses
        // the dialog.
        later.findViewById(R.id.not_buy).performClick();
        assertFalse(later.isShowing());

        // No listener is set on this dialog. After 31 simulated minutes it has dismissed itself,
        // and its expiry adds nothing to calls.
        SuperVipDialog expiring = new SuperVipDialog(a, R.style.NoTitleDialogStyle);
        expiring.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertFalse(expiring.isShowing());
        // Exactly one buy and one cancel were recorded, so the expiring dialog fired no callback.
        assertEquals("buy cancel ", calls.toString());
    }
}
