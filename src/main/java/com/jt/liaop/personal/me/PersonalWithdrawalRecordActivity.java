/*
 * Shows withdrawal history as a paged list with a total. The first page is loaded under
 * REQ_RECORD_FIRST with a loading dialog, and that response creates the adapter. Further pages are
 * started from the adapter's fillViewData when the last row of a full page is drawn, and are added
 * under REQ_RECORD_MORE. The activity and the adapter share the loadingMore flag so that only one
 * next-page request is open at a time. The next page number comes from adapter.getPage(), so
 * paging depends on a non-empty first page having created the adapter.
 */
package com.jt.liaop.personal.me;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolio.adapter.BaseListAdapter;
import com.velnolio.adapter.ViewHolder;
import com.velnolio.requestdata.FProtocol;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.constants.Const2.ParamKeys;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.DateUtils;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.WithDrawRecordEntity;
import com.jt.liaop.data.model_new.WithdrawRecordItemEntity;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;
import java.util.List;

public class PersonalWithdrawalRecordActivity extends BaseActivity {

    private static final int REQ_RECORD_FIRST = 0x30;
    private static final int REQ_RECORD_MORE = REQ_RECORD_FIRST + 1;

    /**
     * Sent as the page count, and also used to decide whether the last loaded page was full.
     */
    private static final int PAGE_SIZE = 20;

    private TextView totalText;
    private ListView recordList;
    private TextView emptyView;
    private RecordAdapter adapter;
    /**
     * Set when a next-page request is sent and cleared on its success or error, so drawing the
     * same last row again does not send a second request.
     */
    private boolean loadingMore;

    @Override
    protected int getLayoutId() {
        return R.layout.withdrawal_record_activity;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_withdrawal_record);
    }

    @Override
    protected void bindRootView(View rootView) {
        totalText = (TextView) findViewById(R.id.withdraw_record_amount_value);
        recordList = (ListView) findViewById(R.id.withdraw_record_list);
        emptyView = (TextView) findViewById(R.id.withdraw_record_empty);
    }

    @Override
    protected void initViews() {
        requestRecords(false);
    }

    @Override
    public void onRequestSuccess(int tag, String result) {
        List<WithdrawRecordItemEntity> list;
        switch (tag) {
            case REQ_RECORD_FIRST:
                boolean isEmpty = true;
                hideLoading();
                WithDrawRecordEntity entity = JsonDao
                        .parseWithdrawRecords(result);
                if (entity != null) {
                    totalText.setText("¥" + entity.getTotal());
                    list = entity.getResults();
                    if (list != null && list.size() > 0) {
                        isEmpty = false;
                    }
                    // An empty first page creates no adapter, so the list stays blank, the empty
                    // view is shown, and no next-page loading can start.
                    if (!isEmpty) {
                        adapter = new RecordAdapter(this, list);
                        recordList.setAdapter(adapter);
                    }
                    setEmptyVisible(isEmpty);
                }
                break;
            case REQ_RECORD_MORE:
                loadingMore = false;
                // Like the first page, a null entity is ignored.
                entity = JsonDao.parseWithdrawRecords(result);
                if (entity == null) {
                    break;
                }
                list = entity.getResults();
                if (list != null && list.size() > 0) {
                    // New rows go after the existing ones, and notifyDataSetChanged redraws the
                    // list with them.
                    adapter.appendPage(list);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestError(int tag, FProtocol.NetDataProtocol.ResponseStatus status, String desc) {
        switch (tag) {
            case REQ_RECORD_FIRST:
                hideLoading();
                // When the first page fails, the empty view is shown and the total label is left
                // as it was.
                setEmptyVisible(true);
                break;
            case REQ_RECORD_MORE:
                loadingMore = false;
                break;
        }
    }

    /**
     * With haveNextPage true, the next page is requested quietly under REQ_RECORD_MORE; with
     * false, page 1 is requested under REQ_RECORD_FIRST with a loading dialog.
     */
    private void requestRecords(boolean haveNextPage) {
        int page = 1;
        int tag = REQ_RECORD_FIRST;
        if (haveNextPage) {
            // Example: an adapter at page 1 asks for page 2.
            page = adapter.getPage() + 1;
            tag = REQ_RECORD_MORE;
        } else {
            showLoadingDialog(true);
        }
        String timeStr = (System.currentTimeMillis() / 1000 + HeydoApplication.instance
                .getServerTimeOffset()) + "";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(ParamKeys.PAGE, String.valueOf(page));
        params.put(ParamKeys.PAGE_COUNT, String.valueOf(PAGE_SIZE));
        params.put("guid", AppUtil.getGuid());
        String url = RequestSigner.sign(Const2.UrlConfig.WITHDRAW_RECORD_URL, params, timeStr);
        requestBuilder().url(url)
                .requestKey(tag).build().execute();
    }

    class RecordAdapter extends BaseListAdapter<WithdrawRecordItemEntity> {

        public RecordAdapter(Context context, List<WithdrawRecordItemEntity> list) {
            super(context, list);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.withdraw_record_item;
        }

        @Override
        protected void fillViewData(View convertView, int position) {
            WithdrawRecordItemEntity entity = (WithdrawRecordItemEntity) getItem(position);
            TextView moneyText = (TextView) ViewHolder.findView(convertView,
                    R.id.withdraw_record_money);
            TextView timeText = (TextView) ViewHolder.findView(convertView,
                    R.id.withdraw_record_date);
            TextView statusText = (TextView) ViewHolder.findView(convertView,
                    R.id.withdraw_record_status);
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    getString(R.string.money, entity.getMoney()));
            // Colours the text from index 2 to the end, so the first two characters of the
            // formatted money string keep the default colour.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.font_4)), 2, builder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            moneyText.setText(builder);
            // A status equal to the localized fail string gets a fixed ARGB colour, and any other
            // status gets font_1.
            if (entity.getStatus().equals(getString(R.string.fail))) {
                statusText.setTextColor(0xfffd6867);
            } else {
                statusText.setTextColor(getResources().getColor(R.color.font_1));
            }
            statusText.setText(entity.getStatus());
            // withdraw_time is in seconds; multiplying by 1000L gives milliseconds as a long, so
            // large timestamps do not overflow int.
            timeText.setText(DateUtils.formatFullDateTime(entity.getWithdraw_time() * 1000L));
            // 显示到一页的最后一条时加载下一页
            if ((position + 1) % PAGE_SIZE == 0 && position + 1 == getCount() && !loadingMore) {
                // Example: with 40 rows, drawing position 39 gives 40 % 20 == 0 and 40 ==
                // getCount(), so page 2 is requested; with 35 rows the condition is never true, so
                // a short page ends paging.
                loadingMore = true;
                requestRecords(true);
            }
        }
    }
}
