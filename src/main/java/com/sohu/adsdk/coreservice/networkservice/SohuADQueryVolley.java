/*
 * Builds and starts a Volley RequestQueue whose disk cache is a "shadsdk" folder under the app
 * cache directory. The network is a BasicNetwork over either the given HttpStack or a HurlStack
 * that uses a TLS socket factory. That factory takes its trust managers from a TrustManagerFactory
 * set up with a keystore. When the certificate id is negative, the keystore is null, so the
 * platform's default trust anchors apply. The instance methods forward to and stop a separate
 * mQueue field, and add throws while that field is null.
 */
package com.sohu.adsdk.coreservice.networkservice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SohuADQueryVolley extends Volley {

    /**
     * Default on-disk cache directory.
     */
    private static final String DEFAULT_CACHE_DIR = "shadsdk";

    /**
     * Creates a default instance of the worker pool and calls
     * {@link RequestQueue#start()} on it.
     *
     * @param context              A {@link Context} to use for creating the cache dir.
     * @param stack                An {@link HttpStack} to use for the network, or null for default.
     * @param maxDiskCacheByteSize 最大磁盘缓存大小，小于0值表示使用默认大小
     * @return A started {@link RequestQueue} instance, or null below API 9 without a stack.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack, int maxDiskCacheByteSize) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        try {
            String packageName = context.getPackageName();
            int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) { }

        // volley 基本定义
        BasicNetwork network;
        if (stack == null) {
            // HurlStack needs API 9 (Gingerbread); below that, a caller with no stack gets null
            // instead of a queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                network = new BasicNetwork(new HurlStack(null, buildSSLSocketFactory(context, -1)));
            } else {
                return null;
            }
        } else {
            network = new BasicNetwork(stack);
        }
        RequestQueue queue;
        // Any value of -1 or lower, such as the -1 the network service passes, keeps
        // DiskBasedCache's default limit; 0 and above is taken as a byte limit.
        if (maxDiskCacheByteSize <= -1) {
            // No maximum size specified
            queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        } else {
            // Disk cache size specified
            queue = new RequestQueue(new DiskBasedCache(cacheDir, maxDiskCacheByteSize), network);
        }

        // Starting launches the cache and network dispatcher threads, so the caller receives a
        // running queue.
        queue.start();

        return queue;

    }

    private RequestQueue mQueue;

    /**
     * Stopping halts the dispatcher threads, and nulling the field makes any later add throw.
     */
    public void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
    }

    /**
     * sslCert is a raw resource id, and newRequestQueue passes -1. Failures while building the
     * keystore are printed and swallowed, leaving trustStore null and the factory on default
     * trust.
     */
    private static SSLSocketFactory buildSSLSocketFactory(Context context, int sslCert) {
        KeyStore trustStore = null;
        try {
            trustStore = buildKeyStore(context, sslCert);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = null;
        try {
            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Given a null keystore, the factory falls back to the system's default trust anchors.
            tmf.init(trustStore);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // No key managers are passed, so no client certificate is offered, and the null random
            // source selects the default.
            sslContext.init(null, tmf.getTrustManagers(), null);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext.getSocketFactory();
    }

    private static KeyStore buildKeyStore(Context context, int sslCert) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        // A negative id means there is no custom certificate, and the null return tells the caller
        // to use default trust.
        if (sslCert < 0)
            return null;
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null arguments creates an empty keystore that can then take entries.
        keyStore.load(null, null);
        Certificate certificate = readCert(context, sslCert);
        // The single certificate is stored under the alias "ca", so it becomes the only trust
        // anchor once this keystore is used.
        keyStore.setCertificateEntry("ca", certificate);
        return keyStore;
    }

    private static Certificate readCert(Context context, int sslCert) {
        Resources res = context.getResources();
        // An id that matches no raw resource makes this throw Resources.NotFoundException, which
        // the surrounding code does not catch.
        InputStream in = res.openRawResource(sslCert);
        Certificate certificate = null;
        try {
            // On a parse failure, the error is printed and null is returned to buildKeyStore.
            certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return certificate;
    }

    public <T> Request<T> add(Request<T> request) {
        if (mQueue != null)
            return mQueue.add(request);
        throw new RuntimeException("Soho AdSdk Volley is not initized..");
    }

}
