package com.jt.liaop.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.base.request.JsonStatusJudge;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.message.entity.RreportEntity;
import com.velnolio.callback.RequestCallback;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 举报用户：按场景取举报理由，弹出理由列表，选中后提交
 * 场景 type：0 用户主页，1 私聊，2 通话中的主播端，3 通话中的用户端
 */
public class ReportHelper {

    private static ReportHelper instance;

    private List<RreportEntity.ReportBean> reports = new ArrayList<>();

    public static ReportHelper getInstance() {
        if (instance == null) {
            instance = new ReportHelper();
        }
        return instance;
    }

    private ReportHelper() {
    }

    private static String timestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
    }

    /**
     * 取该场景的举报理由
     */
    public void loadReports(int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put("type", String.valueOf(type));
        String url = RequestSigner.sign(Const2.UrlConfig.USER_REPORT_URL, params, timestamp());
        new RequestTask(HeydoApplication.getAppContext(), new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, String response) {
                reports = JsonDao.parseReportList(response);
            }

            @Override
            public void onFailure(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String msg) {
            }
        }).builder().url(url).build().execute();
    }

    /**
     * 列出举报理由，选中一条即举报 uid
     */
    public void showReportDialog(final Activity activity, final int type, final String uid) {
        final String[] items = new String[reports.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = reports.get(i).content;
        }
        new AlertDialog.Builder(activity)
                .setTitle("举报")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(activity, type, uid, items[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void report(final Activity activity, int type, String uid, String reason) {
        String ts = timestamp();
        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put(Const2.ParamKeys.USER_ID, HeydoApplication.instance.getUserInfo().getUser().get_uid());
        params.put("report_id", uid);
        params.put("report_uid", reason);
        params.put("type", String.valueOf(type));
        String sign = RequestSigner.sign("POST", Const2.UrlConfig.USER_REPORT_URL, params, ts);
        params.put("_t_", ts);
        params.put("_s_", sign);
        new RequestTask(activity, new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, String response) {
                Toast.makeText(activity, "举报成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String msg) {
                Toast.makeText(activity, "举报失败", Toast.LENGTH_SHORT).show();
            }
        }).builder().url(Const2.UrlConfig.USER_REPORT_URL).method(FProtocol.HttpMethod.POST).params(params)
                .setJudge(JsonStatusJudge.getInstance()).build().execute();
    }
}
