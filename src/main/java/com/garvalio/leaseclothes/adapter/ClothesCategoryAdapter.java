/*
 * Fills each row of a RuleItem list from one shared row layout and styles it according to the
 * Options value given at construction. getView reuses recycled rows through a Holer that caches
 * their child views. It then runs one switch branch to show a circular image, a square brand
 * picture with caption, an alphabetical header letter or a two-tone selectable label, and
 * afterwards writes the item text into tv_name. Images load through the Universal Image Loader
 * singleton. Through SectionIndexer, getPositionForSection maps a MySidebar letter to the first
 * row carrying that sort name.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.view.CircleImageView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.RuleItem;
import com.garvalio.leaseclothes.widget.MySidebar;

import java.util.List;

public class ClothesCategoryAdapter extends BaseAdapter implements SectionIndexer {
    private List<RuleItem> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Fixed for the adapter's whole life; it picks which switch branch in getView styles every
     * row.
     */
    private Options options;

    public ClothesCategoryAdapter(Context cxt, List<RuleItem> list, Options options) {
        context = cxt;
        inflater = LayoutInflater.from(cxt);
        this.list = list;
        this.options = options;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holer holer;
        // A recycled row already carries its Holer as its tag, so the child lookups run only once
        // per inflated row.
        if (view == null) {
            view = inflater.inflate(R.layout.item_clothes_category, parent, false);
            holer = new Holer(view);
            view.setTag(holer);
        } else {
            holer = (Holer) view.getTag();
        }
        switch (options) {
            case category_hot:
                holer.iv_circle.setVisibility(View.VISIBLE);
                holer.iv_circle.setBorderWidth(dip2px(1));
                holer.iv_circle.setBorderColorResource(R.color.black);
                holer.iv_circle.setLayoutParams(new LinearLayout.LayoutParams(dip2px(80), dip2px(80)));
                ImageLoader.getInstance().displayImage(list.get(position).getImage(), holer.iv_circle);
                break;
            case category_all:
                holer.iv_circle.setVisibility(View.VISIBLE);
                holer.iv_circle.setLayoutParams(new LinearLayout.LayoutParams(dip2px(80), dip2px(80)));
                ImageLoader.getInstance().displayImage(list.get(position).getImage(), holer.iv_circle);
                break;
            case brand_hot:
                holer.tv_name.setVisibility(View.GONE);
                holer.rl_img.setVisibility(View.VISIBLE);
                // Two brand tiles fit across: 70dp is taken off the width from
                // CommonTool.measureWidth and the rest is halved. For example, 1080px at density 3
                // gives (1080 - 210) / 2 = 435px per side.
                int width = (CommonTool.measureWidth(context) - dip2px(70)) / 2;
                holer.rl_img.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
                ImageLoader.getInstance().displayImage(list.get(position).getImage(), holer.iv_img);
                holer.tv_img.setText(list.get(position).getItem());
                break;
            case brand_all:
                RuleItem item = list.get(position);
                // The letter header shows only on the first row of each run of equal sort names,
                // so the list must be ordered by sort name for each letter to appear once. For
                // example, sort names A, A, B show the header on rows 0 and 2 only. getSortName
                // must not return null for this item or the one before it.
                if (position == 0) {
                    holer.tv_short.setVisibility(View.VISIBLE);
                } else {
                    String lastName = list.get(position - 1).getSortName();
                    if (lastName.equals(item.getSortName())) {
                        holer.tv_short.setVisibility(View.GONE);
                    } else {
                        holer.tv_short.setVisibility(View.VISIBLE);
                    }
                }
                holer.tv_name.setGravity(Gravity.LEFT);
                holer.tv_short.setText(item.getSortName());
                holer.tv_name.setText(item.getItem());
                // Padding here is in raw pixels, unlike the dp-converted sizes elsewhere.
                holer.tv_name.setPadding(20, 15, 0, 15);
                break;
            case label:
            case accessories:
                // The test is true for rows 0, 2, 4 and so on, so even and odd rows alternate
                // between the two label backgrounds. The selected state mirrors the item's checked
                // flag.
                if ((position + 1) % 2 == 1) {
                    holer.tv_name.setBackgroundResource(R.drawable.tv_label_selector);
                } else {
                    holer.tv_name.setBackgroundResource(R.drawable.tv_label_selector2);
                }
                holer.tv_name.setSelected(list.get(position).isChecked());
                holer.tv_name.setPadding(0, dip2px(10), 0, dip2px(10));
                break;
            case colors_hot:
                holer.iv_circle.setVisibility(View.VISIBLE);
                holer.iv_circle.setLayoutParams(new LinearLayout.LayoutParams(dip2px(30), dip2px(30)));
                ImageLoader.getInstance().displayImage(list.get(position).getImage(), holer.iv_circle);
                break;
            case colors_all:
                holer.iv_circle.setVisibility(View.VISIBLE);
                holer.iv_circle.setLayoutParams(new LinearLayout.LayoutParams(dip2px(30), dip2px(30)));
                ImageLoader.getInstance().displayImage(list.get(position).getImage(), holer.iv_circle);
                break;
        }
        // Runs after every branch, so tv_name ends up with the item text whatever the branch set
        // before.
        holer.tv_name.setText(list.get(position).getItem());
        return view;
    }

    /**
     * Converts density-independent units to pixels for this context through CommonTool.
     */
    private int dip2px(int dp) {
        return CommonTool.dip2px(context, dp);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first row whose sort name matches the sidebar letter, or -1 if none
        // does. sectionIndex must be a valid index into SORTNAMES.
        for (int i = 0; i < list.size(); i++) {
            // Unlike getCount, this needs a non-null list and non-null sort names.
            String name = list.get(i).getSortName();
            if (name.equals(MySidebar.SORTNAMES[sectionIndex])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Caches the child views of one inflated row; it is stored as the row's tag.
     */
    class Holer {
        TextView tv_name, tv_short;
        CircleImageView iv_circle;
        ImageView iv_box, iv_img;
        TextView tv_img;
        RelativeLayout rl_img;

        Holer(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_short = (TextView) view.findViewById(R.id.tv_short);
            iv_circle = (CircleImageView) view.findViewById(R.id.iv_circle);
            iv_box = (ImageView) view.findViewById(R.id.iv_box);
            rl_img = (RelativeLayout) view.findViewById(R.id.rl_img);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            tv_img = (TextView) view.findViewById(R.id.tv_img);
        }
    }

    /**
     * Each constant selects one styling branch in getView; label and accessories share the same
     * branch.
     */
    public enum Options {
        category_hot, category_all, brand_hot, brand_all, label, colors_hot, colors_all, accessories
    }
}
