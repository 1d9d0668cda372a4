/*
 * Province-then-city picker; the "flag" extra selects the level, with "province" as the default
 * and "city" as the second step. Each level lists records from the local DBManager. A province tap
 * starts a new AreaActivity at city level, passing the province id and name, and finishes itself.
 * A city tap builds the combined area text and broadcasts it with action "getCities", limited to
 * this package and to receivers holding C2D_MESSAGE, which is how AddAddressActivity's receiver
 * gets the choice. This screen then finishes too.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalio.leaseclothes.Manifest;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.CityInfo;
import com.garvalio.leaseclothes.db.DBManager;

import java.util.List;

// Two-step area picker: provinces first, then the cities of the chosen province.
public class AreaActivity extends BaseActivity implements View.OnClickListener {
    private MyAdapter adapter;
    private List<CityInfo> cities;
    private String cityName;
    private ListView lv;
    private String provinceId;
    /**
     * The level shown, "province" or "city", read from the intent in setView.
     */
    private String flag = "";
    private String cityId;
    /**
     * Area text built so far: empty at province level, the province name at city level.
     */
    private String address = "";
    private String address1 = "";
    /**
     * The province name, taken from address before the city name is appended.
     */
    private String provencename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_area);
        initTitle();
        setView();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        this.tv_title.setText("地区");
        this.iv_left.setVisibility(View.VISIBLE);
        this.ll_left.setOnClickListener(this);
    }

    private void setView() {
        this.flag = getIntent().getStringExtra("flag");
        this.address = getIntent().getStringExtra("address");
        // A missing or empty flag falls back to province level, and a null address becomes "", so
        // appending never starts from null.
        if (this.flag == null || this.flag.equals("")) {
            this.flag = "province";
        }
        if (this.address == null || this.address.equals("")) {
            this.address = "";
        }
        if (this.flag.equals("province")) {
            this.cities = DBManager.getInstance(this).getProvinces();
        } else if (this.flag.equals("city")) {
            this.provinceId = getIntent().getStringExtra("provinceId");
            this.cities = DBManager.getInstance(this).getCitys(this.provinceId);
        }
        this.lv = (ListView) findViewById(R.id.lv_city);
        this.adapter = new MyAdapter(this, this.cities);
        this.lv.setAdapter(this.adapter);
        this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                if (AreaActivity.this.flag.equals("province")) {
                    // Concatenating with "" turns the record id into the string the extras expect.
                    AreaActivity.this.provinceId = "" + AreaActivity.this.cities.get(position).getId();
                    // address is "" at province level, so this makes it just the province name.
                    AreaActivity.this.address += AreaActivity.this.cities.get(position).getName();
                    Intent intent = new Intent(AreaActivity.this, AreaActivity.class);
                    intent.putExtra("provinceId", AreaActivity.this.provinceId);
                    intent.putExtra("flag", "city");
                    intent.putExtra("address", AreaActivity.this.address);
                    AreaActivity.this.startActivity(intent);
                    // Slides the city list in from the right as the province list leaves.
                    AreaActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } else if (AreaActivity.this.flag.equals("city")) {
                    AreaActivity.this.cityId = "" + AreaActivity.this.cities.get(position).getId();
                    AreaActivity.this.cityName = AreaActivity.this.cities.get(position).getName();
                    AreaActivity.this.provencename = AreaActivity.this.address;
                    // A city named the same as its province is not doubled. Province "A" with city
                    // "A" gives "A"; otherwise "P" plus "C" gives "PC".
                    if (AreaActivity.this.cityName.equals(AreaActivity.this.address)) {
                        AreaActivity.this.address = AreaActivity.this.cityName;
                    } else {
                        AreaActivity.this.address += AreaActivity.this.cityName;
                    }
                    Intent intents = new Intent();
                    intents.putExtra("provinceId", AreaActivity.this.provinceId);
                    intents.putExtra("cityId", AreaActivity.this.cityId);
                    intents.putExtra("cityName", AreaActivity.this.cityName);
                    intents.putExtra("provinceName", AreaActivity.this.provencename);
                    // AddAddressActivity's receiver does not read the "flag" extra.
                    intents.putExtra("flag", "district");
                    intents.putExtra("address", AreaActivity.this.address);
                    intents.setAction("getCities");
                    // setPackage restricts delivery to this app's receivers, and the permission
                    // argument further requires the receiver to hold C2D_MESSAGE.
                    intents.setPackage(AreaActivity.this.getPackageName());
                    AreaActivity.this.sendBroadcast(intents, Manifest.permission.C2D_MESSAGE);
                }
                // Runs at both levels: the province screen closes once the city screen is started,
                // and after a city pick the caller is back on top.
                AreaActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                return;
            // Only ll_left is given this listener in this class.
            case R.id.ll_right:
                finish();
                return;
            case R.id.ll_bottom:
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * Adapter over the province or city records, showing each record's name in a screening_item
     * row.
     */
    class MyAdapter extends BaseAdapter {
        Context context;
        private List<CityInfo> city;
        private LayoutInflater inflater;

        public MyAdapter(Context context, List<CityInfo> city) {
            this.context = context;
            this.city = city;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.city.size();
        }

        @Override
        public Object getItem(int position) {
            return this.city.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row is inflated only when no recycled view is offered; the Holder kept in the
            // tag avoids repeating the findViewById lookup.
            if (convertView == null) {
                holder = new Holder();
                convertView = this.inflater.inflate(R.layout.screening_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_screening);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            CityInfo cityInfo = this.city.get(position);
            holder.textView.setText(cityInfo.getName());
            return convertView;
        }
    }

    /**
     * Caches the row's name TextView for reuse in MyAdapter.getView.
     */
    public class Holder {
        TextView textView;
    }
}
