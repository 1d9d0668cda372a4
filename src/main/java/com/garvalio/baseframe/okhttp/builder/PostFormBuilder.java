/*
 * Collects an address, string parameters and optional files through chained setters; build() then
 * turns them into a POST Request wrapped in a RequestCall. With no files the body is URL-encoded
 * form data. With at least one file it becomes multipart/form-data carrying both the parameters
 * and the files. The address goes through getServerUrl at build time.
 */
package com.garvalio.baseframe.okhttp.builder;

import com.garvalio.baseframe.okhttp.OkHttpUtils;
import com.garvalio.baseframe.okhttp.request.RequestCall;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * POST 请求：无文件时为表单，有文件时为 multipart
 */
public class PostFormBuilder {

    /**
     * Must be set before build(); it is rewritten only there.
     */
    private String url;
    /**
     * Held by reference, not copied; the map's iteration order decides the order of the fields in
     * the body.
     */
    private Map<String, String> params;
    private List<FileInput> files;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public PostFormBuilder files(List<FileInput> files) {
        this.files = files;
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        // A null or empty file list selects plain form encoding, so parameters alone never produce
        // multipart.
        if (files == null || files.isEmpty()) {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            body = builder.build();
        } else {
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            for (FileInput fileInput : files) {
                // Guessed from the file name's extension, e.g. photo.jpg gives image/jpeg; names
                // with an unknown extension get the generic binary type below.
                String contentType = URLConnection.guessContentTypeFromName(fileInput.filename);
                if (contentType == null) {
                    contentType = "application/octet-stream";
                }
                // The file's bytes are read when the body is written, not here, so the file must
                // still exist when the request runs.
                builder.addFormDataPart(fileInput.key, fileInput.filename,
                        RequestBody.create(MediaType.parse(contentType), fileInput.file));
            }
            body = builder.build();
        }
        // The server property is read at this point, so changing it after build() doesn't affect
        // this call.
        Request request = new Request.Builder().url(OkHttpUtils.getServerUrl(url)).post(body).build();
        return new RequestCall(request);
    }

    /**
     * 上传的文件：表单字段名、文件名、文件
     */
    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
