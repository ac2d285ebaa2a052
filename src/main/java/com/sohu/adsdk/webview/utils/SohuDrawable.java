package com.sohu.adsdk.webview.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

/**
 * 把 Base64 编码的图片转成 Drawable
 */
public class SohuDrawable {
    private static final SohuDrawable INSTANCE = new SohuDrawable();

    public static SohuDrawable getInstance() {
        return INSTANCE;
    }

    public Drawable getBinaryDrawable(String base64) {
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                return new BitmapDrawable(Resources.getSystem(), bitmap);
            }
        } catch (Exception e) {
            WebViewLog.printeException(e);
        }
        return null;
    }
}
