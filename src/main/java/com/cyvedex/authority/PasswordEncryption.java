package com.cyvedex.authority;

import com.cyvedex.authority.domain.SysAccount;
import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Component;

/**
 * Hashes account passwords with BCrypt. Rows stored before as "salt$hash" (the SHA-256 of salt and password) still match.
 */
@Component
public class PasswordEncryption {
    private static final BCryptPasswordEncoder ENCODER = new BCryptPasswordEncoder();

    /** Replaces the account's plain password by its salted hash. */
    public void encrypt(SysAccount account) {
        account.setPassword(hash(account.getPassword()));
    }

    public String hash(String password) {
        return ENCODER.encode(password == null ? "" : password);
    }

    /** Whether the plain password matches the stored hash. */
    public boolean matches(String password, String stored) {
        if (password == null || stored == null || stored.indexOf('$') < 0) {
            return false;
        }
        if (stored.startsWith("$2")) {
            return ENCODER.matches(password, stored);
        }
        String salt = stored.substring(0, stored.indexOf('$'));
        return stored.equals(salt + "$" + DigestUtils.sha256Hex(salt + password));
    }
}
