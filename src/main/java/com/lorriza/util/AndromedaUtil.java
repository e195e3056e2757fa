/*
 * Holds static helpers the other modules share. It builds alert dialogs that forward their buttons
 * to a DialogCallback and toggles the fullscreen window flag. It sends blocking HTTP GETs and
 * multipart uploads that report failure as null or status codes rather than exceptions. It also
 * has string helpers for URL encoding, MD5 hex and AES-then-Base64 encryption. The network methods
 * block, so callers such as AdManager and FriendInvite run them on worker threads.
 */
package com.lorriza.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Dialogs, web requests and string helpers shared by the app's modules.
 */
public class AndromedaUtil {
    /**
     * The key getEncryptedStr uses when given none; its MD5 digest is the AES key.
     */
    private static final String DEFAULT_ENCRYPT_KEY = "YOUR_WEB_PAGE_ENCRYPT_KEY";

    /**
     * The buttons of the dialogs below. onClickNO is called by the cancel button of a confirm
     * dialog only.
     */
    public static abstract class DialogCallback {
        public abstract void onClickOK();

        /**
         * Empty by default, so a subclass only has to supply onClickOK.
         */
        public void onClickNO() {
        }
    }

    public static void openNotifyDialog(Context context, String title, String msg, String ok, final DialogCallback callback)
    {
        showNotify(context, title, msg, ok, callback, true);
    }

    public static void openNotifyDialogHTML(Context context, String title, String html, String ok, final DialogCallback callback)
    {
        showNotify(context, title, Html.fromHtml(html), ok, callback, true);
    }

    /**
     * Like openNotifyDialog, but the back key does not close it: only its button does.
     */
    public static void openNotifyDialogwithoutExit(Context context, String title, String msg, String ok, final DialogCallback callback)
    {
        showNotify(context, title, msg, ok, callback, false);
    }

    private static void showNotify(Context context, String title, CharSequence msg, String ok, final DialogCallback callback, boolean cancelable)
    {
        // cancelable false stops the back key and outside touches from closing the dialog. A null
        // callback turns the button into a plain close.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.onClickOK();
                    }
                }).show();
    }

    public static void openConfirmDialog(Context context, String title, String msg, String ok, String cancel, final DialogCallback callback)
    {
        // Always non-cancelable, so the dialog closes only through one of its two buttons and the
        // callback always hears the answer.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.onClickOK();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.onClickNO();
                    }
                }).show();
    }

    public static void ChangeFullscreen(Window window, boolean fullscreen)
    {
        if (fullscreen)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A GET of the url. Returns the body, or null when the server does not answer 200.
     */
    public static String webServiceRequest(String url)
    {
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 5 seconds to connect and 10 seconds per read. Any exception, including a
            // timeout, is logged and becomes null, so callers must treat null as failure.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            String body = readAll(conn.getInputStream());
            conn.disconnect();
            return body;
        }
        catch (Exception e)
        {
            Log.e("AndromedaUtil", "webServiceRequest: " + e);
            return null;
        }
    }

    private static String readAll(InputStream is) throws java.io.IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Stops when read returns -1 at end of stream. The whole body is decoded as UTF-8.
        while ((n = is.read(buf)) > 0)
            out.write(buf, 0, n);
        is.close();
        return out.toString("UTF-8");
    }

    /**
     * Uploads the image file at path as name. Returns -1 when the file can't be read, 0 when the
     * server took it, and the server's status code (or 1 when it can't be reached) otherwise.
     */
    public static int SaveImageHTTP(String path, String name, String url)
    {
        byte[] data;
        try
        {
            File file = new File(path);
            // The buffer is sized from the file's length, and the loop below fills it until full
            // or until the stream ends early.
            data = new byte[(int) file.length()];
            FileInputStream fis = new FileInputStream(file);
            int off = 0, n;
            while (off < data.length && (n = fis.read(data, off, data.length - off)) > 0)
                off += n;
            fis.close();
        }
        catch (Exception e)
        {
            return -1;
        }

        // The current time makes the boundary differ per upload. The file goes as the single form
        // field uploadedfile under the given name.
        String boundary = "----AndromedaUpload" + System.currentTimeMillis();
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + name
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            os.write(data);
            os.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            // Any 200 maps to 0 and any other status is returned as is. A failure to connect or
            // send falls into the catch and returns 1.
            return (code == HttpURLConnection.HTTP_OK) ? 0 : code;
        }
        catch (Exception e)
        {
            Log.e("AndromedaUtil", "SaveImageHTTP: " + e);
            return 1;
        }
    }

    public static String URLencode(String target)
    {
        try
        {
            return URLEncoder.encode(target, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // If UTF-8 were unsupported the text would go out unencoded.
            return target;
        }
    }

    public static String MD5_Hash(String s)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public static String getVersionName(Context context)
    {
        try
        {
            // Returns "" when the package can't be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return "";
        }
    }

    /**
     * AES of the text under the MD5 of key, in Base64; a null key means the default key. A null
     * text is taken as "".
     */
    public static String getEncryptedStr(String text, String key)
    {
        if (key == null)
            key = DEFAULT_ENCRYPT_KEY;
        if (text == null)
            text = "";
        try
        {
            // The 16-byte MD5 of the key selects AES-128. NO_WRAP keeps the Base64 on one line for
            // URL parameters. A 5-byte text pads to one 16-byte block, which is 24 Base64
            // characters.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            Log.e("AndromedaUtil", "getEncryptedStr: " + e);
            return "";
        }
    }
}
