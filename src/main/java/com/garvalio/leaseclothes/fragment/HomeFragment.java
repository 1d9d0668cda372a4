/*
 * Builds the home screen: a pull-to-refresh list whose adapter shows a banner carousel, a
 * new-products block and a paged list of topic groups, plus a title-bar button that opens the FAQ
 * text in a web view. initData creates the adapter and lists, starts the topic, banner (which
 * chains the FAQ request) and new-product requests, and starts a timer. Each response parses the
 * JSON "data" field into beans and hands them to the shared adapter. The timer thread only posts
 * messages to mHandler, which advances the banner; pull-down and the reload button repeat the
 * requests, and pull-up fetches the next topic page.
 */
package com.garvalio.leaseclothes.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshRecyclerView;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.WebViewActivity;
import com.garvalio.leaseclothes.adapter.HomeAdapter;
import com.garvalio.leaseclothes.bean.Banner;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.bean.TopicGroup;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private HomeAdapter homeAdapter;
    private List<Banner> mBanners;//广告
    private List<TopicGroup> topics;//专题列表
    private List<Goods> newProducts;//新品
    /**
     * Next page to request: it starts at 1, rises by one after every topic response, and is reset
     * to 1 only by pull-down, which makes the next response replace the list.
     */
    private int pageIndex = 1;//专题页码
    /**
     * Stays null until the FAQ request returns a value; the title-bar click passes whatever it
     * holds at that moment.
     */
    private String webContent;//常见问题内容
    /**
     * Message code posted by the carousel timer task and handled in mHandler.
     */
    private static final int CHANGE_VIEW_PAGER = 101;
    private Timer mTimer;//轮播定时器，视图销毁时取消
    /**
     * 消息处理
     */
    private Handler mHandler = new Handler() {
        // The Handler was built without a looper argument, so this runs on the looper of the
        // thread that created the fragment, and each carousel step reaches the adapter there
        // rather than on the timer thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_VIEW_PAGER:
                    if (HomeFragment.this.homeAdapter != null) {
                        HomeFragment.this.homeAdapter.setNextBanner();
                    }
                    break;
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView and initData look up child views through it.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle();//标题栏
        initLoading();//加载数据
        mPullRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.rv_home);
        initList();//初始化下拉刷新控件
    }

    @Override
    protected void initData() {
        super.initData();
        tv_title.setVisibility(View.GONE);
        ImageView iv_title = (ImageView) view.findViewById(R.id.iv_title);
        iv_title.setImageResource(R.drawable.title_bg);
        iv_title.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.icon_wen);
        iv_right.setVisibility(View.VISIBLE);
        ll_right.setVisibility(View.VISIBLE);


        // dialogFlag 2 marks the first load: the banner, FAQ and new-product callbacks then skip
        // the inherited onResponse, while the topic callback always calls it.
        dialogFlag = 2;
        topics = new ArrayList<>();
        // The adapter holds this same topics list, so getTopic fills it in place and then only
        // calls notifyDataSetChanged.
        homeAdapter = new HomeAdapter(getActivity(), topics);
        mPullRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshRecyclerView.setAdapter(homeAdapter);
        getTopic();


        mBanners = new ArrayList<>();
        // Also starts the FAQ request, since getBanners calls getQuestion.
        getBanners();

        newProducts = new ArrayList<>();
        getNewProducts();

        //启动一个定时任务，1秒后开始，每2秒自动切换一次广告
        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            public void run() {
                Message m = new Message();
                m.what = CHANGE_VIEW_PAGER;
                HomeFragment.this.mHandler.sendMessage(m);
            }
        };
        // A Timer runs its task on its own background thread, which is why the task only posts a
        // message instead of touching the adapter.
        mTimer.schedule(mTimerTask, 1000, 2000);
    }

    /**
     * 获取广告
     */
    private void getBanners() {
        postServer("http://admin.leaseapp.example/index.php/Api/Index/scrollAd", null, false, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                // Skipped during the first load (dialogFlag 2); pull-down sets 3, so it runs on
                // refresh.
                if (dialogFlag != 2) {
                    super.onResponse(response);
                }
                // Cleared before parsing so a refresh replaces the banners; an item that fails to
                // parse is logged and dropped while the rest still load.
                mBanners.clear();
                JSONArray data = JSONTool.getJsonArry(JSONTool.parseFromJson(response), "data");
                if (data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        try {
                            mBanners.add(new Banner(data.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                homeAdapter.setBanners(mBanners);
            }

            // Errors are ignored, so mBanners keeps its previous contents.
            @Override
            public void onError(Request request, Exception e) {
            }
        });
        getQuestion();
    }

    /**
     * 获取常见问题，内容为空时重新请求
     */
    private void getQuestion() {
        postServer("http://admin.leaseapp.example/index.php/Api/Index/question", null, false, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                if (dialogFlag != 2) {
                    super.onResponse(response);
                }
                JSONObject jsonObj = JSONTool.parseFromJson(response);
                webContent = JSONTool.getJsonString(jsonObj, "data");
                // An empty or missing value sends the same request again from inside the callback,
                // repeating until non-empty text arrives; an error ends the chain because onError
                // does nothing.
                if (TextUtils.isEmpty(webContent)) {
                    getQuestion();
                }

            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    /**
     * 获取新品
     */
    private void getNewProducts() {
        // In initData getTopic runs before this, so after both calls networkMethod holds
        // "newProduct".
        networkMethod = "newProduct";
        postServer("http://admin.leaseapp.example/index.php/Api/Index/newGoods", null, false, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                if (dialogFlag != 2) {
                    super.onResponse(response);
                }
                JSONArray data = JSONTool.getJsonArry(JSONTool.parseFromJson(response), "data");
                newProducts.clear();
                if (data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        try {
                            newProducts.add(new Goods(data.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                homeAdapter.setNewProducts(newProducts);
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
        // An independent second request for the English and Chinese section names; it never calls
        // the inherited onResponse, whatever dialogFlag is.
        postServer("http://admin.leaseapp.example/index.php/Api/Index/getNewGoodsChinaEnglish", null, false, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject data = JSONTool.getJsonObj(JSONTool.parseFromJson(response), "data");
                String ename = JSONTool.getJsonString(data, "englishname");
                String cname = JSONTool.getJsonString(data, "chinaname");
                homeAdapter.setNewProductsName(ename, cname);
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    /**
     * 获取专题
     */
    private void getTopic() {
        networkMethod = "topic";
        Map<String, String> map = new HashMap<>();
        map.put("p", String.valueOf(pageIndex));
        // Fixed page size of 10; the short-page check below compares against the same number.
        map.put("rows", "10");

        postServer("http://admin.leaseapp.example/index.php/Api/Index/topic", map, false, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                JSONArray data = JSONTool.getJsonArry(JSONTool.parseFromJson(response), "data");
                // Only page 1 clears, so pull-down (which resets pageIndex) replaces the list and
                // pull-up appends to it.
                if (pageIndex == 1) {
                    topics.clear();
                }
                if (data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        try {
                            topics.add(new TopicGroup(data.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                homeAdapter.notifyDataSetChanged();
                // A short page is taken as the last one. Example: page 1 returns 10 rows, mode
                // stays BOTH and pageIndex becomes 2; page 2 returns 4 rows, pull-up is switched
                // off and pageIndex becomes 3.
                if (data.length() < 10) {
                    mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Incremented even when the page was empty, so pageIndex always points past the
                // page just answered.
                pageIndex++;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // initData starts a new timer each time the view is created again
        mTimer.cancel();
        super.onDestroyView();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_right.setOnClickListener(this);
        bt_reload.setOnClickListener(this);
        mPullRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // dialogFlag 3 lets the banner, FAQ and product callbacks run the inherited
                // onResponse, unlike the first load.
                dialogFlag = 3;
                // Reset before getTopic so its response clears the list instead of appending.
                pageIndex = 1;
                getTopic();
                getBanners();
                getNewProducts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                dialogFlag = 3;
                // Uses the current pageIndex, already advanced by the last topic response.
                getTopic();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reload:
                // pageIndex is not reset here, so the topic request uses the page it currently
                // holds and the list is cleared only if that is 1.
                dialogFlag = 2;
                getBanners();
                getTopic();
                getNewProducts();
                break;
            case R.id.ll_right:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "常见问题");
                // Null if the FAQ request has not yet returned text.
                intent.putExtra("text", webContent);
                startActivity(intent);
                break;
        }
    }
}
