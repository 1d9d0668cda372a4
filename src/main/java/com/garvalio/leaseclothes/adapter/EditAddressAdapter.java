/*
 * Shows a list of addresses in which each row can be swiped sideways to reveal delete and
 * set-default buttons, plus a separate edit control. getView fills the text fields and sizes the
 * row content to the screen width, so the buttons sit beyond it inside a HorizontalScrollView. It
 * also installs a touch listener that snaps that scroll view fully open or closed. The owning
 * EditAddressListActivity keeps the one open row through getLastView and setLastView, so opening a
 * row closes the previous one. Button clicks hand the row's position and address id to the
 * activity, and edit opens AddAddressActivity with the address's fields.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.AddAddressActivity;
import com.garvalio.leaseclothes.activity.EditAddressListActivity;
import com.garvalio.leaseclothes.bean.Address;

import java.util.List;

public class EditAddressAdapter extends BaseAdapter {
    /**
     * Last opened row as read back from the activity; it is only assigned inside the touch
     * listener.
     */
    private View view_select;
    private List<Address> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Screen metrics used to stretch each row's content to the full width.
     */
    private DisplayMetrics dm;
    private EditAddressListActivity activity;

    public EditAddressAdapter(Context cxt, List<Address> list, DisplayMetrics dm, EditAddressListActivity editAddressActivity) {
        context = cxt;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.dm = dm;
        activity = editAddressActivity;
    }

    @Override
    public int getCount() {
        // The list passed in must be non-null, since its size is read directly.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_editaddress, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_detailaddr = (TextView) convertView.findViewById(R.id.tv_detailaddr);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.ll_default = (LinearLayout) convertView.findViewById(R.id.ll_default);
            holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            holder.hs_letter = (HorizontalScrollView) convertView.findViewById(R.id.hs_letter);
            holder.LL1 = (LinearLayout) convertView.findViewById(R.id.LL1);
            holder.LL2 = (LinearLayout) convertView.findViewById(R.id.LL2);
            // Changes LL2's own params object while the row is new, so the content spans
            // dm.widthPixels and the buttons beyond it are reached only by scrolling hs_letter.
            ViewGroup.LayoutParams params = holder.LL2.getLayoutParams();
            params.width = dm.widthPixels;//屏幕宽度
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_name.setText(list.get(position).getName());
        holder.tv_address.setText(list.get(position).getAddress());
        holder.tv_detailaddr.setText(list.get(position).getDetailAddress());
        holder.tv_phone.setText(list.get(position).getPhone());
        holder.ll_delete.setVisibility(View.VISIBLE);
        holder.ll_default.setVisibility(View.VISIBLE);
        convertView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN and ACTION_UP are handled and consumed; every other action
                // returns false.
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        // Reads the holder from the touched view's tag rather than the captured
                        // one, so the decision applies to the view that was actually touched.
                        Holder holder = (Holder) v.getTag();
                        int x_move = holder.hs_letter.getScrollX();// 滑动距离X轴
                        int buttons_width = holder.ll_delete.getWidth() + holder.ll_default.getWidth();
                        // Snaps at half the combined width of both buttons. With 150px each the
                        // threshold is 150px, so a 120px scroll closes the row and a 200px scroll
                        // opens it fully to 300px.
                        if (x_move < buttons_width / 2) {// 向左滑动距离小于按钮总长度的一半，收回按钮
                            holder.hs_letter.smoothScrollTo(0, 0);
                        } else {// 否则滑到底，保留按钮
                            // context must be the EditAddressListActivity itself, since it is cast
                            // here to read and store the open row.
                            view_select = ((EditAddressListActivity) context).getLastView();
                            if (view_select != null && view_select != v) {// 如果上一次滑动按钮存在（即已经滑动），收回按钮
                                Holder h = (Holder) view_select.getTag();
                                h.hs_letter.smoothScrollTo(0, 0);
                            }
                            holder.hs_letter.smoothScrollTo(buttons_width, 0);// 显示按钮
                            ((EditAddressListActivity) context).setLastView(v);
                        }
                        consumed = true;
                        break;
                }
                return consumed;
            }
        });
        //如果有滑动距离，重置滑动状态
        if (holder.hs_letter.getScrollX() != 0) {
            // Uses scrollTo rather than smoothScrollTo, so a recycled row that was left open shows
            // closed at once for its new address.
            holder.hs_letter.scrollTo(0, 0);
        }
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // position is the final value captured at bind time; the activity receives it
                // together with the address id.
                activity.deleteAddress(position, list.get(position).getId());
            }
        });
        holder.ll_default.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.setDefaultAddress(list.get(position).getId());
            }
        });
        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every field of the address goes into the intent, together with type "edit" and
                // the row position.
                Intent intent = new Intent(context, AddAddressActivity.class);
                intent.putExtra("id",list.get(position).getId());
                intent.putExtra("name",list.get(position).getName());
                intent.putExtra("address",list.get(position).getAddress());
                intent.putExtra("detailaddress",list.get(position).getDetailAddress());
                intent.putExtra("provinceid",list.get(position).getProvinceId());
                intent.putExtra("cityid",list.get(position).getCityId());
                intent.putExtra("phone",list.get(position).getPhone());
                intent.putExtra("provincename",list.get(position).getProvincename());
                intent.putExtra("cityname",list.get(position).getCityname());
                intent.putExtra("type","edit");
                intent.putExtra("position",position);
                // Started through the list activity with request code 100, so the result returns
                // to that activity.
                activity.startActivityForResult(intent,100);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's views; it is stored as the row's tag and read back in the touch listener.
     */
    class Holder {
        TextView tv_name, tv_address, tv_detailaddr, tv_phone;
        private LinearLayout LL1, LL2, ll_default, ll_delete, ll_edit;
        private HorizontalScrollView hs_letter;
    }
}
