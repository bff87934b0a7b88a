/*
 * Uploads a local file to Baidu BOS object storage and builds signed links for stored objects.
 * upBosFile builds a BosClient from the static credentials and endpoint, then uploads on a new
 * thread. It creates the bucket first if it is missing, and reports the outcome through the
 * callback. getVideoPathUrl builds its own client from the same static settings and turns an
 * object key into a presigned URL.
 */
package com.calvetro.talentshow.ui;

import android.net.Uri;

import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.CannedAccessControlList;
import com.baidubce.services.bos.model.CreateBucketResponse;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.baidubce.util.BLog;
import com.welridex.core.Lite;

import java.io.File;
import java.net.URL;

import org.json.JSONException;

public class BaiduBosUpFile {

    static String AccessKeyID = "YOUR_ACCESS_KEY_ID";
    static String SecretAccessKey = "YOUR_SECRET_ACCESS_KEY";
    static String endPoint = "http://bj.bcebos.com";
    static String BucketName = "school-talent-show-video";
    /**
     * Instance state: upBosFile appends to this prefix, and the result is the key passed to the
     * callback.
     */
    String ObjectKey = "school-talent-show-";

    public void upBosFile(String userid, final String filePath, final UpBosFIleOnclick upBosFIleOnclick) {
        // The key is the prefix, then the user id, then the current millisecond count. For user
        // "7" at millisecond count 1000, the key is "school-talent-show-71000".
        ObjectKey = ObjectKey + userid + System.currentTimeMillis();
        BLog.enableLog();

        BosClientConfiguration config = new BosClientConfiguration();
        config.setCredentials(new DefaultBceCredentials(AccessKeyID, SecretAccessKey));
        config.setEndpoint(endPoint);
        final BosClient client = new BosClient(config);
        // Network calls run on this worker thread, so both callbacks are invoked on it and not on
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    boolean exists = client.doesBucketExist(BucketName);
                    // A missing bucket is created and then set to private access before the
                    // upload.
                    if (exists) {
                        Lite.printter.println("Bucket exists");
                    } else {
                        CreateBucketResponse createBucketFromStringResponse = client.createBucket(BucketName);
                        client.setBucketAcl(BucketName, CannedAccessControlList.Private);
                        Lite.printter.println(createBucketFromStringResponse.getLocation());
                        Lite.printter.println(createBucketFromStringResponse.getName());
                        Lite.printter.println("Bucket not exists");
                    }
                    File file = new File(filePath);
                    PutObjectResponse putObjectFromFileResponse = client.putObject(BucketName, ObjectKey, file);
                    Lite.printter.println(putObjectFromFileResponse.getETag());
                    // The caller learns the object key only here, after putObject has returned.
                    upBosFIleOnclick.upFileOK(ObjectKey);
                } catch (BceServiceException e) {
                    upBosFIleOnclick.upFileError();
                    Lite.printter.println("Error ErrorCode: " + e.getErrorCode());
                    Lite.printter.println("Error RequestId: " + e.getRequestId());
                    Lite.printter.println("Error StatusCode: " + e.getStatusCode());
                    Lite.printter.println("Error Message: " + e.getMessage());
                    Lite.printter.println("Error ErrorType: " + e.getErrorType());
                } catch (BceClientException e) {
                    Lite.printter.println("Error Message: " + e.getMessage());
                    upBosFIleOnclick.upFileError();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Builds a new client on each call and returns the presigned URL for the key as a string. It
     * passes -1 as the expiration argument to generatePresignedUrl.
     */
    public static String getVideoPathUrl(String ObjectKey){
        BosClientConfiguration config = new BosClientConfiguration();
        config.setCredentials(new DefaultBceCredentials(AccessKeyID, SecretAccessKey));
        config.setEndpoint(endPoint);
        final BosClient client = new BosClient(config);
        URL url = client.generatePresignedUrl(BucketName, ObjectKey, -1);
        Uri uri = Uri.parse(url.toString());
        return uri.toString();
    }

}
