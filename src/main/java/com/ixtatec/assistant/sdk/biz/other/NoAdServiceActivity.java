/*
 * Lists ad-removal goods fetched by NoAdListLoader and lets the user choose one. onCreate wires
 * the views and calls loadData, which restarts the loader. The load callback then fills goodsList,
 * which GoodsAdapter reads directly, and sets the HTML detail text. On failure it shows an error
 * view whose retry button calls loadData again. Tapping a row's discount price builds a
 * DialogListBean from that row, hands it to AdCloseDialog.show and logs the click, and a result of
 * 1003 for request 1000 reloads the list without the spinner.
 */
package com.ixtatec.assistant.sdk.biz.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.AuthFacade;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.ActionLogger;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.bean.DialogConfigBean;
import com.ixtatec.assistant.sdk.biz.other.bean.NoAdListBean;
import com.ixtatec.assistant.sdk.biz.other.loader.NoAdListLoader;
import com.ixtatec.assistant.widgets.AdCloseDialog;
import com.ixtatec.assistant.widgets.progresslayout.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoAdServiceActivity extends BaseActivity {
    ListView listView;
    ProgressRelativeLayout progressLayout;
    private TextView detailText;

    /**
     * Shared with GoodsAdapter, which reads it directly. It is cleared and refilled in place, so
     * the adapter always sees the same list instance.
     */
    private List<NoAdListBean.DataBean.GoodsListBean> goodsList = new ArrayList<>();
    private GoodsAdapter adapter;
    private String fromPage;

    private final LoaderManager.LoaderCallbacks<NoAdListBean> loaderCallbacks
            = new LoaderManager.LoaderCallbacks<NoAdListBean>() {
        @Override
        public Loader<NoAdListBean> onCreateLoader(int id, Bundle args) {
            return new NoAdListLoader(NoAdServiceActivity.this);
        }

        // Called from onLoadFinished and shows content first. A non-null result with rc 0 replaces
        // the list and detail text, while anything else swaps in an error view whose button
        // retries with the spinner. The page-show event is logged in both cases, and any exception
        // while binding is printed and swallowed.
        public void onDataLoaded(Loader<NoAdListBean> loader, NoAdListBean data) {
            try {
                progressLayout.showContent();
                if (data != null && data.getRc() == 0) {
                    goodsList.clear();
                    goodsList.addAll(data.getData().getGoodsList());
                    adapter.notifyDataSetChanged();
                    detailText.setText(Html.fromHtml(data.getData().getFreeAdContent()));
                } else {
                    progressLayout.showError(R.drawable.progress_error_icon, getResources().getString(R.string.progressActivityErrorButton),
                            getResources().getString(R.string.progressActivityErrorContentPlaceholder),
                            getResources().getString(R.string.progressActivityErrorButton),
                            new RetryClickListener()
                    );
                }

                Map<String, String> map = new HashMap<>();
                map.put("param_current_page", "NoAdServiceActivity");
                map.put("param_from_page", fromPage);
                // The page id arrives as a string extra, the form NoAdDialogActivity sends, and is
                // null when the extra is missing.
                map.put("param_ad_page_id", getIntent().getStringExtra("pageId"));
                Analytics.logEvent("action_page_data_show", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadFinished(Loader<NoAdListBean> loader, NoAdListBean data) {
            onDataLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<NoAdListBean> loader) {

        }
    };

    /**
     * Passing false keeps the current content on screen during a background refresh.
     */
    private void loadData(boolean needShowLoading) {
        if (needShowLoading) {
            progressLayout.showLoading();
        }

        // restartLoader rather than initLoader makes every call fetch afresh instead of
        // redelivering the last result. The id is the callbacks' hashCode, which is the same on
        // each call.
        getSupportLoaderManager().restartLoader(loaderCallbacks.hashCode(), null, loaderCallbacks);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 returning 1003, the code NoAdDialogActivity sets after a payment
        // callback, refreshes the list, so the purchased state appears without a spinner.
        if (requestCode == 1000 && resultCode == 1003) {
            loadData(false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_no_ad);
        fromPage = getIntent().getStringExtra("PARAMS_FROM_PAGE");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressLayout = (ProgressRelativeLayout) findViewById(R.id.progressLayId);
        detailText = (TextView) findViewById(R.id.txtId_detail);
        listView = (ListView) findViewById(R.id.list_no_ad_service);
        // The adapter is attached before the first load, so notifyDataSetChanged in the callback
        // has a list view to update.
        adapter = new GoodsAdapter(this);
        listView.setAdapter(adapter);
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        AuthFacade.clearAuthManager();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.recordPageEnd("NoAdServiceActivity", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AuthFacade.cancelAuthorization();
        ActionLogger.logPageResume("NoAdServiceActivity");
        Analytics.recordPageStart("NoAdServiceActivity", "");
    }

    /**
     * A non-static inner class, so it reads the activity's goodsList and fromPage.
     */
    private class GoodsAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public GoodsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GoodsViewHolder holder;
            // Rows are recycled through the holder kept in the view's tag, so every property below
            // is set on each bind for both outcomes. Leaving one unset would carry a previous
            // row's state over.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.account_item_no_ad_service, parent, false);
                holder = new GoodsViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GoodsViewHolder) convertView.getTag();
            }

            final NoAdListBean.DataBean.GoodsListBean goods = goodsList.get(position);

            holder.titleText.setText(goods.getTitle());
            holder.descText.setText(Html.fromHtml(goods.getDesc()));
            holder.originalPriceText.setText(goods.getOriginalPrice());
            // setPaintFlags replaces the view's paint flags with strike-through alone.
            holder.originalPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.discountPriceText.setText(goods.getDiscountPrice());
            holder.tipsText.setText(goods.getActivityDesc());
            holder.tipsText.setVisibility(TextUtils.isEmpty(goods.getActivityDesc()) ? View.GONE : View.VISIBLE);
            // An empty description keeps its space (INVISIBLE), while empty tips collapse (GONE).
            holder.descText.setVisibility(TextUtils.isEmpty(goods.getDesc()) ? View.INVISIBLE : View.VISIBLE);
            // For example, hasBuy true shows the purchased label and hides both prices, which
            // removes the discount-price tap target for that row.
            holder.buyedText.setVisibility(goods.isHasBuy() ? View.VISIBLE : View.GONE);
            holder.buyedText.setText(goods.getPurchasedButtonText());
            holder.discountPriceText.setVisibility(goods.isHasBuy() ? View.GONE : View.VISIBLE);
            holder.originalPriceText.setVisibility(goods.isHasBuy() ? View.GONE : View.VISIBLE);

            // The listener is set again on each bind so it captures this row's goods and position,
            // not those of the row the recycled view last showed.
            holder.discountPriceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the row's fields into a DialogListBean, the same type
                    // NoAdDialogActivity renders.
                    DialogConfigBean.DialogListBean dialogListBean = new DialogConfigBean.DialogListBean(
                            -1, goods.getAppTitle(), goods.getAppContent(), goods.getPrice(),
                            goods.getTitle(), goods.getDesc(), goods.getGoodsId(), goods.getSku(),
                            goods.getSkuType(), goods.getDiscountPrice()
                    );
                    AdCloseDialog.show(NoAdServiceActivity.this, dialogListBean);

                    Map<String, String> tdsdk_map = new HashMap<>();
                    tdsdk_map.put("param_current_page", "NoAdServiceActivity");
                    tdsdk_map.put("param_list_position", String.valueOf(position));
                    tdsdk_map.put("param_current_page", "NoAdServiceActivity");
                    tdsdk_map.put("param_widgets_id", "list_no_ad_service");
                    tdsdk_map.put("param_task_tag", goods.getGoodsId());
                    tdsdk_map.put("param_from_page", fromPage);
                    Analytics.logEvent("action_click_btn", tdsdk_map);
                }
            });

            return convertView;
        }
    }

    /**
     * Caches a row's views once per inflated layout so that getView avoids repeated findViewById
     * calls.
     */
    public final class GoodsViewHolder {
        public TextView titleText;
        public TextView tipsText;
        public TextView descText;
        public TextView discountPriceText;
        public TextView buyedText;
        public TextView originalPriceText;
        private View adPriceContainer;

        GoodsViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.txtId_title);
            tipsText = (TextView) view.findViewById(R.id.txtId_tips);
            descText = (TextView) view.findViewById(R.id.txtId_detail);
            discountPriceText = (TextView) view.findViewById(R.id.txtId_discount_price);
            buyedText = (TextView) view.findViewById(R.id.txtId_buyed);
            originalPriceText = (TextView) view.findViewById(R.id.txtId_original_price);
            adPriceContainer = view.findViewById(R.id.layId_ad_price_container);
        }
    }

    private class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Retry from the error view reloads with the spinner shown.
            loadData(true);
        }
    }
}
