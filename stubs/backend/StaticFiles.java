// Stand-in for the backend's file hosts (APK, pictures): serves classpath files under /backend/files/
// and answers any other .png/.jpg path with a small solid-colour PNG made from the file name.
package backend;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class StaticFiles {
    private StaticFiles() {
    }

    static Reply serve(Req req) throws IOException {
        if (!req.method.equals("GET") && !req.method.equals("HEAD")) return null;
        String path = req.path;
        if (path.contains("..")) return null;
        try (InputStream in = StaticFiles.class.getResourceAsStream("/backend/files" + path)) {
            if (in != null && !path.endsWith("/")) return new Reply(200, typeOf(path), Req.readAll(in));
        }
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return new Reply(200, "image/png", picture(path.substring(path.lastIndexOf('/') + 1)));
        }
        return null;
    }

    /** A 64x64 PNG of one colour taken from the name's hash (same name, same colour). */
    public static byte[] picture(String name) throws IOException {
        int rgb = (name.hashCode() * 0x9E3779B1) & 0xFFFFFF | 0x202020;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String typeOf(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".json")) return "application/json; charset=utf-8";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
