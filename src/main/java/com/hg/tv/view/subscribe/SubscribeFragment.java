/*
 * Loads subscription accounts into a four-column grid and lets the user subscribe or unsubscribe
 * by tapping one. Loading is a chain of GET requests, each started from the previous callback's
 * onAfter: government, media, paged personal, then the user's subscribed list. The subscribed list
 * marks matching items as checked before setData hands the list to the adapter. Every stage
 * appends into the one shared dataList, tagging items 3, 2 and 1, and the adapter displays that
 * same list. Loading more reruns only the personal and subscribed steps, with page advanced by
 * pagePlus.
 */
package com.hg.tv.view.subscribe;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.hg.tv.bean.OrderItem;
import com.hg.tv.lib.CircleImageView;
import com.hg.tv.util.Constants;
import com.hg.tv.util.UserUtils;
import com.hg.tv.util.ViewUtils;
import com.hg.tv.widget.LoadingDialog;
import com.hg.tv.zlive.utils.LogPrinter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.wta.NewCloudApp.jiuwei66271.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeFragment extends Fragment implements OnLoadMoreListener {

    public static final String TAG = "SubscribeFragment";
    // 政府机构 类型
    public static final long GID_GOVERNMENT_ORDER = Long.valueOf(Constants.GID_GOVERMENT);
    // 市场媒体 类型
    public static final long GID_MEDIA_ORDER = Long.valueOf(Constants.GID_MEDIA);
    // 个人媒体 类型
    public static final long GID_PERSONAL_ORDER = Long.valueOf(Constants.GID_PERSONAL);

    // 加载状态窗口
    private LoadingDialog loadingDialog;

    // 订阅号适配器
    private OrderAdapter adapter;
    private RecyclerView rv_order;
    private SmartRefreshLayout srl_order;

    // 订阅号列表数据
    private List<OrderItem> dataList = new ArrayList<>();

    /**
     * Next personal page to request; it starts at 0 and advances only after a non-empty page.
     * pageSize is sent with each personal request.
     */
    private int page = 0;
    private int pageSize = 10;
    /**
     * Sent as pageSize for the subscribed list, which is requested without any page parameter.
     */
    private int PAGESIZE_SUBSCRIBED = 200;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_subscribe, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView must run first, because the callbacks use loadingDialog and srl_order, and
        // setData uses rv_order.
        initView(view);
        initData();
    }

    private void initView(View view) {
        srl_order = (SmartRefreshLayout)view.findViewById(R.id.srl_order);
        // Pull-to-refresh is off, so only loading more at the bottom triggers onLoadMore.
        srl_order.setEnableRefresh(false);
        srl_order.setOnLoadMoreListener(this);

        rv_order = (RecyclerView) view.findViewById(R.id.rv_order_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);

        rv_order.setLayoutManager(gridLayoutManager);

        // One dialog is reused by every request. Each stage shows it in onBefore if it is hidden,
        // and only the subscribed and click callbacks dismiss it, so it stays up across the whole
        // load chain.
        loadingDialog = new LoadingDialog.Builder(getContext())
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
    }

    private void initData() {
        loadGovernmentData();
    }

    // 请求政府数据
    private void loadGovernmentData() {
        OkHttpUtils
                .get()
                .url(Constants.HTTP_ONE_GET_GROUP)
                .addParams("version", "1.1")
                .addParams("gid", String.valueOf(GID_GOVERNMENT_ORDER))
                .build()
                .execute(new GovernmentStringCallback());
    }

    // 请求媒体数据
    private void loadMediaData() {
        OkHttpUtils
                .get()
                .url(Constants.HTTP_ONE_GET_GROUP)
                .addParams("version", "1.1")
                .addParams("gid", String.valueOf(GID_MEDIA_ORDER))
                .build()
                .execute(new MediaStringCallback());
    }

    // 请求个人数据
    private void loadPersonData() {
        // Unlike the government and media groups, personal accounts are paged with page and
        // pageSize.
        OkHttpUtils
                .get()
                .url(Constants.HTTP_ONE_GET_GROUP)
                .addParams("version", "1.1")
                .addParams("gid", String.valueOf(GID_PERSONAL_ORDER))
                .addParams("page", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .build()
                .execute(new PersonalStringCallback());
    }

    // 请求已经订阅了订阅号列表
    private void loadCheckedData() {
        // A fragment that has left its screen (back, or a rotation) ends the chain here.
        if (!isAdded()) {
            return;
        }
        OkHttpUtils
                .get()
                .url(Constants.HTTP_ONE_GROUP_SUBSCRIBED)
                .addParams("uid", UserUtils.getUid(getContext()))
                .addParams("version", "1.1")
                .addParams("pageSize", String.valueOf(PAGESIZE_SUBSCRIBED))
                .build()
                .execute(new SubscribedStringCallback());
    }




    // 解析订阅号列表数据
    private List<OrderItem> parseOrderList(String response, List<OrderItem> dataList,
                                           int subscribeOrderType) {
        // Appends to the given list and returns that same list, tagging each item with
        // subscribeOrderType. A status other than 0, a missing or empty list, or unparsable JSON
        // leaves the list unchanged, except that items added before an exception in the loop stay.
        try {
            JSONObject root = new JSONObject(response);
            int status = root.optInt("status", -1);
            if (status == 0) {
                JSONArray ja = root.optJSONArray("list");
                if (null == ja || ja.length() == 0) {
                    return dataList;
                }
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    String jsonData = jo.toString();
                    Gson gson = new Gson();
                    OrderItem orderItem = gson.fromJson(jsonData, OrderItem.class);
                    orderItem.setType(subscribeOrderType);
                    dataList.add(orderItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    // 列表不为空时页码加一
    private void pagePlus(String response) {
        // Applies the same status and list checks as parseOrderList, so page only advances when a
        // page with items arrived. For example, page 0 returning 10 items makes the next
        // onLoadMore ask for page 1, while an empty reply leaves page unchanged, so the same page
        // is asked for again.
        try {
            JSONObject root = new JSONObject(response);
            int status = root.optInt("status", -1);
            if (status == 0) {
                JSONArray ja = root.optJSONArray("list");
                if (null == ja || ja.length() == 0) {
                    return;
                }
                page++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置数据
    private void setData() {
        // The first call creates the adapter on dataList and attaches it to the grid. Later calls
        // pass the same list to setNewData, so the grid redraws with the appended and re-flagged
        // items.
        if (null == adapter) {
            adapter = new OrderAdapter(R.layout.item_order, dataList);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The handler reads dataList, the list the adapter displays, so position
                    // points at the tapped item. Checked items go to the unsubscribe URL, the
                    // others to the subscribe URL.
                    OrderItem orderItem = dataList.get(position);
                    String url;
                    if (orderItem.isChecked()) {
                        url = Constants.HTTP_ONE_UNORDER;
                    } else {
                        url = Constants.HTTP_ONE_ORDER;
                    }
                    OkHttpUtils
                            .get()
                            .url(url)
                            .addParams("gid", String.valueOf(orderItem.getGid()))
                            .addParams("uid", String.valueOf(UserUtils.getUid(SubscribeFragment.this.getContext())))
                            .build()
                            .execute(new ClickStringCallback(position, orderItem));

                }
            });
            rv_order.setAdapter(adapter);
        } else {
            adapter.setNewData(dataList);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        LogPrinter.i(TAG, "onLoadMore");
        // Reuses the personal step, whose onAfter ends the load-more indicator and reruns the
        // subscribed check and setData.
        loadPersonData();
    }

    // 政府 StringCallback
    class GovernmentStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            LogPrinter.i(TAG, "GovernmentStringCallback.response=" + response);
            // 3: 政府机构
            parseOrderList(response, dataList, 3);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogPrinter.e(TAG, "GovernmentStringCallback.request government exception", e);
        }

        @Override
        public void onAfter(int id) {
            LogPrinter.i(TAG, "GovernmentStringCallback.onAfter.....");
            // The next request starts from onAfter, which the library calls after either
            // onResponse or onError, so a failed group does not stop the chain.
            loadMediaData();
        }
    }

    // 媒体 StringCallback
    class MediaStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            LogPrinter.i(TAG, "MediaStringCallback.response=" + response);
            // 2: 市场媒体
            parseOrderList(response, dataList, 2);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogPrinter.e(TAG, "MediaStringCallback.onError.request government exception", e);

        }

        @Override
        public void onAfter(int id) {
            LogPrinter.i(TAG, "MediaStringCallback.onAfter.....");
            loadPersonData();
        }
    }

    // 个人 StringCallback
    class PersonalStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            // 1: 个人媒体
            parseOrderList(response, dataList, 1);
            // pagePlus parses the response a second time to decide whether page moves on.
            pagePlus(response);
            LogPrinter.i(TAG, "PersonalStringCallback.onResponse=" + response);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogPrinter.e(TAG, "PersonalStringCallback.onError.request personal exception", e);
        }

        @Override
        public void onAfter(int id) {
            // Ends the load-more indicator for both the first load and later pulls, before the
            // subscribed list is fetched.
            srl_order.finishLoadMore();
            loadCheckedData();
        }
    }

    // 订阅/取消订阅 StringCallback
    class ClickStringCallback extends StringCallback {

        private int position;
        private OrderItem orderItem;

        /**
         * Captures the tapped item and its adapter position when the request is made. The item
         * keeps its old checked state until a reply with status 0 arrives.
         */
        ClickStringCallback(int position, OrderItem orderItem) {
            this.position = position;
            this.orderItem = orderItem;
        }

        @Override
        public void onBefore(Request request, int id) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            LogPrinter.i(TAG, "ClickStringCallback.onResponse=" + response);
            try {
                JSONObject root = new JSONObject(response);
                int status = root.optInt("status", -1);
                if (status == 0) {
                    // The toast uses the state before the toggle: a checked item means this
                    // request was an unsubscribe.
                    if (orderItem.isChecked()) {
                        Toast.makeText(getContext(), "取消订阅成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "订阅成功", Toast.LENGTH_SHORT).show();
                    }
                    // Only a reply with status 0 flips checked and redraws that one cell; any
                    // other reply, or an error, leaves the item as shown.
                    orderItem.setChecked(!orderItem.isChecked());
                    adapter.notifyItemChanged(position);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogPrinter.e(TAG, "ClickStringCallback.onError", e);
        }

        @Override
        public void onAfter(int id) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }


    // 已经订阅了 StringCallback
    class SubscribedStringCallback extends StringCallback {


        @Override
        public void onBefore(Request request, int id) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            LogPrinter.i(TAG, "SubscribedStringCallback.onResponse=" + response);
            List<OrderItem> orderItems = new ArrayList<>();
            // Subscribed entries are parsed into a fresh list with type -1, so they never enter
            // dataList; only their gids are used.
            orderItems = parseOrderList(response, orderItems, -1);
            for (int i = 0; i < orderItems.size(); i++) {
                OrderItem subscribedItem = orderItems.get(i);
                for (int j = 0; j < dataList.size(); j++) {
                    OrderItem orderItem = dataList.get(j);
                    // Each subscribed gid marks the first dataList item with that gid as checked,
                    // and the break stops after that first match. Checked flags are only set here,
                    // never cleared.
                    if (subscribedItem.getGid() == orderItem.getGid()) {
                        orderItem.setChecked(true);
                        break;
                    }
                }
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogPrinter.e(TAG, "SubscribedStringCallback.onError", e);
        }

        @Override
        public void onAfter(int id) {
            LogPrinter.i(TAG, "SubscribedStringCallback.onAfter");
            // Last step of the load chain: it closes the dialog and pushes dataList to the grid.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            setData();
        }
    }


    class OrderAdapter extends BaseQuickAdapter<OrderItem, BaseViewHolder> {

        OrderAdapter(int layoutResId, @Nullable List<OrderItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, OrderItem item) {

            CircleImageView civ = (CircleImageView) helper.getView(R.id.civ_item_show_198_head);
            // 4个合成一行
            ViewUtils.setViewScale(TAG, SubscribeFragment.this.getContext(), civ,  160 , 4, 1, 1);

            // 设置媒体头像
            String url = item.getThumbnails();
            ViewUtils.setImageViewPic(SubscribeFragment.this.getContext(), civ, url,
                    R.drawable.icon_img_load_default_square);

            helper.setText(R.id.tv_item_show_198_nick, item.getName());
            LogPrinter.w(TAG, "name=" + item.getName() + ", url=" + url);
            // 设置是否订阅了
            LinearLayout ll_order_item = (LinearLayout) helper.getView(R.id.ll_order_item);
            // The row's selected state mirrors the subscription flag, so its look follows
            // item.isChecked().
            ll_order_item.setSelected(item.isChecked());


            // 设置标签头 个人媒体 市场媒体
            TextView tv_subscribe_type_flag = (TextView) helper.getView(R.id.tv_subscribe_type_flag);
            // Rows are recycled, so the tag is made visible again before the type check may hide
            // it.
            tv_subscribe_type_flag.setVisibility(View.VISIBLE);
            int type = item.getType();
            if (type == 1) {
                tv_subscribe_type_flag.setText(R.string.flag_person);
            } else if (type == 2) {
                tv_subscribe_type_flag.setText(R.string.flag_media);
            } else if (type == 3) {
                tv_subscribe_type_flag.setText(R.string.flag_politics);
            } else {
                // Types other than 1, 2 and 3 hide the tag with INVISIBLE, which keeps its space
                // in the row.
                tv_subscribe_type_flag.setVisibility(View.INVISIBLE);
            }
        }
    }


}
