/* Stand-in replacement of the app's unavailable backend: makes the small images (default avatar, ad picture) and the update package it serves. */
package rushserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Png {
    /** w×h 的 PNG：底色 bg，中间一个 fg 色的圆 */
    static byte[] make(int w, int h, int bg, int fg) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                int r = Math.min(w, h) / 3;
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int dx = x - w / 2, dy = y - h / 2, c = dx * dx + dy * dy < r * r ? fg : bg;
                        z.write(c >> 16 & 255); z.write(c >> 8 & 255); z.write(c & 255);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream hdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(hdr);
            hd.writeInt(w); hd.writeInt(h); hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", hdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) { throw new IllegalStateException(e); }
    }
    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32(); crc.update(t); crc.update(data);
        d.writeInt(data.length); d.write(t); d.write(data); d.writeInt((int) crc.getValue());
    }
    /** 升级包：一个很小的 zip（APK 的格式），只含说明文字 */
    static byte[] updatePackage(String version) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                // The archive holds only README.txt and no AndroidManifest.xml, so Android's
                // package installer would not accept it as an app, even though sendFile serves it
                // with the APK content type.
                z.putNextEntry(new ZipEntry("README.txt"));
                z.write(("RushSchool " + version + " 升级包（替代服务器提供的占位文件）").getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) { throw new IllegalStateException(e); }
    }
}
