/*
 * Lets the user write a post, attach photos and optionally link it to one goods item, then
 * publishes it. Selected photos live in the shared static Bimp.selectBitmap. The grid adapter, the
 * gallery and album screens and this activity all read that list, and clearData empties it when
 * the activity ends. On publish, each photo is shrunk on its own background thread. The handler
 * then brings each result back to the main thread for upload, and each returned URL replaces that
 * photo's slot in urlList. After the last upload, the text and the comma-joined URLs are posted.
 * Replies sent without their own callback reach processSuccessResult, which picks a branch by
 * networkMethod, set just before each request.
 */
package com.garvalio.leaseclothes.activity;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.okhttp.builder.PostFormBuilder;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.FileTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.view.NoScrollGridView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.GridAdapter;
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

/**
 * @desc 我要秀
 */
public class ShowActivity extends BaseActivity implements View.OnClickListener {
    private NoScrollGridView girdview;
    private GridAdapter adapter;
    private EditText edt_content;
    private Button btn_publish;
    private LinearLayout ll_goods;
    private ImageView iv_goods;
    private TextView tv_name;
    private TextView tv_detail;
    private String str_content;

    /**
     * Plus-sign bitmap decoded from the add button drawable in initView; being static it outlives
     * this instance and is reachable without a reference to it.
     */
    public static Bitmap bimap;
    /**
     * readyImg, completeImg, imgsUrl and imgUrl serve only the uploadFile and doPost path; the
     * publish button uses urlList and uploadCount instead.
     */
    private int readyImg = 0;// 准备上传的图片数目
    private int completeImg = 0;// 初始化已上传的图片数目
    private String imgsUrl = "";// 存放上传的图像Url
    private String imgUrl = "";// 单张上传的图像Url
    private Goods goods;
    /**
     * One slot per selected photo in selection order: first its local path, then its server URL
     * once that upload succeeds, so the final list keeps the user's order whatever order uploads
     * finish in.
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * Successful uploads in the current publish attempt; reset by uploadImgs and clearData.
     */
    private int uploadCount;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_show);
        initTitle();
        tv_title.setText("我要秀");
        iv_left.setVisibility(View.VISIBLE);
        girdview = (NoScrollGridView) findViewById(R.id.gv_img);
        edt_content = (EditText) findViewById(R.id.edt_content);
        btn_publish = (Button) findViewById(R.id.btn_publish);
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        iv_goods = (ImageView) findViewById(R.id.img_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        Res.init(this);
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_add);
    }

    @Override
    protected void initData() {
        super.initData();
        // Optional; when absent the goods panel keeps its layout default and the post is sent with
        // an empty gid.
        goods = (Goods) getIntent().getSerializableExtra("goods");
        if (goods != null) {
            ll_goods.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(goods.getOriginal_img(), iv_goods);
            tv_name.setText(goods.getBrand_name());
            tv_detail.setText(goods.getGoods_name());
        }
        adapter = new GridAdapter(this);
        // Loads the current shared selection into the grid before it is attached.
        adapter.update();
        girdview.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        btn_publish.setOnClickListener(this);
        girdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                // An index equal to the selection size is the cell after the last photo; tapping
                // it opens the camera or album chooser, while any other index opens the gallery at
                // that photo.
                if (position == Bimp.selectBitmap.size()) {
                    getPopupWindow();
                    popupWindow.showAtLocation(tv_title, Gravity.CENTER, 0, 0);
                } else {
                    Intent intent = new Intent(ShowActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("from", "activity");
                    // ID is the tapped photo's index into Bimp.selectBitmap.
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Created during construction with no Looper argument, so it is bound to the main thread;
     * compression threads post here so uploadImageFile runs on that thread, with arg1 holding the
     * photo index and obj the compressed file path.
     */
    Handler uploadHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int index = msg.arg1;
                    String savePath = String.valueOf(msg.obj);
                    uploadImageFile(savePath, index);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.btn_publish:
                str_content = edt_content.getText().toString();
                // Stays disabled while a publish is in progress; the failure branches below
                // re-enable it, so a second tap cannot start another upload round meanwhile.
                btn_publish.setClickable(false);
                uploadImgs();
                break;
            case R.id.tv_camera:
                takephoto();
                popupWindow.dismiss();
                break;
            case R.id.tv_pic:
                Intent intent = new Intent(ShowActivity.this, AlbumActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Posts each selected photo's image path as form field "data" with networkMethod "uploadfile"
     * and no callback, so every reply lands in processSuccessResult, where completeImg and
     * readyImg decide when doPost runs.
     */
    public void uploadFile() {
        networkType = "upload";
        networkMethod = "uploadfile";
        if (Bimp.selectBitmap.size() >= 1) {
            for (int i = 0; i < Bimp.selectBitmap.size(); i++) {
                ImageItem imageItem = Bimp.selectBitmap.get(i);
                String imgFile = FileTool.getFilePath("leaseclothes", "image") + String.valueOf(System.currentTimeMillis()) + ".jpg";
                FileTool.saveBitmap(imageItem.getBitmap(), imgFile);
                List<PostFormBuilder.FileInput> filelist = new ArrayList<>();
                File file = new File(imageItem.getImagePath());
                PostFormBuilder.FileInput files = new PostFormBuilder.FileInput("data", imageItem.getImagePath(), file);
                filelist.add(files);
                postServer("http://admin.clothes-rental.example/index.php/Api/Post/uploadImg", null, filelist, true, null);
            }
        }
    }

    /**
     * With no photos the text is published at once; otherwise every photo is queued for
     * compression and upload, and uploadMsg runs only from the callback of the last successful
     * upload.
     */
    private synchronized void uploadImgs() {
        if (Bimp.selectBitmap.size() == 0) {
            dialogFlag = 1;
            uploadMsg(null);
        } else if (Bimp.selectBitmap.size() > 0) {
            // Seed urlList with local paths so every index exists before any callback replaces it;
            // urlList.remove(index) in the upload callback relies on this.
            urlList.clear();
            uploadCount = 0;
            for (int i = 0; i < Bimp.selectBitmap.size(); i++) {
                urlList.add(Bimp.selectBitmap.get(i).getImagePath());
            }
            for (int i = 0; i < Bimp.selectBitmap.size(); i++) {
                String path = Bimp.selectBitmap.get(i).getImagePath();
                try {
                    // Each call starts its own thread, so photos can finish compressing and
                    // uploading in any order.
                    getSmallImageFile(path, i);
                } catch (Exception e) {
                    e.printStackTrace();
                    btn_publish.setClickable(true);
                }
            }
        }
    }

    private void uploadMsg(List<String> urls) {
        // The text is checked only here, so when photos are attached they are all uploaded before
        // an empty text is rejected.
        if (str_content.trim().equals("")) {
            showShortToast("亲,分享点心得再发布吧！");
            btn_publish.setClickable(true);
        } else {
            StringBuilder builder = new StringBuilder();
            // Joins URLs with commas and no trailing one, e.g. [a, b, c] becomes "a,b,c"; null or
            // an empty list gives an empty pic field.
            if (urls != null && urls.size() > 0) {
                for (int i = 0; i < urls.size(); i++) {
                    builder.append(urls.get(i));
                    if (i < urls.size() - 1) {
                        builder.append(",");
                    }
                }
            }
            // Set before posting so processSuccessResult takes the "message" branch for this
            // reply.
            networkMethod = "message";
            map.clear();
            map.put("content", str_content);
            map.put("gid", goods == null ? "" : goods.getGoods_id());
            map.put("pic", builder.toString());
            postServer("http://admin.clothes-rental.example/index.php/Api/Post/doPost", map, true, null);
        }
    }

    /**
     * @Description 根据文件路径，压缩文件
     * @param path
     * @param index
     */
    private void getSmallImageFile(final String path, final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Random four-character name plus whatever getPreFix returns for the source path;
                // files go to the app root folder, which the "message" success branch deletes
                // afterwards.
                String imgName = FileUtils.getInstance().genRandomStr(4) + "." + FileUtils.getInstance().getPreFix(path);
                String savePath = FileTool.getRootFilePath("leaseclothes") + imgName;
                // Writes a smaller copy of path to savePath using the 480 and 640 limits; the
                // handler then uploads savePath, not the original file.
                PictureUtil.getSmallBitmap(path, savePath, 480, 640);
                Message msg = uploadHandler.obtainMessage();
                msg.what = 0;
                msg.arg1 = index;
                msg.obj = savePath;
                uploadHandler.sendMessage(msg);
            }
        }).start();
        // Runs on the calling thread right after the worker starts, once for each photo.
        showProgressDialog("upload");
    }

    private void uploadImageFile(String path, final int index) {
        dialogFlag = 1;
        File imgFile = new File(path);
        // A missing compressed file ends only this photo's upload with a toast; uploads for other
        // photos already in flight keep going.
        if (imgFile != null && imgFile.exists()) {
            List<PostFormBuilder.FileInput> files = new ArrayList<>();
            files.add(new PostFormBuilder.FileInput("data", path, imgFile));
            // Has its own callback, so this reply never reaches processSuccessResult; the server's
            // relative path is prefixed with the host to form an absolute URL.
            postServer("http://admin.clothes-rental.example/index.php/Api/Post/uploadImg", null, files, true, new BaseCallBack() {
                @Override
                public void onResponse(String response) {
                    JSONObject object = JSONTool.parseFromJson(response);
                    String imgPath = JSONTool.getJsonString(object, "path");
                    String url = "http://admin.clothes-rental.example" + imgPath;
                    // An empty path means the server did not accept the file: its info text is
                    // shown and the button is enabled for a retry.
                    if (CommonTool.isEmpty(imgPath)) {
                        btn_publish.setClickable(true);
                        hideProgressDialog();
                        showShortToast(JSONTool.getJsonString(object, "info"));
                    } else {
                        // Replace rather than append so the URL keeps its photo's position; with
                        // three photos whose replies arrive as 2, 0, 1, uploadCount goes 1, 2, 3
                        // and only the third reply calls uploadMsg with all slots filled.
                        urlList.remove(index);
                        urlList.add(index, url);
                        uploadCount++;
                        if (uploadCount >= Bimp.selectBitmap.size()) {
                            dialogFlag = 5;
                            uploadMsg(urlList);
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    hideProgressDialog();
                    showShortToast("文件上传失败");
                    btn_publish.setClickable(true);
                }
            });
        } else {
            showShortToast("文件不存在");
            btn_publish.setClickable(true);
            hideProgressDialog();
        }
    }

    private PopupWindow popupWindow;
    private View popupWindow_view;
    private TextView tv_camera;
    private TextView tv_pic;

    /**
     * A showing popup is dismissed; otherwise a new popup is inflated each time, replacing any
     * earlier instance.
     */
    private void getPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    protected void initPopuptWindow() {
        popupWindow_view = getLayoutInflater().inflate(R.layout.pop_camera, null, false);
        // Full-screen and focusable, so it covers the activity and takes key and touch input while
        // open.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        tv_camera = (TextView) popupWindow_view.findViewById(R.id.tv_camera);
        tv_pic = (TextView) popupWindow_view.findViewById(R.id.tv_pic);
        tv_camera.setOnClickListener(this);
        tv_pic.setOnClickListener(this);
        // Touches that reach the root view rather than the two option views close the popup and
        // drop the reference, so the next open builds a fresh one; returning false leaves the
        // event unconsumed.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open popup; only when none is showing does it leave the screen.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return false;
            } else {
                // Finishes each non-null activity registered in PublicWay.activityList, then this
                // one, so backing out also closes those screens.
                for (int i = 0; i < PublicWay.activityList.size(); i++) {
                    if (null != PublicWay.activityList.get(i)) {
                        PublicWay.activityList.get(i).finish();
                    }
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final int TAKE_PICTURE = 1;
    /**
     * One fixed file in external storage; every camera capture writes to this same path.
     */
    File cameraFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

    public void takephoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 说明存储的路径
        Uri uri = Uri.fromFile(cameraFile);
        // 这个作用是开启摄像机的同时将刚拍的照片保存到指定路径
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera writes into cameraFile through EXTRA_OUTPUT, so onActivityResult reads the
        // file rather than the returned intent.
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // A capture is added only while fewer than nine photos are selected and the camera
                // reported success; cancelled shots are ignored.
                if (Bimp.selectBitmap.size() < 9 && resultCode == Activity.RESULT_OK) {
                    FileInputStream fis = null;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // Decodes at reduced resolution (sample size 5) to keep the bitmap small,
                        // then overwrites cameraFile with it so the stored path and the in-memory
                        // bitmap hold the same image.
                        options.inSampleSize = 5;
                        fis = new FileInputStream(cameraFile);
                        Bitmap bm = BitmapFactory.decodeStream(fis, null, options);
                        FileTool.saveBitmap(bm, cameraFile.getAbsolutePath());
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
        // Refresh the grid on return, since the shared selection may have changed while another
        // activity was in front.
        adapter.update();
        super.onRestart();
    }

    private void clearData() {
        // These Bimp fields are static and shared, so they are reset here or the next post would
        // start with this one's photos.
        Bimp.selectBitmap.clear();
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        uploadCount = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearData();
    }

    /**
     * Sends the post with imgsUrl as pic under networkMethod "send"; its reply takes the final
     * branch of processSuccessResult.
     */
    public void doPost() {
        networkMethod = "send";
        map.clear();
        map.put("content", str_content);
        map.put("gid", goods == null ? "" : goods.getGoods_id());
        map.put("pic", imgsUrl);
        postServer("http://admin.clothes-rental.example/index.php/Api/Post/doPost", map, true, null);
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        JSONObject object = JSONTool.parseFromJson(res);
        if (networkMethod.equals("uploadfile")) {
            String url = JSONTool.getJsonString(object, "path");
            imgUrl = "http://admin.clothes-rental.example" + url + ",";
            imgsUrl = imgsUrl + imgUrl;
            // completeImg counts up to readyImg but never past it; with readyImg 2, replies a then
            // b leave imgsUrl as "host/a,host/b," and the trailing comma is cut before doPost.
            if (completeImg != readyImg) {
                completeImg++;
            }
            if (completeImg == readyImg) {
                imgsUrl = imgsUrl.substring(0, imgsUrl.length() - 1);
                doPost();
            }
        } else if (networkMethod.equals("message")) {
            // Reply to uploadMsg: announce the update by broadcast, delete the folder of
            // compressed copies, reset the shared selection and close.
            showShortToast("发布成功");
            sendBroadcast(new Intent("com.garvalio.leaseclothes.update"));
            FileUtils.getInstance().deleteFileDir(FileTool.getRootFilePath("leaseclothes"));
            clearData();
            finish();
        } else {
            showShortToast("发布成功!");
            sendBroadcast(new Intent("com.garvalio.leaseclothes.update"));
            finish();
        }
    }
}
