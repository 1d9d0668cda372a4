/*
 * Base fragment that sets up keyboard and layout behaviour when its activity is created, then
 * hands control to subclass hooks and sends form POST requests with shared feedback.
 * onActivityCreated stores the activity as context and calls initView, initData and initEvent in
 * that order, so subclasses can call initLoading, initTitle and initList there to fill the shared
 * view fields. postServer adds account and signing params and sends the request through
 * OkHttpUtils with a BaseCallBack. That callback reads dialogFlag and networkType to choose
 * between a progress dialog and the loading view. Answers with status 1 go to processSuccessResult
 * for subclasses, while errors and empty answers go to processFailResult and processNoDataResult.
 */
package com.garvalio.leaseclothes.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalio.baseframe.okhttp.OkHttpUtils;
import com.garvalio.baseframe.okhttp.builder.PostFormBuilder;
import com.garvalio.baseframe.okhttp.callback.StringCallback;
import com.garvalio.baseframe.pulltorefresh.ILoadingLayout;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshGridView;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshRecyclerView;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshScrollView;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.view.BaseToast;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.MainActivity;
import com.garvalio.leaseclothes.application.MyApplication;
import com.squareup.okhttp.Request;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseFragment extends Fragment {
    /**
     * 加载布局及显示可用控件
     */
    protected LinearLayout ll_all;
    /**
     * These stay null unless a subclass calls initLoading; setViewStatus ignores null views, so
     * request feedback then skips them.
     */
    protected View loading;
    protected View noNetwork;
    protected View empty;
    protected Button bt_reload;

    /**
     * 控件标题
     */
    protected LinearLayout ll_base_title;
    protected RelativeLayout rl_title;
    protected LinearLayout ll_left, ll_right;
    protected ImageView iv_right, iv_left;
    protected TextView tv_title, tv_right, tv_left, tv_show;

    /**
     * Pull-to-refresh views a subclass may assign; initList configures each one that is set, and
     * dealRequestResult ends its refreshing.
     */
    protected PullToRefreshListView mPullRefreshListView;
    protected PullToRefreshScrollView sv_baserefresh;
    protected PullToRefreshGridView mPullRefreshGridView;
    protected PullToRefreshRecyclerView mPullRefreshRecyclerView;
    /**
     * After initList these hold the label proxies of the last non-null view in the order list,
     * grid, scroll, recycler.
     */
    protected ILoadingLayout startLabels, endLabels;
    /**
     * Set in onActivityCreated; hideKeyboard and forceHideKeyboard use it, so they only work after
     * that point.
     */
    private InputMethodManager manager;
    /**
     * The host activity, set in onActivityCreated; getStringResource reads resources from it, so
     * it needs that step to have run.
     */
    protected Context context;

    /**
     * 分页相关参数
     */
    protected int pageNum = 1;
    protected int pageSize = 10;

    /**
     * Values 3, 5 and 7 show nothing before the request but still steer processFailResult.
     */
    protected int dialogFlag = 1;//请求时的提示方式：1、4 显示进度框；2、6 显示加载视图并隐藏主内容
    /**
     * Picks the progress dialog text: "get", "upload", or any other value for the submit text; it
     * must not be null, since showProgressDialog calls equals on it.
     */
    protected String networkType = "get";
    protected String networkNotice = "正在加载中，请稍候……";

    /**
     * Created on first use and reused; onDestroyView dismisses it but keeps the reference.
     */
    public ProgressDialog progressDialog;

    /**
     * Request-building JSON fields, reset to fresh empty objects by clearNetworkParam.
     */
    protected JSONObject entityJson;
    protected JSONObject pagerObject;
    protected JSONObject schemaJson;
    protected JSONArray fieldArray;
    protected JSONArray conditionArray;
    protected JSONArray orderArray;

    protected String networkMethod = "";
    protected Map<String, String> map = new HashMap<String, String>();

    /**
     * The base Fragment returns null here, so subclasses override this to inflate their layout;
     * the hooks later call getView() on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The input method service is cached here for the keyboard helpers.
        manager = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // Pans the window for the keyboard and keeps the keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Set before the hooks so they, and any toast they trigger, have a context.
        context = this.getActivity();
        // The hooks run in this order, so views looked up in initView already exist when initData
        // and initEvent run.
        initView();
        initData();
        initEvent();
        // Content is raised above the bottom tab bar only inside MainActivity.
        if (getActivity() instanceof MainActivity) {
            int tabHeight = ((MainActivity) getActivity()).getTabHeight(); //获取底部导航栏高度
            setMarginBottom(tabHeight);
        }

    }

    /**
     * 根据底部导航栏高度适应高度
     * @param bottom
     */
    public void setMarginBottom(int bottom) {

        // New params replace fl_layout's old ones: full width and height with only a bottom
        // margin, so a tab height of 120 leaves 120 px free below the content.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.setMargins(0, 0, 0, bottom);
        // Outside MainActivity the params are built but not applied.
        if(getActivity() instanceof MainActivity){
            View root = getActivity().findViewById(R.id.fl_layout);
            root.setLayoutParams(param);
            root.invalidate();
        }

    }

    /**
     * 请求网络（Post）
     *
     * @param url      地址
     * @param map      map
     * @param callBack 回调
     */
    public void postServer(String url, Map<String, String> map, boolean user,
                           BaseCallBack callBack) {
        // Same as the full form with no files attached.
        postServer(url, map, null, user, callBack);
    }

    /**
     * 请求网络（Post）
     *
     * @param url      地址
     * @param map      map
     * @param callBack 回调
     */
    public void postServer(String url, Map<String, String> map,
                           List<PostFormBuilder.FileInput> files, boolean user,
                           BaseCallBack callBack) {
        // A null callback becomes a BaseCallBack, so the default dialog and error handling still
        // apply.
        if (callBack == null) {
            callBack = new BaseCallBack();
        }
        // A null map becomes a new map; a given map is changed in place, so the caller's map gains
        // these entries.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        // The access token is added only when user is true and the app holds a non-empty token;
        // otherwise the request goes without it.
        if (user) {
            String userAccessToken = MyApplication.getInstance().getUserAccessToken();
            if (!TextUtils.isEmpty(userAccessToken)) {
                map.put("userAccessToken", userAccessToken);
            }
        }
        //添加token到params末尾
        map.put("token", "YOUR_API_TOKEN");
        // Like token, this overwrites any same-named entry the caller put in the map.
        map.put("signature", "YOUR_API_SIGNATURE");
        // The overload without files passes null for files here.
        OkHttpUtils.post().url(url).files(files).params(map).build()
                .execute(callBack);
    }

    /**
     * 默认回调
     */
    class BaseCallBack extends StringCallback {

        /**
         * Before sending, flags 1 and 4 show the dialog, and flags 2 and 6 show the loading view
         * while hiding the main content and the no-network view; other flags show nothing.
         */
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            if (dialogFlag == 1 || dialogFlag == 4) {
                showProgressDialog(networkType);
            } else if (dialogFlag == 2 || dialogFlag == 6) {
                setViewStatus(loading, 1);
                setViewStatus(ll_all, 2);
                setViewStatus(noNetwork, 2);
            }
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }

        @Override
        public void onError(Request request, Exception e) {
            // Both the error and response paths first clear the dialog, the loading view and any
            // refresh state, then branch.
            dealRequestResult();
            processFailResult();
        }

        @Override
        public void onResponse(String response) {
            dealRequestResult();
            // Main content is shown again before parsing, so it reappears even when the status is
            // an error.
            setViewStatus(ll_all, 1);
            if (response != null && !"".equals(response)) {
                JSONObject json = JSONTool.parseFromJson(response);
                // Only status 1 reaches processSuccessResult; any other value shows the server's
                // info text or a generic error toast instead.
                int status = JSONTool.getJsonInt(json, "status");
                if (status != 1) {
                    String errorMessage = JSONTool.getJsonString(json, "info");
                    if (null != errorMessage && !errorMessage.equals("")) {
                        // The info text is URL-decoded before showing, so "a%20b" or "a+b" becomes
                        // "a b".
                        errorMessage = URLDecoder.decode(errorMessage);
                        showShortToast(errorMessage);
                    } else {
                        showShortToast(getStringResource(R.string.getDataError));
                    }
                } else {
                    // Receives the raw response string, not the parsed object, so subclasses parse
                    // it again.
                    processSuccessResult(response);
                }
            } else {
                // A null or empty body counts as no data rather than as an error.
                processNoDataResult();
            }
        }


    }

    /**
     * Runs first on both outcomes: hides the dialog and loading view and stops refreshing on each
     * pull view that is set.
     */
    protected void dealRequestResult() {
        hideProgressDialog();
        setViewStatus(loading, 2);
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
        }
        if (sv_baserefresh != null) {
            sv_baserefresh.onRefreshComplete();
        }
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.onRefreshComplete();
        }
        if (mPullRefreshRecyclerView != null) {
            mPullRefreshRecyclerView.onRefreshComplete();
        }
    }

    /**
     * Empty by default; subclasses override it to use a status-1 answer.
     */
    protected void processSuccessResult(String response) {

    }

    /**
     * 显示进度框
     */
    protected void showProgressDialog(String networkType) {
        // One dialog per fragment, built on the first request and reused after that.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(),
                    ProgressDialog.THEME_HOLO_LIGHT);
        }
        progressDialog.setCancelable(false);
        // When the dialog is already showing, its message stays as it is even if networkType
        // changed.
        if (!progressDialog.isShowing()) {
            String dialogString;
            if (networkType.equals("get")) {
                dialogString = getStringResource(R.string.get);
            } else if (networkType.equals("upload")) {
                dialogString = getStringResource(R.string.upload);
            } else {
                dialogString = "正在提交数据……";
            }
            progressDialog.setMessage(dialogString);
            progressDialog.show();
        }
    }

    /**
     * 取消进度框
     */
    protected void hideProgressDialog() {
        // Does nothing when no dialog was built or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    /**
     * 显示默认提示信息，参数为非空验证控件的描述
     * @param name
     */
    protected void showToastNotNull(String name) {
        // For example, a name of "Phone" shows "Phone不能为空!".
        showShortToast(name + "不能为空!");
    }

    /**
     * 短时间Toast
     *
     * @param shortToast
     */
    protected void showShortToast(String shortToast) {
        // context stays set after the fragment leaves its activity, so an answer that arrives
        // after the user left can still show its toast.
        BaseToast baseToast = new BaseToast(context);
        baseToast.showShortToast(shortToast);
    }

    /**
     * 长时间Toast
     *
     * @param longToast
     */
    protected void showLongToast(String longToast) {
        BaseToast baseToast = new BaseToast(context);
        baseToast.showLongToast(longToast);
    }

    /**
     * 根据id获取意义明确的字符串，方便调试跟踪
     * @param stringId
     * @return
     */
    protected String getStringResource(Integer stringId) {
        // Needs context, so it only works from onActivityCreated on.
        return context.getResources().getString(stringId);
    }

    /**
     * Flags 1, 3, 4 and 5 toast the HTTP error, and flags 2, 6 and 7 hide the loading view; every
     * flag then shows the no-network view. With flag 3, nothing was shown before the request, so a
     * failure shows only the toast and the no-network view.
     */
    protected void processFailResult() {
        if (dialogFlag == 1 || dialogFlag == 3 || dialogFlag == 4
                || dialogFlag == 5) {
            showShortToast(getStringResource(R.string.httpError));
        } else if (dialogFlag == 2 || dialogFlag == 6 || dialogFlag == 7) {
            setViewStatus(loading, 2);
        }
        setViewStatus(noNetwork, 1);
        if (dialogFlag == 4) {
            hideProgressDialog();
        }
        if (dialogFlag == 6) {
            setViewStatus(loading, 2);
        }
    }

    /**
     * Always toasts the no-data message; flags 4 and 6 also close the dialog or the loading view.
     */
    protected void processNoDataResult() {
        if (dialogFlag == 4) {
            hideProgressDialog();
        }
        if (dialogFlag == 6) {
            setViewStatus(loading, 2);
        }
        showShortToast(getStringResource(R.string.httpNoData));
    }

    @Override
    public void onDestroyView() {
        // The dialog is closed along with the view so it is not left on screen; the object itself
        // is kept.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Hooks for subclasses, called in the order initView, initData, initEvent from
     * onActivityCreated; all are empty here.
     */
    protected void initView() {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    /**
     * 加载布局
     */
    protected void initLoading() {
        // These ids must be in the subclass layout; a missing id leaves its field null, which
        // setViewStatus then ignores.
        ll_all = (LinearLayout) getView().findViewById(R.id.ll_all);
        loading = getView().findViewById(R.id.v_loading);
        noNetwork = getView().findViewById(R.id.v_no_network);
        bt_reload = (Button) getView().findViewById(R.id.bt_reload);
    }

    /**
     * 初始化公共标题栏
     */
    protected void initTitle() {
        // Call only after onCreateView returned a view, since getView() is used; missing ids leave
        // their fields null.
        ll_base_title = (LinearLayout) getView()
                .findViewById(R.id.ll_base_title);
        rl_title = (RelativeLayout) getView().findViewById(R.id.rl_title);
        ll_left = (LinearLayout) getView().findViewById(R.id.ll_left);
        ll_right = (LinearLayout) getView().findViewById(R.id.ll_right);
        iv_left = (ImageView) getView().findViewById(R.id.iv_left);
        tv_left = (TextView) getView().findViewById(R.id.tv_left);
        tv_title = (TextView) getView().findViewById(R.id.tv_title);
        tv_right = (TextView) getView().findViewById(R.id.tv_right);
        iv_right = (ImageView) getView().findViewById(R.id.iv_right);
    }

    /**
     * 控制视图显示或者隐藏
     * @param v
     * @param status
     */
    protected void setViewStatus(View v, int status) {
        // Status 1 shows the view and 2 removes it from layout (GONE, not INVISIBLE); null views
        // and any other status change nothing.
        if (v != null) {
            if (status == 1) {
                v.setVisibility(View.VISIBLE);
            } else if (status == 2) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard() {
        // Hides the keyboard only when a view in the activity holds focus, using that view's
        // window token and HIDE_NOT_ALWAYS.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getActivity()
                        .getCurrentFocus().getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Unlike hideKeyboard, this uses the given view's token and flag 0, though it still needs some
     * focused view in the activity.
     */
    protected void forceHideKeyboard(View view) {
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(view
                        .getWindowToken(), 0);
        }
    }

    /**
     * 初始化list
     */
    protected void initList() {
        // Each pull view that is set gets both pull directions and the same labels; list, grid,
        // scroll and recycler are handled in that order.
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setMode(PullToRefreshListView.Mode.BOTH);
            startLabels = mPullRefreshListView.getLoadingLayoutProxy(true,
                    false);
            startLabels.setPullLabel("下拉刷新");
            startLabels.setRefreshingLabel("正在加载...");
            startLabels.setReleaseLabel("释放刷新");
            endLabels = mPullRefreshListView.getLoadingLayoutProxy(false,
                    true);
            endLabels.setPullLabel("加载更多");
            endLabels.setReleaseLabel("释放加载");
            endLabels.setRefreshingLabel("正在加载...");
        }
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.setMode(PullToRefreshListView.Mode.BOTH);
            startLabels = mPullRefreshGridView.getLoadingLayoutProxy(true,
                    false);
            startLabels.setPullLabel("下拉刷新");
            startLabels.setRefreshingLabel("正在加载...");
            startLabels.setReleaseLabel("释放刷新");
            endLabels = mPullRefreshGridView.getLoadingLayoutProxy(false,
                    true);
            endLabels.setPullLabel("加载更多");
            endLabels.setReleaseLabel("释放加载");
            endLabels.setRefreshingLabel("正在加载...");
        }
        if (sv_baserefresh != null) {
            sv_baserefresh.setMode(PullToRefreshListView.Mode.BOTH);
            startLabels = sv_baserefresh.getLoadingLayoutProxy(true,
                    false);
            startLabels.setPullLabel("下拉刷新");
            startLabels.setRefreshingLabel("正在加载...");
            startLabels.setReleaseLabel("释放刷新");
            endLabels = sv_baserefresh.getLoadingLayoutProxy(false,
                    true);
            endLabels.setPullLabel("加载更多");
            endLabels.setReleaseLabel("释放加载");
            endLabels.setRefreshingLabel("正在加载...");
        }
        if (mPullRefreshRecyclerView != null) {
            mPullRefreshRecyclerView.setMode(PullToRefreshListView.Mode.BOTH);
            startLabels = mPullRefreshRecyclerView.getLoadingLayoutProxy(
                    true, false);
            startLabels.setPullLabel("下拉刷新");
            startLabels.setRefreshingLabel("正在加载...");
            startLabels.setReleaseLabel("释放刷新");
            endLabels = mPullRefreshRecyclerView.getLoadingLayoutProxy(false,
                    true);
            endLabels.setPullLabel("加载更多");
            endLabels.setReleaseLabel("释放加载");
            endLabels.setRefreshingLabel("正在加载...");
        }
    }

    /**
     * 初始化网络请求参数
     */
    protected void clearNetworkParam() {
        // Replaces all six request fields with new empty objects, so a new request starts without
        // old fields, conditions or order terms.
        schemaJson = new JSONObject();
        entityJson = new JSONObject();
        pagerObject = new JSONObject();
        fieldArray = new JSONArray();
        conditionArray = new JSONArray();
        orderArray = new JSONArray();

    }
}
