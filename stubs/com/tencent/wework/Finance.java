package com.tencent.wework;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.impl.WechatHost;

/* Stand-in for the WeChat Work conversation-archive SDK (a native library in the real product), in pure
 * Java. It serves the archived messages of the host data file (archive.messages, numbered seq 1, 2, ... in
 * file order) in the SDK's form: each message encrypted (AES-256-CBC) with a fresh random key, and that key
 * encrypted with the RSA public key the corp gave the host (archive.public_key, PEM), so only the holder of
 * the matching private key can read them. Media files of the messages (archive.media: sdkfileid -> Base64
 * bytes) are served in chunks. Handles are numbers kept in maps; results are 0 on success. */
public class Finance {

    private static final int ERROR = 10000;
    private static final int ERROR_NOT_INITIALISED = 10001;
    private static final int ERROR_NOT_FOUND = 10002;
    private static final int CHUNK = 64 * 1024;

    private static final AtomicLong HANDLES = new AtomicLong();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** sdk handle -> corp id it was initialised for ("" until Init) */
    private static final Map<Long, String> SDKS = new ConcurrentHashMap<>();
    private static final Map<Long, String> SLICES = new ConcurrentHashMap<>();
    private static final Map<Long, MediaData> MEDIA = new ConcurrentHashMap<>();

    public static long NewSdk() {
        long sdk = HANDLES.incrementAndGet();
        SDKS.put(sdk, "");
        return sdk;
    }

    /**
     * Initialises the SDK for the corp; the corp must be the host's and the secret given.
     */
    public static int Init(long sdk, String corpId, String secret) {
        if (!SDKS.containsKey(sdk) || corpId == null || !corpId.equals(WechatHost.get().getCorpId())
                || secret == null || secret.isEmpty()) {
            return ERROR;
        }
        SDKS.put(sdk, corpId);
        return 0;
    }

    public static void DestroySdk(long sdk) {
        SDKS.remove(sdk);
    }

    public static long NewSlice() {
        long slice = HANDLES.incrementAndGet();
        SLICES.put(slice, "");
        return slice;
    }

    public static void FreeSlice(long slice) {
        SLICES.remove(slice);
    }

    public static String GetContentFromSlice(long slice) {
        return SLICES.get(slice);
    }

    /**
     * Up to limit messages with seq greater than seq, encrypted, as the SDK's chatdata JSON in the slice.
     */
    public static int GetChatData(long sdk, long seq, long limit, String proxy, String passwd, long timeout, long slice) {
        if (SDKS.getOrDefault(sdk, "").isEmpty() || !SLICES.containsKey(slice)) {
            return ERROR_NOT_INITIALISED;
        }
        JSONObject archive = archive();
        JSONArray messages = archive.getJSONArray("messages");
        JSONArray chatData = new JSONArray();
        try {
            RSAPublicKey publicKey = publicKey(archive.getString("public_key"));
            for (int i = (int) Math.max(seq, 0); messages != null && i < messages.size() && chatData.size() < limit; i++) {
                JSONObject message = messages.getJSONObject(i);
                String randomKey = randomKey();
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.ENCRYPT_MODE, publicKey);
                chatData.add(new JSONObject()
                        .fluentPut("seq", i + 1)
                        .fluentPut("msgid", message.getString("msgid"))
                        .fluentPut("publickey_ver", archive.getIntValue("public_key_ver"))
                        .fluentPut("encrypt_random_key", Base64.getEncoder().encodeToString(
                                rsa.doFinal(randomKey.getBytes(StandardCharsets.US_ASCII))))
                        .fluentPut("encrypt_chat_msg", Base64.getEncoder().encodeToString(
                                aes(Cipher.ENCRYPT_MODE, randomKey, message.toJSONString().getBytes(StandardCharsets.UTF_8)))));
            }
        } catch (Exception e) {
            return ERROR;
        }
        SLICES.put(slice, new JSONObject().fluentPut("errcode", 0).fluentPut("errmsg", "ok")
                .fluentPut("chatdata", chatData).toJSONString());
        return 0;
    }

    /**
     * Decrypts one message with its (already RSA-decrypted) random key; the plain message JSON goes in the
     * slice.
     */
    public static int DecryptData(long sdk, String encryptKey, String encryptMsg, long slice) {
        if (!SLICES.containsKey(slice) || encryptKey == null || encryptMsg == null) {
            return ERROR;
        }
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, encryptKey, Base64.getDecoder().decode(encryptMsg));
            SLICES.put(slice, new String(plain, StandardCharsets.UTF_8));
            return 0;
        } catch (Exception e) {
            return ERROR;
        }
    }

    public static long NewMediaData() {
        long media = HANDLES.incrementAndGet();
        MEDIA.put(media, new MediaData());
        return media;
    }

    /**
     * The chunk of the media file that starts at indexBuf ("" = the first chunk).
     */
    public static int GetMediaData(long sdk, String indexBuf, String sdkFileId, String proxy, String passwd,
                                   long timeout, long mediaData) {
        MediaData out = MEDIA.get(mediaData);
        if (SDKS.getOrDefault(sdk, "").isEmpty() || out == null) {
            return ERROR_NOT_INITIALISED;
        }
        JSONObject media = archive().getJSONObject("media");
        String base64 = media == null || sdkFileId == null ? null : media.getString(sdkFileId);
        if (base64 == null) {
            return ERROR_NOT_FOUND;
        }
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        int offset;
        try {
            offset = indexBuf == null || indexBuf.isEmpty() ? 0 : Integer.parseInt(indexBuf);
        } catch (NumberFormatException e) {
            return ERROR;
        }
        if (offset < 0 || offset > bytes.length) {
            return ERROR;
        }
        int end = Math.min(bytes.length, offset + CHUNK);
        out.data = Arrays.copyOfRange(bytes, offset, end);
        out.outIndex = Integer.toString(end);
        out.finish = end >= bytes.length;
        return 0;
    }

    public static byte[] GetData(long mediaData) {
        MediaData media = MEDIA.get(mediaData);
        return media == null ? null : media.data;
    }

    public static String GetOutIndexBuf(long mediaData) {
        MediaData media = MEDIA.get(mediaData);
        return media == null ? null : media.outIndex;
    }

    public static int IsMediaDataFinish(long mediaData) {
        MediaData media = MEDIA.get(mediaData);
        return media != null && media.finish ? 1 : 0;
    }

    public static void FreeMediaData(long mediaData) {
        MEDIA.remove(mediaData);
    }

    private static JSONObject archive() {
        JSONObject archive = WechatHost.get().getData().getJSONObject("archive");
        return archive == null ? new JSONObject() : archive;
    }

    private static RSAPublicKey publicKey(String pem) throws Exception {
        StringBuilder body = new StringBuilder();
        for (String line : pem.split("\r?\n")) {
            if (!line.startsWith("-----")) {
                body.append(line.trim());
            }
        }
        return (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(body.toString())));
    }

    private static String randomKey() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** AES-256-CBC with the 32-char key: key bytes = its ASCII, IV = the first 16 of them. */
    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.US_ASCII);
        if (k.length != 32) {
            throw new IllegalArgumentException("bad key");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k, 0, 16));
        return cipher.doFinal(data);
    }

    private static class MediaData {
        byte[] data;
        String outIndex = "";
        boolean finish;
    }
}
