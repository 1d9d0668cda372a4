/*
 * Builds a tab bar that switches support-library fragments inside a content frame. A caller uses
 * the setters to give the fragment list, the FragmentManager and the style fields, then calls
 * init. init inflates base_frame, builds one tab per fragment in initView and selects a first tab
 * through choiceFragment. A tab's click calls choiceFragment, which shows that fragment and hides
 * the rest. It then restyles the new and previous tabs using the index kept in selected, and
 * reports the click to the OnSingleClickListener. destory removes the listed fragments from the
 * manager.
 */
package com.garvalio.baseframe.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalio.baseframe.R;
import com.garvalio.baseframe.tool.CommonTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Most style fields are read only once, in initView, so their setters must run before init. The
 * selected* fields, textColor and selectedTextColor are read again on every tab switch.
 */
public class BaseLayoutFrame extends LinearLayout {
    private Context context;
    private FrameLayout fl_frame_content;
    private LinearLayout ll_frame_top;
    private LinearLayout ll_frame_bottom;
    private LinearLayout ll_frame_left;
    private LinearLayout ll_frame_right;
    /**
     * The one bar of the four that initView picks by fragmentPosition; the tabs, the scroll view
     * and the custom view are added to it.
     */
    private LinearLayout ll_frame_selected;

    private OnSingleClickListener singleClickListener;
    private FragmentManager manager;
    private List<Fragment> fragmentList;
    private String[] tags;
    /**
     * bottomList holds each tab's ll_frame_bottom_single in tab order, so index i matches
     * fragmentList index i. The text and image lists are filled only when texts or images are in
     * use, and then also in tab order.
     */
    private List<LinearLayout> bottomList;
    private List<TextView> bottomTextList;
    private List<ImageView> bottomImageList;
    /**
     * Compared in initView against top, bottom, left and right to pick the bar and the tab item
     * layout.
     */
    private String fragmentPosition = "top";
    /**
     * Side of the tab row where selfView goes: left or right.
     */
    private String viewPosition = "left";
    /**
     * Index of the current tab; -1 until the first choiceFragment call, which then has no previous
     * tab to reset.
     */
    private int selected = -1;
    private boolean isScroll = false;

    private View selfView;

    /**
     * Zero in any of these int fields means not set, so each is applied only when non-zero.
     */
    private int backgroundColor;
    private int backgroundDrawable;
    private int singleBackgroudDrawable;
    private int[] singleBackgroudDrawables;
    private int selectedBackgroudColor;
    private int selectedBackgroudDrawable;
    private int selectedImgColor;
    private int selectedImgDrawable;
    private String[] otherTexts;
    private int[] otherImgs;
    private int textColor;
    private int selectedTextColor;
    private int textSize;
    /**
     * width, height, padding1, padding2, innerMargin and otherMargin hold the values their setters
     * pass through CommonTool.dip2px, and are used as layout sizes.
     */
    private int width;
    private int height;
    private int padding1;
    private int padding2;
    private int innerMargin;
    private int otherMargin;
    private int lineColor;

    private View v_bottom_line;

    public BaseLayoutFrame(Context context) {
        super(context);
        this.context = context;
    }

    public BaseLayoutFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 初始化
     */
    public void init() {
        // setFragment and setManager must already have been called: initView reads fragmentList's
        // size, and choiceFragment begins a transaction on manager.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.base_frame, this);
        initData();
        initView();
        // Selects the first tab, which adds and shows fragment 0.
        choiceFragment(0);
    }

    /**
     * 初始化
     *
     * @param i
     */
    public void init(int i) {
        // Same as init() but starts on tab i, which must be a valid index into fragmentList.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.base_frame, this);
        initData();
        initView();
        choiceFragment(i);
    }

    private void initData() {
        // Fresh lists on each init; initView fills them in tab order.
        bottomList = new ArrayList<>();
        bottomTextList = new ArrayList<>();
        bottomImageList = new ArrayList<>();
    }

    /**
     * view初始化
     */
    private void initView() {
        // Looks up the four bars, shows only the one fragmentPosition names and keeps it in
        // ll_frame_selected. The top, left and right bars all use the top item layout.
        fl_frame_content = (FrameLayout) findViewById(R.id.fl_frame_content);
        ll_frame_top = (LinearLayout) findViewById(R.id.ll_frame_top);
        ll_frame_bottom = (LinearLayout) findViewById(R.id.ll_frame_bottom);
        ll_frame_left = (LinearLayout) findViewById(R.id.ll_frame_left);
        ll_frame_right = (LinearLayout) findViewById(R.id.ll_frame_right);
        v_bottom_line = findViewById(R.id.v_bottom_line);
        int viewId = 0;
        if (fragmentPosition.equals("top")) {
            viewId = R.layout.base_frame_single_top;
            ll_frame_selected = ll_frame_top;
            ll_frame_top.setVisibility(View.VISIBLE);
            ll_frame_bottom.setVisibility(View.GONE);
            ll_frame_left.setVisibility(View.GONE);
            ll_frame_right.setVisibility(View.GONE);
        } else if (fragmentPosition.equals("bottom")) {
            viewId = R.layout.base_frame_single_bottom;
            ll_frame_selected = ll_frame_bottom;
            ll_frame_top.setVisibility(View.GONE);
            ll_frame_bottom.setVisibility(View.VISIBLE);
            ll_frame_left.setVisibility(View.GONE);
            ll_frame_right.setVisibility(View.GONE);
        } else if (fragmentPosition.equals("left")) {
            viewId = R.layout.base_frame_single_top;
            ll_frame_selected = ll_frame_left;
            ll_frame_left.setVisibility(View.VISIBLE);
            ll_frame_top.setVisibility(View.GONE);
            ll_frame_bottom.setVisibility(View.GONE);
            ll_frame_right.setVisibility(View.GONE);
        } else if (fragmentPosition.equals("right")) {
            viewId = R.layout.base_frame_single_top;
            ll_frame_selected = ll_frame_right;
            ll_frame_right.setVisibility(View.VISIBLE);
            ll_frame_top.setVisibility(View.GONE);
            ll_frame_bottom.setVisibility(View.GONE);
            ll_frame_left.setVisibility(View.GONE);
        }
        if (backgroundColor != 0) {
            ll_frame_selected.setBackgroundColor(backgroundColor);
        }
        if (backgroundDrawable != 0) {
            // Applied after the colour, so a drawable replaces a colour when both are set.
            ll_frame_selected.setBackgroundResource(backgroundDrawable);
        }
        if (height != 0) {
            // The bar's existing LayoutParams object is changed in place rather than replaced.
            LinearLayout.LayoutParams lp = (LayoutParams) ll_frame_selected.getLayoutParams();
            lp.height = height;
        }
        if (width != 0) {
            LinearLayout.LayoutParams lp = (LayoutParams) ll_frame_selected.getLayoutParams();
            lp.width = width;
        }
        if (padding1 != 0 || padding2 != 0) {
            // padding1 goes on the left and right, padding2 on the top and bottom.
            ll_frame_selected.setPadding(padding1, padding2, padding1, padding2);
        }
        // One tab per fragment.
        int count = fragmentList.size();
        int tabsIndex = 0;
        // These stay null unless a custom view or scrolling needs them; ll is the row that holds
        // the tabs when they are not added straight to the bar.
        LinearLayout.LayoutParams selfViewParams = null;
        LinearLayout.LayoutParams llParams = null;
        LinearLayout.LayoutParams hsvParams = null;
        LinearLayout ll = null;
        HorizontalScrollView hsv = null;

        // A custom view on the left takes index 0. tabsIndex becomes 1, so the tab container is
        // inserted after it.
        if (selfView != null) {
            selfViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ll = new LinearLayout(context);
            if (viewPosition.equals("left")) {
                llParams.leftMargin = otherMargin;
                tabsIndex = 1;
                ll_frame_selected.addView(selfView, 0, selfViewParams);
            }
        }

        // Scrolling gives a fresh inner row and llParams, so the tabs go into a row held by a
        // HorizontalScrollView.
        if (isScroll) {
            hsv = new HorizontalScrollView(context);
            hsv.setHorizontalScrollBarEnabled(false);
            ll = new LinearLayout(context);
            llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            hsvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The gap to a custom view on the left (tabsIndex 1) goes on the scroll view.
            hsvParams.leftMargin = tabsIndex == 1 ? otherMargin : 0;
        }
        // The divider is shown only when a line colour is set.
        if (lineColor != 0) {
            v_bottom_line.setVisibility(View.VISIBLE);
            v_bottom_line.setBackgroundColor(lineColor);
        } else {
            v_bottom_line.setVisibility(View.GONE);
        }

        for (int i = 0; i < count; i++) {

            // Each tab inflates its own item; the ll_frame_bottom_single inside it is what
            // choiceFragment restyles.
            View view = LayoutInflater.from(context).inflate(viewId, null);
            LinearLayout ll_frame = (LinearLayout) view.findViewById(R.id.ll_frame_bottom_single);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            param.weight = 1;
            ll_frame.setLayoutParams(param);
            ImageView iv_frame_img = (ImageView) view.findViewById(R.id.iv_frame_single_img);
            TextView tv_frame_content = (TextView) view.findViewById(R.id.tv_frame_single_content);
            final int position = i;
            bottomList.add(ll_frame);
            // otherTexts needs an entry for every tab, as index i is read for each.
            if (otherTexts != null) {

                bottomTextList.add(tv_frame_content);
                tv_frame_content.setVisibility(View.VISIBLE);
                tv_frame_content.setText(otherTexts[i]);
                if (textColor != 0) {
                    tv_frame_content.setTextColor(textColor);
                }
                if (textSize != 0) {
                    tv_frame_content.setTextSize(textSize);
                }
            } else {
                tv_frame_content.setVisibility(View.GONE);
            }
            // The image is kept and shown when images or selected-image styling are set; with
            // selected-image styling alone it gets no image source.
            if (otherImgs != null || selectedImgColor != 0
                    || selectedImgDrawable != 0) {
                bottomImageList.add(iv_frame_img);
                iv_frame_img.setVisibility(View.VISIBLE);
                if (otherImgs != null && otherImgs.length > 0) {
                    iv_frame_img.setImageResource(otherImgs[i]);
                }

            } else {
                iv_frame_img.setVisibility(View.GONE);

            }
            if (singleBackgroudDrawable != 0) {
                ll_frame.setBackgroundResource(singleBackgroudDrawable);
            }
            // Set after the shared drawable, so the per-tab array wins when both are set.
            if (singleBackgroudDrawables != null) {
                ll_frame.setBackgroundResource(singleBackgroudDrawables[i]);
            }

            LinearLayout.LayoutParams params;
            // Top and bottom bars lay tabs in a row: width from content, full height. Left and
            // right bars give each tab full width and content height.
            if (fragmentPosition.equals("top") || fragmentPosition.equals("bottom")) {
                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            } else {
                params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            // With tab backgrounds, every tab after the first is shifted 1dp left so the borders
            // of neighbouring tabs overlap.
            if (singleBackgroudDrawables != null || singleBackgroudDrawable != 0) {
                if (i > 0) {
                    params.leftMargin = -CommonTool.dip2px(context, 1);
                }
            }
            // Without a custom view, each tab takes an equal share of the bar.
            if (selfView == null) {
                params.weight = 1;
            }
            // When scrolling, each tab gets innerMargin on the right and the first tab a 10dp left
            // margin, which replaces the 1dp overlap. For example, three tabs with innerMargin 8px
            // get left margins 10dp, 0, 0 and right margins of 8px each.
            if (isScroll) {
                params.rightMargin = innerMargin;
                if (i == 0) {
                    params.leftMargin = CommonTool.dip2px(context, 10);
                } else {
                    params.leftMargin = 0;
                }
            }

            // Tabs go into the inner row when there is a custom view or scrolling, otherwise
            // straight into the bar; index i keeps them in fragment order.
            if (selfView != null && viewPosition != null || isScroll) {
                ll.addView(view, i, params);
            } else {
                ll_frame_selected.addView(view, i, params);
            }
            // position is the final copy of i that this tab's click passes on.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceFragment(position);
                }
            });
        }

        if (isScroll) {
            hsv.addView(ll, llParams);
            // The scroll view goes after a left custom view (tabsIndex 1) or first in the bar
            // (tabsIndex 0).
            ll_frame_selected.addView(hsv, tabsIndex, hsvParams);
        }

        if (selfView != null && viewPosition != null) {
            // On the right, the tab row takes the remaining space with weight 1 and is
            // right-aligned before the custom view. With scrolling the gap goes on the scroll view,
            // as llParams then holds the row inside it.
            if (viewPosition.equals("right")) {
                llParams.weight = 1;
                ll.setGravity(Gravity.RIGHT);
                (isScroll ? hsvParams : llParams).rightMargin = otherMargin;
            }
            // Without scrolling the row itself is inserted at tabsIndex. With scrolling the scroll
            // view was already added, and its params object gets weight 1 in place.
            if (!isScroll) {
                ll_frame_selected.addView(ll, tabsIndex, llParams);
            } else {
                hsvParams.weight = 1;
            }

            // The right custom view goes just after the tab container: with no left view,
            // tabsIndex is 0, so the container sits at 0 and selfView at 1.
            if (viewPosition.equals("right")) {
                ll_frame_selected.addView(selfView, tabsIndex + 1, selfViewParams);
            }
        }
    }

    /**
     * 点击监听
     *
     * @param singleClickListener
     */
    public void setSingleClickListener(OnSingleClickListener singleClickListener) {
        // The listener gets each tab's index and text view on every choiceFragment call, repeats
        // included.
        this.singleClickListener = singleClickListener;
    }

    /**
     * fragment管理
     *
     * @param manager
     */
    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * fragment添加
     *
     * @param fragmentList
     */
    public void setFragment(List<Fragment> fragmentList) {
        // Must be set before init. Its order sets the tab order, and texts, images, per-tab
        // drawables and tags are matched to it by the same index.
        this.fragmentList = fragmentList;
    }

    /**
     * fragment添加tag
     *
     * @param tags
     */
    public void setTags(String[] tags) {
        // If non-empty, tags[i] is the tag used when fragment i is first added, so it needs an
        // entry per fragment.
        this.tags = tags;
    }

    /**
     * fragment位置
     *
     * @param fragmentPosition
     */
    public void setFragmentPosition(String fragmentPosition) {
        this.fragmentPosition = fragmentPosition;
    }

    /**
     * 自定义view
     *
     * @param view
     */
    public void setSelfView(View view) {
        // Set before init to place an extra view beside the tabs; with it, the tabs lose their
        // equal weights.
        this.selfView = view;
    }

    /**
     * 自定义view的位置
     *
     * @param viewPosition
     */
    public void setViewPosition(String viewPosition) {
        this.viewPosition = viewPosition;
    }

    /**
     * 背景色
     *
     * @param backgroundColor
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Stores the colour for the tab bar only; super is not called, so this view's own
        // background stays as it is.
        this.backgroundColor = backgroundColor;
    }

    /**
     * 背景图片
     *
     * @param backgroundDrawable
     */
    public void setBackgroundDrawable(int backgroundDrawable) {
        // Drawable resource id for the tab bar background, applied after backgroundColor.
        this.backgroundDrawable = backgroundDrawable;
    }

    /**
     * 单个tab背景图片
     *
     * @param singleBackgroudDrawable
     */
    public void setSingleBackgroudDrawable(int singleBackgroudDrawable) {
        // With this or the per-tab array set, choiceFragment toggles setSelected on the tabs, so a
        // state-list drawable can show the current one.
        this.singleBackgroudDrawable = singleBackgroudDrawable;
    }

    /**
     * 每个tab各自的背景图片
     *
     * @param singleBackgroudDrawables
     */
    public void setSingleBackgroudDrawables(int[] singleBackgroudDrawables) {
        this.singleBackgroudDrawables = singleBackgroudDrawables;
    }

    /**
     * 选中时背景色
     *
     * @param selectedBackgroudColor
     */
    public void setSelectedBackgroudColor(int selectedBackgroudColor) {
        this.selectedBackgroudColor = selectedBackgroudColor;
    }

    /**
     * 选中时背景图片
     *
     * @param selectedBackgroudDrawable
     */
    public void setSelectedBackgroudDrawable(int selectedBackgroudDrawable) {
        this.selectedBackgroudDrawable = selectedBackgroudDrawable;
    }

    /**
     * 图片背景色选中
     *
     * @param selectedImgColor
     */
    public void setSelectedImgColor(int selectedImgColor) {
        // When set, the tab images are kept even without otherImgs.
        this.selectedImgColor = selectedImgColor;
    }

    /**
     * 图片背景图片选中
     *
     * @param selectedImgDrawable
     */
    public void setSelectedImgDrawable(int selectedImgDrawable) {
        this.selectedImgDrawable = selectedImgDrawable;
    }

    /**
     * 设置不同的文字
     *
     * @param otherTexts
     */
    public void setOtherTexts(String[] otherTexts) {
        this.otherTexts = otherTexts;
    }

    /**
     * 设置不同图片
     *
     * @param otherImgs
     */
    public void setOtherImgs(int[] otherImgs) {
        this.otherImgs = otherImgs;
    }

    /**
     * 文字颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * 文字颜色(选中)
     *
     * @param selectedTextColor
     */
    public void setSelectedTextColor(int selectedTextColor) {
        // On a switch the new tab gets this colour; the previous tab goes back to textColor only
        // when textColor is non-zero.
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * 文字大小
     *
     * @param textSize
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 宽度
     *
     * @param width
     */
    public void setWidth(int width) {
        // Width of the bar, given in dp.
        this.width = CommonTool.dip2px(context, width);
    }

    /**
     * 高度
     *
     * @param height
     */
    public void setHeight(int height) {
        this.height = CommonTool.dip2px(context, height);
    }

    /**
     * 内边距1
     *
     * @param padding1
     */
    public void setPadding1(int padding1) {
        // Left and right padding of the bar, given in dp.
        this.padding1 = CommonTool.dip2px(context, padding1);
    }

    /**
     * 内边距2
     *
     * @param padding2
     */
    public void setPadding2(int padding2) {
        // Top and bottom padding of the bar, given in dp.
        this.padding2 = CommonTool.dip2px(context, padding2);
    }

    /**
     * 滚动时每个tab的右边距
     *
     * @param innerMargin
     */
    public void setInnerMargin(int innerMargin) {
        this.innerMargin = CommonTool.dip2px(context, innerMargin);
    }

    /**
     * 自定义View距离tab容器的距离
     *
     * @param otherMargin
     */
    public void setOtherMargin(int otherMargin) {
        this.otherMargin = CommonTool.dip2px(context, otherMargin);
    }

    /**
     * 是否可横向滚动
     *
     * @param isScroll
     */
    public void setScroll(boolean isScroll) {
        // With scrolling, the tabs sit in a horizontal scroll view whose scroll bar is hidden.
        this.isScroll = isScroll;
    }

    /**
     * 线颜色
     */
    public int getLineColor() {
        return lineColor;
    }

    /**
     * 线颜色
     *
     * @param lineColor
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * 获取选中位置
     *
     * @return
     */
    public int getSelected() {
        return selected;
    }

    /**
     * 设置选中位置
     *
     * @param selected
     */
    public void setSelected(int selected) {
        // choiceFragment treats this index as the current tab: it skips the switch when asked for
        // it again, and resets its styling on the next switch.
        this.selected = selected;
    }

    /**
     * 切换fragment
     *
     * @param position
     */
    public void choiceFragment(final int position) {

        // A repeat of the current tab changes nothing here but still reaches the listener below.
        if (position != selected) {
            // One transaction shows the chosen fragment and hides all the others. A fragment is
            // added to fl_frame_content only on its first selection, so later switches reuse the
            // added instance.
            FragmentTransaction ft = manager.beginTransaction();
            for (int i = 0; i < fragmentList.size(); i++) {
                if (position == i) {
                    if (!fragmentList.get(i).isAdded()) {
                        if (tags != null && tags.length > 0) {
                            ft.add(R.id.fl_frame_content,
                                    fragmentList.get(i), tags[i]);
                        } else {
                            ft.add(R.id.fl_frame_content,
                                    fragmentList.get(i));
                        }
                    }
                    ft.show(fragmentList.get(i));
                } else {
                    ft.hide(fragmentList.get(i));
                }
            }
            // commitAllowingStateLoss lets the switch run even after the host's state was saved,
            // though the change may then be lost on restore.
            ft.commitAllowingStateLoss();
            // Each style is applied to the new index and then, if a previous tab exists, undone on
            // it.
            if (singleBackgroudDrawable != 0 || singleBackgroudDrawables != null) {
                bottomList.get(position).setSelected(true);
                if (selected != -1) {
                    bottomList.get(selected).setSelected(false);
                }
            }
            if (selectedBackgroudColor != 0) {
                bottomList.get(position).setBackgroundColor(
                        selectedBackgroudColor);
                // The previous tab is set to the transparent colour resource, not to its earlier
                // background.
                if (selected != -1) {
                    bottomList.get(selected)
                            .setBackgroundColor(
                                    CommonTool.getColor(context, R.color.transparent));
                }
            }
            if (selectedBackgroudDrawable != 0) {
                bottomList.get(position).setBackgroundResource(
                        selectedBackgroudDrawable);
                if (selected != -1) {
                    bottomList.get(selected).setBackgroundColor(
                            CommonTool.getColor(context, R.color.transparent));
                }
            }
            // Images are toggled selected, for state drawables, whenever the image list is in use.
            if (bottomImageList.size() > 0) {
                bottomImageList.get(position).setSelected(true);
                if (selected != -1) {
                    bottomImageList.get(selected).setSelected(false);
                }
            }
            if (selectedImgColor != 0) {
                bottomImageList.get(position).setBackgroundColor(
                        selectedImgColor);
                if (selected != -1) {
                    bottomImageList.get(selected)
                            .setBackgroundColor(CommonTool.getColor(context, R.color.transparent));
                }
            }
            if (selectedImgDrawable != 0) {
                bottomImageList.get(position).setBackgroundResource(
                        selectedImgDrawable);
                if (selected != -1) {
                    bottomImageList.get(selected)
                            .setBackgroundColor(CommonTool.getColor(context, R.color.transparent));
                }
            }
            if (bottomTextList != null && bottomTextList.size() > 0) {
                if (selectedTextColor != 0) {
                    bottomTextList.get(position).setTextColor(selectedTextColor);
                    if (selected != -1) {
                        if (textColor != 0) {
                            bottomTextList.get(selected).setTextColor(textColor);
                        }
                    }
                }
            }
            // Recorded last, so the reset steps above still see the previous index.
            selected = position;
        }
        // The listener gets the tab's text view, or null when no texts were set.
        if (bottomTextList != null && bottomTextList.size() > 0) {
            singleClick(position, bottomTextList.get(position));
        } else {
            singleClick(position, null);
        }
    }

    /**
     * 点击事件
     */
    public void singleClick(int position, TextView tv) {
        if (singleClickListener != null) {
            singleClickListener.singleClick(position, tv);
        }
    }

    /**
     * 销毁fragment
     */
    public void destory() {
        // Removes every fragment the manager holds that is also in fragmentList, in one
        // transaction. It uses commit, so unlike choiceFragment it throws if run after the state
        // was saved.
        FragmentTransaction ft = manager.beginTransaction();
        for (Fragment f : manager.getFragments()) {
            if (fragmentList.contains(f)) {
                ft.remove(f);
            }
        }
        ft.commit();
    }

    /**
     * 获取选中view
     *
     * @return
     */
    public ViewGroup getSelectedView() {
        // The bar chosen by fragmentPosition; null before init.
        return ll_frame_selected;
    }

    public interface OnSingleClickListener {
        void singleClick(int position, TextView tv_frame_content);
    }
}
