package com.jt.liaop.find.picture;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.main.FcMainActivity;
import com.jt.liaop.stub.server.PictureRoutes;
import com.jt.liaop.stub.server.UploadStore;
import com.jt.liaop.stub.server.User;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** The photo feed's tests: a logged-in user, the feed on the find tab, its rows. */
abstract class PictureTestBase extends ServerTest {

    static PictureRoutes pictures() {
        return PictureRoutes.of(server);
    }

    /** A user known to the server, logged in on this device. */
    static User login(String uid, long diamond) {
        // The nickname is "看客" followed by the uid from its eighth character on; for example,
        // "13977300001" gives "看客0001".
        User me = server.addUser(uid, "看客" + uid.substring(7), true);
        me.diamond = diamond;
        // The server now treats this device's guid as this user.
        server.bindGuid(AppUtil.getGuid(), uid);
        HeydoApplication.instance.setUserInfo(new UserInfo(uid, me.nickname, ""));
        return me;
    }

    /** A small PNG kept by the upload store; returns its url. */
    static String uploadPng(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image; tests rely only on its size.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        // The url ends in "upload/file?id=" plus the store id; tests cut the id back out after
        // "id=".
        return server.url() + "upload/file?id=" + UploadStore.of(server).put(out.toByteArray());
    }

    /** Main screen, find tab, photos page: the feed's list once its first page (or the empty view) is in. */
    static RecyclerView openFeed() throws Exception {
        FcMainActivity main = Robolectric.buildActivity(FcMainActivity.class).setup().get();
        main.findViewById(R.id.tab_find).performClick();
        idleUntil(() -> true);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Runs main-looper work posted with up to one second's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final View refresh = main.findViewById(R.id.pic_rfrecycleview);
        final RecyclerView list = listIn(refresh);
        // Stopping on the empty view keeps an empty feed from waiting forever.
        idleUntil(() -> list.getAdapter().getItemCount() > 0 || ((View) refresh.getParent()).findViewById(R.id.empty_view) != null);
        return list;
    }

    /** The list inside a RefreshRecyclerView. */
    static RecyclerView listIn(View refresh) {
        View child = null;
        // Children before the RecyclerView, such as headers, are skipped.
        for (int i = 0; !(child instanceof RecyclerView); i++) {
            child = ((ViewGroup) refresh).getChildAt(i);
        }
        return (RecyclerView) child;
    }

    /** The row at that position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Robolectric doesn't lay out by itself; without the idle, measure and layout below, no
        // view holder would exist for the position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen that the activity started last. */
    static Intent started(View view) {
        // getNextStartedActivity hands each started intent out once; a second call gives the next
        // one, or null.
        return shadowOf((android.app.Activity) view.getContext()).getNextStartedActivity();
    }
}
