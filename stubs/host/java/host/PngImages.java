// Stand-in for the app's API server: draws the placeholder images it serves under /images/NAME.png.
package host;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * One solid shape per name on a transparent square; the shape and its colour both come from the
 * name's hash, so the same name always gives the same picture and different names differ.
 * Pixels are set directly, so no AWT graphics environment (display, fonts) is needed.
 */
final class PngImages {

    static final int SIZE = 96;

    private PngImages() {
    }

    static byte[] render(String name) {
        int hash = name.hashCode();
        int argb = 0xFF000000 | hsvToRgb(Math.floorMod(hash, 360), 0.70, 0.85);
        int shape = Math.floorMod(hash >>> 9, 4);
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        double c = (SIZE - 1) / 2.0;
        double r = SIZE * 0.42;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                double dx = x - c;
                double dy = y - c;
                boolean inside;
                switch (shape) {
                    case 0: // circle
                        inside = dx * dx + dy * dy <= r * r;
                        break;
                    case 1: // square
                        inside = Math.abs(dx) <= r && Math.abs(dy) <= r;
                        break;
                    case 2: // diamond
                        inside = Math.abs(dx) + Math.abs(dy) <= r * 1.2;
                        break;
                    default: // triangle pointing up
                        inside = dy <= r && dy >= -r && Math.abs(dx) <= (dy + r) / 2.0 * 1.1;
                        break;
                }
                image.setRGB(x, y, inside ? argb : 0x00000000);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static int hsvToRgb(int hue, double s, double v) {
        double chroma = v * s;
        double h = hue / 60.0;
        double x = chroma * (1 - Math.abs(h % 2 - 1));
        double r = 0;
        double g = 0;
        double b = 0;
        if (h < 1) {
            r = chroma; g = x;
        } else if (h < 2) {
            r = x; g = chroma;
        } else if (h < 3) {
            g = chroma; b = x;
        } else if (h < 4) {
            g = x; b = chroma;
        } else if (h < 5) {
            r = x; b = chroma;
        } else {
            r = chroma; b = x;
        }
        double m = v - chroma;
        return ((int) Math.round((r + m) * 255) << 16) | ((int) Math.round((g + m) * 255) << 8) | (int) Math.round((b + m) * 255);
    }
}
