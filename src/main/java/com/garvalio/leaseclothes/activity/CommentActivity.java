/*
 * Collects a user's review of one rented item and posts it, optionally with photos. The item comes
 * from the "goods" intent extra and the screen closes without it; three radio groups set 0/1/2
 * codes, and photos come from the camera or the album screen into the shared static
 * Bimp.selectBitmap list. On submit, each picked photo is shrunk to a copy on a worker thread, and
 * a Handler hands that copy back to the main thread for upload; the returned URLs are kept in
 * urlList by position. When every upload has succeeded, the comma-joined URLs go out with the
 * review form. A successful send broadcasts an update, deletes the local copies and clears the
 * shared photo state.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.okhttp.builder.PostFormBuilder;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.FileTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.view.NoScrollGridView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.GridAdapter;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.bean.photo.ImageItem;
import com.garvalio.leaseclothes.photountils.AlbumActivity;
import com.garvalio.leaseclothes.photountils.Bimp;
import com.garvalio.leaseclothes.photountils.GalleryActivity;
import com.garvalio.leaseclothes.photountils.PublicWay;
import com.garvalio.leaseclothes.photountils.Res;
import com.garvalio.leaseclothes.untils.FileUtils;
import com.garvalio.leaseclothes.untils.PictureUtil;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//评价页面
public class CommentActivity extends BaseActivity implements
        View.OnClickListener {
    private Goods goods; // 商品信息
    private TextView tv_goods_name, tv_goods_desc, tv_goods_size;
    private ImageView iv_goods;
    private RadioGroup rg_buy, rg_size, rg_degree;
    private EditText edt_content;
    private Button btn_submit;
    /**
     * Codes from the radio groups, sent as strings; a group the user never touches keeps the int
     * default 0, the same code as its first option.
     */
    private int buyType, sizeType, degreeType; // 购买、尺码、满意度评价
    private String str_content; // 评价内容
    private int readyImg = 0;// 有多少未上传的图片
    private int completeImg = 0;// 已经上传完了多少图片
    /**
     * Marks which kind of request is in flight, so processSuccessResult can tell a reply to
     * "uploadfile" from one to "send".
     */
    private String method = "";
    /**
     * Comma-separated list of uploaded image URLs sent as the "pics" field; empty when no photos
     * are attached.
     */
    private String imgsUrl = "";
    private String imgUrl = "";
    /**
     * Taken from the "fid" intent extra and passed through unchanged in the review form.
     */
    private String fid = "";
    public static Bitmap bimap;
    private PopupWindow popupWindow;
    private View popupWindow_view;
    private NoScrollGridView girdview;
    private GridAdapter adapter;
    private TextView tv_camera;
    private TextView tv_pic;
    /**
     * Number of photo uploads that have succeeded in the current submit; reset at the start of
     * each submit and in clearData.
     */
    private int uploadCount;
    private static final int TAKE_PICTURE = 1;
    /**
     * One slot per selected photo, in selection order: it starts with local paths, and each slot
     * is overwritten with its remote URL when that upload succeeds.
     */
    private List<String> urlList = new ArrayList<String>();

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_comment);
        initTitle();
        tv_title.setText("我要评价");
        iv_left.setVisibility(View.VISIBLE);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_desc = (TextView) findViewById(R.id.tv_goods_desc);
        tv_goods_size = (TextView) findViewById(R.id.tv_goods_size);
        iv_goods = (ImageView) findViewById(R.id.iv_goods);
        rg_buy = (RadioGroup) findViewById(R.id.rg_buy);
        rg_size = (RadioGroup) findViewById(R.id.rg_size);
        rg_degree = (RadioGroup) findViewById(R.id.rg_degree);
        edt_content = (EditText) findViewById(R.id.edt_content);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        girdview = (NoScrollGridView) findViewById(R.id.gv_img);
        Res.init(this);
        bimap = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_add);
    }

    @Override
    protected void initData() {
        super.initData();
        updateView();
        adapter = new GridAdapter(this);
        adapter.update();
        girdview.setAdapter(adapter);
        fid = getIntent().getStringExtra("fid");
    }

    private void updateView() {
        // The screen needs the "goods" extra; without it finish() is called and nothing else in
        // this method runs.
        goods = (Goods) getIntent().getSerializableExtra("goods");

        if(goods==null){
            finish();
            return;
        }

        ImageLoader.getInstance().displayImage(goods.getOriginal_img(),
                iv_goods);
        tv_goods_name.setText(goods.getBrand_name());
        tv_goods_desc.setText(goods.getGoods_name());
        tv_goods_size.setText(goods.getSize());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Each group maps its three buttons to 0, 1 and 2 in layout order; submit sends these as
        // isbuy, rule and degree.
        rg_buy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_buy:
                        buyType = 0;
                        break;
                    case R.id.rb_normal:
                        buyType = 1;
                        break;
                    case R.id.rb_notbuy:
                        buyType = 2;
                        break;
                }
            }
        });
        rg_size.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_size_small:
                        sizeType = 0;
                        break;
                    case R.id.rb_size_normal:
                        sizeType = 1;
                        break;
                    case R.id.rb_size_big:
                        sizeType = 2;
                        break;
                }
            }
        });
        rg_degree.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_degree_good:
                        degreeType = 0;
                        break;
                    case R.id.rb_degree_normal:
                        degreeType = 1;
                        break;
                    case R.id.rb_degree_bad:
                        degreeType = 2;
                        break;
                }
            }
        });
        girdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                hideKeyboard();
                // A position equal to the number of picked photos is treated as the add cell and
                // opens the camera/album chooser, while any lower position opens GalleryActivity
                // at that index; with 2 photos, positions 0 and 1 preview and position 2 adds.
                if (arg2 == Bimp.selectBitmap.size()) {
                    getPopupWindow();
                    popupWindow.showAtLocation(tv_title,
                            Gravity.CENTER, 0, 0);
                } else {
                    Intent intent = new Intent(CommentActivity.this,
                            GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("from", "activity");
                    intent.putExtra("ID", arg2);
                    startActivity(intent);
                }
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.btn_submit:
                str_content = edt_content.getText().toString().trim();
                // The button is disabled before uploading so repeated taps cannot start a second
                // submit; the failure paths in uploadMsg, uploadImgs and uploadImageFile make it
                // clickable again.
                btn_submit.setClickable(false);
                uploadImgs();
                break;
            case R.id.tv_camera:
                takephoto();
                popupWindow.dismiss();
                break;
            case R.id.tv_pic:
                Intent intent = new Intent(CommentActivity.this,
                        AlbumActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in,
                        R.anim.activity_translate_out);
                popupWindow.dismiss();
                break;
        }
    }

    private void submit() {
        // Setting method before posting lets processSuccessResult route the reply to its "send"
        // branch, which finishes the screen.
        method = "send";
        // map is also filled by other requests, so it is cleared first to keep their fields out of
        // this form.
        map.clear();
        map.put("gid", goods.getGoods_id());
        map.put("ruleid", goods.getRule_Id());
        map.put("isbuy", String.valueOf(buyType));
        map.put("rule", String.valueOf(sizeType));
        map.put("degree", String.valueOf(degreeType));
        map.put("content", str_content);
        map.put("pics", imgsUrl);
        map.put("fid", fid);
        // Posted without a callback of its own; in this class the "send" branch of
        // processSuccessResult is what handles this reply.
        postServer("http://admin.shop.example/index.php/Api/UserCenter/comment", map, true, null);

    }

    public void uploadFile() {
        map.clear();
        networkType = "upload";
        method = "uploadfile";
        if (Bimp.selectBitmap.size() >= 1) {
            for (int i = 0; i < Bimp.selectBitmap.size(); i++) {
                ImageItem imageItem = Bimp.selectBitmap.get(i);
                String filePath = FileTool.getFilePath("leaseclothes",
                        "image");
                String fileName = filePath + String.valueOf(System.currentTimeMillis()) + ".jpg";
                FileTool.saveBitmap(imageItem.getBitmap(), fileName);
                List<PostFormBuilder.FileInput> filelist = new ArrayList<PostFormBuilder.FileInput>();
                File file = new File(imageItem.getImagePath());
                PostFormBuilder.FileInput files = new PostFormBuilder.FileInput("data",
                        imageItem.getImagePath(), file);
                filelist.add(files);
                map.put(
                        "userAccessToken",
                        MyApplication.getInstance()
                                .getUserAccessToken());
                postServer("http://admin.shop.example/index.php/Api/Post/uploadImg", map, filelist, true, null);
            }
        }
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        JSONObject object = JSONTool.parseFromJson(res);
        // The method field set by the last request picks the branch; any other value gets the same
        // toast, broadcast and finish but keeps the local image copies.
        if (method.equals("uploadfile")) {
            String url = JSONTool.getJsonString(object, "path");
            imgUrl = "http://admin.shop.example" + url + ",";
            imgsUrl += imgUrl;
            if (completeImg != readyImg) {
                completeImg++;
            }
            if (completeImg == readyImg) {
                imgsUrl = imgsUrl.substring(0, imgsUrl.length() - 1);
                submit();
            }
        } else if (method.equals("send")) {
            showShortToast("发布成功");
            // The broadcast tells listeners of this action to refresh; the whole leaseclothes root
            // folder is then deleted, which includes the shrunk copies written by
            // getSmallImageFile.
            sendBroadcast(new Intent("com.garvalio.leaseclothes.update"));
            FileUtils.getInstance().deleteFileDir(FileTool.getRootFilePath("leaseclothes"));
            // The shared selection is emptied before finish, so a new review starts with no
            // photos.
            clearData();
            finish();
        }else {
            showShortToast("发布成功!");
            sendBroadcast(new Intent("com.garvalio.leaseclothes.update"));
            finish();
        }
    }

    /**
     * 上传评价图片
     */
    private synchronized void uploadImgs() {
        // With no photos the uploads are skipped and the review goes straight to uploadMsg, which
        // still refuses empty text.
        if (Bimp.selectBitmap.size() == 0) {
            dialogFlag = 1;
            uploadMsg(null);
        } else if (Bimp.selectBitmap.size() > 0) {
            // Resetting here lets a retried submit start from zero; urlList is prefilled with one
            // local path per photo so each index already exists when uploads finish out of order.
            urlList.clear();
            uploadCount = 0;
            for (int i = 0; i < Bimp.selectBitmap.size(); i++) {
                urlList.add(Bimp.selectBitmap.get(i).getImagePath());
            }
            for (int i = 0; i < Bimp.selectBitmap.size(); i++) {
                String path = Bimp.selectBitmap.get(i).getImagePath();
                try {
                    // Each photo gets its own worker thread, so the photos are shrunk and uploaded
                    // side by side and their replies can arrive in any order.
                    getSmallImageFile(path, i);
                } catch (Exception e) {
                    e.printStackTrace();
                    btn_submit.setClickable(true);
                }
            }
        }
    }

    private void uploadMsg(List<String> urls) {
        // The text check runs only here, so when photos are attached it happens after all uploads
        // have finished.
        if (str_content.trim().equals("")) {
            showShortToast("亲,分享点心得再发布吧！");
            btn_submit.setClickable(true);
        } else {
            StringBuilder builder = new StringBuilder();
            // Joins the URLs with commas and no trailing comma: [a, b, c] gives "a,b,c", while
            // null or an empty list gives "", which is then sent as pics.
            if (urls != null && urls.size() > 0) {
                for (int i = 0; i < urls.size(); i++) {
                    builder.append(urls.get(i));
                    if (i < urls.size() - 1) {
                        builder.append(",");
                    }
                }
            }
            imgsUrl = builder.toString();
            submit();
        }
    }

    /**
     * 获取小图片文件
     */
    private void getSmallImageFile(final String path, final int index) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the main thread: the copy gets a random 4-character name with the
                // source's extension and is written under the leaseclothes root folder, which a
                // successful send later deletes.
                String fileName = path;
                String imgName = FileUtils.getInstance().genRandomStr(4) + "."
                        + FileUtils.getInstance().getPreFix(fileName);
                String savePath = FileTool.getRootFilePath("leaseclothes") + imgName;
                PictureUtil.getSmallBitmap(fileName, savePath, 480,
                        640);
                // The result goes back through uploadHandler so the upload, and the button and
                // dialog changes it makes, happen on the main thread; arg1 carries the photo's
                // index and obj the copy's path.
                Message msg = uploadHandler.obtainMessage();
                msg.what = 0;
                msg.arg1 = index;
                msg.obj = savePath;
                uploadHandler.sendMessage(msg);

            }
        }).start();
        // Called once per photo from the main thread, right after that photo's worker starts.
        showProgressDialog("upload");
    }

    /**
     * Created while the activity is constructed on the main thread, so with no Looper given it
     * delivers messages there; what 0 is the only code it acts on.
     */
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int index = msg.arg1;
                String savePath = String.valueOf(msg.obj);
                uploadImageFile(savePath, index);
            }
        }
    };

    private void uploadImageFile(String path, final int index) {
        dialogFlag = 1;
        File imgFile = new File(path);
        // A missing copy stops this photo: the button is re-enabled and the dialog hidden, and
        // uploadCount never reaches the total, so the review is not sent.
        if (imgFile == null || !imgFile.exists()) {
            showShortToast("文件不存在");
            btn_submit.setClickable(true);
            hideProgressDialog();
            return;
        }
        List<PostFormBuilder.FileInput> files = new ArrayList<PostFormBuilder.FileInput>();
        files.add(new PostFormBuilder.FileInput("data", path, imgFile));
        // No form fields are sent, only the file under the "data" part name, and this call
        // supplies its own callback for the reply.
        postServer("http://admin.shop.example/index.php/Api/Post/uploadImg", null, files, true,
                new BaseCallBack() {

                    @Override
                    public void onResponse(String response) {
                        JSONObject object = JSONTool.parseFromJson(response);
                        String imagePath = JSONTool.getJsonString(object, "path");
                        String imageUrl = "http://admin.shop.example"
                                + imagePath;
                        // An empty "path" counts as failure, and the server's "info" text is shown
                        // instead.
                        if (CommonTool.isEmpty(imagePath)) {
                            btn_submit.setClickable(true);
                            hideProgressDialog();
                            showShortToast(JSONTool.getJsonString(object, "info"));
                            return;
                        }
                        // Remove-then-add at the same index replaces the placeholder without
                        // shifting the others, so the list stays in selection order: with 3 photos
                        // finishing in order 2, 0, 1, slots fill as [p0,p1,u2], [u0,p1,u2],
                        // [u0,u1,u2].
                        urlList.remove(index);
                        urlList.add(index, imageUrl);
                        uploadCount++;
                        // The review is sent only when the success count reaches the number of
                        // selected photos; dialogFlag is changed to 5 just before.
                        if (uploadCount >= Bimp.selectBitmap.size()) {
                            dialogFlag = 5;
                            uploadMsg(urlList);
                        }

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure for one photo also keeps the count short; the button
                        // comes back so the user can submit again, which restarts every upload.
                        hideProgressDialog();
                        showShortToast("文件上传失败");
                        btn_submit.setClickable(true);
                    }
                });
    }

    // 获取popuwindow实例
    private void getPopupWindow() {
        // Toggles: a showing popup is dismissed, otherwise a fresh popup and its view are built
        // each time.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    // 初始化popupwindow
    protected void initPopuptWindow() {
        popupWindow_view = getLayoutInflater().inflate(R.layout.pop_camera,
                null, false);
        popupWindow = new PopupWindow(popupWindow_view,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so the focusable full-screen popup can be dismissed by
        // outside touches and the back key on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        tv_camera = (TextView) popupWindow_view.findViewById(R.id.tv_camera);
        tv_pic = (TextView) popupWindow_view.findViewById(R.id.tv_pic);
        tv_camera.setOnClickListener(this);
        tv_pic.setOnClickListener(this);
        // Any touch that reaches the popup's root view closes it and drops the reference;
        // returning false leaves the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    // 点击返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup; otherwise it finishes every non-null activity listed in
        // PublicWay.activityList and then this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return false;
            }
            for (int i = 0; i < PublicWay.activityList.size(); i++) {
                if (PublicWay.activityList.get(i) != null) {
                    PublicWay.activityList.get(i).finish();
                }
            }
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void takephoto() {
        // The camera writes the full photo to cameraFile, a fixed temp.jpg on external storage,
        // and the result arrives in onActivityResult under TAKE_PICTURE.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(cameraFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    File cameraFile = new File(Environment.getExternalStorageDirectory(),
            "temp.jpg");

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // Capped at 9 photos; a cancelled capture or a full selection adds nothing.
                if (Bimp.selectBitmap.size() < 9 && resultCode == RESULT_OK) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // inSampleSize 5 asks the decoder for a reduced bitmap, and the decoder
                        // may round it down to a power of two, so 4000x3000 can come back as
                        // 1000x750; that smaller bitmap is saved back over cameraFile.
                        options.inSampleSize = 5;
                        FileInputStream fis = new FileInputStream(cameraFile);
                        Bitmap bm = BitmapFactory.decodeStream(fis, null,
                                options);
                        FileTool.saveBitmap(bm,
                                cameraFile.getAbsolutePath());
                        ImageItem takePhoto = new ImageItem();
                        takePhoto.setImagePath(cameraFile.getAbsolutePath());
                        takePhoto.setBitmap(bm);
                        Bimp.selectBitmap.add(takePhoto);
                        fis.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Refreshing here lets the grid reflect the shared photo list after the album, gallery or
        // camera screen was in front.
        adapter.update();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection lives in static Bimp lists that outlive this activity, so it is emptied
        // when the screen goes away.
        clearData();
    }

    private void clearData() {
        // Resets the shared selection (both Bimp lists and Bimp.max) and this screen's upload
        // counter; called after a successful send and on destroy.
        Bimp.selectBitmap.clear();
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        uploadCount = 0;
    }
}
