/*
 * Signs each request before sending. It joins the method value, the URL path, the parameters
 * sorted by key and URL-encoded, and a millisecond timestamp with colons. It hashes that text
 * through ApiCheckUtils.getInfoMD5 and puts the hash and timestamp back into the request
 * parameters as _s_ and _t_.
 */
package com.jt.liaop.core.base.request;

import android.text.TextUtils;

import com.velnolio.requestdata.QueryBuilder;
import com.velnolio.requestdata.RequestInfo;
import com.jt.liaop.core.constants.Const2.UrlConfig;
import com.jt.liaop.core.utils.ApiCheckUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 签名拼装
 */
public class RequestSigner implements QueryBuilder {
    @Override
    public void buildQuery(final RequestInfo request) {
        String method = request.getMethod().toValue();

        //  1.请求路径（去掉参数和根地址）
        String absPath = request.getUrl();
        String path = "";
        if (!TextUtils.isEmpty(absPath)) {
            // With pos > 0, a '?' at index 0 is not treated as a query start, so such a URL keeps
            // its full text.
            int pos = absPath.lastIndexOf("?");
            if (pos > 0)
                absPath = absPath.substring(0, pos);

            path = absPath.replace(UrlConfig.ROOT_URL, "");
        }

        //  2.校验参数生成
        HashMap<String, String> paras = request.getParams();

        //  3.时间戳毫秒级
        String timestamp = System.currentTimeMillis() + "";

        //  method:/path:query:timestamp
        StringBuilder oriSigBuilder = new StringBuilder();
        // For example, method value M, path user/info, params b=2 and a=1, and time 1000 give
        // M:/user/info:a=1b=2:1000, with pairs joined by no separator.
        oriSigBuilder.append(method).append(':')
                .append('/').append(path)
                .append(':')
                .append(buildSortedQuery(paras))
                .append(':')
                .append(timestamp);

        String sign = ApiCheckUtils.getInfoMD5(oriSigBuilder.toString());
        // Signature and timestamp are put only after hashing, so neither is part of the signed
        // parameter text.
        request.getParams().put("_s_", sign);
        request.getParams().put("_t_", timestamp);
    }

    private final static String buildSortedQuery(Map<String, String> param) {

        // An empty or null map returns null, which StringBuilder appends as the text null.
        if (param != null && param.size() > 0) {
            List<Map.Entry<String, String>> paramList = new ArrayList<Map.Entry<String, String>>(param.entrySet());

            // 自然排序
            Collections.sort(paramList, new Comparator<Map.Entry<String, String>>() {
                /* 排序规则：按key自然排序
                * */
                @Override
                public int compare(Map.Entry<String, String> numEntry,
                                   Map.Entry<String, String> numEntry2) {

                    // String.compareTo orders by UTF-16 code unit, so uppercase keys come before
                    // lowercase ones.
                    return numEntry.getKey().compareTo(numEntry2.getKey());
                }
            });

            //  param string
            StringBuilder sb = new StringBuilder();
            //  初始化
            Iterator it = paramList.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> en = (Map.Entry<String, String>) it.next();
                String key = en.getKey();
                // Pairs with an empty key are skipped. A null or empty value becomes key= with
                // nothing after it.
                if (!TextUtils.isEmpty(key)) {
                    try {
                        String value = param.get(key);
                        sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                                //  value not null
                                .append(TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value, "UTF-8"));
                    } catch (Exception e) {
                        // An encoding failure drops only that pair from the string.
                        e.printStackTrace();
                    }
                }
            }

            return sb.toString();
        }
        return null;
    }
}
