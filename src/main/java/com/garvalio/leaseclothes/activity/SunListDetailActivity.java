/*
 * Shows one community post with its two-level comment thread, a like toggle, and sending and
 * deleting comments. initData reads the post id from the launching intent and fires the detail and
 * first comment-page requests. Detail, send and delete responses come back through
 * processSuccessResult, which routes on networkMethod. Comment pages arrive through
 * GetCommentsCallBack instead. Both post a message code to hanlder, which updates the views. The
 * click listeners store the selection in shared fields (type, cid, commentid, groupposition,
 * childposition), and the later send or delete result reads those fields, so a list click must
 * come before the request that depends on it.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase.Mode;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshScrollView;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.DateTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.view.CircleImageView;
import com.garvalio.baseframe.view.NoScrollGridView;
import com.garvalio.baseframe.view.NoScrollListView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.GridviewAdapter;
import com.garvalio.leaseclothes.adapter.SunCommentAdapter;
import com.garvalio.leaseclothes.adapter.SunListDetailExpandableListAdapter;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.bean.CommInfo;
import com.garvalio.leaseclothes.bean.CommentInfo;
import com.garvalio.leaseclothes.bean.Comments;
import com.garvalio.leaseclothes.bean.User;
import com.garvalio.leaseclothes.widget.NoScrollExpandableListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SunListDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * Message codes posted after a response is parsed; each one selects a single branch in
     * hanlder.handleMessage.
     */
    protected static final int GETDATA_SUCCESS = 1;
    protected static final int GETCOMMENT_SUCCESS = 2;
    protected static final int SENDCOMMENT_SUCCESS = 3;
    protected static final int DELETECOMMENT_SUCCESS = 4;

    private CircleImageView img_publisher_head;
    private ImageView img_clothes, img_camera;
    private TextView tv_publisher_name, tv_clothesname, tv_clothesdetail, tv_publisher_time, tv_publish_content,
            tv_commentcount, tv_like;
    private NoScrollListView lv_comment;
    private List<CommInfo> list;
    private SunCommentAdapter adapter;
    private EditText edt_input;
    private Button btn_comment;
    /**
     * comminfolist is the list shown by the expandable adapter and is only mutated in place;
     * comminfolist_temp holds the most recently parsed page until the handler merges it.
     */
    private List<CommentInfo> comminfolist, comminfolist_temp;
    private List<Comments> commentlist;
    private NoScrollExpandableListView expandableListView;
    private SunListDetailExpandableListAdapter adapters;
    private LinearLayout ll_comment, ll_goods;
    /**
     * Filled from the post-detail response and read by initPostView; cnum is the server's comment
     * count kept as a string and parsed as an int together with addedCommentCount whenever the
     * count label is redrawn.
     */
    private String id, nickname, head_pic, content, original_img, brand_id, brand_name, goods_name, cnum, ctime, pic;
    /**
     * type records what the last list click selected: "" for a plain comment on the post,
     * "parent"/"child" for a reply to someone else's comment, "myparent"/"mychild" for one of the
     * user's own comments picked for deletion. cid is the reply target sent with a new comment;
     * commentid is the id to delete, or the id the server returned for a just-sent comment.
     */
    private String type = "", str_content, cid = "", commentid = "";
    /**
     * Indexes into comminfolist captured by the click listeners and used when a send or delete
     * result is applied locally.
     */
    private int groupposition, childposition;
    private PopupWindow popupWindow;
    private View popupWindow_view;
    private TextView tv_del;
    /**
     * addedCommentCount is a local offset added to cnum for the displayed total; likeNum and
     * isLike are flipped optimistically in doLike.
     */
    private int addedCommentCount = 0, likeNum;
    private String goods_id = "";
    private NoScrollGridView gv_image;
    private  boolean isLike;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_sunlistdetail);
        initTitle();
        tv_title.setText("社区详情");
        iv_left.setVisibility(View.VISIBLE);
        img_publisher_head = (CircleImageView) findViewById(R.id.img_publisher_head);
        img_clothes = (ImageView) findViewById(R.id.img_clothes);
        tv_publisher_name = (TextView) findViewById(R.id.tv_publisher_name);
        tv_clothesname = (TextView) findViewById(R.id.tv_clothesname);
        tv_clothesdetail = (TextView) findViewById(R.id.tv_clothesdetail);
        tv_publisher_time = (TextView) findViewById(R.id.tv_publisher_time);
        tv_publish_content = (TextView) findViewById(R.id.tv_publish_content);
        tv_commentcount = (TextView) findViewById(R.id.tv_commentcount);
        tv_like = (TextView) findViewById(R.id.tv_like);
        lv_comment = (NoScrollListView) findViewById(R.id.lv_comment);
        expandableListView = (NoScrollExpandableListView) findViewById(R.id.lv_comments);
        img_camera = (ImageView) findViewById(R.id.img_camera);
        edt_input = (EditText) findViewById(R.id.edt_input);
        btn_comment = (Button) findViewById(R.id.btn_comment);
        sv_baserefresh = (PullToRefreshScrollView) findViewById(R.id.mscrollview);
        gv_image = (NoScrollGridView) findViewById(R.id.gv_image);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        initList();
        initLoading();
        sv_baserefresh.setMode(Mode.PULL_FROM_END);


    }

    @Override
    protected void initData() {
        // Both adapters are built once around list and comminfolist, so later updates change those
        // same lists and call notifyDataSetChanged rather than replacing the adapters.
        super.initData();
        tv_right.setText("举报");
        ll_right.setVisibility(View.VISIBLE);
        list = new ArrayList<CommInfo>();
        comminfolist = new ArrayList<CommentInfo>();
        comminfolist_temp = new ArrayList<CommentInfo>();
        adapter = new SunCommentAdapter(SunListDetailActivity.this, list);
        lv_comment.setAdapter(adapter);
        adapters = new SunListDetailExpandableListAdapter(SunListDetailActivity.this, comminfolist);
        expandableListView.setAdapter(adapters);
        id = getIntent().getStringExtra("id");
        dialogFlag = 2;
        // The two requests go out back to back: the detail uses the base-class callback path (null
        // callback) tagged "getdetail", while comments use their own GetCommentsCallBack and do
        // not touch networkMethod.
        getPostDetail();
        getComments();


    }

    @Override
    protected void initEvent() {
        super.initEvent();
        img_camera.setOnClickListener(this);
        btn_comment.setOnClickListener(this);
        sv_baserefresh.setOnRefreshListener(this);
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        ll_goods.setOnClickListener(this);
        bt_reload.setOnClickListener(this);
        tv_like.setOnClickListener(this);

        // Tapping a comment by someone else prepares a reply to it (hint "@nickname"); tapping
        // one's own comment opens the delete popup. Returning true consumes the tap, so the group
        // is not collapsed by the default expand/collapse handling.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                groupposition = groupPosition;


                if (!comminfolist.get(groupPosition).getPublishUser().getId().equals(MyApplication.getInstance().getUserId_2()))

                {
                    type = "parent";

                    cid = comminfolist.get(groupPosition).getId();
                    edt_input.setHint("@" + comminfolist.get(groupPosition).getPublishUser().getNickName());


                } else {
                    type = "myparent";
                    commentid = comminfolist.get(groupPosition).getId();
                    getPopupWindow();
                    popupWindow.showAtLocation(tv_title, Gravity.CENTER, 0, 0);

                }
                return true;
            }
        });
        // Same selection logic for a nested reply, keyed by both group and child position; the
        // delete branch reads the id from the child Comments entry.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPositon, int childPosition, long id) {
                groupposition = groupPositon;
                childposition = childPosition;
                if (!comminfolist.get(groupPositon).getCommentList().get(childPosition).getUser().getId().equals(MyApplication.getInstance().getUserId_2())) {
                    type = "child";

                    cid = comminfolist.get(groupPositon).getCommentList().get(childPosition).getId();
                    edt_input.setHint("@" + comminfolist.get(groupPositon).getCommentList().get(childPosition).getUser().getNickName());

                } else {
                    type = "mychild";
                    commentid = comminfolist.get(groupPositon).getCommentList().get(childPosition).getId();
                    getPopupWindow();
                    popupWindow.showAtLocation(tv_title, Gravity.CENTER, 0, 0);
                }
                return false;
            }
        });

    }

    /**
     * The goods row is made visible only if at least one of image, goods name or brand name is
     * non-empty; otherwise it keeps its layout visibility. ctime is parsed as a long timestamp and
     * shown as a date only, and the like label is drawn from the current likeNum/isLike.
     */
    public void initPostView() {
        if (!TextUtils.isEmpty(original_img) || !TextUtils.isEmpty(goods_name) || !TextUtils.isEmpty(brand_name)) {
            ll_goods.setVisibility(View.VISIBLE);
            tv_clothesname.setText(brand_name);
            tv_clothesdetail.setText(goods_name);
            ImageLoader.getInstance().displayImage("http://admin.server.example" + original_img, img_clothes);
        }
        ImageLoader.getInstance().displayImage("http://admin.server.example" + head_pic, img_publisher_head);
        if (TextUtils.isEmpty(nickname)) {
            tv_publisher_name.setText("用户");
        } else {
            tv_publisher_name.setText(nickname);
        }
        tv_publisher_time.setText("创建于" + DateTool.getStringDate(Long.parseLong(ctime), "yyyy-MM-dd"));
        tv_publish_content.setText(content);
        tv_commentcount.setText("(" + cnum + ")");
        tv_like.setText(String.valueOf(likeNum));
        tv_like.setSelected(isLike);

        // pic is split by CommonTool.getTags into the list of images for the grid; a null or empty
        // value hides the grid.
        if (pic != null && !pic.equals("")) {
            gv_image.setVisibility(View.VISIBLE);
            GridviewAdapter adapter = new GridviewAdapter(this, CommonTool.getTags(pic));
            gv_image.setAdapter(adapter);

        } else {
            gv_image.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_goods:
                intent = new Intent(SunListDetailActivity.this, ChoseClothesDetailActivity.class);
                intent.putExtra("id", goods_id);
                startActivity(intent);
                break;
            case R.id.btn_comment:
                hideKeyboard();
                if (TextUtils.isEmpty(MyApplication.getInstance().getUserAccessToken())) {
                    startActivity(new Intent(SunListDetailActivity.this, LoginActivity.class));
                    return;
                }
                str_content = edt_input.getText().toString();
                // Content that formats to an empty string only produces a toast; otherwise the
                // text is kept in str_content so the send result can add it to the list locally.
                if (CommonTool.formatString(str_content).equals("")) {
                    showShortToast("请输入评论内容!");
                } else

                {
                    sendComments();
                }
                break;
            case R.id.tv_like:
                if (TextUtils.isEmpty(MyApplication.getInstance().getUserAccessToken())) {
                    startActivity(new Intent(SunListDetailActivity.this, LoginActivity.class));
                    return;
                }
                doLike();
                break;
            // Reload repeats exactly what initData does: the same dialogFlag, then the detail and
            // comment requests.
            case R.id.bt_reload:
                dialogFlag = 2;
                getPostDetail();
                getComments();
                break;
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                intent = new Intent(this, ReportActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            // The delete request uses the commentid captured by the click listener that opened
            // this popup, and the popup is dismissed as soon as the request is sent.
            case R.id.tv_del:
                delComments();
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * map is shared by every request, so each builder clears it first; the "getdetail" tag makes
     * processSuccessResult parse the post fields.
     */
    public void getPostDetail() {
        networkMethod = "getdetail";
        map.clear();
        map.put("pid", id);
        postServer("http://admin.server.example/index.php/Api/Community/postDetail", map, true, null);
    }

    /**
     * Requests the comment page given by pageNum; the result goes to GetCommentsCallBack, not
     * processSuccessResult.
     */
    public void getComments() {
        map.clear();
        map.put("pid", id);
        map.put("p", "" + pageNum);// 评论列表页
        postServer("http://admin.server.example/index.php/Api/Community/postComent", map, true, new GetCommentsCallBack());
    }

    /**
     * cid is the id of the comment being replied to, or empty when no reply target is selected;
     * the "send" tag makes processSuccessResult store the returned comment id.
     */
    public void sendComments() {
        dialogFlag = 1;
        networkMethod = "send";
        networkType = "upload";
        map.clear();
        map.put("content", str_content);
        map.put("pid", id);
        map.put("cid", cid);
        postServer("http://admin.server.example/index.php/Api/Post/doComment", map, true, null);

    }

    /**
     * Deletes the comment whose id was stored by the last own-comment click; the "del" tag routes
     * the success to DELETECOMMENT_SUCCESS.
     */
    public void delComments() {
        networkMethod = "del";
        dialogFlag = 1;
        networkType = "";
        map.clear();
        map.put("id", commentid);
        postServer("http://admin.server.example/index.php/Api/Post/delComent", map, true, null);
    }

    /**
     * All view and list updates for the network results happen here, after the parsing code posts
     * a message code.
     */
    Handler hanlder = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETDATA_SUCCESS:

                    initPostView();
                    break;
                case GETCOMMENT_SUCCESS:
                    // Page 1 replaces the list; later pages are appended after it.
                    if (pageNum == 1) {
                        comminfolist.clear();
                    }
                    if (comminfolist_temp != null && comminfolist_temp.size() > 0) {
                        sv_baserefresh.setMode(Mode.PULL_FROM_END);
                        comminfolist.addAll(comminfolist_temp);
                        adapters.notifyDataSetChanged();

                        // A first page shorter than pageSize means there is nothing more to fetch,
                        // e.g. 4 comments with a page size of 10 disables pull-up.
                        if (pageNum == 1 && comminfolist_temp.size() < pageSize) {
                            sv_baserefresh.setMode(Mode.DISABLED);
                        }
                    } else {
                        // An empty later page rolls pageNum back, so the next pull-up asks for the
                        // same page again, e.g. page 3 empty → pageNum 2 → next pull requests 3.
                        if (pageNum > 1) {
                            pageNum--;
                            showShortToast(getStringResource(R.string.noMoreData));
                        }
                    }
                    // With no comments at all, the section is hidden and paging is disabled.
                    if (comminfolist.size() == 0) {
                        sv_baserefresh.setMode(Mode.DISABLED);
                        ll_comment.setVisibility(View.GONE);
                    } else {
                        ll_comment.setVisibility(View.VISIBLE);
                    }
                    // Every group is expanded after each load so that replies are always shown
                    // under their parent.
                    for (int i = 0; i < adapters.getGroupCount(); i++) {
                        expandableListView.expandGroup(i);
                    }
                    break;
                case SENDCOMMENT_SUCCESS:
                    ll_comment.setVisibility(View.VISIBLE);
                    // A plain comment (type "" or one of the "my" selections) is inserted locally
                    // at the top with the server-returned id, and the count goes up. Then page 1
                    // is reloaded so the list matches the server, e.g. cnum "5" with one added
                    // shows "(6)".
                    if (type.equals("") || type.equals("myparent") || type.equals("mychild")) {
                        CommentInfo commentInfo = new CommentInfo();
                        User user = new User();
                        user.setNickName(MyApplication.getInstance().getNickName());
                        user.setHeadImgUrl("http://admin.server.example" + MyApplication.getInstance().getHeadPic());
                        user.setId(MyApplication.getInstance().getUserId_2());
                        commentInfo.setPublishUser(user);
                        commentInfo.setCreateTime(new Date().toLocaleString());
                        commentInfo.setContent(str_content);
                        commentInfo.setId(commentid);
                        comminfolist.add(0, commentInfo);
                        adapters.notifyDataSetChanged();
                        addedCommentCount++;
                        tv_commentcount.setText("(" + (Integer.parseInt(cnum) + addedCommentCount) + ")");
                        pageNum = 1;
                        dialogFlag = 3;
                        getComments();

                    } else if (type.equals("parent") || type.equals("child")) {
                        Comments comments = new Comments();
                        comments.setContent(str_content);
                        User users = new User();
                        users.setNickName(MyApplication.getInstance().getNickName() + ":");
                        users.setId(MyApplication.getInstance().getUserId_2());
                        comments.setUser(users);
                        comments.setId(commentid);
                        List<Comments> commentlist = comminfolist.get(groupposition).getCommentList();

                        if (commentlist == null) {
                            commentlist = new ArrayList<Comments>();
                            commentlist.add(0, comments);
                        } else {
                            commentlist.add(commentlist.size(), comments);
                        }
                        comminfolist.get(groupposition).setCommentList(commentlist);
                        adapters.notifyDataSetChanged();
                    }

                    // Input and selection are reset, so the next send is a plain comment unless
                    // another item is clicked first.
                    edt_input.setText("");
                    edt_input.setHint("");
                    type = "";
                    cid = "";
                    break;
                case DELETECOMMENT_SUCCESS:
                    // Removing a top-level comment lowers the offset only while the displayed
                    // total is positive, so the label never drops below zero, e.g. cnum "1",
                    // offset 0 → offset -1 → "(0)".
                    if (type.equals("myparent")) {
                        comminfolist.remove(groupposition);
                        adapters.notifyDataSetChanged();
                        if (Integer.parseInt(cnum) + addedCommentCount > 0) {
                            addedCommentCount--;
                        }
                        tv_commentcount.setText("(" + (Integer.parseInt(cnum) + addedCommentCount) + ")");
                    } else if (type.equals("mychild")) {
                        List<Comments> commentlist = comminfolist.get(groupposition).getCommentList();
                        commentlist.remove(childposition);
                        comminfolist.get(groupposition).setCommentList(commentlist);
                        adapters.notifyDataSetChanged();
                    }

                    edt_input.setText("");
                    edt_input.setHint("");
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        JSONObject object = JSONTool.parseFromJson(res);
        if (networkMethod.equals("getdetail")) {
            JSONObject obj = JSONTool.getJsonObj(object, "data");

            nickname = JSONTool.getJsonString(obj, "nickname");
            head_pic = JSONTool.getJsonString(obj, "head_pic");
            content = JSONTool.getJsonString(obj, "content");
            original_img = JSONTool.getJsonString(obj, "original_img");
            brand_id = JSONTool.getJsonString(obj, "brand_id");
            brand_name = JSONTool.getJsonString(obj, "name");
            goods_name = JSONTool.getJsonString(obj, "goods_name");
            goods_id = JSONTool.getJsonString(obj, "goods_id");
            cnum = JSONTool.getJsonString(obj, "cnum");
            ctime = JSONTool.getJsonString(obj, "ctime");
            pic = JSONTool.getJsonString(obj, "pic");
            String lnum = JSONTool.getJsonString(obj, "lnum");
            // A missing like count defaults to "0" so Integer.valueOf has a number to parse; only
            // an islike value of exactly "1" counts as liked.
            if (TextUtils.isEmpty(lnum)) {
                lnum = "0";
            }
            likeNum = Integer.valueOf(lnum);
            String like = JSONTool.getJsonString(obj, "islike");
            isLike = "1".equals(like);
            hanlder.sendEmptyMessage(GETDATA_SUCCESS);

        } else if (networkMethod.equals("send")) {
            // The id the server gives the new comment becomes the id of the locally inserted item,
            // which lets it be deleted without a reload.
            commentid = JSONTool.getJsonString(object, "cid");
            hanlder.sendEmptyMessage(SENDCOMMENT_SUCCESS);
        } else if (networkMethod.equals("del")) {
            hanlder.sendEmptyMessage(DELETECOMMENT_SUCCESS);
        }

    }


    /**
     * Parses one comment page into comminfolist_temp, where each "data" entry becomes a
     * CommentInfo and its "child" array becomes that comment's Comments list. An entry that throws
     * JSONException is skipped while the rest are kept. An empty response goes to
     * processNoDataResult instead of the handler.
     */
    public class GetCommentsCallBack extends BaseCallBack {
        @Override
        public void onResponse(String response) {
            dealRequestResult();
            setViewStatus(ll_all, 1);
            if (response != null && !"".equals(response)) {
                JSONObject obj = JSONTool.parseFromJson(response);

                // Cleared for each response, so the handler merges only this page.
                comminfolist_temp.clear();
                JSONArray array = JSONTool.getJsonArry(obj, "data");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject objs = array.getJSONObject(i);
                        String id = JSONTool.getJsonString(objs, "id");
                        String createtime = JSONTool.getJsonString(objs, "ctime");
                        String content = JSONTool.getJsonString(objs, "content");
                        String headurl = JSONTool.getJsonString(objs, "head_pic");
                        String nickname = JSONTool.getJsonString(objs, "uname");
                        String uid = JSONTool.getJsonString(objs, "uid");
                        String postuid = JSONTool.getJsonString(objs, "postuid");
                        final CommentInfo info = new CommentInfo();
                        User user = new User();
                        user.setNickName(nickname);
                        user.setHeadImgUrl("http://admin.server.example" + headurl);
                        user.setId(uid);
                        info.setPublishUser(user);
                        // Server comments get a "yyyy-MM-dd HH:mm:ss" time built from the numeric
                        // ctime, while comments added locally after sending use
                        // Date.toLocaleString.
                        info.setCreateTime(DateTool.getStringDate(Long.parseLong(createtime), "yyyy-MM-dd HH:mm:ss"));
                        info.setContent(content);
                        info.setId(id);
                        info.setPostuid(postuid);
                        // The commentlist field is reassigned for each entry, so every CommentInfo
                        // gets its own reply list.
                        commentlist = new ArrayList<Comments>();

                        JSONArray childarray = JSONTool.getJsonArry(objs, "child");

                        for (int j = 0; j < childarray.length(); j++) {
                            JSONObject obt = childarray.getJSONObject(j);
                            String childid = JSONTool.getJsonString(obt, "id");
                            String pid = JSONTool.getJsonString(obt, "pid");
                            String childcontent = JSONTool.getJsonString(obt, "content");
                            String childname = JSONTool.getJsonString(obt, "uname");
                            String childuid = JSONTool.getJsonString(obt, "uid");
                            final Comments comments = new Comments();
                            comments.setContent(childcontent);
                            comments.setPid(pid);
                            comments.setId(childid);
                            User users = new User();
                            users.setNickName(childname + ":");
                            users.setId(childuid);
                            comments.setUser(users);
                            commentlist.add(comments);
                        }
                        info.setCommentList(commentlist);
                        comminfolist_temp.add(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The refresh indicator is stopped before the merge message is posted.
                sv_baserefresh.onRefreshComplete();
                hanlder.sendEmptyMessage(GETCOMMENT_SUCCESS);
            } else {
                processNoDataResult();
            }


        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageNum = 1;
        dialogFlag = 3;
        getComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageNum++;
        dialogFlag = 3;
        getComments();
    }

    /**
     * Works as a toggle: if the popup is already showing it is dismissed and the selection
     * cleared; otherwise a new popup is built for the caller to show.
     */
    private void getPopupWindow() {
        if (null != popupWindow && popupWindow.isShowing()) {
            type = "";
            popupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }

    /**
     * Builds a full-screen focusable popup holding the delete action; a background drawable is set
     * so the PopupWindow can be dismissed by touches outside it and by the back key.
     */
    protected void initPopuptWindow() {
        popupWindow_view = getLayoutInflater().inflate(R.layout.pop_del, null, false);
        popupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        tv_del = (TextView) popupWindow_view.findViewById(R.id.tv_del);
        tv_del.setOnClickListener(this);
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            // A touch that reaches the popup's root view dismisses it, clears the selection and
            // drops the reference, so the next own-comment tap builds a new popup. Returning false
            // lets the event continue.
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    type = "";
                    popupWindow.dismiss();
                    popupWindow = null;

                }

                return false;
            }
        });
    }

    /**
     * 点赞
     */
    private void doLike() {
        // The like state is flipped and redrawn before the request is sent; a non-1 status or a
        // network error flips it back, e.g. 7 not liked → 8 liked → back to 7 not liked on
        // failure. On success, RESULT_OK is set for the screen that opened this one, and the
        // server's info message is shown as a toast either way.
        isLike = !isLike;
        if (isLike) {
            likeNum++;
        } else {
            likeNum--;
        }
        tv_like.setText(String.valueOf(likeNum));
        tv_like.setSelected(isLike);

        dialogFlag = 3;
        map.clear();
        map.put("pid", id);
        postServer("http://admin.server.example/index.php/Api/Post/doLike", map, true, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject obj = JSONTool.parseFromJson(response);
                int code = JSONTool.getJsonInt(obj, "status");
                String msg = JSONTool.getJsonString(obj, "info");
                showShortToast(msg);
                if (code != 1) {
                    isLike = !isLike;
                    if (isLike) {
                        likeNum++;
                    } else {
                        likeNum--;
                    }
                    tv_like.setText(String.valueOf(likeNum));
                    tv_like.setSelected(isLike);
                } else {
                    setResult(RESULT_OK);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                showShortToast("操作失败");
                isLike = !isLike;
                if (isLike) {
                    likeNum++;
                } else {
                    likeNum--;
                }
                tv_like.setText(String.valueOf(likeNum));
                tv_like.setSelected(isLike);
            }
        });
    }
}
