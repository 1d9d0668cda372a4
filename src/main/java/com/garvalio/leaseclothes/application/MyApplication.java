/*
 * Android Application object that, when the process starts, routes uncaught exceptions to a crash
 * file, starts the chat helper and sets up the shared image loader, then serves as a process-wide
 * singleton. It keeps two lists of activities so that groups of screens can be finished together.
 * It also caches the user's profile fields in memory, backed by the private preferences file
 * "leaseclothes": getters load a field from the file when it is null or empty, and setters update
 * both the field and the file. clearAllSp and logout reset that state together.
 */
package com.garvalio.leaseclothes.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.FileTool;
import com.garvalio.leaseclothes.hx.DemoHelper;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler {
	/**
	 * 系统上下文
	 */
	public static Context applicationContext;
	/**
	 * 程序对象
	 */
	public static MyApplication instance;

	/**
	 * Soft references let the garbage collector reclaim cached drawables under memory pressure, so
	 * get() on an entry can return null and callers must be ready to reload.
	 */
	public Map<String, SoftReference<Drawable>> drawables = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * An activity can sit in both lists; removeActivity drops it from each, and the add methods
	 * skip duplicates.
	 */
	private List<Activity> allActivityList = new ArrayList<Activity>();
	private List<Activity> cartActivityList = new ArrayList<Activity>();
	private Thread.UncaughtExceptionHandler originalHandler;
	// 用户名
	public static String currentUserNick = "";

	/**
	 * Profile fields double as an in-memory cache: an empty string means "not loaded", so their
	 * getters fall back to preferences.
	 */
	public String userId, sno;
	public String nickname;
	public String headPic;
	public String mobile;
	public String birthday;
	private String channelId;
	public String size;
	public String weight;
	public String height;
	public String industry;
	public String address_id;
	/**
	 * Starts empty, so the first getType reads the type stored by the last login.
	 */
	public String type;
	public String endtime;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before anything else, because every getter and setter below reaches preferences
		// through the static instance.
		instance = this;
		applicationContext = this;
		// An uncaught exception is written to a crash file, then handed on to the handler that
		// was in place.
		originalHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous default handler is saved before this replacement so uncaughtException can
		// still pass the error on to it.
		Thread.setDefaultUncaughtExceptionHandler(this);

		// Receives the application context set just above.
		DemoHelper.getInstance().init(applicationContext);

		// 初始化imageload
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory().cacheOnDisc().build();
		// Images decode as RGB_565 and are cached in memory and on disk. Four download threads run
		// at priority 2, and LIFO order loads the newest request first. Only one decoded size per
		// image is kept in memory. The memory cache is capped at 2 * 1024 * 1024 = 2,097,152
		// bytes, and the disk cache at 50 files named by MD5.
		ImageLoaderConfiguration imgconf = new ImageLoaderConfiguration.Builder(this)

		.defaultDisplayImageOptions(options).threadPriority(2).threadPoolSize(4).denyCacheImageMultipleSizesInMemory()
				.imageDownloader(new com.garvalio.baseframe.okhttp.ServerImageDownloader(this))
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).discCacheFileCount(50).memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(imgconf);
		initYouMeng();
	}

	/**
	 * 初始化友盟集成
	 */
	private void initYouMeng() {
		// QZone设置(QQ登录分享设置)
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;

	}

	/**
	 * contains() uses equals, so registering the same activity twice leaves one entry.
	 */
	public void addAllActivity(Activity activity) {
		if (!allActivityList.contains(activity)) {
			allActivityList.add(activity);
		}
	}

	/**
	 * Called when an activity is destroyed, so the lists hold only live activities.
	 */
	public void removeActivity(Activity activity) {
		allActivityList.remove(activity);
		cartActivityList.remove(activity);
	}

	/**
	 * Entries stay in the list until the activity is destroyed, so a call before that calls
	 * finish() on them again.
	 */
	public void clearAllActivity() {
		for (Activity activity : allActivityList) {
			activity.finish();
		}
	}

	public void addCartActivity(Activity activity) {
		if (!cartActivityList.contains(activity)) {
			cartActivityList.add(activity);
		}
	}

	/**
	 * Finishes only activities registered with addCartActivity. The list shrinks later, as each
	 * one is removed on destroy.
	 */
	public void clearCartActivity() {
		for (Activity activity : cartActivityList) {
			activity.finish();
		}
	}

	/**
	 * 判断应用是否在前台
	 *
	 */
	public boolean isRunningForeground() {
		// Compares the top activity of the most recent task with this package; a top activity from
		// another app yields false.
		ActivityManager am = (ActivityManager) (getSystemService(Context.ACTIVITY_SERVICE));
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * 得到token
	 *
	 */
	public String getUserAccessToken() {
		// Reads through the singleton rather than this, so the result is the same whichever
		// reference the call is made on.
		MyApplication ma = MyApplication.getInstance();
		// The token is not cached in a field and is read from disk on every call.
		SharedPreferences sp = ma.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		String usertoken = sp.getString("usertoken", "");
		return usertoken;
	}

	/**
	 * 设置token
	 *
	 */
	public void setUserAccessToken(String userAccessToken) {
		MyApplication ma = MyApplication.getInstance();
		SharedPreferences sp = ma.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("usertoken", userAccessToken);
		// commit writes synchronously on the calling thread before returning; its boolean result
		// is not checked.
		editor.commit();
	}

    public String getUserId_2(){
        // Falls back to preferences only while the field is null or empty. After setUserId("abc")
        // the field answers directly until it is cleared.
        if(userId==null||userId.equals("")){
            SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
            userId = sp.getString("userId", "");
        }
        // Unlike most getters here, this one never returns null: a null result becomes "".
        if(userId == null){
            userId ="";
        }
        return userId;
    }

	public void setUserId(String userId){
		this.userId = userId;
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userId", userId);
		editor.commit();

	}

	/**
	 * An empty value is treated as "not loaded", so a stored empty birthday causes a preferences
	 * read on every call.
	 */
	public String getBirthday(){
		if(birthday==null||birthday.equals("")){
			SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
			birthday = sp.getString("birthday", "");
		}
		return birthday;
	}

	public void setBirthday(String birthday){
		this.birthday = birthday;
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("birthday", birthday);
		editor.commit();

	}

	public String getMobile(){
		if(mobile==null||mobile.equals("")){
			SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
			// The file key is "userPhone", not "mobile"; clearAllSp clears the same key.
			mobile = sp.getString("userPhone", "");
		}
		return mobile;
	}

	public void setMobile(String mobile){
		this.mobile = mobile;
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userPhone", mobile);
		editor.commit();

	}

	/**
	 * Always reads preferences, ignoring the field. A missing key or a stored empty string both
	 * give "用户", so after clearAllSp this returns "用户", not "".
	 */
	public String getNickName(){
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		nickname = sp.getString("nickname", "用户");
		if(nickname==null||nickname.equals("")){
			nickname = "用户";
		}
		return nickname;
	}

	public void setNickName(String nickName){
		nickname = nickName;
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("nickname", nickName);
		editor.commit();

	}

	public String getHeadPic(){
		if(headPic==null||headPic.equals("")){
			SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
			headPic = sp.getString("headPic", "");
		}
		return headPic;
	}

	public void setHeadPic(String headPic){
		this.headPic = headPic;
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("headPic", headPic);
		editor.commit();

	}

	/**
	 * Same lazy pattern: setSize("") stores "", and the next getSize finds the field empty and
	 * reads "" back from the file.
	 */
	public String getSize(){
		if(size==null||size.equals("")){
			SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
			size = sp.getString("size", "");
		}
		return size;
	}

	public void setSize(String size){
		this.size = size;
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("size", size);
		editor.commit();

	}

	public String getWeight(){
		if(weight==null||weight.equals("")){
			SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
			weight = sp.getString("weight", "");
		}
		return weight;
	}

	public void setWeight(String weight){
		this.weight = weight;
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("weight", weight);
		editor.commit();

	}
	public String getHeight(){
		if(height==null||height.equals("")){
			SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
			height = sp.getString("height", "");
		}
		return height;
	}

	public void setHeight(String height){
		this.height = height;
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("height", height);
		editor.commit();

	}
	public String getIndustry(){
		if(industry==null||industry.equals("")){
			SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
			industry = sp.getString("industry", "");
		}
		return industry;
	}
	public void setIndustry(String industry){
		this.industry = industry;
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("industry", industry);
		editor.commit();

	}
	public String getAddress_id(){
		if(address_id==null||address_id.equals("")){
			SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
			address_id = sp.getString("address_id", "");
		}
		return address_id;
	}
	public void setAddress_id(String address_id){
		this.address_id = address_id;
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("address_id", address_id);
		editor.commit();

	}
	/**
	 * A fresh process reads the stored type on the first call and keeps it until the field is set
	 * or cleared.
	 */
	public String getType(){
		// Null and empty both trigger the reload. The second check ensures null is never returned.
		if(type==null||type.equals("")){
			SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
			type = sp.getString("type", "");
		}
        if(type==null){
            type = "";
        }
		return type;
	}
	public void setType(String type){
		this.type = type;
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("type", type);
		editor.commit();

	}
	/**
	 * Like getType, this guards against a null from preferences and returns "" instead.
	 */
	public String getEndtime(){
		if(endtime==null||endtime.equals("")){
			SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
			endtime = sp.getString("endtime", "");
		}
        if(endtime==null){
            endtime = "";
        }
		return endtime;
	}
	public void setEndtime(String endtime){
		this.endtime = endtime;
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("endtime", endtime);
		editor.commit();

	}

	public String getSno() {
		// Uses CommonTool.formatString(sno) compared with "" as the reload test, instead of the
		// null-or-empty check the other getters use.
		if(CommonTool.formatString(sno).equals("")) {
			SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
			sno = sp.getString("sno", "");
		}
		return sno;
	}

	/**
	 * Also written to preferences under "sno", the key getSno falls back to, so the value outlives
	 * the process.
	 */
	public void setSno(String sno) {
		this.sno = sno;
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("sno", sno);
		editor.commit();
	}

	public String getChannelId() {
		// Reads preferences whenever the field is empty, defaulting to "0" when nothing is stored.
		// The value read is returned but not kept in the field, so the file is read again on the
		// next call.
		return TextUtils.isEmpty(channelId)  ? instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE).getString("channelId", "0") : channelId;
	}

	/**
	 * 设置channelId
	 * @param channelId
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("channelId", channelId);
		editor.commit();

	}


	/**
	 * Kept only in preferences, with no field, so each call reads the file.
	 */
	public String getHxPwd() {
		return instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE).getString("HxPwd", "");
	}

	public void setHxPwd(String hxPwd) {
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("HxPwd", hxPwd);
		editor.commit();
	}


	/**
	 * Also stored only in preferences; an empty string means no path is saved.
	 */
	public String getSplashPath() {
		return instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE).getString("SplashPath", "");
	}

	public void setSplashPath(String splashPath) {
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("SplashPath", splashPath);
		editor.commit();
	}


	/**
	 * Local user data is cleared first, then the chat client is logged out.
	 */
	public void logout(){
		 clearAllSp();
		EMClient.getInstance().logout(true);
	}




	/**
	 * Resets the cached fields and their preference keys to "", and also clears "usertoken". The
	 * keys sno, channelId, HxPwd and SplashPath, and the fields sno and channelId, are left as
	 * they are. All changes go in one editor, so a single commit writes them together.
	 */
	public void clearAllSp(){
		userId="";
		headPic="";
		nickname="";
		mobile="";
		birthday="";
		size="";
		weight="";
		height="";
		industry="";
		address_id="";
		type="";
		endtime="";
		SharedPreferences sp = instance.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userId", "");
		editor.putString("nickname", "");
		editor.putString("headPic", "");
		editor.putString("userPhone", "");
		editor.putString("usertoken", "");
		editor.putString("birthday", "");
		editor.putString("size", "");
		editor.putString("weight", "");
		editor.putString("height", "");
		editor.putString("industry", "");
		editor.putString("address_id", "");
		editor.putString("endtime", "");
		editor.putString("type", "");
		editor.commit();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The file name comes from the current time in "yyyy-MM-dd HH.mm.ss.SSS" form, so each
		// crash gets its own file down to the millisecond.
		try {
			File fold = getCrashPath();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS");
			String fileName = "crash " + simpleDateFormat.format(new Date()) + ".txt";
			File file = new File(fold, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			PrintWriter ps = new PrintWriter(fos);
			ex.printStackTrace(ps);
			ps.close();
		} catch (Exception e) {
			// A failure while writing the trace is only logged; control still reaches the original
			// handler below.
			Log.e(MyApplication.class.getName(), "Can not save exception.", e);
		}
		// The saved handler gets the same thread and throwable. If there was no previous handler,
		// the method just returns.
		if (originalHandler != null) {
			originalHandler.uncaughtException(thread, ex);
		}
	}

	public File getCrashPath() {
		// The crash folder sits under the root path that FileTool returns for "leaseclothes".
		String path = FileTool.getRootFilePath("leaseclothes") + "crash";
		File file = new File(path);
		if (!file.exists()) {
			// mkdir creates a single level, so the parent is made first, then the "crash" folder;
			// the results of mkdir are not checked.
			File profile = new File(file.getParent());
			if (!profile.exists()) {
				profile.mkdir();
			}
			file.mkdir();
		}
		return file;
	}
	public final String PREF_USERNAME="username";
}
