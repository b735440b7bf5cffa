package com.cyvedex.util;

import com.cyvedex.domain.CosAccess;
import org.springframework.core.env.Environment;

/**
 * Values built from the program's settings.
 */
public class EnvironmentUtil {

    /** The object-storage access of the settings cos.secret-id, cos.secret-key, cos.region and cos.bucket. */
    public static CosAccess createCosAccess(Environment env) {
        CosAccess access = new CosAccess();
        access.setSecretId(env.getProperty("cos.secret-id"));
        access.setSecretKey(env.getProperty("cos.secret-key"));
        access.setRegion(env.getProperty("cos.region"));
        access.setBucket(env.getProperty("cos.bucket"));
        return access;
    }
}
