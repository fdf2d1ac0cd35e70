/*
 * Shows one web page taken from the launching intent's extras, with a back button, a title and a
 * progress bar driven by load progress. onCreate reads the title and URL, gives a scheme-less URL
 * the http scheme, configures the WebView and loads the page. Links stay in the same WebView,
 * except tel: and mailto: links, which go to the system through ACTION_VIEW; downloads go there
 * too. When a page asks for a file, the page's callback is stored and a camera capture that writes
 * to photoUri is started; onActivityResult then returns the picked or captured URI to whichever
 * callback type was stored. The WebView is resumed, paused and destroyed along with the activity.
 */
package com.jt.liaop.core.base.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.liaop.R;
import com.jt.liaop.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends Activity {

    private WebView webView;


    private String url;
    private String title;
    private ProgressBar progressBar;

    /**
     * A single request code serves both the array and the single-Uri callback styles.
     */
    private static final int REQUEST_CODE_FILE = 1;
    /**
     * Used by the onShowFileChooser path; handleFileResult answers it and sets it to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Used by the openFileChooser variants; onActivityResult answers it and sets it to null.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Static, so all instances share it; openImageCapture replaces it on every capture, and it is
     * sent back as the fallback result when the camera returns no data.
     */
    public static Uri photoUri = Uri.parse("file:///sdcard/temp.jpg");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            title = bundle.getString("web_view_title");
            url = bundle.getString("web_view_url");
            // The title has to be read before initTitleBar, which writes it into the title view.
            initTitleBar();
            normalizeUrl();
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        initWebView();
    }

    /**
     * Only a URI with no scheme is changed, by adding http; any other URL goes through the builder
     * unchanged.
     */
    private void normalizeUrl() {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        if (uri.getScheme() == null) {
            builder.scheme("http");
        }
        url = builder.build().toString();
    }


    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setGeolocationEnabled(true);
        //开启DOM storage
        settings.setDomStorageEnabled(true);
        //设置支持LoadWideViewPort
        settings.setUseWideViewPort(true);
        //设置不保存密码
        settings.setSavePassword(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT > 11) {
            // On API levels above 11 the WebView is switched to software rendering.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);

                boolean ret = false;
                // 如果是拨号，mailto等协议则调用系统的action view程序
                if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    ret = true;
                } else {
                    // 其他链接在当前WebView中打开
                    view.loadUrl(url);
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Form data is always resent without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The superclass call cancels the load by default; a bundled asset page then
                // replaces the content and a network error toast is shown.
                super.onReceivedSslError(view, handler, error);
                view.loadUrl("file:///android_asset/default.html");
                Toast.makeText(view.getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 or more the bar is hidden; values from 0 to 99 show it and set that
                // progress.
                if (newProgress >= 100) {
                    // 加载完毕进度条消失
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    // 更新进度
                    if (progressBar != null && newProgress >= 0) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Shows a dialog with the origin that cannot be cancelled; either button answers
                // the callback with retain set to false, so the answer covers only this request.
                new AlertDialog.Builder(WebViewActivity.this)
                        .setMessage(origin)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is shown only when the intent gave no title.
                if (TextUtils.isEmpty(WebViewActivity.this.title))
                    ((TextView) findViewById(R.id.txt_title)).setText(title);
            }

            // 支持file选择
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the request is handled, and onActivityResult
                // answers the callback later. The chooser parameters are not read, so every
                // request goes to the camera.
                WebViewActivity.this.filePathCallback = filePathCallback;
                openImageCapture();
                return true;
            }

            // These carry no @Override; each stores the single-Uri callback and starts the same
            // camera flow.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                WebViewActivity.this.uploadMessage = uploadMsg;
                openImageCapture();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                WebViewActivity.this.uploadMessage = uploadMsg;
                openImageCapture();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                WebViewActivity.this.uploadMessage = uploadMsg;
                openImageCapture();
            }

        });


        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView; the URL is handed to an ACTION_VIEW
                // intent.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.loadUrl(url);
    }

    // 对文件进行处理
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleFileResult(int requestCode, int resultCode, Intent intent) {
        // Ignores other request codes and the single-Uri path, which onActivityResult handles
        // itself.
        if (requestCode != REQUEST_CODE_FILE || filePathCallback == null) {
            return;
        }

        Uri[] results = null;
        // With RESULT_OK and no data intent, for example a camera that wrote to EXTRA_OUTPUT, the
        // result is photoUri; a cancelled result leaves results null.
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{photoUri};
            } else {
                // This is the result of a selection from a single picker.
                String dataString = intent.getDataString();
                // This is the result of a multiple-selection from a multiple-picker.
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    // Three clip items give a three-element array, which is replaced afterwards if
                    // the data string is also non-null, so the single data URI takes precedence.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }

            }
        }

        // Either branch answers the callback once and clears it; when no URI was found, photoUri
        // is sent instead.
        if (results != null) {
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            Uri[] emptyResults = {photoUri};
            filePathCallback.onReceiveValue(emptyResults);
            filePathCallback = null;
        }
    }

    // 记得加上权限
    // 指定目录， 打开图片采集
    private void openImageCapture() {
        // Uses a MyApp folder under the public Pictures directory and creates it, with any missing
        // parents, if it does not exist.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name uses the current time in milliseconds, for example IMG_1700000000000.jpg;
        // the URI that FileUtil.shareableUri returns becomes the new photoUri.
        photoUri = FileUtil.shareableUri(this, new File(dir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Each camera activity found gets an explicit copy of the capture intent with the output
        // URI and a write grant; only the first one in the list is started.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntents.add(intent);
        }


        startActivityForResult(cameraIntents.get(0), REQUEST_CODE_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_FILE) {
            if (uploadMessage == null && filePathCallback == null)
                return;
            // Null unless the result is OK and carries a data intent.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback takes precedence; the single-Uri callback is answered only when
            // no array callback is pending.
            if (filePathCallback != null) {
                handleFileResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                // A returned URI is turned into a path by FileUtil.getPath and back into a file
                // URI; when nothing came back, including on cancel, photoUri is sent instead.
                if (result != null) {
                    String path = FileUtil.getPath(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    uploadMessage.onReceiveValue(uri);
                } else {
                    uploadMessage.onReceiveValue(photoUri);
                }
                uploadMessage = null;
            }

        }
    }

    private void initTitleBar() {
        findViewById(R.id.img_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleText = (TextView) findViewById(R.id.txt_title);
        // The title may be null here; onReceivedTitle then fills it in with the page title.
        titleText.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed after the activity and paused after it, so it follows the
        // activity lifecycle.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {

        // The WebView is destroyed before super.onDestroy, while the activity is still alive.
        webView.destroy();

        super.onDestroy();


    }
}
