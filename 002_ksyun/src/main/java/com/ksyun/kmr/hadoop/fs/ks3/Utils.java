/*
 * Static helpers for the KS3 filesystem: AES cipher streams keyed from a text seed, a request
 * tweak that turns off gzip, exception and timing helpers, and reflective creation of
 * authorization providers. The encrypting and decrypting streams both build their key through
 * getKey, so data is read back through the same seed and key size it was written with.
 * createCredentialProvider tries public constructors in a fixed order and then falls back to a
 * static getInstance factory. It uses two private lookups that return null instead of throwing
 * when a member is absent or not public.
 */
package com.ksyun.kmr.hadoop.fs.ks3;

import com.ksyun.kmr.hadoop.fs.ks3.auth.AuthorizationProvider;
import com.ksyun.ks3.http.WebServiceRequestConfig;
import com.ksyun.ks3.service.request.Ks3WebServiceRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.util.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.apache.commons.lang3.StringUtils;

public class Utils {

    private static final Logger LOG = LoggerFactory.getLogger(Utils.class);



    public static OutputStream getCipherOutputStream(OutputStream out,
                                                     String keySeed, int keySize) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException {
        // The key is rebuilt from the seed on every call; nothing is cached between streams.
        Key keySpec = getKey(keySeed, keySize);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return new CipherOutputStream(out, cipher);
    }

    public static InputStream getCipherInputStream(InputStream in,
                                                    String keySeed, int keySize) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException {
        Key keySpec = getKey(keySeed, keySize);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return new CipherInputStream(in, cipher);
    }

    /**
     * Blank or whitespace-only seeds are rejected before any generator is created. The seed text
     * is turned into bytes with the platform default charset, so the same seed string can give
     * different bytes where the default differs. keySize goes straight to the AES generator, which
     * rejects sizes it does not support.
     */
    public static Key getKey(String keySeed, int keySize)
            throws NoSuchAlgorithmException, InvalidKeyException {
        if (StringUtils.isBlank(keySeed)) {
            throw new InvalidKeyException("invalid encrypt key seed");
        }
        KeyGenerator keygen = KeyGenerator.getInstance("AES");
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        random.setSeed(keySeed.getBytes());
        keygen.init(keySize, random);
        SecretKey original_key = keygen.generateKey();
        byte[] raw = original_key.getEncoded();
        return new SecretKeySpec(raw, "AES");
    }

    /**
     * Reuses the request's config when it has one, but replaces its extend headers with a new map
     * holding only Accept-Encoding set to none, so any extend headers already on that config are
     * dropped.
     */
    public static void noUseGzip(Ks3WebServiceRequest request) {
        WebServiceRequestConfig config = request.getRequestConfig();
        if (config == null) {
            config = new WebServiceRequestConfig();
        }
        Map<String, String> heads = new HashMap<String, String>();
        heads.put("Accept-Encoding", "none");
        config.setExtendHeaders(heads);
        request.setRequestConfig(config);
    }


    /**
     * Never returns normally; the RuntimeException return type lets a caller write throw
     * rethrowRuntimeEx(...) so the compiler treats the path as ended.
     */
    public static RuntimeException rethrowRuntimeEx(
            final Exception newEx, String message) {
        throw new RuntimeException(message, newEx);
    }

    /**
     * Produces the full printed stack trace, causes included, as one string; the writer is closed
     * in finally after the text has been taken.
     */
    public static String getStackFromException(Exception newEx) {
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            newEx.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }


    public static interface RecordRunnable{
        Object run() throws Exception;
    }

    /**
     * Times the callback with Hadoop's StopWatch and logs the message followed by the cost in
     * microseconds. If run throws, nothing is logged and the exception propagates. The cast to T
     * is unchecked, so a wrong type shows up as a ClassCastException where the caller assigns the
     * result.
     */
    public static <T> T recordCostTime(Logger logger, String message, RecordRunnable runnable) throws Exception {
        StopWatch sw = new StopWatch().start();
        Object result =  runnable.run();
        long costTime = sw.now(TimeUnit.MICROSECONDS);
        logger.info(message + " cost " + costTime);
        return (T) result;
    }
    /**
     * Same timing and log line for a plain Runnable, which has no result to return.
     */
    public static void recordCostTime(Logger logger, String message, Runnable runnable){
        StopWatch sw = new StopWatch().start();
        runnable.run();
        long costTime = sw.now(TimeUnit.MICROSECONDS);
        logger.info(message + " cost " + costTime);
    }

    /**
     * The class must implement AuthorizationProvider and be concrete, otherwise
     * IllegalArgumentException. The first public constructor found wins, in this order: no-arg,
     * (Configuration), (URI, Configuration), (URI, Configuration, CredentialsClient). A class that
     * has both a no-arg and the four-argument form therefore never receives the client. With no
     * match, a public static no-arg getInstance returning a provider is invoked.
     */
    public static AuthorizationProvider createCredentialProvider(URI uri, Configuration conf, CredentialsClient credentialsClient, Class<?> credClass) throws IOException {
        if (!AuthorizationProvider.class.isAssignableFrom(credClass)) {
            throw new IllegalArgumentException("class " + credClass + " is not credential provider");
        }
        if (Modifier.isAbstract(credClass.getModifiers())) {
            throw new IllegalArgumentException("class " + credClass + " is abstract " +
                    "and therefore cannot be created");
        }
        LOG.debug("Credential Provider class: " + credClass.getName());

        try {
            Constructor constructor = getConstructor(credClass);
            if (constructor != null) {
                return (AuthorizationProvider) constructor.newInstance();
            }
            constructor =
                    getConstructor(credClass, Configuration.class);
            if (null != constructor) {
                return (AuthorizationProvider) constructor.newInstance(conf);
            }
            constructor =
                    getConstructor(credClass, URI.class, Configuration.class);
            if (null != constructor) {
                return (AuthorizationProvider) constructor.newInstance(uri,conf);
            }

            constructor =
                    getConstructor(credClass, URI.class, Configuration.class, CredentialsClient.class);
            if (null != constructor) {
                LOG.info("success get constructor of credential provider");
                return (AuthorizationProvider) constructor.newInstance(uri,conf,credentialsClient);
            }

            Method factory = getFactoryMethod(
                    credClass, AuthorizationProvider.class, "getInstance");
            if (null == factory) {
                throw new IllegalArgumentException(
                        "Not supported constructor or factory method found");
            }
            return (AuthorizationProvider) factory.invoke(null);
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IOException(credClass.getName() + " instantiation exception: " + e, e);
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            if (targetException == null) {
                targetException = e;
            }
            throw new IOException(credClass.getName() + " instantiation exception: " + targetException,
                    targetException);
        }

    }

    /**
     * Only constructors declared on the class itself with exactly these parameter types count, and
     * non-public ones are treated as missing.
     */
    private static Constructor<?> getConstructor(Class<?> cl, Class<?>... args) {
        try {
            Constructor constructor = cl.getDeclaredConstructor(args);
            return Modifier.isPublic(constructor.getModifiers()) ? constructor : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Looks up a no-argument method by name; it qualifies only if it is public, static and returns
     * a subtype of returnType.
     */
    private static Method getFactoryMethod(Class<?> cl, Class<?> returnType, String methodName) {
        try {
            Method m = cl.getDeclaredMethod(methodName);
            if (Modifier.isPublic(m.getModifiers())
                    && Modifier.isStatic(m.getModifiers())
                    && returnType.isAssignableFrom(m.getReturnType())) {
                return m;
            } else {
                return null;
            }
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

}
