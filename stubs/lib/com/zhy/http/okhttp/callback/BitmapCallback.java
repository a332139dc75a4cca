/* Stand-in for okhttputils' BitmapCallback (com.zhy.http.okhttp.callback.BitmapCallback), written from the app's
   calls: the response body decoded as a Bitmap. */
package com.zhy.http.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapCallback extends Callback<Bitmap> {
    @Override
    public Bitmap parseNetworkResponse(Response response) throws IOException {
        InputStream in = response.body().byteStream();
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("图片解码失败");
            }
            return bitmap;
        } finally {
            in.close();
        }
    }
}
