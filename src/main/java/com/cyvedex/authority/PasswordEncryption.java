package com.cyvedex.authority;

import com.cyvedex.authority.domain.SysAccount;
import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.stereotype.Component;

import java.security.SecureRandom;

/**
 * Hashes account passwords: a random salt and the SHA-256 of salt and password, stored as "salt$hash".
 */
@Component
public class PasswordEncryption {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Replaces the account's plain password by its salted hash. */
    public void encrypt(SysAccount account) {
        account.setPassword(hash(account.getPassword()));
    }

    public String hash(String password) {
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        StringBuilder salt = new StringBuilder();
        for (byte b : bytes) {
            salt.append(String.format("%02x", b));
        }
        return salt + "$" + DigestUtils.sha256Hex(salt + (password == null ? "" : password));
    }

    /** Whether the plain password matches the stored hash. */
    public boolean matches(String password, String stored) {
        if (password == null || stored == null || stored.indexOf('$') < 0) {
            return false;
        }
        String salt = stored.substring(0, stored.indexOf('$'));
        return stored.equals(salt + "$" + DigestUtils.sha256Hex(salt + password));
    }
}
