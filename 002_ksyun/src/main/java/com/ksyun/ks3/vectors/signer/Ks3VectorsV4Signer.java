/*
 * Signs KS3 Vectors requests with HMAC-SHA256 in the Signature Version 4 style. sign first adds
 * the date, payload hash, host and optional token headers. It then builds the canonical request
 * from the headers present at that point, hashes it into the string to sign, and signs that with a
 * key derived from the secret through the date, region, service and terminator in turn. The
 * Authorization header is added last, so it is never among the signed headers. The helpers keep no
 * state, so one signer serves many requests.
 */
package com.ksyun.ks3.vectors.signer;

import com.ksyun.ks3.auth.CredentialsProvider;
import com.ksyun.ks3.auth.Ks3Signer;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.http.Request;
import com.ksyun.ks3.service.Ks3ClientConfig;
import com.ksyun.ks3.utils.StringUtils;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * KS3 Vectors 请求签名：Signature Version 4（HMAC-SHA256）。
 *
 * <p>规范请求 → 待签字符串 → 以 secret 派生的 date/region/service 密钥链签名，
 * region 取自 {@link Ks3ClientConfig#getRegionName()}；Authorization 头携带 access key 与凭证范围。
 */
public class Ks3VectorsV4Signer implements Ks3Signer {

    /**
     * Used twice: as the first line of the string to sign and as the scheme word that opens the
     * Authorization header.
     */
    public static final String ALGORITHM = "AWS4-HMAC-SHA256";
    /**
     * Appears both in the credential scope and as the third step of the key derivation, so the two
     * stay in agreement.
     */
    public static final String SERVICE_NAME = "ks3vectors";
    private static final String TERMINATOR = "aws4_request";

    /** 无 access key 时不签名，请求由服务端拒绝。 */
    @Override
    public void sign(Request request, CredentialsProvider credentialsProvider, Ks3ClientConfig config) {
        // Without an access key the request goes out unsigned; a present key with a blank secret
        // still gets signed.
        if (credentialsProvider == null || StringUtils.isBlank(credentialsProvider.getAccessKeyId())) {
            return;
        }
        // Formatted in UTC. The first eight characters are the yyyyMMdd date that starts both the
        // scope and the key chain, so x-amz-date and the scope always carry the same day.
        String amzDate = format("yyyyMMdd'T'HHmmss'Z'", new Date());
        String dateStamp = amzDate.substring(0, 8);
        // A null body is hashed as the empty string, so bodiless requests still send a content
        // hash.
        String payload = request.getContent() == null ? "" : request.getContent();
        String payloadHash = DigestUtils.sha256Hex(payload.getBytes(StandardCharsets.UTF_8));

        // These headers are added before canonicalization because only the headers present at that
        // point get signed.
        request.addHeader("Host", config.getEndpoint());
        request.addHeader("x-amz-date", amzDate);
        request.addHeader("x-amz-content-sha256", payloadHash);
        if (StringUtils.isNotBlank(credentialsProvider.getSecurityToken())) {
            request.addHeader("x-amz-security-token", credentialsProvider.getSecurityToken());
        }

        // 规范头：小写名、去首尾空白、按名排序。
        Map<String, String> headers = new TreeMap<>();
        // Names are lower-cased and values trimmed, and the TreeMap then sorts by name; two names
        // that differ only in case end up as one entry.
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue() == null ? "" : h.getValue().trim());
        }
        StringBuilder canonicalHeaders = new StringBuilder();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            canonicalHeaders.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        }
        // With no other headers on the request this is "host;x-amz-content-sha256;x-amz-date", and
        // x-amz-security-token sorts in at the end when a token is present.
        String signedHeaders = String.join(";", headers.keySet());

        // The lines are the method, the encoded path, an empty query, the header block, the signed
        // names and the payload hash; the header block's own trailing newline plus this one leaves
        // a blank line.
        String canonicalRequest = request.getMethod().name() + "\n"
                + canonicalUri(request) + "\n"
                + "\n" // 无查询参数
                + canonicalHeaders + "\n"
                + signedHeaders + "\n"
                + payloadHash;

        // Reads date/region/ks3vectors/aws4_request and is repeated after the access key in the
        // Credential part of the Authorization header.
        String scope = dateStamp + "/" + config.getRegionName() + "/" + SERVICE_NAME + "/" + TERMINATOR;
        String stringToSign = ALGORITHM + "\n" + amzDate + "\n" + scope + "\n"
                + DigestUtils.sha256Hex(canonicalRequest.getBytes(StandardCharsets.UTF_8));

        // Each step uses the previous result as the HMAC key: "AWS4" plus the secret signs the
        // date, then the region, the service and aws4_request in turn, and only the final key
        // signs the string.
        byte[] key = hmac(("AWS4" + credentialsProvider.getAccessKeySecret()).getBytes(StandardCharsets.UTF_8), dateStamp);
        key = hmac(key, config.getRegionName());
        key = hmac(key, SERVICE_NAME);
        key = hmac(key, TERMINATOR);
        // The 32-byte MAC becomes 64 lower-case hex characters.
        String signature = Hex.encodeHexString(hmac(key, stringToSign));

        request.addHeader("Authorization", ALGORITHM + " Credential=" + credentialsProvider.getAccessKeyId() + "/" + scope
                + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature);
    }

    /** 路径：/bucket/key，各段按 RFC 3986 编码（保留 '/'）。 */
    private static String canonicalUri(Request request) {
        // With a blank bucket and a null key this yields just "/"; with bucket "b" and key "k" it
        // yields "/b/k".
        StringBuilder path = new StringBuilder("/");
        if (StringUtils.isNotBlank(request.getBucket())) {
            path.append(request.getBucket()).append('/');
        }
        if (request.getKey() != null) {
            path.append(request.getKey());
        }
        StringBuilder out = new StringBuilder();
        // Bytes come from the UTF-8 form, so a multi-byte character becomes one escape per byte,
        // e.g. "é" gives "%C3%A9"; masking with 0xff turns the byte -61 into 195 before the
        // comparisons and formatting.
        for (byte b : path.toString().getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            // Only letters, digits, '-', '_', '.', '~' and '/' pass through unchanged; a space,
            // for example, becomes "%20".
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~' || c == '/') {
                out.append(c);
            } else {
                out.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    private static String format(String pattern, Date time) {
        // A new formatter is built on each call because SimpleDateFormat holds mutable state. UTC
        // keeps the stamp independent of the host's time zone.
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(time);
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            // A fresh Mac is used on each call, and an algorithm or key failure surfaces as
            // Ks3ClientException with the cause attached.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new Ks3ClientException("failed to sign the request", e);
        }
    }
}
