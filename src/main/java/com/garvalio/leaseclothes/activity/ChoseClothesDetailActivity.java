/*
 * Shows the detail page for one rentable clothing item: initData reads the goods id from the
 * launching Intent and reloadData posts it to the server, and processSuccessResult fills the
 * screen from the returned "data" object. That object supplies the image banner with its page
 * dots, name, price, brand, attributes, size rules, size table and related goods. Size rules and
 * the bottom buttons drive further requests that add the item to the suitcase, toggle a favourite
 * or subscribe to a restock notice. The shared fields tie these together: ruleId holds the
 * selected size, currGoods holds the parsed record and mBanners holds the banner list that the
 * pager listener and dot methods index into.
 */
package com.garvalio.leaseclothes.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.tool.ScreenTool;
import com.garvalio.baseframe.view.NoScrollGridView;
import com.garvalio.baseframe.view.RecCornorImageView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.BannerAdapter;
import com.garvalio.leaseclothes.adapter.RelatedAdapter;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.bean.Banner;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.bean.RuleItem;
import com.garvalio.leaseclothes.fragment.ChoseClothesFragment;
import com.garvalio.leaseclothes.fragment.SuitCaseFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChoseClothesDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Banner entries built from the goods images; its size is the modulus that maps pager pages
     * back to dot positions.
     */
    private List<Banner> mBanners;
    /**
     * Position of the dot that is currently enabled in ll_dot; initDot resets it to 0 and
     * setCurrentDot moves it.
     */
    private int dotIndex;
    private LinearLayout ll_dot;
    private RelativeLayout rl_banner;
    private ViewPager vp_banner;
    private TextView tv_name, tv_price;
    private LinearLayout ll_attrs;
    private ImageView iv_image;
    /**
     * Goods id from the launching Intent's "id" extra, sent with every request this screen makes.
     */
    private String gid;
    private Goods currGoods;
    private LinearLayout ll_rules;
    private static final int CHANGE_VIEW_PAGER = 101;
    private NoScrollGridView gv_related;
    private ImageView iv_wardrobe, iv_customer, iv_collect, iv_share, iv_size;
    private Button btn_select;
    /**
     * Id of the size rule the user last tapped; clothesAdd refuses to submit while it is empty.
     */
    private String ruleId;
    private boolean isCollectClicked;
    private WebView webView_detail;
    private TableLayout tl_sizeTable;
    private LinearLayout ll_brand;
    private TextView tv_brand;
    private RecCornorImageView iv_brand;
    /**
     * Routes CHANGE_VIEW_PAGER messages to nextBanner on the thread that owns this Handler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_VIEW_PAGER:
                    nextBanner();
                    break;
            }
        }
    };
    /**
     * The rule TextView currently marked selected, kept so a new tap can clear it and only one
     * size is highlighted at a time.
     */
    private View lastSelectedView;
    /**
     * Copied from the "isTop" extra (default true); when false, onBackPressed also starts
     * MainActivity.
     */
    private boolean isRuning;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_chose_clothes_detail);
        initLoading();
        initTitle();
        initTextBanner();
        // Pads the title bar down by the status bar height so its content sits below the status
        // bar.
        findViewById(R.id.ll_base_title).setPadding(0, ScreenTool.getStatusHeight(this),
                0, 0);
        findViewById(R.id.v_line).setVisibility(View.GONE);
        rl_banner = (RelativeLayout) findViewById(R.id.rl_banner);
        vp_banner = (ViewPager) findViewById(R.id.vp_banner);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_brand = (LinearLayout) findViewById(R.id.ll_brand);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        iv_brand = (RecCornorImageView) findViewById(R.id.iv_brand);
        webView_detail = (WebView) findViewById(R.id.web_detail);
        ll_attrs = (LinearLayout) findViewById(R.id.ll_attrs);
        ll_rules = (LinearLayout) findViewById(R.id.ll_rules);
        tl_sizeTable = (TableLayout) findViewById(R.id.tl_size_table);
        iv_size = (ImageView) findViewById(R.id.iv_size_table);
        gv_related = (NoScrollGridView) findViewById(R.id.gv_related);
        iv_wardrobe = (ImageView) findViewById(R.id.iv_wardrobe);
        iv_customer = (ImageView) findViewById(R.id.iv_customer);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        btn_select = (Button) findViewById(R.id.btn_select);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        ll_dot = (LinearLayout) findViewById(R.id.ll_dot);
    }

    @Override
    protected void initData() {
        super.initData();
        // The title bar is made transparent and left blank so the banner image shows behind it.
        rl_title.setBackgroundColor(getResources().getColor(R.color.transparent));
        tv_title.setText("");
        iv_left.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) rl_banner.getLayoutParams();
        para.width = CommonTool.measureWidth(ChoseClothesDetailActivity.this);
        // Banner height is 4/3 of the screen width, so a 1080 px wide screen gives a 1440 px tall
        // banner.
        para.height = para.width * 4 / 3;
        rl_banner.setLayoutParams(para);
        // Links tapped inside the description page load in this WebView; returning true marks the
        // URL as handled here.
        webView_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        gid = getIntent().getStringExtra("id");
        // Without an id the screen is closed via onBackPressed.
        if (CommonTool.isEmpty(gid)) {
            onBackPressed();
        }
        isRuning = getIntent().getBooleanExtra("isTop", true);
        // The View argument of reloadData is not used, so null is enough here.
        reloadData(null);
        mBanners = new ArrayList<>();
    }

    public void nextBanner() {
        // Moves the pager one page forward from whatever page is current.
        int i = vp_banner.getCurrentItem();
        vp_banner.setCurrentItem(++i);
    }

    @Override
    protected void processSuccessResult(String res) {
        // The "data" object holds the goods record; it is also read again below for the size
        // table.
        JSONObject data = JSONTool.getJsonObj(JSONTool.parseFromJson(res), "data");
        currGoods = new Goods(data);
        // An empty goods_id means the server returned no item, so the user is told and the screen
        // closes before any view is filled.
        if (currGoods == null || TextUtils.isEmpty(currGoods.getGoods_id())) {
            showShortToast("查询不到商品");
            onBackPressed();
            return;
        }
        iv_collect.setSelected(currGoods.isCollect());
        if (currGoods.getGoods_images() != null && currGoods.getGoods_images().size() > 0) {
            // The banner list is rebuilt from scratch on every response so images from an earlier
            // load are not kept.
            mBanners = new ArrayList<Banner>();
            mBanners.clear();
            List<String> imgList = currGoods.getGoods_images();
            for (int i = 0; i < imgList.size(); i++) {
                mBanners.add(new Banner(imgList.get(i)));
            }
            BannerAdapter bannerAdapter = new BannerAdapter(ChoseClothesDetailActivity.this, mBanners);
            vp_banner.setAdapter(bannerAdapter);
            // Starts at size*10 rather than 0 so there are earlier pages to swipe back to;
            // onPageSelected takes the page modulo the size, so with 3 images the start page 30
            // maps to dot 0.
            vp_banner.setCurrentItem(mBanners.size() * 10);
            initDot();
            if (mBanners.size() > 0)
                ImageLoader.getInstance().displayImage(mBanners.get(0).getAd_code(), iv_image);
        }
        tv_name.setText(currGoods.getGoods_name());
        tv_price.setText("参考价: ￥" + currGoods.getShop_price());
        tv_brand.setText(currGoods.getBrand_name() + ">");
        ImageLoader.getInstance().displayImage(currGoods.getBrandLogo(), iv_brand);

        String html = currGoods.getGoods_content();
        if (currGoods.getGoods_attr() != null && currGoods.getGoods_attr().size() > 0) {
            // The HTML goods content is appended as one more attribute row, but only when the
            // attribute list is non-empty; with no attributes it is not shown.
            if (!TextUtils.isEmpty(html)) {
                currGoods.getGoods_attr().add(new RuleItem("品牌故事", html));
            }
            addAttrView(currGoods.getGoods_attr());
        }
        if (currGoods.getRules() != null && currGoods.getRules().size() > 0) {
            addRulesView(currGoods.getRules());
        }
        try {
            // addSizeTable throws JSONException on malformed table data; it is caught here, so
            // rows already added stay and the rest of the page still fills.
            addSizeTable(JSONTool.getJsonObj(data, "rulestable"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (currGoods.getRelation_goods() != null && currGoods.getRelation_goods().size() > 0) {
            gv_related.setAdapter(new RelatedAdapter(ChoseClothesDetailActivity.this, currGoods.getRelation_goods(), true));
            gv_related.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                    String id = currGoods.getRelation_goods().get(position).getGoods_id();
                    // Tapping the item already on screen only shows a toast; any other item opens
                    // a new instance of this screen, which gets no "isTop" extra and so keeps the
                    // default of true.
                    if (gid.equals(id)) {
                        showShortToast("就是当前商品！");
                    } else {
                        Intent intent = new Intent(ChoseClothesDetailActivity.this, ChoseClothesDetailActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void addAttrView(List<RuleItem> attrs) {
        for (int i = 0; i < attrs.size(); i++) {
            final RuleItem item = attrs.get(i);
            // Rows with an empty key or an empty value are skipped.
            if (!TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getItem())) {
                View view = LayoutInflater.from(ChoseClothesDetailActivity.this).inflate(R.layout.item_clothes_detail_attr, ll_attrs, false);
                TextView key = (TextView) view.findViewById(R.id.tv_key);
                TextView value = (TextView) view.findViewById(R.id.tv_value);
                key.setText(item.getId());
                value.setText(item.getItem());
                ll_attrs.addView(view);
            }
        }
    }

    private void addRulesView(List<RuleItem> rules) {
        for (int i = 0; i < rules.size(); i++) {
            final RuleItem item = rules.get(i);
            View view = LayoutInflater.from(ChoseClothesDetailActivity.this).inflate(R.layout.view_clothes_detail_rule, ll_rules, false);
            final TextView textView = (TextView) view.findViewById(R.id.tv_rule);
            textView.setText(item.getItem());
            // A positive rule count makes the size selectable; otherwise the size is shown as
            // unavailable and a tap toggles a restock notice instead.
            if (item.getRulesCount() > 0) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the previous highlight before marking this one, keeping single
                        // selection; ruleId follows the last tap.
                        if (lastSelectedView != null)
                            lastSelectedView.setSelected(false);
                        v.setSelected(true);
                        ruleId = item.getId();
                        lastSelectedView = v;
                    }
                });
            } else {
                // kuang4 marks a size the user is subscribed to for restock, kuang3 one that is
                // not.
                if (item.isNotice()) {
                    textView.setBackgroundResource(R.drawable.kuang4);
                } else {
                    textView.setBackgroundResource(R.drawable.kuang3);
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request is sent and the local flag and background are flipped at
                        // once, without waiting for the server's reply.
                        setBackNotify(gid, item.getId());
                        item.setNotice(!item.isNotice());
                        if (item.isNotice()) {
                            textView.setBackgroundResource(R.drawable.kuang4);
                        } else {
                            textView.setBackgroundResource(R.drawable.kuang3);
                        }
                    }
                });
            }
            ll_rules.addView(view);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        iv_wardrobe.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_customer.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        ll_brand.setOnClickListener(this);
        vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Converts the large pager page number into a dot index by taking it modulo the
                // banner count.
                setCurrentDot(arg0 % mBanners.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Enables the dot at position and disables the previously enabled one; out-of-range positions
     * and the already active dot are ignored, and dotIndex only moves when the dot view exists.
     */
    protected void setCurrentDot(int position) {

        if (position < 0 || position > mBanners.size() - 1 || dotIndex == position) {
            return;
        }

        if (mBanners.size() < 1) {
            return;
        }
        if (position < ll_dot.getChildCount()) {
            ll_dot.getChildAt(position).setEnabled(true);
            ll_dot.getChildAt(dotIndex).setEnabled(false);
            dotIndex = position;
        }
    }

    /**
     * 获取商品详情
     */
    public void reloadData(View v) {
        dialogFlag = 2;
        Map<String, String> map = new HashMap<>();
        map.put("gid", gid);
        postServer("http://admin.leaseshop.example/index.php/Api/Clothes/clothesInfo", map, true, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_brand:
                // The brand id is sent twice, as a direct extra and inside the "data" Bundle, with
                // "from" set to ChoseClothesFragment's simple name for ChildActivity.
                String brandId = currGoods.getBrand_id();
                if (!TextUtils.isEmpty(brandId)) {
                    Intent data = new Intent(this, ChildActivity.class);
                    data.putExtra("brand", brandId);
                    data.putExtra("title", currGoods.getBrand_name());
                    Bundle bundle = new Bundle();
                    bundle.putString("brand", brandId);
                    bundle.putString("title", currGoods.getBrand_name());
                    data.putExtra("data", bundle);
                    data.putExtra("from", ChoseClothesFragment.class.getSimpleName());
                    startActivity(data);
                }
                break;
            case R.id.iv_collect:

                // Every action below except brand and back needs a stored access token; without
                // one the login screen opens instead.
                if (TextUtils.isEmpty(MyApplication.getInstance().getUserAccessToken())) {
                    startActivity(new Intent(this, LoginActivity.class));

                }else{
                    collectAdd(gid);
                    // The heart is flipped before the server answers; collectAdd flips it back if
                    // the request fails or the status is not 1.
                    iv_collect.setSelected(!iv_collect.isSelected() ? true : false);
                    // The heart animation only plays when the item becomes a favourite, not when
                    // it is removed.
                    if (iv_collect.isSelected()) {
                        iv_collect.startAnimation(AnimationUtils.loadAnimation(ChoseClothesDetailActivity.this,
                                R.anim.heart_out));
                    }
                }


                break;
            case R.id.iv_wardrobe:
                if (TextUtils.isEmpty(MyApplication.getInstance().getUserAccessToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                }else{

                // Opens ChildActivity on the suitcase fragment, naming it both in the "data"
                // Bundle and as a direct "from" extra.
                Intent intent = new Intent(this, ChildActivity.class);
                Bundle data = new Bundle();
                data.putString("from", SuitCaseFragment.class.getSimpleName());
                intent.putExtra("data", data);
                intent.putExtra("from", SuitCaseFragment.class.getSimpleName());
                startActivity(intent);
            }
                break;
            case R.id.iv_customer:
                if (TextUtils.isEmpty(MyApplication.getInstance().getUserAccessToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                }else{

                Intent intent = new Intent(ChoseClothesDetailActivity.this, ChatActivity.class);
                // Opens a chat with the customer service account, with no head picture.
                intent.putExtra("userId", "customerservice");
                intent.putExtra("otherHeadPic", "");
                intent.putExtra("otherNickname", "在线客服");
                intent.putExtra("img_selected", 0);
                startActivity(intent);
            }
                break;
            case R.id.btn_select:
                if (TextUtils.isEmpty(MyApplication.getInstance().getUserAccessToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                }else{
                clothesAdd();
            }
                break;
            case R.id.ll_left:

                onBackPressed();
                break;
        }
    }

    /**
     * Posts a restock notice request for the given goods id and size rule, then shows the server's
     * "info" text as a toast.
     */
    public void setBackNotify(String goodsId, String rulsId) {
        dialogFlag = 3;
        // postMap is shared by several requests, so it is cleared first to drop keys from an
        // earlier call.
        postMap.clear();
        postMap.put("gid", goodsId);
        postMap.put("ruleid", rulsId);
        postServer("http://admin.leaseshop.example/index.php/Api/SuitCase/backNotice", postMap, true, new BaseCallBack() {
            @Override
            public void onResponse(String res) {
                JSONObject obj = JSONTool.parseFromJson(res);
                String info = JSONTool.getJsonString(obj, "info");
                showShortToast(info);
                int status = JSONTool.getJsonInt(obj, "status");
                if (status == 1) {
                }
            }
        });
    }

    /**
     * 添加服装
     */
    private void clothesAdd() {
        // A size must be chosen through addRulesView before the item can be added.
        if (TextUtils.isEmpty(ruleId)) {
            showShortToast("请选择尺码");
        } else {
            dialogFlag = 3;
            postMap.clear();
            postMap.put("ruleid", ruleId);
            postMap.put("gid", gid);
            postServer("http://admin.leaseshop.example/index.php/Api/SuitCase/joinSuitcase", postMap, true, new BaseCallBack() {
                @Override
                public void onResponse(String res) {
                    JSONObject obj = JSONTool.parseFromJson(res);
                    String info = JSONTool.getJsonString(obj, "info");
                    showShortToast(info);
                    int status = JSONTool.getJsonInt(obj, "status");
                    if (status == 1) {
                        // On status 1, the "updateSuitCase" broadcast is sent so listening
                        // receivers can refresh the suitcase.
                        sendBroadcast(new Intent("updateSuitCase"));
                    }
                }
            });
        }
    }

    /**
     * 添加收藏
     */
    private void collectAdd(final String goodId) {
        // The shared map is cleared first so no key from an earlier request is sent along.
        map.clear();
        map.put("gid", goodId);
        dialogFlag = 3;
        postServer("http://admin.leaseshop.example/index.php/Api/UserCenter/collect", map, true, new BaseCallBack() {
            @Override
            public void onResponse(String res) {
                JSONObject obj = JSONTool.parseFromJson(res);
                String info = JSONTool.getJsonString(obj, "info");
                showShortToast(info);
                int status = JSONTool.getJsonInt(obj, "status");
                if (status == 1) {
                    Intent intent = new Intent("updateCollect");
                    intent.putExtra("gid", goodId);
                    intent.putExtra("is", iv_collect.isSelected());
                    sendBroadcast(intent);
                } else {
                    // A status other than 1 means the change did not take effect, so the heart
                    // returns to its prior state.
                    iv_collect.setSelected(!iv_collect.isSelected() ? true : false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // A network error reverts the heart in the same way.
                iv_collect.setSelected(!iv_collect.isSelected());
            }
        });
    }

    /**
     * Builds the size table from three parallel arrays: rulesname gives the column headers,
     * rulestablekey the row labels, and rulestablevalue one array of cell values per row label;
     * nothing is drawn unless all three are non-empty.
     */
    private void addSizeTable(JSONObject table) throws JSONException {
        final JSONArray keys = JSONTool.getJsonArry(table, "rulestablekey");
        final JSONArray values = JSONTool.getJsonArry(table, "rulestablevalue");
        final JSONArray names = JSONTool.getJsonArry(table, "rulesname");
        if (keys.length() >= 1 && values.length() >= 1 && names.length() >= 1) {
            // Grid lines come from gaps: the table gets the bg_content background with
            // tablePadding on each side, and each cell is separated by a tablePadding-wide view
            // with no background.
            int tableWidth = CommonTool.measureWidth(this) - CommonTool.dip2px(this, 2);
            int tablePadding = CommonTool.dip2px(this, 1);
            int textPadding = CommonTool.dip2px(this, 10);
            tl_sizeTable.setBackgroundResource(R.color.bg_content);
            tl_sizeTable.setPadding(tablePadding, tablePadding, tablePadding, tablePadding);
            int availablePx;
            int spaceWidth;
            TableRow.LayoutParams params;
            JSONArray sizes;
            TableRow tableRow;
            TextView textView;
            View view;
            // Index -1 is the header row; indexes from 0 are the data rows, one per key.
            for (int i = -1; i < keys.length(); i++) {
                availablePx = tableWidth - tablePadding * 2;
                tableRow = new TableRow(this);
                // The right and bottom padding on each row leaves the line between rows and at the
                // right edge.
                tableRow.setPadding(0, 0, tablePadding, tablePadding);
                // The label column takes a fifth of the width, and the rest is split evenly across
                // the names with one divider width taken off each cell. With tableWidth 1074 px,
                // tablePadding 3 px and 3 names: available 1068, left 213, each cell
                // (1068-213)/3-3 = 282.
                int leftPx = availablePx / 5;
                params = new TableRow.LayoutParams();
                params.width = leftPx;
                spaceWidth = (availablePx - leftPx) / names.length() - tablePadding;
                TableRow.LayoutParams paramsItem = new TableRow.LayoutParams();
                paramsItem.width = spaceWidth;
                if (i == -1) {
                    // Index -1 is the black corner cell; each name after it is preceded by a
                    // divider view.
                    for (int index = -1; index < names.length(); index++) {
                        textView = new TextView(this);
                        textView.setGravity(Gravity.CENTER);
                        if (index == -1) {
                            textView.setText("尺码对照表");
                            textView.setBackgroundResource(R.color.black);
                            textView.setTextColor(getResources().getColor(R.color.white));
                            textView.setLayoutParams(params);
                        } else {
                            view = new View(this);
                            TableRow.LayoutParams paramsDivider = new TableRow.LayoutParams();
                            paramsDivider.width = tablePadding;
                            view.setLayoutParams(paramsDivider);
                            tableRow.addView(view);
                            textView.setText(String.valueOf(names.getString(index)));
                            textView.setBackgroundResource(R.color.white);
                            textView.setLayoutParams(paramsItem);
                        }
                        textView.setPadding(0, textPadding, 0, textPadding);
                        textView.setSingleLine(true);
                        tableRow.addView(textView);
                    }
                } else {
                    // Data cells share the header cell width; values.getJSONArray(i) throws if
                    // values has fewer rows than keys.
                    sizes = values.getJSONArray(i);
                    for (int index = -1; index < sizes.length(); index++) {
                        textView = new TextView(this);
                        textView.setGravity(Gravity.CENTER);
                        if (index == -1) {
                            textView.setText(keys.getString(i));
                            textView.setBackgroundResource(R.color.black);
                            textView.setTextColor(getResources().getColor(R.color.white));
                            textView.setLayoutParams(params);
                        } else {
                            view = new View(this);
                            TableRow.LayoutParams paramsDivider = new TableRow.LayoutParams();
                            paramsDivider.width = tablePadding;
                            view.setLayoutParams(paramsDivider);
                            tableRow.addView(view);
                            textView.setText(String.valueOf(sizes.getString(index)));
                            textView.setBackgroundResource(R.color.white);
                            textView.setLayoutParams(paramsItem);
                        }
                        textView.setPadding(0, textPadding, 0, textPadding);
                        textView.setSingleLine(true);
                        tableRow.addView(textView);
                    }
                }
                tl_sizeTable.addView(tableRow);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first; when isRuning is false, MainActivity is then started
        // in a new task.
        super.onBackPressed();
        if (!isRuning) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    // 播放添加动画
    private void setAddAnimation(View v) {
        // Plays the cart_anim animation on v, stretched to 3000 ms.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
        animation.setDuration(3000);
        v.setAnimation(animation);
        animation.startNow();
    }

    private void initDot() {
        // Removes old dots and adds one per banner, all disabled; only the first is enabled, with
        // dotIndex reset to 0.
        ll_dot.removeAllViews();
        for (int i = 0; i < mBanners.size(); i++) {
            ImageView dotImg = new ImageView(this);
            dotImg.setClickable(true);
            dotImg.setBackgroundResource(R.drawable.selector_dot_banner2);
            dotImg.setEnabled(false);
            ll_dot.addView(dotImg);
            // The params only exist after addView, and LinearLayout supplies params that extend
            // MarginLayoutParams, so the cast holds; each dot gets a 10 px left margin.
            LinearLayout.MarginLayoutParams mp = (LinearLayout.MarginLayoutParams) dotImg.getLayoutParams();
            mp.setMargins(10, 0, 0, 0);
        }
        dotIndex = 0;
        if (ll_dot.getChildCount() > 0) {
            ll_dot.getChildAt(dotIndex).setEnabled(true);
        }
    }

}
