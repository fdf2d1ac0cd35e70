/*
 * Robolectric tests of WebViewActivity as other screens open it: the about screen's user-agreement
 * link and the settings screen's privacy link. Each helper takes the intent an earlier screen
 * started and builds the web screen from it, so the extras it reads are the app's real ones. The
 * tests check the title and loaded URL, fetch that URL over HTTP to check the page content, and
 * drive the screen's WebViewClient and WebChromeClient directly for tel: links, SSL errors and the
 * camera file chooser.
 */
package com.jt.liaop.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.core.base.ui.WebViewActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.personal.setting.AboutActivity;
import com.jt.liaop.personal.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import static com.jt.liaop.personal.me.MyProfileFragmentTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends ServerTest {

    /** The user agreement, as the about screen opens it. */
    private static WebViewActivity open() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_about_protocol).performClick();
        // The intent comes from the about screen's click rather than being built by hand, so the
        // test covers whatever extras that screen sets.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsThePageUnderItsTitle() {
        WebViewActivity screen = open();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.about_protocol), ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        // The agreement link is expected to load CHAT_INDEX_URL.
        assertEquals(Const2.UrlConfig.CHAT_INDEX_URL, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        screen.findViewById(R.id.img_back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The page that the screen's WebView loads, fetched as the WebView fetches it: {content type, body}. */
    private static String[] fetch(WebViewActivity screen) throws Exception {
        URLConnection page = new URL(shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl()).openConnection();
        // The delimiter "\\A" matches only at the start of input, so next() returns the whole body
        // as one token; try-with-resources closes the stream.
        try (Scanner body = new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new String[]{page.getContentType(), body.next()};
        }
    }

    @Test
    public void agreementAndPrivacyAreTextPages() throws Exception {
        String[] agreement = fetch(open());
        // The content type is passed as the assertion message, so a failure shows what the server
        // actually sent.
        assertTrue(agreement[0], agreement[0].startsWith("text/html"));
        assertTrue(agreement[1], agreement[1].contains("<h3>用户协议</h3>"));

        // Only a logged-in user can reach the settings screen that holds the privacy link.
        login("13907000141", "隐私");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.user_secret_protocol).performClick();
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(settings.getString(R.string.user_secret_protol), ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        String[] privacy = fetch(screen);
        assertTrue(privacy[0], privacy[0].startsWith("text/html"));
        assertTrue(privacy[1], privacy[1].contains("<h3>隐私政策</h3>"));
    }

    @Test
    public void phoneLinksGoToTheDialerAndAnSslErrorShowsTheDefaultPage() {
        WebViewActivity screen = open();
        WebView web = (WebView) screen.findViewById(R.id.webview);
        // Returning true means the app handles the tel: link itself instead of letting the WebView
        // load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        // SslErrorHandler has no public constructor, so it is built reflectively; the SslError
        // carries no certificate.
        SslErrorHandler handler = ReflectionHelpers.callConstructor(SslErrorHandler.class);
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://www.example.com/"));
        // After an SSL error the screen is expected to load the bundled asset page default.html
        // and toast a network error.
        assertEquals("file:///android_asset/default.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileChooserGivesTheCameraAContentUriAndThePageThePhoto() {
        WebViewActivity screen = open();
        // as on a phone, the public folders lie in external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        WebView web = (WebView) screen.findViewById(R.id.webview);
        // Registers a fake camera activity so that an ACTION_IMAGE_CAPTURE intent resolves and the
        // screen starts the camera.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Holder array, because the callback lambda cannot assign a local variable.
        final Uri[][] chosen = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);

        // The camera is started for a result, and its EXTRA_OUTPUT names where the photo should be
        // written.
        Intent shoot = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri photo = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // A RESULT_OK with null data is what a camera returns when it wrote to EXTRA_OUTPUT; the
        // chooser callback must then get that same Uri.
        shadowOf(screen).receiveResult(shoot, Activity.RESULT_OK, null);
        assertEquals(photo, chosen[0][0]);
    }
}
