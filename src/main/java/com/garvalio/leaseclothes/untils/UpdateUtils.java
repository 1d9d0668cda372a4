/*
 * Checks for a newer app version through the Baidu auto-update SDK and walks the user through
 * downloading and installing it. update() starts the check, and its callback either installs a
 * package already on the device or shows a dialog with the version name and HTML change log.
 * Pressing the update button posts an ongoing progress notification, starts the download and
 * closes the dialog. Download callbacks redraw that notification's RemoteViews as the percentage
 * grows, then on completion replace it with a dismissible notification and start installation. The
 * notification fields are filled by createNotification, which runs before the download starts, so
 * the progress callbacks find them set.
 */
package com.garvalio.leaseclothes.untils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.garvalio.leaseclothes.R;

public class UpdateUtils {
    private Context mContext;
    //创建ContextWrapper对象
    private ContextWrapper mContextWrapper;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews contentView;
    private AlertDialog mDialog;
    /**
     * Holds the info from the latest check so the update button's click handler can pass it to the
     * download call.
     */
    private AppUpdateInfo infos;


    public UpdateUtils(Context contex) {
        mContextWrapper = new ContextWrapper(contex);
        mContext = contex;
    }

    public void update() {
        BDAutoUpdateSDK.cpUpdateCheck(mContext, new CPCheckUpdateCallbacks());
    }

    /**
     * 检查更新接口回调。更新回调
     */
    private class CPCheckUpdateCallbacks implements CPCheckUpdateCallback {

        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
            // A local installer path takes priority over the remote info; if the path is empty or
            // absent and info is null, nothing is shown.
            if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
                //检测本地是否存在新版本的安装包，有就直接安装
                BDAutoUpdateSDK.cpUpdateInstall(mContext, infoForInstall.getInstallPath());
            } else if (info != null) {
                infos = info;
                String str_update = info.getAppChangeLog();
                String version = info.getAppVersionName();
                mDialog = new AlertDialog.Builder(mContext).create();
                // Touches outside the dialog are ignored, so the user answers through its buttons.
                mDialog.setCanceledOnTouchOutside(false);
                // The custom view is set only after show(), once the AlertDialog has built its own
                // window content, so setContentView replaces the default layout.
                mDialog.show();
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
                ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                WebView web_text = (WebView) view.findViewById(R.id.web_text);
                Button bt_update = (Button) view.findViewById(R.id.bt_update);
                Button bt_back = (Button) view.findViewById(R.id.bt_back);
                bt_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The notification must exist before the download starts, because
                        // onPercent reads the contentView, notification and notificationManager
                        // fields set there.
                        createNotification();
                        //该接口主要用于app需要进行自升级的情况，根据返回结果中是否有新版本提供，
                        //如果有新版本信息返回，则通过该接口进行下载。
                        BDAutoUpdateSDK.cpUpdateDownload(mContext, infos, new UpdateDownloadCallback());
                        mDialog.dismiss();
                    }
                });
                bt_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.cancel();
                    }
                });
                tv_title.setText("版本更新" + version);
                // loadDataWithBaseURL takes the change log as raw HTML text in utf-8, unlike
                // loadData, which expects URL-encoded data.
                web_text.loadDataWithBaseURL("fake://not/needed", str_update, "text/html", "utf-8", "");
                mDialog.setContentView(view);
            }
        }

        //创建通知栏
        @SuppressWarnings("deprecation")
		public void createNotification() {
            notification = new Notification(R.drawable.ic_launcher, mContext.getResources().getString(R.string.app_name) + mContext.getResources().getString(R.string.is_downing), System.currentTimeMillis());
            // FLAG_ONGOING_EVENT keeps the progress notification from being swiped away during the
            // download.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            contentView = new RemoteViews(mContextWrapper.getPackageName(), R.layout.notification_item);
            contentView.setTextViewText(R.id.notificationTitle, mContext.getResources().getString(R.string.app_name) + mContext.getResources().getString(R.string.is_downing));
            contentView.setTextViewText(R.id.notificationPercent, "0%");
            // The bar's maximum is 100, so the percent from onPercent maps straight onto it: 42
            // shows "42%" and a bar 42/100 full.
            contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
            notification.contentView = contentView;
            notificationManager = (NotificationManager) mContextWrapper.getSystemService(Context.NOTIFICATION_SERVICE);
            // The layout resource id doubles as the notification id, and every later notify uses
            // the same id, so each update replaces this one entry instead of adding new ones.
            notificationManager.notify(R.layout.notification_item, notification);
        }

        /**
         * 下载回调
         */
        private class UpdateDownloadCallback implements CPUpdateDownloadCallback {
            @Override
            public void onStart() {
            }
            /**
             * 参数@int percent 百分比
             * 参数@long rcvLen 已收到长度
             * 参数@long fileSize 文件总长度*/
            @Override
            public void onPercent(int percent, long rcvLen, long fileSize) {
                //下载过程中的进度提示
                contentView.setTextViewText(R.id.notificationPercent, percent + "%");
                contentView.setProgressBar(R.id.notificationProgress, 100, percent,
                        false);
                // Reassigning contentView and calling notify again is what pushes the changed
                // RemoteViews to the status bar, since editing contentView alone does not redraw
                // it.
                notification.contentView = contentView;
                notificationManager.notify(R.layout.notification_item, notification);
            }

            /**
             * 下载失败的回调函数
             *
             * @param error 异常信息
             * @param content 错误信息
             */
            @Override
            public void onFail(Throwable error, String content) {
            }

            /**
             * 下载完成之后的回调函数
             *
             * @param apkPath apk路径
             */
            @Override
            @SuppressWarnings("deprecation")
            public void onDownloadComplete(String apkPath) {
                Toast.makeText(mContext, "下载完成。。。", Toast.LENGTH_SHORT).show();
                Notification.Builder builder = new Notification.Builder(mContext)
                        .setAutoCancel(true)
                        .setContentTitle(mContext.getResources().getString(R.string.app_name))
                        .setContentText(mContext.getResources().getString(R.string.down_sucess))
                        .setContentIntent(null)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(false);
                // Reusing the same notification id replaces the ongoing progress entry with this
                // auto-cancelling, non-ongoing one, which the user can clear.
                notification = builder.getNotification();
                notificationManager.notify(R.layout.notification_item, notification);

                //该接口用于下载完成后，用户主动触发app的覆盖安装
                //参数为下载完成之后的apk路径
                BDAutoUpdateSDK.cpUpdateInstall(mContext, apkPath);

            }

            /**
             *
             * 中途强制终止响应的回调函数
             *
             */
            @Override
            public void onStop() {
            }
        }
    }
}
