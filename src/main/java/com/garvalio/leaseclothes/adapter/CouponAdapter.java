/*
 * Renders Coupon rows with price, type, info and create time, and derives a status for each. A
 * coupon is used when use_time is not "0". Otherwise it is expired when endtime is on or before
 * now. Otherwise its status is empty. An empty status selects the unused background and any other
 * status the used one.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.DateTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.Coupon;

import java.util.List;

/**
 * 优惠券：金额、类型、名称、有效期；已使用或已过期的券显示灰色底和状态
 */
public class CouponAdapter extends BaseAdapter {
    private List<Coupon> list;
    private LayoutInflater inflater;

    public CouponAdapter(Context context, List<Coupon> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_coupon, null);
            holder.ll_couponbg = (LinearLayout) convertView.findViewById(R.id.ll_couponbg);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Coupon coupon = list.get(position);
        holder.tv_price.setText("￥" + coupon.getPrice());
        holder.tv_type.setText(coupon.getType());
        holder.tv_info.setText(coupon.getInfo());
        holder.tv_time.setText(coupon.getCreateTime());
        // use_time 为 "0" 表示未使用；和 CouponActivity 选券时一样，过了到期时间算已过期
        String status = "";
        // Any use_time other than "0" marks the coupon as used, and this check takes precedence
        // over expiry.
        if (!CommonTool.formatString(coupon.getUse_time()).equals("0")) {
            status = "已使用";
        } else if (!CommonTool.isEmpty(coupon.getEndtime())
                && DateTool.getStringDate(coupon.getEndtime(), "yyyyMMddHHmmss")
                .compareTo(DateTool.getStringDate(DateTool.getNowDate().getTime() / 1000, "yyyyMMddHHmmss")) <= 0) {
            // Both times are formatted as yyyyMMddHHmmss, fixed-width digits ordered from year to
            // second, so comparing the strings orders the times. Now is passed in seconds, as
            // milliseconds divided by 1000, and a result of 0 (same second) already counts as
            // expired. An empty endtime never expires.
            status = "已过期";
        }
        holder.tv_status.setText(status);
        // The background is set on every bind, so a recycled row never keeps the previous coupon's
        // look.
        holder.ll_couponbg.setBackgroundResource(status.equals("") ? R.drawable.coupon_unused : R.drawable.coupon_used);
        return convertView;
    }

    class Holder {
        LinearLayout ll_couponbg;
        TextView tv_price, tv_type, tv_info, tv_time, tv_status;
    }
}
