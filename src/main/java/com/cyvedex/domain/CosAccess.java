/*
 * A plain mutable holder of the four strings an object-storage upload needs. Its setters accept
 * any value, null included, without checks.
 */
package com.cyvedex.domain;

/**
 * The object-storage credentials and bucket that an upload goes to.
 */
public class CosAccess {
    /**
     * secretId and secretKey form the credential pair, while region and bucket pick where the
     * upload goes.
     */
    private String secretId;
    private String secretKey;
    private String region;
    private String bucket;

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
