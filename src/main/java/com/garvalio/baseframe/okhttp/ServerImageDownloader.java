/*
 * Image loader downloader that passes each network image address through OkHttpUtils.getServerUrl
 * before the base class fetches it, so images follow the same server setting as API requests.
 */
package com.garvalio.baseframe.okhttp;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片下载，http(s) 地址按服务器设置改写
 */
public class ServerImageDownloader extends BaseImageDownloader {

    public ServerImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        return super.getStreamFromNetwork(OkHttpUtils.getServerUrl(imageUri), extra);
    }
}
