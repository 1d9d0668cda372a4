/*
 * Base for activities. onCreate registers the activity with the application, then calls initView,
 * initData and initEvent in that order, and subclasses override these hooks. postServer sends form
 * posts carrying the optional user access token plus fixed token and signature fields. The default
 * BaseCallBack shows a progress dialog or a loading view according to dialogFlag, then routes the
 * result: status 1 goes to processSuccessResult, any other status to a toast, an empty body to
 * processNoDataResult, and a network failure to processFailResult. The shared view fields are
 * filled by initLoading and initTitle and may stay null, which setViewStatus tolerates.
 */
package com.garvalio.leaseclothes.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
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
import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshScrollView;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.view.BaseToast;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.application.MyApplication;
import com.squareup.okhttp.Request;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity基类，与BaseFragment一一对应。子类重写initView、initData、initEvent，
 * 并重写processSuccessResult处理status为1的返回。
 */
public class BaseActivity extends FragmentActivity {
    /**
     * 加载布局及显示可用控件
     */
    protected LinearLayout ll_all;
    /**
     * These placeholder views stay null unless initLoading runs, and setViewStatus ignores null.
     */
    protected View loading;
    protected View noNetwork;
    protected View empty;
    protected Button bt_reload;

    /**
     * 控件标题
     */
    protected RelativeLayout rl_title;
    protected LinearLayout ll_left, ll_right;
    protected ImageView iv_right, iv_left;
    protected TextView tv_title, tv_right;

    /**
     * Subclasses with pull-to-refresh set these. When they are non-null, every finished request
     * ends the refresh animation, and initList sets their labels.
     */
    protected PullToRefreshListView mPullRefreshListView;
    protected PullToRefreshScrollView sv_baserefresh;
    private InputMethodManager manager;

    /**
     * 分页相关参数
     */
    protected int pageNum = 1;
    protected int pageSize = 10;

    /**
     * Other values show nothing before a request. Failure handling also recognises 3, 5 and 7.
     */
    protected int dialogFlag = 1;//请求时的提示方式：1、4 显示进度框；2、6 显示加载视图并隐藏主内容
    /**
     * Selects the progress message: "get" and "upload" use string resources, and any other value
     * uses the generic submitting text.
     */
    protected String networkType = "get";

    public ProgressDialog progressDialog;

    protected String networkMethod = "";
    /**
     * Reused by subclasses across requests. postServer writes token entries into whatever map it
     * receives, so callers clear it before adding new params.
     */
    protected Map<String, String> map = new HashMap<String, String>();
    protected Map<String, String> postMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        MyApplication.getInstance().addAllActivity(this);
        manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Pans the window instead of resizing it, and keeps the keyboard hidden when the window
        // opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Subclasses call setContentView in initView, so initData and initEvent can use the views
        // found there.
        initView();
        initData();
        initEvent();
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
        // Delegates to the full overload with null files.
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
        // A null callback or map is replaced with a default, so callers may pass null for either.
        if (callBack == null) {
            callBack = new BaseCallBack();
        }
        if (map == null) {
            map = new HashMap<String, String>();
        }
        // The access token is added only when user is true and a non-empty token is stored.
        if (user) {
            String userAccessToken = MyApplication.getInstance().getUserAccessToken();
            if (!TextUtils.isEmpty(userAccessToken)) {
                map.put("userAccessToken", userAccessToken);
            }
        }
        //添加token到params末尾
        map.put("token", "YOUR_API_TOKEN");
        map.put("signature", "YOUR_API_SIGNATURE");
        // The map, now including the added fields, is sent as form params; the short overload
        // passes null files here.
        OkHttpUtils.post().url(url).files(files).params(map).build()
                .execute(callBack);
    }

    /**
     * 默认回调
     */
    class BaseCallBack extends StringCallback {

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // Flags 1 and 4 open a modal progress dialog titled by networkType. Flags 2 and 6 show
            // the loading view and hide both the main content and the no-network view.
            if (dialogFlag == 1 || dialogFlag == 4) {
                showProgressDialog(networkType);
            } else if (dialogFlag == 2 || dialogFlag == 6) {
                setViewStatus(loading, 1);
                setViewStatus(ll_all, 2);
                setViewStatus(noNetwork, 2);
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            // Both the error and response paths first hide the dialog and loading view and end
            // pull-to-refresh, so no indicator is left running.
            dealRequestResult();
            processFailResult();
        }

        @Override
        public void onResponse(String response) {
            dealRequestResult();
            // The main content is shown on any reply, including one with an error status.
            setViewStatus(ll_all, 1);
            if (response != null && !"".equals(response)) {
                JSONObject json = JSONTool.parseFromJson(response);
                int status = JSONTool.getJsonInt(json, "status");
                // Only status 1 counts as success. Any other value shows the server's info text,
                // or the generic error string when info is empty.
                if (status != 1) {
                    String errorMessage = JSONTool.getJsonString(json, "info");
                    if (null != errorMessage && !errorMessage.equals("")) {
                        // The one-argument decode uses the platform default charset.
                        errorMessage = URLDecoder.decode(errorMessage);
                        showShortToast(errorMessage);
                    } else {
                        showShortToast(getStringResource(R.string.getDataError));
                    }
                } else {
                    processSuccessResult(response);
                }
            } else {
                // A null or empty body counts as no data rather than as a failure.
                processNoDataResult();
            }
        }
    }

    /**
     * Shared cleanup for success and error. Each step checks its target, so it works whether or
     * not the dialog or the refresh views exist.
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
    }

    /**
     * Hook for status-1 replies; it receives the whole raw body and does nothing by default.
     */
    protected void processSuccessResult(String response) {

    }

    /**
     * 显示进度框
     */
    protected void showProgressDialog(String networkType) {
        // One dialog is created lazily and reused, and the back key cannot dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this,
                    ProgressDialog.THEME_HOLO_LIGHT);
        }
        progressDialog.setCancelable(false);
        // A dialog that is already showing keeps its current message, so overlapping requests
        // don't replace it.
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
        // Appends a fixed "cannot be empty" suffix to the given field description.
        showShortToast(name + "不能为空!");
    }

    /**
     * 短时间Toast
     *
     * @param shortToast
     */
    protected void showShortToast(String shortToast) {
        // A new BaseToast is created on each call.
        BaseToast baseToast = new BaseToast(this);
        baseToast.showShortToast(shortToast);
    }

    /**
     * 根据id获取意义明确的字符串，方便调试跟踪
     * @param stringId
     * @return
     */
    protected String getStringResource(Integer stringId) {
        return getResources().getString(stringId);
    }

    protected void processFailResult() {
        // Flags 1, 3, 4 and 5 toast the network error, and flags 2, 6 and 7 hide the loading view.
        // With any flag, the no-network view is then shown if it exists.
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
    }

    protected void processNoDataResult() {
        // Flag 4 closes the dialog and flag 6 hides the loading view. With any flag, the no-data
        // toast follows.
        if (dialogFlag == 4) {
            hideProgressDialog();
        }
        if (dialogFlag == 6) {
            setViewStatus(loading, 2);
        }
        showShortToast(getStringResource(R.string.httpNoData));
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity is destroyed.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Called once from onCreate, before initData.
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
        // Layouts must use these ids. Views that are not found stay null and are skipped by
        // setViewStatus.
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        loading = findViewById(R.id.v_loading);
        noNetwork = findViewById(R.id.v_no_network);
        bt_reload = (Button) findViewById(R.id.bt_reload);
    }

    /**
     * 初始化公共标题栏
     */
    protected void initTitle() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
    }

    /**
     * 透明状态栏，内容（图片轮播）延伸到状态栏下，标题栏再按状态栏高度下移
     */
    protected void initTextBanner() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 控制视图显示或者隐藏
     * @param v
     * @param status
     */
    protected void setViewStatus(View v, int status) {
        // Status 1 shows the view and 2 sets it to GONE. Any other status, or a null view, is
        // ignored.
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
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 初始化list
     */
    protected void initList() {
        // Both refresh views get Mode.BOTH: pulling down refreshes and pulling up loads more. The
        // start and end label proxies are set separately.
        ILoadingLayout startLabels, endLabels;
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setMode(PullToRefreshListView.Mode.BOTH);
            startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
            startLabels.setPullLabel("下拉刷新");
            startLabels.setRefreshingLabel("正在加载...");
            startLabels.setReleaseLabel("释放刷新");
            endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel("加载更多");
            endLabels.setReleaseLabel("释放加载");
            endLabels.setRefreshingLabel("正在加载...");
        }
        if (sv_baserefresh != null) {
            sv_baserefresh.setMode(PullToRefreshListView.Mode.BOTH);
            startLabels = sv_baserefresh.getLoadingLayoutProxy(true, false);
            startLabels.setPullLabel("下拉刷新");
            startLabels.setRefreshingLabel("正在加载...");
            startLabels.setReleaseLabel("释放刷新");
            endLabels = sv_baserefresh.getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel("加载更多");
            endLabels.setReleaseLabel("释放加载");
            endLabels.setRefreshingLabel("正在加载...");
        }
    }
}
