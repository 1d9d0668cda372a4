/*
 * Shows a paged, filterable list of rental clothes loaded from the server, with popup selectors
 * for size, sorting and on-shelf state, plus extra filters returned by a conditions screen.
 * initView finds the widgets, initData builds the selector lists, attaches the adapter, starts the
 * first goods request and registers a broadcast receiver, and initEvent wires clicks, item actions
 * and pull-to-refresh. Each goods load goes through getClothesByConditions, which reads the three
 * selected positions and the filter strings, and processSuccessResult merges the reply into
 * clothesList page by page. Outside child mode, a touch hook on the host activity slides the title
 * and the bottom tabs away on vertical swipes.
 */
package com.garvalio.leaseclothes.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase.Mode;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshRecyclerView;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.ChooseConditionsActivity;
import com.garvalio.leaseclothes.activity.ChoseClothesDetailActivity;
import com.garvalio.leaseclothes.activity.MainActivity;
import com.garvalio.leaseclothes.activity.MainActivity.MyOnTouchListener;
import com.garvalio.leaseclothes.adapter.ChoseClothesAdapter;
import com.garvalio.leaseclothes.adapter.ChoseClothesAdapter.OnItemClickLitener;
import com.garvalio.leaseclothes.adapter.SizeSelectWindowAdapter;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.bean.RuleItem;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AnimatorListener so that the title and tab slide animations can clear mIsAnim and
 * restore margins when they end. Implements OnClickListener so that one onClick serves the header
 * buttons, the three filter tabs and the reload button.
 */
public class ChoseClothesFragment extends BaseFragment implements AnimatorListener, OnClickListener {
    private View view;
    private LinearLayout ll_size, ll_sorting, ll_have;
    private TextView tv_size, tv_sorting, tv_have;
    /**
     * Holds the selector popup while it is shown; several paths null it after dismissing, so a
     * null check comes before each use.
     */
    private PopupWindow popupWindow;
    /**
     * Item views last marked as chosen in each selector popup, kept so the next pick can unmark
     * and hide the previous one.
     */
    private View lastSizeItemView, lastSortingItemView, lastHaveItemView;
    private ChoseClothesAdapter adapter;
    /**
     * 是否为二列
     */
    private boolean isTwoColumns;
    /**
     * 第几个位置
     */
    private int selectedPos;
    /**
     * Indexes into rolueList, sortingList and haveList; all start at 0, so the first request sends
     * each list's first id.
     */
    private int selectedSizePosition, selectedSortingPosition, selectedHavePosition;
    /**
     * 尺码、排序、在架
     */
    private int cleckedViewType;
    /**
     * Selector entries whose ids become the rule, isbest and issale request parameters; each list
     * keeps an all-style entry so that position 0 always has an item.
     */
    private List<RuleItem> rolueList, sortingList, haveList;
    private List<Goods> clothesList;
    private LinearLayout ll_top, ll_title, ll_tab;
    private RadioGroup tab_group;
    /**
     * 是否子界面
     */
    private boolean isChild;
    /**
     * 接收品牌等参数
     */
    private String brand, cate, label, colors, acc;
    /**
     * Matched in onActivityResult to tell the conditions screen's reply from other results.
     */
    private static final int REQUEST_CODE_CONDITIONS = 108;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView looks up every child widget through it.
        view = inflater.inflate(R.layout.fragment_chose_clothes, container, false);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle();
        initLoading();
        // These widgets come from the fragment's own layout. ll_tab and tab_group below are looked
        // up in the host activity's layout, because the bottom tabs belong to the activity.
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        ll_size = (LinearLayout) view.findViewById(R.id.ll_size);
        tv_size = (TextView) view.findViewById(R.id.tv_size);
        ll_sorting = (LinearLayout) view.findViewById(R.id.ll_sorting);
        tv_sorting = (TextView) view.findViewById(R.id.tv_sorting);
        ll_have = (LinearLayout) view.findViewById(R.id.ll_have);
        tv_have = (TextView) view.findViewById(R.id.tv_have);
        // Must be assigned before initList and before initData sets its layout manager and
        // adapter.
        mPullRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.rv_list);
        initList();
        ll_tab = (LinearLayout) getActivity().findViewById(R.id.ll_tab);
        tab_group = (RadioGroup) getActivity().findViewById(R.id.tab_group);
    }

    @Override
    protected void initData() {
        super.initData();
        // Each goods request asks for 42 rows per page through the rows parameter.
        pageSize = 42;
        // A non-empty brand argument puts the fragment in child mode, for example when it is
        // opened for one brand from elsewhere.
        if (getArguments() != null) {
            brand = getArguments().getString("brand");
        }
        isChild = !TextUtils.isEmpty(brand);
        // Child mode hides the filter bar and shows the passed title, so the list needs only a
        // 50dp top margin. The main mode keeps the filter bar and uses 110dp.
        if (isChild) {
            String titleStr = getArguments().getString("title");
            tv_title.setText(titleStr);
            ll_top.setVisibility(View.GONE);
            setMarginTop(CommonTool.dip2px(context, 50));
        } else {
            setMarginTop(CommonTool.dip2px(context, 110));
            ll_top.setVisibility(View.VISIBLE);
            tv_title.setText("全部");
            iv_left.setImageResource(R.drawable.lan);
            iv_right.setImageResource(R.drawable.datu);
            iv_right.setVisibility(View.VISIBLE);
            ll_right.setVisibility(View.VISIBLE);
        }
        iv_left.setVisibility(View.VISIBLE);

        // Starts with only the empty-id entry so size position 0 is valid before getRoles returns;
        // an empty id sends an empty rule parameter.
        rolueList = new ArrayList<RuleItem>();
        rolueList.add(new RuleItem("", "全部"));

        sortingList = new ArrayList<RuleItem>();
        sortingList.add(new RuleItem("0", "全部"));
        sortingList.add(new RuleItem("1", "最新"));
        sortingList.add(new RuleItem("2", "最热"));

        haveList = new ArrayList<RuleItem>();
        // The on-shelf entry with id 1 comes first, so the default request sends issale=1 rather
        // than the all entry's 0.
        haveList.add(new RuleItem("1", "在架"));
        haveList.add(new RuleItem("0", "全部"));

        // Runs before the first goods request but in parallel with it, so that first request
        // always uses size position 0.
        getRoles();

        clothesList = new ArrayList<Goods>();
        // The adapter wraps clothesList itself, so processSuccessResult only mutates that list and
        // calls notifyDataSetChanged.
        adapter = new ChoseClothesAdapter(context, clothesList);
        adapter.setColumns(2);
        // Column count on the adapter and span count on the layout manager are set together here
        // and in onClick, and must stay in step.
        mPullRefreshRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        isTwoColumns = true;
        mPullRefreshRecyclerView.setMode(Mode.BOTH);
        mPullRefreshRecyclerView.setAdapter(adapter);

        // The initial load and the broadcast reloads set dialogFlag to 2; user-triggered requests
        // set it to 3 before calling postServer.
        dialogFlag = 2;
        getClothesByConditions();

        // Registered on the context here and unregistered in onDestroy; the three actions are
        // handled in MyBroadcastReceiver.
        mReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_clothes_refresh");
        filter.addAction("broadcast_login_success");
        filter.addAction("updateCollect");
        context.registerReceiver(mReceiver, filter);
    }

    /**
     * 获取服装尺码
     */
    private void getRoles() {
        // Rebuilds the size list from the server. The list is cleared and refilled only when the
        // reply has at least one entry, so an empty reply keeps the current list. The all entry is
        // put back first so position 0 keeps its meaning. For example, two server rules give three
        // entries: all, then those two.
        dialogFlag = 3;
        postServer("http://admin.clothes-rental.example/index.php/Api/Clothes/rules", null, false, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                JSONArray data = JSONTool.getJsonArry(JSONTool.parseFromJson(response), "data");
                try {
                    if (data.length() > 0) {
                        rolueList.clear();
                        rolueList.add(new RuleItem("", "全部"));
                        for (int i = 0; i < data.length(); i++) {
                            String id = JSONTool.getJsonString(data.getJSONObject(i), "id");
                            String item = JSONTool.getJsonString(data.getJSONObject(i), "item");
                            rolueList.add(new RuleItem(id, item));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the request from the current selections. Absent filter strings are sent as empty
     * values, and the three selector ids come from the lists at the chosen positions. For example,
     * with default positions the request sends issale=1, isbest=0, rule empty and p=pageNum. With
     * a null callback, the reply is handled by processSuccessResult.
     */
    private void getClothesByConditions() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("psid", CommonTool.isEmpty(acc) ? "" : acc);
        params.put("issale", haveList.get(selectedHavePosition).getId());
        params.put("isbest", sortingList.get(selectedSortingPosition).getId());
        params.put("cate", CommonTool.isEmpty(cate) ? "" : cate);
        params.put("brand", CommonTool.isEmpty(brand) ? "" : brand);
        params.put("rule", rolueList.get(selectedSizePosition).getId());
        params.put("color", CommonTool.isEmpty(colors) ? "" : colors);
        params.put("label", CommonTool.isEmpty(label) ? "" : label);
        params.put("p", String.valueOf(pageNum));
        params.put("rows", String.valueOf(pageSize));
        postServer("http://admin.clothes-rental.example/index.php/Api/Clothes/goodsList", params, true, null);
    }

    @Override
    protected void processSuccessResult(String res) {
        JSONArray data = JSONTool.getJsonArry(JSONTool.parseFromJson(res), "data");
        mPullRefreshRecyclerView.setMode(Mode.BOTH);
        if (pageNum == 1) {
            clothesList.clear();
        }
        if (data.length() > 0) {
            pageNum++;
            for (int i = 0; i < data.length(); i++) {
                try {
                    // A malformed entry is skipped, and the rest of the page is still added.
                    clothesList.add(new Goods(data.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mPullRefreshRecyclerView.setMode(Mode.PULL_FROM_START);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        ll_size.setOnClickListener(this);
        ll_sorting.setOnClickListener(this);
        ll_have.setOnClickListener(this);
        bt_reload.setOnClickListener(this);
        // The swipe-to-hide hook casts the activity to MainActivity, so it is installed only in
        // the main mode and not in child mode.
        if (!isChild) {
            initTouchListener();
        }
        adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter reports the collect icon as an ImageView; any other clicked view
                // opens the detail screen for that item's goods id.
                if (view instanceof ImageView) {
                    collectAdd(view, position);
                } else {
                    selectedPos = position;
                    Intent intent = new Intent(context, ChoseClothesDetailActivity.class);
                    intent.putExtra("id", clothesList.get(position).getGoods_id());
                    startActivity(intent);
                }
            }

            @Override
            public void onAddButtonClick(String goodId, String ruleId) {
                clothesAdd(goodId, ruleId);
            }

            @Override
            public void onSizeButtonClick(String goodId, String ruleId) {
                // The size button requests an arrival notice for that goods and rule pair.
                setBackNotify(goodId, ruleId);
            }
        });
        mPullRefreshRecyclerView.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down restarts at page 1. It also retries getRoles while the size list holds
                // only its placeholder entry, meaning the earlier fetch gave nothing.
                pageNum = 1;
                dialogFlag = 3;
                getClothesByConditions();
                if (rolueList.size() < 2) {
                    getRoles();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                dialogFlag = 3;
                getClothesByConditions();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // While a selector popup is open, any click only closes it and is not otherwise handled;
        // the user must click again to act.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            switch (v.getId()) {
                case R.id.bt_reload:
                    // The reload button fetches the size list again and reloads the goods with the
                    // same dialogFlag as the first load.
                    getRoles();
                    dialogFlag = 2;
                    getClothesByConditions();
                    break;
                case R.id.ll_left:
                    // In child mode the left button closes the host activity; otherwise it opens
                    // the conditions screen, whose result arrives in onActivityResult.
                    if (isChild) {
                        getActivity().finish();
                    } else {
                        Intent intent = new Intent(context, ChooseConditionsActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_CONDITIONS);
                    }
                    break;
                case R.id.ll_right:
                    // Swaps between two-column staggered grid and single-column list. The
                    // adapter's column count, the icon and the layout manager change together.
                    isTwoColumns = isTwoColumns ? false : true;
                    if (isTwoColumns) {
                        iv_right.setImageResource(R.drawable.datu);
                        adapter.setColumns(2);
                        mPullRefreshRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
                                StaggeredGridLayoutManager.VERTICAL));
                    } else {
                        iv_right.setImageResource(R.drawable.xiaotu);
                        adapter.setColumns(1);
                        mPullRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                    }
                    break;
                // Each tab sets cleckedViewType before showPopupWindow, which reads it to pick the
                // list; its current position is passed so the popup can mark it.
                case R.id.ll_size:
                    cleckedViewType = 0;
                    showPopupWindow(selectedSizePosition);
                    break;
                case R.id.ll_sorting:
                    cleckedViewType = 1;
                    showPopupWindow(selectedSortingPosition);
                    break;
                case R.id.ll_have:
                    cleckedViewType = 2;
                    showPopupWindow(selectedHavePosition);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes effect only for an OK result carrying data. All five filters are replaced, so any
        // extra the screen leaves out becomes null and is then sent as empty. The page then
        // restarts at 1.
        if (requestCode == REQUEST_CODE_CONDITIONS && resultCode == Activity.RESULT_OK && data != null) {
            cate = data.getStringExtra("cate");
            brand = data.getStringExtra("brand");
            label = data.getStringExtra("label");
            colors = data.getStringExtra("color");
            acc = data.getStringExtra("psid");
            String titleStr = data.getStringExtra("title");
            tv_title.setText(titleStr);
            dialogFlag = 3;
            pageNum = 1;
            getClothesByConditions();
        }
        // The super call comes after the handling above, so the base class still sees every
        // result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData on the same context.
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }
    }

    /**
     * 弹出尺码选择器或排序或在架
     *
     * @param position
     */
    private void showPopupWindow(int position) {
        // Any popup already shown is closed first, so only one is ever on screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_size_select_window, null, false);
        ListView listView = (ListView) popupView.findViewById(R.id.list);
        List<RuleItem> list = null;
        // Chooses the entries by cleckedViewType; position marks the currently selected entry in
        // the adapter.
        if (cleckedViewType == 0) {
            list = rolueList;
        } else if (cleckedViewType == 1) {
            list = sortingList;
        } else if (cleckedViewType == 2) {
            list = haveList;
        }
        SizeSelectWindowAdapter adapter = new SizeSelectWindowAdapter(getActivity(), list, position);
        listView.setAdapter(adapter);
        adapter.setOnClickListener(new SizeSelectWindowAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                // A pick unmarks and hides the view last chosen in the same selector, marks the
                // new one, stores its position and shows its text on the tab. The popup is then
                // closed and page 1 is reloaded with the new filter.
                if (cleckedViewType == 0) {
                    if (lastSizeItemView != null) {
                        lastSizeItemView.setSelected(false);
                        lastSizeItemView.setVisibility(View.GONE);
                    }
                    lastSizeItemView = v;
                    lastSizeItemView.setSelected(true);
                    lastSizeItemView.setVisibility(View.VISIBLE);
                    selectedSizePosition = position;
                    tv_size.setText(rolueList.get(position).getItem());
                } else if (cleckedViewType == 1) {
                    if (lastSortingItemView != null) {
                        lastSortingItemView.setSelected(false);
                        lastSortingItemView.setVisibility(View.GONE);
                    }
                    lastSortingItemView = v;
                    lastSortingItemView.setSelected(true);
                    lastSortingItemView.setVisibility(View.VISIBLE);
                    selectedSortingPosition = position;
                    tv_sorting.setText(sortingList.get(position).getItem());
                } else if (cleckedViewType == 2) {
                    if (lastHaveItemView != null) {
                        lastHaveItemView.setSelected(false);
                        lastHaveItemView.setVisibility(View.GONE);
                    }
                    lastHaveItemView = v;
                    lastHaveItemView.setSelected(true);
                    lastHaveItemView.setVisibility(View.VISIBLE);
                    selectedHavePosition = position;
                    tv_have.setText(haveList.get(position).getItem());
                }
                // Dismissed without clearing the field; later checks use isShowing, so the stale
                // reference is harmless.
                popupWindow.dismiss();
                pageNum = 1;
                dialogFlag = 3;
                getClothesByConditions();
            }
        });
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A background drawable is set so the window can receive outside touches and be dismissed
        // by them.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Touches on the popup's own root, or on the fragment's view, close the popup. Both return
        // false so the touch still reaches the views underneath.
        popupView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        getView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        // Every selector is anchored below the size tab, so all three open at the same place under
        // the filter bar.
        popupWindow.showAsDropDown(ll_size);
    }

    /**
     * 后台到货提醒
     *
     * @param goodId
     */
    public void setBackNotify(String goodId, String ruleId) {
        // Uses the shared map field, which is cleared first so parameters from earlier requests
        // are not sent.
        map.clear();
        map.put("gid", goodId);
        map.put("ruleid", ruleId);
        dialogFlag = 3;
        postServer("http://admin.clothes-rental.example/index.php/Api/SuitCase/backNotice", map, true, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                JSONObject obj = JSONTool.parseFromJson(response);
                String info = JSONTool.getJsonString(obj, "info");
                // The server's info text is shown as a toast whatever the status.
                showShortToast(info);
                if (JSONTool.getJsonInt(obj, "status") == 1) {
                }
            }
        });
    }

    private void clothesAdd(String goodId, String ruleId) {
        // An empty rule id means no size was chosen: the user gets a prompt and no request is
        // sent.
        if (TextUtils.isEmpty(ruleId)) {
            showShortToast("请选择尺码");
            return;
        }
        map.clear();
        map.put("ruleid", TextUtils.isEmpty(ruleId) ? "" : ruleId);
        map.put("gid", goodId);
        dialogFlag = 3;
        postServer("http://admin.clothes-rental.example/index.php/Api/SuitCase/joinSuitcase", map, true, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                JSONObject obj = JSONTool.parseFromJson(response);
                String info = JSONTool.getJsonString(obj, "info");
                showShortToast(info);
                if (JSONTool.getJsonInt(obj, "status") == 1) {
                    // When the suitcase add succeeds, the suitcase-update broadcast goes out so
                    // other screens can refresh.
                    context.sendBroadcast(new Intent("updateSuitCase"));
                }
            }
        });
    }

    /**
     * 收藏/取消收藏
     */
    private void collectAdd(final View v, final int position) {
        // Toggles the collected state of the tapped item. On status 1 only the model's flag flips.
        // On any other status or on a network error, the icon view's selected state flips instead
        // and the model is left unchanged.
        map.clear();
        map.put("gid", clothesList.get(position).getGoods_id());
        dialogFlag = 3;
        postServer("http://admin.clothes-rental.example/index.php/Api/UserCenter/collect", map, true, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject obj = JSONTool.parseFromJson(response);
                String info = JSONTool.getJsonString(obj, "info");
                showShortToast(info);
                int code = JSONTool.getJsonInt(obj, "status");
                if (code == 1) {
                    clothesList.get(position).setCollect(!clothesList.get(position).isCollect());
                } else {
                    v.setSelected(v.isSelected() ? false : true);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                v.setSelected(!v.isSelected());
            }
        });
    }

    /**
     * Swipe state: mIsTitleHide records whether the bars are hidden, mIsAnim blocks new gestures
     * while a slide runs, lastX and lastY hold the previous touch point, and isUp and isDown
     * record the last move's decision for onAnimationEnd.
     */
    private boolean mIsTitleHide = false;
    private boolean mIsAnim = false;
    private float lastX = 0, lastY = 0;
    private boolean isDown = false;
    private boolean isUp = false;
    private MyOnTouchListener myOnTouchListener;

    private void initTouchListener() {
        // Registers with the host MainActivity, which passes raw touch events here before normal
        // dispatch.
        myOnTouchListener = new MyOnTouchListener() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return dispathTouchEvent(ev);
            }
        };
        ((MainActivity) getActivity()).registerMyOnTouchListener(myOnTouchListener);
    }

    private boolean dispathTouchEvent(MotionEvent event) {
        // Gestures are ignored while an animation runs; the method always returns false so touch
        // handling continues as usual.
        if (!mIsAnim) {
            int action = event.getAction();
            boolean isScrollUp;
            float x = event.getX();
            float y = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // ACTION_DOWN records the start point and then falls through to the shared
                    // break.
                    lastX = x;
                    lastY = y;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move counts as vertical when it shifts under 8 px sideways and over 8 px
                    // up or down. isScrollUp is true when the finger moves down the screen. For
                    // example, going from (100,500) to (103,480) gives dX=3, dY=20 and isScrollUp
                    // false; if the bars are shown, that hides them.
                    float dY = Math.abs(y - lastY);
                    float dX = Math.abs(x - lastX);
                    isScrollUp = y > lastY ? true : false;
                    // The reference point moves on every move event, so each step is measured from
                    // the previous event and not from the touch-down point.
                    lastX = x;
                    lastY = y;
                    isUp = (dX < 8 && dY > 8 && !mIsTitleHide && !isScrollUp) ? true : false;
                    isDown = (dX < 8 && dY > 8 && mIsTitleHide && isScrollUp) ? true : false;
                    // Hiding slides the title up by the base title's height and the bottom tabs
                    // down by the tab group's height. The list margins shrink at once so the list
                    // fills the freed space.
                    if (isUp) {
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ll_title, "translationY", 0F,
                                -ll_base_title.getHeight());
                        animator1.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator1.setDuration(200);
                        animator1.start();
                        animator1.addListener(this);
                        // The top margin becomes the title block height minus the base title
                        // height, so only the part that stays visible is kept clear.
                        setMarginTop(ll_title.getHeight() - ll_base_title.getHeight());

                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ll_tab, "translationY", 0F,
                                tab_group.getHeight());
                        animator2.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator2.setDuration(200);
                        animator2.start();
                        animator2.addListener(this);
                        setMarginBottom(ll_tab.getHeight() - tab_group.getHeight());
                    } else if (isDown) {
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ll_title, "translationY",
                                -ll_base_title.getHeight(), 0F);
                        animator1.setDuration(200);
                        animator1.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator1.start();
                        animator1.addListener(this);

                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ll_tab, "translationY", tab_group.getHeight(),
                                0F);
                        animator2.setDuration(200);
                        animator2.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator2.start();
                        animator2.addListener(this);
                    } else {
                        // no qualifying vertical swipe: keep the current state
                        break;
                    }
                    // The state flips, and gestures stay locked until an animation ends.
                    mIsTitleHide = !mIsTitleHide;
                    mIsAnim = true;

                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * A new RelativeLayout params object is built each time, so only the top margin is set and
     * other params are not kept.
     */
    private void setMarginTop(int top) {
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(0, top, 0, 0);
        mPullRefreshRecyclerView.setLayoutParams(layoutParam);
        mPullRefreshRecyclerView.invalidate();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After a reveal animation the list margins return to the full title and tab heights.
        // After a hide, the margins were already changed when it started.
        if (isDown) {
            setMarginTop(ll_title.getHeight());
            setMarginBottom(ll_tab.getHeight());
        }
        // Two animators run per gesture, and whichever ends first unlocks new gestures.
        mIsAnim = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refresh and login broadcasts reload from page 1. In the main mode they also clear
            // all filters and reset the title; child mode keeps its brand and title.
            if (intent.getAction().equals("broadcast_clothes_refresh")
                    || intent.getAction().equals("broadcast_login_success")) {
                // 品牌子界面保留它的品牌和标题
                if (!isChild) {
                    cate = "";
                    brand = "";
                    label = "";
                    colors = "";
                    acc = "";
                    tv_title.setText("全部");
                }
                dialogFlag = 2;
                pageNum = 1;
                getClothesByConditions();
            }
            // Syncs the collected flag for every loaded item with the broadcast goods id, then
            // redraws the list.
            if ("updateCollect".equals(intent.getAction())) {
                String gid = intent.getStringExtra("gid");
                boolean isCollected = intent.getBooleanExtra("is", false);
                if (clothesList != null) {
                    for (int i = 0; i < clothesList.size(); i++) {
                        if (clothesList.get(i).getGoods_id().equals(gid)) {
                            clothesList.get(i).setCollect(isCollected);
                        }
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Created and registered in initData; onDestroy unregisters it only if it was created.
     */
    private MyBroadcastReceiver mReceiver;
}
