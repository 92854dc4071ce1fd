/*
 * Uploads every regular file found in one fixed directory on external storage as a single
 * multipart POST to the upload URL, along with optional string parameters. It then deletes those
 * same files, but only when the request completed and returned a non-empty body. The file names
 * are captured once before the upload and reused for deletion, so files that appear later are
 * kept. The call blocks until the response is read, and the HTTP status code is not inspected.
 */
package com.valritia.productions.gardenworld.maa.log.upload;

import android.os.Environment;

import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.CustomMultipartEntity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpManager {

    /**
     * 以post方式上传多个文件到服务器
     * */
    public static boolean uploadFile(HttpParameters parameters) {
        boolean isSucess = false;
        // This directory is both listed for upload and cleaned afterwards; it is joined directly
        // to bare file names, so it must end with a slash.
        String path = Environment.getExternalStorageDirectory().getPath() + "/Dubugerror/maa/";
        HttpClient client = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(UrlConstants.UPLOAD_IMGS);
        String response = null;
        String[] uploaded = null;
        try {
            CustomMultipartEntity multipartContent = new CustomMultipartEntity(
                    new CustomMultipartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {

                        }

                    });
            // list() returns null when the directory is missing or unreadable; arr.length then
            // throws, the catch below leaves the result false, and nothing is deleted.
            String[] arr = new File(path).list();
            uploaded = arr;
            // 每个文件以其在目录列表中的位置命名
            for (int i = 0; i < arr.length; i++) {
                File f = new File(path + arr[i]);
                if (f.isDirectory()) {
                    continue;
                }
                // Part names use the index in the full listing, so a skipped directory leaves a
                // gap: entries [a.txt, sub, b.txt] yield data0 and data2.
                multipartContent.addPart("data" + i, new FileBody(f));
            }
            if (null != parameters) {
                for (int j = 0; j < parameters.size(); j++) {
                    String key = parameters.getKey(j);
                    multipartContent.addPart(key, new StringBody(parameters
                            .getValue(key).toString()));

                }
            }
            httpPost.setEntity(multipartContent);

            HttpResponse httpResponse = client.execute(httpPost, localContext);
            response = EntityUtils.toString(httpResponse.getEntity());
            // Reached only after the body has been read; the emptiness check below can still clear
            // it.
            isSucess = true;
        } catch (Exception e) {
            response = null;
        }

        client.getConnectionManager().shutdown();
        if (StringUtils.isEmpty(response)) {
            isSucess = false;
        }
        // uploaded is non-null here, because success requires the listing to have succeeded; the
        // results of delete are ignored.
        if (isSucess) {
            for (String sign : uploaded) {
                File f = new File(path + sign);
                if (f.isDirectory()) {
                    continue;
                }
                f.delete();
            }
        }
        return isSucess;
    }

}
