/*
 * Lets the user pick one report reason from a fixed list of seven and submit it against the item
 * whose id arrives in the "id" intent extra. initData builds the list and its adapter. The item
 * click listener moves the highlight and records the chosen position in lastSelectedPos. The
 * submit button posts pid and that position to the server, and processSuccessResult shows the
 * server's info text, closing the screen when status equals 1.
 */
package com.garvalio.leaseclothes.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.view.NoScrollListView;
import com.garvalio.leaseclothes.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//举报
public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollListView listView;
    private String pid ;
    private Button button;
    /**
     * Index of the highlighted reason; it starts at 0, matching the adapter, which highlights row
     * 0 when it builds rows.
     */
    private int lastSelectedPos;
    private List<String> contentList;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_report);
        initTitle();
        this.listView = (NoScrollListView) findViewById(R.id.lv_report);
        this.button = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        super.initData();
        tv_title.setText("举报");
        iv_left.setVisibility(View.VISIBLE);
        pid = getIntent().getStringExtra("id");
        if(TextUtils.isEmpty(pid)){
            finish();
        }
        // The order here fixes the reason ids sent on submit, because position 0 maps to rid 1, so
        // reordering the entries changes what the server receives.
        contentList = new ArrayList<>();
        contentList.add("欺诈");
        contentList.add("色情");
        contentList.add("政治谣言");
        contentList.add("恶意营销");
        contentList.add("诱导分享");
        contentList.add("隐私信息收集");
        contentList.add("其他侵权类（冒名、诋毁、抄袭）");

        listView.setAdapter(new ResportAdapter(contentList));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        button.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Clears the highlight on the row at lastSelectedPos before marking the tapped row, so
            // only one row shows as selected at a time.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中
                parent.getChildAt(lastSelectedPos).findViewById(R.id.ctv_report).setSelected(false);
                view.setSelected(true);
                lastSelectedPos = position;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                map.clear();
                map.put("pid",pid);
                // Reason ids are 1-based: choosing the second entry (position 1) sends rid "2".
                map.put("rid",String.valueOf(lastSelectedPos+1));
                postServer("http://api.example/index.php/Api/Community/jubao",map,true,null);
                break;
            case R.id.ll_left:
                finish();
                break;
        }
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        JSONObject object = JSONTool.parseFromJson(res);
        int status = JSONTool.getJsonInt(object,"status");
        String info = JSONTool.getJsonString(object,"info");
        showShortToast(info);
        // Any other status leaves the screen open so the user can submit again; the info message
        // is shown either way.
        if(1 ==status){
            finish();
        }
    }

    class ResportAdapter extends BaseAdapter{

        private List<String> list;

        public ResportAdapter(List<String> datas) {
            this.list = datas;
        }

        @Override
        public int getCount() {
            return list!=null ? list.size() :0;
        }

        @Override
        public Object getItem(int position) {
            return list!=null ?list.get(position) : "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and sets its highlight and text from scratch.
            View itemView = LayoutInflater.from(ReportActivity.this).inflate(R.layout.report_list_item,parent,false);
            CheckedTextView ctv = (CheckedTextView) itemView.findViewById(R.id.ctv_report);
            // Only row 0 starts selected, which agrees with the initial value 0 of
            // lastSelectedPos.
            ctv.setSelected(position ==0);
            ctv.setText(list.get(position));
            return itemView;
        }
    }
}
