/*
 * Stand-in for the Baidu BOS SDK's BosClient (cloud object storage, not served; the cloud is not reached).
 * A small local object store: buckets are folders under <java.io.tmpdir>/bos/<endpoint host>, objects are
 * files in them, and a presigned URL is the object's file: URL.
 */
package com.baidubce.services.bos;

import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.services.bos.model.CannedAccessControlList;
import com.baidubce.services.bos.model.CreateBucketResponse;
import com.baidubce.services.bos.model.PutObjectResponse;

import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BosClient {
    private final BosClientConfiguration config;
    private final File root;

    public BosClient(BosClientConfiguration config) {
        this.config = config;
        String host = "local";
        if (config.getEndpoint() != null) {
            String h = URI.create(config.getEndpoint()).getHost();
            if (h != null) {
                host = h;
            }
        }
        root = new File(new File(System.getProperty("java.io.tmpdir"), "bos"), host);
    }

    private File bucket(String bucketName) {
        if (bucketName == null || bucketName.length() == 0 || bucketName.contains("/") || bucketName.contains("..")) {
            throw new BceServiceException("Invalid bucket name: " + bucketName, "InvalidBucketName", 400);
        }
        return new File(root, bucketName);
    }

    private File object(String bucketName, String key) {
        if (key == null || key.length() == 0 || key.contains("..")) {
            throw new BceServiceException("Invalid object key: " + key, "InvalidObjectName", 400);
        }
        return new File(bucket(bucketName), key);
    }

    private void checkCredentials() {
        if (config.getCredentials() == null || config.getCredentials().getAccessKeyId() == null) {
            throw new BceServiceException("No credentials", "AccessDenied", 403);
        }
    }

    public boolean doesBucketExist(String bucketName) {
        checkCredentials();
        return bucket(bucketName).isDirectory();
    }

    public CreateBucketResponse createBucket(String bucketName) {
        checkCredentials();
        File dir = bucket(bucketName);
        if (dir.isDirectory()) {
            throw new BceServiceException("Bucket already exists", "BucketAlreadyExists", 409);
        }
        if (!dir.mkdirs()) {
            throw new BceClientException("Cannot create bucket " + bucketName);
        }
        return new CreateBucketResponse(bucketName, dir.getPath());
    }

    public void setBucketAcl(String bucketName, CannedAccessControlList acl) {
        checkCredentials();
        if (!bucket(bucketName).isDirectory()) {
            throw new BceServiceException("Bucket not found", "NoSuchBucket", 404);
        }
    }

    public PutObjectResponse putObject(String bucketName, String key, File file) throws JSONException {
        checkCredentials();
        if (!bucket(bucketName).isDirectory()) {
            throw new BceServiceException("Bucket not found", "NoSuchBucket", 404);
        }
        File target = object(bucketName, key);
        target.getParentFile().mkdirs();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        md5.update(buf, 0, n);
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            StringBuilder eTag = new StringBuilder();
            for (byte b : md5.digest()) {
                eTag.append(String.format("%02x", b & 0xff));
            }
            return new PutObjectResponse(eTag.toString());
        } catch (IOException e) {
            throw new BceClientException("Unable to put object " + key, e);
        } catch (NoSuchAlgorithmException e) {
            throw new BceClientException("MD5", e);
        }
    }

    /** The object's address; expirationInSeconds -1 means it does not expire. */
    public URL generatePresignedUrl(String bucketName, String key, int expirationInSeconds) {
        try {
            return object(bucketName, key).toURI().toURL();
        } catch (MalformedURLException e) {
            throw new BceClientException("Bad object URL", e);
        }
    }
}
