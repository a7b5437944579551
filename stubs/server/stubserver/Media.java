// Stands in for the back-end server's file rendering: letter bodies as PDF, pictures as PNG, made in code.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Writes small valid PNG and PDF files by hand (no library). */
final class Media {

    /** A w x h PNG in one colour "#RRGGBB" with a lighter diagonal band, so pictures tell apart. */
    static byte[] png(int w, int h, String color) {
        int rgb = Integer.parseInt(color.substring(1), 16);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean band = Math.abs(x - y) < w / 8;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int c = (rgb >> shift) & 0xff;
                    raw.write(band ? (c + 255) / 2 : c);
                }
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    /** {width, height, components} of a baseline/progressive JPEG, or null when it is not one. */
    static int[] jpegSize(byte[] b) {
        if (b == null || b.length < 4 || (b[0] & 0xff) != 0xFF || (b[1] & 0xff) != 0xD8) return null;
        int i = 2;
        while (i + 9 < b.length && (b[i] & 0xff) == 0xFF) {
            int m = b[i + 1] & 0xff;
            if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC)
                return new int[]{((b[i + 7] & 0xff) << 8) | (b[i + 8] & 0xff), ((b[i + 5] & 0xff) << 8) | (b[i + 6] & 0xff), b[i + 9] & 0xff};
            i += 2 + (((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff));
        }
        return null;
    }

    /** The letter's body as a PDF: text parts on A4 pages (40 lines a page), JPEG parts one page each at their size. */
    static byte[] pdf(State.Letter l, String signer) {
        List<byte[]> objs = new ArrayList<>();
        objs.add(null);
        objs.add(null);
        objs.add(ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"));
        StringBuilder kids = new StringBuilder();
        List<List<String>> textPages = new ArrayList<>();
        List<byte[]> images = new ArrayList<>();
        for (State.Part part : l.body) {
            int[] size = jpegSize(part.jpeg);
            if (size != null) {
                textPages.add(null);
                images.add(part.jpeg);
                continue;
            }
            List<String> lines = new ArrayList<>();
            for (String line : (part.text == null ? "[image]" : part.text).split("\r?\n")) lines.add(line);
            int n = Math.max(part.pages, Math.max(1, (lines.size() + 39) / 40));
            for (int p = 0; p < n; p++) {
                textPages.add(lines.subList(Math.min(lines.size(), p * 40), Math.min(lines.size(), p * 40 + 40)));
                images.add(null);
            }
        }
        int total = textPages.size();
        for (int p = 0; p < total; p++) {
            int pageObj = objs.size() + 1;
            kids.append(pageObj).append(" 0 R ");
            objs.add(null);
            String content, res, box;
            byte[] jpeg = images.get(p);
            if (jpeg != null) {
                int[] s = jpegSize(jpeg);
                box = s[0] + " " + s[1];
                content = "q " + s[0] + " 0 0 " + s[1] + " 0 0 cm /Im1 Do Q";
                res = "/XObject << /Im1 " + (pageObj + 2) + " 0 R >>";
            } else {
                box = "595 842";
                StringBuilder c = new StringBuilder("BT /F1 12 Tf 16 TL 50 790 Td ");
                c.append(text("Letter " + l.code + (l.number.isEmpty() ? "" : "  No. " + l.number) + "  page " + (p + 1) + " of " + total));
                for (String line : textPages.get(p)) c.append(" T* ").append(text(line));
                if (p == 0 && signer != null) c.append(" T* T* ").append(text("Signed: " + signer));
                content = c.append(" ET").toString();
                res = "";
            }
            objs.set(pageObj - 1, ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + box + "] /Resources << /Font << /F1 3 0 R >> "
                    + res + " >> /Contents " + (pageObj + 1) + " 0 R >>"));
            objs.add(stream("", ascii(content)));
            if (jpeg != null) {
                int[] s = jpegSize(jpeg);
                objs.add(stream(" /Type /XObject /Subtype /Image /Width " + s[0] + " /Height " + s[1] + " /ColorSpace /"
                        + (s[2] == 1 ? "DeviceGray" : "DeviceRGB") + " /BitsPerComponent 8 /Filter /DCTDecode", jpeg));
            }
        }
        objs.set(0, ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objs.set(1, ascii("<< /Type /Pages /Kids [ " + kids + "] /Count " + total + " >>"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, ascii("%PDF-1.4\n"));
        int[] offsets = new int[objs.size()];
        for (int i = 0; i < objs.size(); i++) {
            offsets[i] = out.size();
            write(out, ascii((i + 1) + " 0 obj\n"));
            write(out, objs.get(i));
            write(out, ascii("\nendobj\n"));
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) x.append(String.format("%010d 00000 n \n", off));
        x.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, ascii(x.toString()));
        return out.toByteArray();
    }

    /** A PDF string operand drawing line; characters Helvetica cannot show are left out. */
    private static String text(String line) {
        StringBuilder s = new StringBuilder("(");
        for (char c : line.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') s.append('\\');
            if (c >= 32 && c < 127) s.append(c);
        }
        return s.append(") Tj").toString();
    }

    private static byte[] stream(String dict, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, ascii("<< /Length " + data.length + dict + " >>\nstream\n"));
        write(out, data);
        write(out, ascii("\nendstream"));
        return out.toByteArray();
    }

    private static byte[] ascii(String s) { return s.getBytes(StandardCharsets.ISO_8859_1); }

    private static void write(ByteArrayOutputStream out, byte[] b) { out.write(b, 0, b.length); }
}
