/*
 * Robolectric tests of the picture feed on the find tab, built on PictureTestBase, which logs in a
 * user with a diamond balance, adds pictures on the stub server and opens the feed. They check row
 * contents and order, the unlock dialog and its charge, server-side unlock errors, like toggling
 * and paging. Each test reads the server's Picture and User objects directly to confirm what the
 * app's requests changed.
 */
package com.jt.liaop.find.picture;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.stub.server.PictureRoutes;

import com.jt.liaop.find.picture.gesture_imageview.GestureImageView;
import com.jt.liaop.find.picture.ui.PictureDetailActivity_new;
import com.jt.liaop.stub.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed on the find tab: the server's pictures, newest first. */
@RunWith(RobolectricTestRunner.class)
public class PictureFeedTest extends PictureTestBase {

    /**
     * Reads a TextView by id inside one feed row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void feedListsServersPicturesNewestFirst() throws Exception {
        login("13977100001", 0);
        server.addUser("13977100002", "小绿", false);
        server.addUser("13977100003", "小蓝", true);
        // The free picture is added first, so newest-first puts it in row 1 and the paid one in
        // row 0.
        PictureRoutes.Picture free = pictures().add("13977100002", uploadPng(8, 8), 0, "海边");
        // One existing like on the paid picture should show as "1" in its row.
        pictures().add("13977100003", uploadPng(8, 8), 30, "山上").likes.add("13977100002");

        RecyclerView feed = openFeed();

        View paid = row(feed, 0);
        assertEquals("小蓝", text(paid, R.id.user_name));
        assertEquals("山上", text(paid, R.id.pic_desc));
        assertEquals("30钻石", text(paid, R.id.pic_price));
        assertEquals("1", text(paid, R.id.num_like));
        View freeRow = row(feed, 1);
        assertEquals("海边", text(freeRow, R.id.pic_desc));
        // A free picture hides its price but keeps the space (INVISIBLE), while the unlock count
        // takes no space (GONE).
        assertEquals(View.INVISIBLE, freeRow.findViewById(R.id.pic_price).getVisibility());
        assertEquals(View.GONE, freeRow.findViewById(R.id.num_unlock).getVisibility());
    }

    /** Taps the row's picture and confirms the unlock dialog. */
    private static void unlock(View row) {
        row.findViewById(R.id.iv_pic).performClick();
        // A locked picture must show the dialog instead of opening the detail screen.
        assertNull("a locked picture doesn't open", started(row));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
    }

    @Test
    public void unlockingPaidPictureChargesViewerAndShowsIt() throws Exception {
        User me = login("13977100011", 50);
        User owner = server.addUser("13977100012", "小紫", false);
        final PictureRoutes.Picture pic = pictures().add("13977100012", uploadPng(12, 6), 30, "花");
        final RecyclerView feed = openFeed();
        row(feed, 0).findViewById(R.id.iv_pic).performClick();
        // The dialog message embeds the picture's price of 30.
        assertEquals("解锁这张照片需要30钻石", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());

        unlock(row(feed, 0));
        // The price turning INVISIBLE signals that the row has been refreshed as unlocked.
        idleUntil(() -> row(feed, 0).findViewById(R.id.pic_price).getVisibility() == View.INVISIBLE);
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        // The viewer starts with 50 and pays 30, leaving 20; the owner starts with 0 and receives
        // the 30.
        assertEquals(20, me.diamond);
        assertEquals(30, owner.diamond);
        View row = row(feed, 0);
        row.findViewById(R.id.iv_pic).performClick();
        PictureDetailActivity_new detail = Robolectric.buildActivity(PictureDetailActivity_new.class, started(row)).setup().get();
        final GestureImageView image = (GestureImageView) detail.findViewById(R.id.image);
        idleUntil(() -> image.getDrawable() != null);
        // The detail image's intrinsic width of 12 matches the 12×6 PNG that was uploaded.
        assertEquals(12, image.getDrawable().getIntrinsicWidth());
        // Opening the detail once should count one view on the server.
        assertEquals(1, pic.viewCount);
    }

    @Test
    public void unlockErrorsShowTheirMessageAndChargeNothing() throws Exception {
        User me = login("13977100021", 10);
        server.addUser("13977100022", "小橙", false);
        PictureRoutes.Picture already = pictures().add("13977100022", uploadPng(4, 4), 5, "已买");
        // Added last, so this 30-diamond picture is row 0; with a balance of 10 its unlock fails
        // for lack of diamonds.
        pictures().add("13977100022", uploadPng(4, 4), 30, "太贵");
        RecyclerView feed = openFeed();

        unlock(row(feed, 0));
        idleUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, pictures().picturesOf("13977100022").get(0).purchasers.size());

        // The feed still shows this picture as locked, so the server, not the app, detects the
        // earlier purchase.
        already.purchasers.add(me._uid);// bought elsewhere since the feed was loaded
        unlock(row(feed, 1));
        idleUntil(() -> "您已解锁过该图片".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failed unlock may change the balance of 10 or add a second purchaser.
        assertEquals(10, me.diamond);
        assertEquals(1, already.purchasers.size());
    }

    @Test
    public void likeAndUnlikeFromTheFeed() throws Exception {
        User me = login("13977100031", 0);
        server.addUser("13977100032", "小黄", false);
        final PictureRoutes.Picture pic = pictures().add("13977100032", uploadPng(4, 4), 0, "猫");
        final RecyclerView feed = openFeed();

        row(feed, 0).findViewById(R.id.num_like).performClick();
        // The like count is read back from the row after it rebinds; the server's likes set must
        // hold the viewer's uid.
        idleUntil(() -> "1".equals(text(row(feed, 0), R.id.num_like)));
        assertTrue(pic.likes.contains(me._uid));
        assertEquals(R.drawable.lb_yizan_3x, likeIcon(row(feed, 0)));
        row(feed, 0).findViewById(R.id.num_like).performClick();
        idleUntil(() -> "0".equals(text(row(feed, 0), R.id.num_like)));
        assertTrue(pic.likes.isEmpty());
        assertEquals(R.drawable.lb_zan_3x, likeIcon(row(feed, 0)));
    }

    private static int likeIcon(View row) {
        // Index 0 of getCompoundDrawables is the left drawable; getCreatedFromResId tells which
        // drawable resource the app set.
        return shadowOf(((TextView) row.findViewById(R.id.num_like)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        login("13977100041", 0);
        server.addUser("13977100042", "小白", true);
        String url = uploadPng(4, 4);
        // The loop runs 21 times, indexes 0 to 20, one more than the 20 rows the first page holds.
        for (int i = 0; i <= 20; i++) {
            pictures().add("13977100042", url, 0, "第" + i + "张");
        }
        final RecyclerView feed = openFeed();
        assertEquals(20, feed.getAdapter().getItemCount());
        // The last picture added, "第20张", is the newest and so comes first.
        assertEquals("第20张", text(row(feed, 0), R.id.pic_desc));

        feed.scrollBy(0, 100000);// a long swipe up
        idleUntil(() -> feed.getAdapter().getItemCount() > 20);
        // The one picture left for the second page is the oldest, "第0张", appended at position 20.
        assertEquals("第0张", text(row(feed, 20), R.id.pic_desc));
    }
}
