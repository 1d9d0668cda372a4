/*
 * Shows the goods of a TopicGroup passed in the intent as a stack of swipeable cards with a
 * position counter. The adapter works on data, a copy of goods that loses its front item when a
 * card leaves. goods stays complete, so the counter total and the reset button can be computed
 * from it. A right exit posts a collect request for that goods item and broadcasts the change, and
 * tapping a card opens its detail screen.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.bean.TopicGroup;
import com.garvalio.leaseclothes.swipecards.cards.CardAdapter;
import com.garvalio.leaseclothes.swipecards.flingswipe.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SwipeCardsActivity extends BaseActivity implements View.OnClickListener {

    private SwipeFlingAdapterView flingContainer;
    private CardAdapter adapter;
    /**
     * Full list from the intent; the counter total and the reset button read it, and it is not
     * modified here.
     */
    private List<Goods> goods;
    /**
     * Working copy backing the adapter; its first item is the top card.
     */
    private List<Goods> data;
    private TextView tv_total;
    private LinearLayout left;
    private LinearLayout right;
    private ImageView middle;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_swipe_cards);
        initTitle();
        tv_total = (TextView) findViewById(R.id.tv_total);
        left = (LinearLayout) findViewById(R.id.left);
        right = (LinearLayout) findViewById(R.id.right);
        middle = (ImageView) findViewById(R.id.middle);
        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
    }

    @Override
    protected void initData() {
        super.initData();
        iv_left.setVisibility(View.VISIBLE);
        tv_title.setText("快速筛选");
        TopicGroup group = (TopicGroup) getIntent().getSerializableExtra("goods");
        // With no group or no goods there is nothing to show, so the screen closes and returns
        // before any adapter is built.
        if (group == null) {
            finish();
            return;
        }
        goods = group.getGoods();
        if (goods == null || goods.size() < 1) {
            finish();
            return;
        }
        tv_total.setText("1/" + goods.size());
        data = new ArrayList<>();
        data.addAll(goods);
        adapter = new CardAdapter(SwipeCardsActivity.this, data);
        flingContainer.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        middle.setOnClickListener(this);
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // The last card is never removed, so the stack does not empty and the counter
                // stops at total/total; the position is goods.size() - data.size() + 1, so with 5
                // goods and 3 left in data it reads 3/5.
                if (data.size() > 1) {
                    data.remove(0);
                    adapter.notifyDataSetChanged();
                    tv_total.setText(goods.size() - data.size() + 1 + "/" + goods.size());
                }
            }

            @Override
            public void onLeftCardExit(Object dataObject) {

            }

            // A right swipe collects the goods item on the card that left.
            @Override
            public void onRightCardExit(Object dataObject) {
                final Goods cloth = (Goods) dataObject;
                doLike(cloth.getGoods_id());
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                try {
                    View view = flingContainer.getSelectedView();
                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                Intent intent = new Intent(SwipeCardsActivity.this, ChoseClothesDetailActivity.class);
                intent.putExtra("id", ((Goods) dataObject).getGoods_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.left:
                left();
                break;
            case R.id.middle:
                // Reset: refill data from goods so the stack restarts at the first card and the
                // counter reads 1 again.
                data.clear();
                data.addAll(goods);
                adapter.notifyDataSetChanged();
                tv_total.setText("1/" + goods.size());
                break;
            case R.id.right:
                right();
                break;
        }
    }

    public void right() {
        flingContainer.getTopCardListener().selectRight();
    }

    public void left() {
        flingContainer.getTopCardListener().selectLeft();
    }

    private void doLike(final String gid) {
        // Collecting needs a signed-in user; without an access token the login screen opens and no
        // request is sent.
        if (TextUtils.isEmpty(MyApplication.getInstance().getUserAccessToken())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            map.clear();
            map.put("gid", gid);
            dialogFlag = 3;
            postServer("https://admin.clothes-rental.example/index.php/Api/UserCenter/newcollect", map, true, new BaseCallBack() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    JSONObject object = JSONTool.parseFromJson(response);
                    String msg = JSONTool.getJsonString(object, "info");
                    showShortToast(msg);
                    // Sent for every reply whatever its info text, carrying the gid and is=true
                    // for receivers of "updateCollect".
                    Intent intent = new Intent("updateCollect");
                    intent.putExtra("gid", gid);
                    intent.putExtra("is", true);
                    sendBroadcast(intent);
                }
            });
        }
    }
}
