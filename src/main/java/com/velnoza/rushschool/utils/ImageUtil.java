/*
 * Bitmap helpers: a box blur done at one-eighth scale, and saving a bitmap to the FileUtils photo
 * folder as PNG or JPEG.
 */
package com.velnoza.rushschool.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：模糊、保存
 */
public class ImageUtil {

    /**
     * 模糊图片：先缩小再均值模糊，再放大回原尺寸
     */
    public Bitmap blurImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // One-eighth size keeps the blur loop small, and Math.max keeps each side at least 1 px:
        // 800x600 becomes 100x75 and 5x5 becomes 1x1.
        int width = Math.max(1, bitmap.getWidth() / 8);
        int height = Math.max(1, bitmap.getHeight() / 8);
        // The copy is mutable ARGB_8888, which the setPixels call below requires.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[width * height];
        int radius = 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        // Edges are clamped, so every pixel averages exactly 25 samples from its
                        // 5x5 window, counting repeated border pixels.
                        int px = Math.min(width - 1, Math.max(0, x + dx));
                        int py = Math.min(height - 1, Math.max(0, y + dy));
                        int c = pixels[py * width + px];
                        // The unsigned shift keeps alpha in 0..255; a signed shift would make
                        // opaque pixels negative.
                        a += (c >>> 24);
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        count++;
                    }
                }
                out[y * width + x] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
        small.setPixels(out, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * 把图片保存到照片目录，name以.png结尾存为PNG，否则存为JPEG
     */
    public static File saveFile(Bitmap bitmap, String name) throws IOException {
        if (bitmap == null) {
            throw new IOException("图片为空");
        }
        File file = new File(FileUtils.getPhotoPath(), name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Only the lowercased extension decides the format: photo.PNG is written as PNG, while
            // photo.jpg or a name with no extension becomes JPEG at quality 80. PNG ignores the
            // quality value.
            if (name.toLowerCase().endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }
}
