/*
 * Lets the user view and edit their profile. On start it requests the current profile, and the
 * reply is passed through a Handler to fill the name, birthday, phone, size, weight and height
 * views. Size, weight and height are picked from a popup list whose source array and target view
 * are chosen by the types field, and the birthday comes back from a date dialog activity. A new
 * head picture is taken by camera or picked from storage, cropped to a 150-pixel square, saved to
 * a file and uploaded at once. networkMethod is set before each request so processSuccessResult
 * can tell which of the three replies it is handling.
 */
package com.garvalio.leaseclothes.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.okhttp.builder.PostFormBuilder;
import com.garvalio.baseframe.tool.DateTool;
import com.garvalio.baseframe.tool.FileTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.view.CircleImageView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.TypeAdapter;
import com.garvalio.leaseclothes.application.Constant;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.photountils.PublicWay;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText edt_name;
    private TextView tv_birth, tv_phone, tv_size, tv_weight, tv_height, tv_address, tv_camera, tv_pic;

    private CircleImageView iv_head;
    private LinearLayout ll_head;

    /**
     * Character class of ASCII and full-width punctuation. Any single match anywhere in the
     * trimmed name blocks the save in updateUserInfo. Letters, digits and underscores are not in
     * the class, so names made only of them pass.
     */
    String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

    /**
     * Which list picker is open: 0 is size, 1 is weight, and any other value is height. It is set
     * in onClick before the list popup is built, and the item listener reads it to choose the
     * target view.
     */
    private int types;
    /**
     * Array shown in the list popup. The adapter is built from it and clicked positions index into
     * it, so it must be set before initPopuptWindow(1).
     */
    private String[] typeattr;
    private ListView typelistview;
    private TypeAdapter typeAdapter;

    /**
     * Message code posted after the profile reply is parsed. The handler answers it by calling
     * initUserinfo.
     */
    protected static final int DATA_SUCCESS = 100;

    private PopupWindow popupWindow;
    private View popupWindow_view;
    /**
     * Path of the picked, taken or cropped image. After cropping it names the file that uploadFile
     * sends.
     */
    private String img_path = "";
    private File file;
    private Bitmap photo;
    /**
     * Birthday currently shown, or empty if none is set. It is passed to the date dialog and used
     * there as the starting date.
     */
    private String birth = "";

    /**
     * Values read from the views by validate and sent by updateUserInfo. str_headurl holds the
     * head_pic path from the upload reply.
     */
    private String str_phone, str_name, str_birth, str_size, str_weight, str_height, str_address, str_headurl;
    /**
     * Profile as loaded from the server and shown by initUserinfo.
     */
    private String str_oldheadurl, str_oldname, str_oldbirth,
            str_oldsize, str_oldweight, str_oldheight;


    /**
     * 初始化布局
     */
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_myinfo);
        // tv_title and the other title fields from the base class are used only after initTitle
        // runs.
        initTitle();
        tv_title.setText("个人资料");
        iv_left.setVisibility(View.VISIBLE);
        // The right title button acts as save. onClick sends it through validate and then
        // updateUserInfo.
        ll_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        edt_name = (EditText) findViewById(R.id.edt_name);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
    }

    /**
     * 获取数据
     */
    @Override
    protected void initData() {
        super.initData();
        // Only the load request is sent here. The views are filled later, when the reply arrives.
        getUserInfo();
    }

    /**
     * 设置加监听事件
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        // tv_camera and tv_pic are not wired here because they live in the camera popup. They get
        // this listener when that popup is built.
        ll_head.setOnClickListener(this);
        tv_birth.setOnClickListener(this);
        tv_size.setOnClickListener(this);
        tv_weight.setOnClickListener(this);
        tv_height.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
    }


    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // The value get tells processSuccessResult to parse the reply as the profile. No form map
        // is sent.
        networkMethod = "get";
        dialogFlag = 3;
        postServer("http://server.example/index.php/Api/UserCenter/uinfo", null, true, null);
    }

    /**
     * 修改用户资料
     */
    public void updateUserInfo() {
        // The value update makes processSuccessResult treat the reply as a save result.
        networkMethod = "update";
        networkType = "upload";
        dialogFlag = 1;
        // The shared map is cleared so no keys from an earlier request are sent. The size value is
        // posted under the key rule.
        map.clear();
        map.put("birthday", str_birth);
        map.put("rule", str_size);
        map.put("weight", str_weight);
        map.put("height", str_height);
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(edt_name.getText().toString().trim());
        // If the name holds any character from regEx, only a toast is shown and no request is
        // sent.
        if (m.find()) {
            Toast.makeText(MyInfoActivity.this, "姓名不允许输入特殊符号！", Toast.LENGTH_LONG).show();
        } else {
            map.put("nickname", str_name);
            postServer("http://server.example/index.php/Api/UserCenter/modifyInfo", map, true, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Any open keyboard from the name field is hidden before each action.
        hideKeyboad();
        switch (v.getId()) {
            case R.id.tv_address:
                Intent intent = new Intent(this, EditAddressListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_head:
                // Builds the camera and gallery popup, then shows it centered in the window of the
                // title view.
                getPopupWindow(0);
                popupWindow.showAtLocation(tv_title, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_birth:
                showTimeDialog();
                break;
            case R.id.tv_size:
                // types and typeattr must be set before getPopupWindow(1), because the adapter and
                // the item listener read them.
                types = 0;
                typeattr = Constant.sizeData;
                getPopupWindow(1);
                popupWindow.showAtLocation(tv_title, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_weight:
                types = 1;
                typeattr = Constant.weightData;
                getPopupWindow(1);
                popupWindow.showAtLocation(tv_title, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_height:
                types = 2;
                typeattr = Constant.heightData;
                getPopupWindow(1);
                popupWindow.showAtLocation(tv_title, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                // validate copies the view texts into the str_ fields, and updateUserInfo then
                // posts them.
                if (validate()) {
                    updateUserInfo();
                }
                break;
            case R.id.tv_camera:
                // Both popup choices dismiss the popup after starting the picker. The image comes
                // back in onActivityResult.
                takePhoto();
                popupWindow.dismiss();
                break;
            case R.id.tv_pic:
                getPhoto();
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        JSONObject object = JSONTool.parseFromJson(res);
        // The reply kind is chosen by networkMethod, which the request that produced it set. get
        // loads the profile, update confirms a save, and any other value, such as uploadhead, is
        // treated as the head upload.
        if (networkMethod.equals("get")) {
            try {
                JSONObject obj = object.getJSONObject("data");
                str_oldheadurl = JSONTool.getJsonString(obj, "head_pic");
                str_oldname = JSONTool.getJsonString(obj, "nickname");
                str_oldbirth = JSONTool.getJsonString(obj, "birthday");
                str_oldsize = JSONTool.getJsonString(obj, "size");
                str_oldweight = JSONTool.getJsonString(obj, "weight");
                str_oldheight = JSONTool.getJsonString(obj, "height");
                str_phone = JSONTool.getJsonString(obj, "mobile");
                // The head picture and nickname are also stored in the application object.
                MyApplication.getInstance().setHeadPic(str_oldheadurl);
                MyApplication.getInstance().setNickName(str_oldname);
                // The views are filled through the handler rather than directly here.
                handler.sendEmptyMessage(DATA_SUCCESS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (networkMethod.equals("update")) {
            // The stored name is str_name, the value that was sent, not a value read from the
            // reply.
            MyApplication.getInstance().setNickName(str_name);
            showShortToast("用户资料修改成功!");
            Intent intent = new Intent();
            intent.setAction("update_userinfo");
            // Broadcasting update_userinfo after a save lets receivers of that action refresh.
            sendBroadcast(intent);
        } else {
            // head_pic is read from the data object of the upload reply.
            str_headurl = JSONTool.getJsonString(JSONTool.getJsonObj(object, "data"), "head_pic");
            MyApplication.getInstance().setHeadPic(str_headurl);
            showShortToast("头像修改成功!");
            Intent intent = new Intent();
            intent.setAction("update_userinfo");
            sendBroadcast(intent);
        }
    }


    /**
     * 设置加载后数据
     */
    public void initUserinfo() {
        // head_pic is a path, which is appended to the server host to form the image URL.
        ImageLoader.getInstance().displayImage("http://server.example" + str_oldheadurl, iv_head);
        edt_name.setText(str_oldname);
        // The value 0000-00-00 means no birthday. The view then shows 未设置 and birth stays empty,
        // so the date dialog starts from today.
        if (str_oldbirth.equals("0000-00-00")) {
            tv_birth.setText("未设置");
        } else {
            tv_birth.setText(str_oldbirth);
            birth = str_oldbirth;
        }
        tv_phone.setText(str_phone);
        tv_size.setText(str_oldsize);
        tv_weight.setText(str_oldweight);
        tv_height.setText(str_oldheight);
    }

    /**
     * 读取输入框中的数据
     */
    public boolean validate() {
        // Always returns true. It reads the trimmed name and the text of the birthday, size,
        // weight and height views into the str_ fields that updateUserInfo uses.
        str_name = edt_name.getText().toString().trim();
        str_birth = tv_birth.getText().toString().trim();
        str_size = tv_size.getText().toString().trim();
        str_weight = tv_weight.getText().toString().trim();
        str_height = tv_height.getText().toString().trim();
        return true;
    }


    /**
     * Created with the looper of the thread that constructs the activity, so initUserinfo runs on
     * that thread. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DATA_SUCCESS:
                    initUserinfo();
                    break;
            }
            return false;
        }
    });

    /**
     * 显示时间对话框
     */
    private void showTimeDialog() {
        // Today's date, formatted yyyy-MM-dd, is the start date when no birthday is set. For
        // example, an empty birth gives today, while a birth of 1990-05-01 gives 1990-05-01.
        String str_time = DateTool.getStringDate(DateTool.getNowDate().toString(), "yyyy-MM-dd");
        Intent intent = new Intent(MyInfoActivity.this, TimeDialogActivity.class);
        intent.putExtra("birth", birth);
        if (birth != null && !birth.equals("")) {
            intent.putExtra("date", birth);
        } else {
            intent.putExtra("date", str_time);
        }
        // Request code 100. onActivityResult accepts the result only when the dialog returns
        // result code 10010.
        startActivityForResult(intent, 100);
    }

    /**
     * 获取拍照图片
     */
    private void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes the full image to /sdcard/head.jpg, and the result for request 2 reads
        // it back from that same path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/head.jpg")));
        startActivityForResult(intent, 2);
    }

    /**
     * 获取本地图片
     */
    private void getPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1. The picked URI is turned into a file path and then cropped.
        startActivityForResult(intent, 1);
    }

    /**
     * 裁剪图片
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Request code 3 returns the cropped bitmap in the data extra, because return-data is
        // true, rather than as a file. With size 150 the result is a 150 by 150 square.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 处理返回结果（图片、日期）
     */
    @SuppressLint("SdCardPath")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:// 相册
                if (resultCode == RESULT_OK) {
                    // A null path means the URI could not be resolved, and an empty path means
                    // nothing was picked. Both stop with a toast before cropping.
                    Uri imgUri = data.getData();
                    img_path = FileTool.getFilePath(this, imgUri);
                    if (img_path == null) {
                        showShortToast("选择图片失败");
                        return;
                    }
                    if (img_path.equals("")) {
                        showShortToast("还没有选择图片");
                        return;
                    }
                    File file = new File(img_path);
                    this.startPhotoZoom(Uri.fromFile(file), 150);
                }
                break;
            case 2:// 拍照
                if (resultCode == RESULT_OK) {
                    this.img_path = "/sdcard/head.jpg";
                    try {
                        // The photo is also added to the media store. If the file is missing, the
                        // exception skips cropping.
                        MediaStore.Images.Media.insertImage(
                                this.getContentResolver(), img_path, "head", null);
                        File imageFile = new File(img_path);
                        this.startPhotoZoom(Uri.fromFile(imageFile), 150);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:// 裁剪后返回
                // Crop results are handled whatever the resultCode is. A crop that returns no
                // data, or no data bitmap, does nothing.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.getParcelable("data") != null) {
                        photo = (Bitmap) extras.getParcelable("data");
                        if (!photo.toString().equals("") && photo.toString() != null) {
                            iv_head.setImageBitmap(photo);
                        }
                        try {
                            // The cropped bitmap is saved as head.jpg under the app's root folder,
                            // replacing any earlier one. file and img_path are left pointing at it
                            // for uploadFile.
                            this.img_path = FileTool.getRootFilePath("leaseclothes") + "head.jpg";
                            file = new File(img_path);
                            if (file.exists()) {
                                file.delete();
                                file.exists();
                            } else {
                                file.exists();
                            }
                            FileOutputStream fOut = null;
                            try {
                                fOut = new FileOutputStream(file);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                showShortToast("图片保存失败");
                                // If the file cannot be opened, this break leaves the switch, so
                                // no upload happens.
                                break;
                            }
                            // PNG is lossless, so the quality argument 100 has no effect.
                            photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                            try {
                                fOut.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                fOut.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The upload starts only after the stream is flushed and closed, so
                            // the file is complete when it is read.
                            uploadFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 100:
                // Only result code 10010 is accepted. Any other code, such as a cancel, leaves the
                // birthday unchanged.
                if (resultCode == 10010) {
                    String date = data.getStringExtra("date");
                    tv_birth.setText(date);
                    birth = date;
                }
                break;
            default:
                break;
        }
        // The base class receives every result after the cases above have run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 修改头像
     */
    public void uploadFile() {
        dialogFlag = 1;
        // uploadhead is neither get nor update, so processSuccessResult handles the reply as the
        // head upload.
        networkMethod = "uploadhead";
        String s = FileTool.getFilePath("leaseclothes", "image") + String.valueOf(System.currentTimeMillis()) + ".jpg";

        List<PostFormBuilder.FileInput> filelist = new ArrayList<>();
        // Sends the cropped file under the form field headpic, using the img_path and file set in
        // the crop step.
        PostFormBuilder.FileInput files = new PostFormBuilder.FileInput("headpic", img_path, file);
        filelist.add(files);
        postServer("http://server.example/index.php/Api/UserCenter/modifyHeadPic", null, filelist, true, null);
    }

    /***
     * 显示或关闭弹出窗口
     */
    private void getPopupWindow(int type) {
        // Acts as a toggle. A showing popup is dismissed; otherwise a new popup of the given type
        // is built, with 0 for camera and gallery and any other value for the list.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow(type);
        }
    }

    /***
     * 初始化弹出窗口（拍照选择或类型列表）
     */
    protected void initPopuptWindow(int type) {
        if (type == 0) {
            popupWindow_view = getLayoutInflater().inflate(R.layout.pop_camera, null, false);
        } else {
            popupWindow_view = getLayoutInflater().inflate(R.layout.pop_types, null, false);
        }
        // The popup is full-screen and focusable, so it receives key events while it is shown.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (type == 0) {
            // The camera popup's two buttons reuse onClick, which dispatches on the tv_camera and
            // tv_pic ids.
            tv_camera = (TextView) popupWindow_view.findViewById(R.id.tv_camera);
            tv_pic = (TextView) popupWindow_view.findViewById(R.id.tv_pic);
            tv_camera.setOnClickListener(this);
            tv_pic.setOnClickListener(this);
        } else {
            typelistview = (ListView) popupWindow_view.findViewById(R.id.typelistview);
            TextView tv_close = (TextView) popupWindow_view.findViewById(R.id.tv_close);
            // The adapter gets the typeattr array that onClick set just before.
            typeAdapter = new TypeAdapter(this, typeattr);
            typelistview.setAdapter(typeAdapter);
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            typelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // types chooses the target view, and the string shown there is
                    // typeattr[position].
                    if (types == 0) {
                        tv_size.setText(typeattr[position]);
                    } else if (types == 1) {
                        tv_weight.setText(typeattr[position]);
                    } else {
                        tv_height.setText(typeattr[position]);
                    }
                    popupWindow.dismiss();
                }
            });
        }
        // Any touch on the popup view dismisses it and clears popupWindow, so the next open builds
        // a new one. Returning false lets list and button clicks still be handled.
        this.popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With a popup showing, Back closes only the popup.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return false;
            }
            // Otherwise every non-null activity in PublicWay.activityList is finished, then this
            // one, and returning true marks the key as handled.
            for (int i = 0; i < PublicWay.activityList.size(); i++) {
                if (null != PublicWay.activityList.get(i)) {
                    PublicWay.activityList.get(i).finish();
                }
            }
            finish();
            return true;
        }
        // Other keys (volume and the rest) go on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboad() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null)
        im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
