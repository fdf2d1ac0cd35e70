/*
 * Tests the picture detail screen opened from the feed. Each test seeds the stub server's picture
 * store, then openFirst opens the feed's first picture. Assertions read both the screen and the
 * server's Picture objects, so a tap is checked to have reached the server as well as the screen.
 * The feed is kept in a field so a test can also see a like or a delete from the detail screen
 * show up in the feed's rows. Covers counts and view counting, sending a comment, liking and
 * unliking, the owner deleting, sharing with no app installed, and the list of users who unlocked
 * a paid picture.
 */
package com.jt.liaop.find.picture;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.find.picture.ui.PictureDetailActivity_new;
import com.jt.liaop.find.picture.ui.UnlockActivity;
import com.jt.liaop.stub.server.PictureRoutes;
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

/** The picture's own screen, opened from the feed: comments, likes, deleting, sharing, unlockers. */
@RunWith(RobolectricTestRunner.class)
public class PictureDetailTest extends PictureTestBase {

    /**
     * Set by openFirst and read afterwards by the tests that check the feed; it stays null until
     * openFirst runs.
     */
    private RecyclerView feed;

    /** Opens the feed's first picture. */
    private PictureDetailActivity_new openFirst() throws Exception {
        feed = openFeed();
        View row = row(feed, 0);
        row.findViewById(R.id.iv_pic).performClick();
        // Builds the detail screen from the intent that the click on the row's picture started.
        final PictureDetailActivity_new detail = Robolectric.buildActivity(PictureDetailActivity_new.class, started(row)).setup().get();
        // An empty like count means the screen hasn't filled in the picture's data yet, so the
        // test waits until it has text.
        idleUntil(() -> text(detail, R.id.pic_like_count).length() > 0);
        return detail;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of that view in the comment list's first row (picture info and newest comment). */
    private static String header(Activity screen, int id) {
        // Row 0 of the comment list holds the picture info and newest comment, so header reads
        // only that row.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.pic_info_comment_recycleview);
        return ((TextView) row(list, 0).findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsCountsAndCommentsAndCountsTheView() throws Exception {
        login("13977200001", 0);
        server.addUser("13977200002", "阿花", false);
        server.addUser("13977200003", "阿草", true);
        PictureRoutes.Picture pic = pictures().add("13977200002", uploadPng(6, 6), 0, "日落");
        // The seeded view count is 4. Opening the screen counts one more view, so both the screen
        // and the server's picture read 5.
        pic.viewCount = 4;
        // One like and one comment from 阿草 are seeded, so the screen must show 1 for each and his
        // comment in the header row.
        pic.likes.add("13977200003");
        PictureRoutes.Comment said = new PictureRoutes.Comment();
        said.uid = "13977200003";
        said.text = "好美";
        pic.comments.add(said);
        PictureDetailActivity_new detail = openFirst();

        assertEquals("阿花", text(detail, R.id.pic_user_name));
        assertEquals("1", text(detail, R.id.pic_like_count));
        assertEquals("1", text(detail, R.id.pic_comment_count));
        assertEquals("日落", header(detail, R.id.pic_title));
        assertEquals("阿草", header(detail, R.id.pic_comment_user_name));
        assertEquals("好美", header(detail, R.id.pic_comment_text));
        assertEquals("5", header(detail, R.id.pic_num_watched));
        assertEquals(5, pic.viewCount);
        // The picture belongs to someone else, so the more button is hidden. In the owner test it
        // is shown and leads to deleting.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_more).getVisibility());
    }

    @Test
    public void commentIsSentAndShownOnTop() throws Exception {
        User me = login("13977200011", 0);
        server.addUser("13977200012", "阿木", true);
        PictureRoutes.Picture pic = pictures().add("13977200012", uploadPng(6, 6), 0, "雪");
        final PictureDetailActivity_new detail = openFirst();

        // Tapping the comment count opens the comment input box.
        detail.findViewById(R.id.pic_comment_count).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit_comment_container).getVisibility());
        ((EditText) detail.findViewById(R.id.edit_comment)).setText("真好看");
        assertEquals("67", text(detail, R.id.tv_num_comment));
        detail.findViewById(R.id.comment_input_send_button).performClick();
        // The count reads 1 only once the sent comment has come back into the screen, so the
        // checks below run after that.
        idleUntil(() -> "1".equals(text(detail, R.id.pic_comment_count)));

        assertEquals("真好看", header(detail, R.id.pic_comment_text));
        // Sending closes the input box again.
        assertEquals(View.GONE, detail.findViewById(R.id.edit_comment_container).getVisibility());
        assertEquals(1, pic.comments.size());
        assertEquals(me._uid, pic.comments.get(0).uid);
        assertEquals("真好看", pic.comments.get(0).text);
    }

    @Test
    public void likeInDetailIsSeenInTheFeed() throws Exception {
        User me = login("13977200021", 0);
        server.addUser("13977200022", "阿石", true);
        PictureRoutes.Picture pic = pictures().add("13977200022", uploadPng(6, 6), 0, "湖");
        final PictureDetailActivity_new detail = openFirst();

        detail.findViewById(R.id.pic_like_count).performClick();
        // Each tap on the like count toggles. The first adds my uid to the server's likes and
        // updates the feed row, and the second removes it, leaving the likes empty.
        idleUntil(() -> "1".equals(text(detail, R.id.pic_like_count)));
        assertTrue(pic.likes.contains(me._uid));
        // The feed row shows the new count without the test reloading the feed.
        assertEquals("1", ((TextView) row(feed, 0).findViewById(R.id.num_like)).getText().toString());
        detail.findViewById(R.id.pic_like_count).performClick();
        idleUntil(() -> "0".equals(text(detail, R.id.pic_like_count)));
        assertTrue(pic.likes.isEmpty());
    }

    @Test
    public void ownerDeletesPictureAndFeedDropsIt() throws Exception {
        User me = login("13977200031", 0);
        // The picture is my own and priced at 20, so the more button is shown here.
        PictureRoutes.Picture pic = pictures().add(me._uid, uploadPng(6, 6), 20, "删掉的");
        final PictureDetailActivity_new detail = openFirst();
        // Counts the feed rows before deleting, so the check below can prove that exactly one row
        // was dropped.
        int rows = feed.getAdapter().getItemCount();

        detail.findViewById(R.id.btn_more).performClick();
        // The dialog's second button confirms the delete. The detail screen then finishes, and the
        // server no longer has the picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_two).performClick();
        idleUntil(detail::isFinishing);
        assertNull(pictures().picture(pic.id));
        assertEquals(0, me.picture_count);
        assertEquals(rows - 1, feed.getAdapter().getItemCount());
    }

    @Test
    public void sharingReportsThatNoAppIsThere() throws Exception {
        login("13977200041", 0);
        server.addUser("13977200042", "阿云", false);
        pictures().add("13977200042", uploadPng(6, 6), 0, "云");
        PictureDetailActivity_new detail = openFirst();

        detail.findViewById(R.id.pic_share).performClick();
        // With no WeChat app installed under Robolectric, choosing it only shows a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // The share dialog is opened again before QQ is chosen, and that share ends in a failure
        // toast.
        detail.findViewById(R.id.pic_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlockersOfPaidPictureAreListed() throws Exception {
        User me = login("13977200051", 0);
        server.addUser("13977200052", "阿雨", false);
        server.addUser("13977200053", "阿风", true);
        PictureRoutes.Picture pic = pictures().add("13977200052", uploadPng(6, 6), 10, "雨");
        // There are two purchasers, so the count reads 2 and the unlock list has two rows. Me, the
        // later-added purchaser, is in the first row.
        pic.purchasers.add("13977200053");
        pic.purchasers.add(me._uid);
        PictureDetailActivity_new detail = openFirst();
        assertEquals("2", text(detail, R.id.pic_unlock_count));

        detail.findViewById(R.id.pic_unlock_count).performClick();
        UnlockActivity unlockers = Robolectric.buildActivity(UnlockActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final RecyclerView list = listIn(unlockers.findViewById(R.id.unlock_list));
        // Polls until both unlockers have loaded before the rows are read.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(me.nickname, ((TextView) row(list, 0).findViewById(R.id.item_user_name)).getText().toString());
        assertEquals("阿风", ((TextView) row(list, 1).findViewById(R.id.item_user_name)).getText().toString());
    }
}
