// Part of the com.shockwave.pdfium stand-in: reads the number of pages and their sizes from the bytes of a PDF.
package com.shockwave.pdfium;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Collects the file's objects ("n g obj ... endobj", and those packed in Flate-compressed object
 * streams), then walks the page tree from the catalog's /Pages: every leaf /Type /Page is a page,
 * its size the width and height of its own or inherited /MediaBox (swapped for /Rotate 90 or
 * 270; US Letter, 612 x 792, when there is none). If no catalog leads to pages, the /Type /Page
 * objects are taken in object-number order.
 */
final class PdfPageReader {

    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R\\b");
    private static final Pattern CATALOG = Pattern.compile("/Type\\s*/Catalog(?![A-Za-z])");
    private static final Pattern PAGES_REF = Pattern.compile("/Pages\\s+(\\d+)\\s+\\d+\\s+R\\b");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PARENT = Pattern.compile("/Parent\\s+(\\d+)\\s+\\d+\\s+R\\b");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*(?:\\[([^\\]]*)\\]|(\\d+)\\s+\\d+\\s+R\\b)");
    private static final Pattern ROTATE = Pattern.compile("/Rotate\\s+(-?\\d+)");
    private static final Pattern NUMBER = Pattern.compile("-?(?:\\d+\\.?\\d*|\\.\\d+)");
    private static final Pattern OBJ_STM = Pattern.compile("/Type\\s*/ObjStm(?![A-Za-z])");
    private static final Pattern COUNT_N = Pattern.compile("/N\\s+(\\d+)");
    private static final Pattern FIRST = Pattern.compile("/First\\s+(\\d+)");
    private static final float[] LETTER = {612, 792};

    private PdfPageReader() {
    }

    /** Width and height in points of each page, in page order. */
    static List<float[]> readPageSizes(byte[] pdf) throws IOException {
        String text = new String(pdf, "ISO-8859-1");
        if (!text.substring(0, Math.min(1024, text.length())).contains("%PDF-"))
            throw new IOException("File is not a PDF");
        Map<Integer, String> objects = readObjects(pdf, text);

        List<float[]> pages = new ArrayList<>();
        for (String body : objects.values()) {
            if (CATALOG.matcher(body).find()) {
                Matcher pagesRef = PAGES_REF.matcher(body);
                if (pagesRef.find())
                    walk(objects, Integer.parseInt(pagesRef.group(1)), null, 0, pages, new HashSet<Integer>());
                if (!pages.isEmpty())
                    break;
            }
        }
        if (pages.isEmpty()) {
            for (String body : new TreeMap<>(objects).values()) {
                if (!KIDS.matcher(body).find() && PAGE.matcher(body).find())
                    pages.add(size(inheritedBox(objects, body), inheritedRotate(objects, body)));
            }
        }
        return pages;
    }

    private static void walk(Map<Integer, String> objects, int number, float[] box, int rotate,
                             List<float[]> pages, Set<Integer> visited) {
        String body = objects.get(number);
        if (body == null || !visited.add(number))
            return;
        float[] ownBox = mediaBox(objects, body);
        if (ownBox != null)
            box = ownBox;
        Matcher rot = ROTATE.matcher(body);
        if (rot.find())
            rotate = Integer.parseInt(rot.group(1));
        Matcher kids = KIDS.matcher(body);
        if (kids.find()) {
            Matcher ref = REF.matcher(kids.group(1));
            while (ref.find())
                walk(objects, Integer.parseInt(ref.group(1)), box, rotate, pages, visited);
        } else if (PAGE.matcher(body).find()) {
            pages.add(size(box, rotate));
        }
    }

    private static float[] inheritedBox(Map<Integer, String> objects, String body) {
        for (int depth = 0; body != null && depth < 32; depth++) {
            float[] box = mediaBox(objects, body);
            if (box != null)
                return box;
            body = parent(objects, body);
        }
        return null;
    }

    private static int inheritedRotate(Map<Integer, String> objects, String body) {
        for (int depth = 0; body != null && depth < 32; depth++) {
            Matcher rot = ROTATE.matcher(body);
            if (rot.find())
                return Integer.parseInt(rot.group(1));
            body = parent(objects, body);
        }
        return 0;
    }

    private static String parent(Map<Integer, String> objects, String body) {
        Matcher parent = PARENT.matcher(body);
        return parent.find() ? objects.get(Integer.parseInt(parent.group(1))) : null;
    }

    private static float[] mediaBox(Map<Integer, String> objects, String body) {
        Matcher m = MEDIA_BOX.matcher(body);
        if (!m.find())
            return null;
        String array = m.group(1);
        if (array == null) {
            String target = objects.get(Integer.parseInt(m.group(2)));
            if (target == null || target.indexOf('[') < 0)
                return null;
            array = target.substring(target.indexOf('[') + 1);
        }
        Matcher n = NUMBER.matcher(array);
        float[] values = new float[4];
        for (int i = 0; i < 4; i++) {
            if (!n.find())
                return null;
            values[i] = Float.parseFloat(n.group());
        }
        return values;
    }

    private static float[] size(float[] box, int rotate) {
        float width = box == null ? LETTER[0] : Math.abs(box[2] - box[0]);
        float height = box == null ? LETTER[1] : Math.abs(box[3] - box[1]);
        int quarterTurns = ((rotate % 360) + 360) % 360 / 90;
        return quarterTurns % 2 == 1 ? new float[]{height, width} : new float[]{width, height};
    }

    /** Object number to the text of the object (later definitions win). */
    private static Map<Integer, String> readObjects(byte[] pdf, String text) {
        Map<Integer, String> objects = new HashMap<>();
        List<int[]> objectStreams = new ArrayList<>();
        Matcher m = OBJ.matcher(text);
        int from = 0;
        while (m.find(from)) {
            int start = m.end();
            int end = text.indexOf("endobj", start);
            if (end < 0)
                end = text.length();
            String body = text.substring(start, end);
            objects.put(Integer.parseInt(m.group(1)), body);
            if (OBJ_STM.matcher(body).find())
                objectStreams.add(new int[]{start, end});
            from = end;
        }
        for (int[] range : objectStreams)
            readObjectStream(pdf, text, range[0], range[1], objects);
        return objects;
    }

    /** Adds the objects packed in the object stream at text[start, end) that are not known yet. */
    private static void readObjectStream(byte[] pdf, String text, int start, int end, Map<Integer, String> objects) {
        int keyword = text.indexOf("stream", start);
        int dataEnd = text.lastIndexOf("endstream", end);
        if (keyword < 0 || dataEnd < keyword)
            return;
        String dictionary = text.substring(start, keyword);
        int dataStart = keyword + "stream".length();
        if (text.startsWith("\r\n", dataStart))
            dataStart += 2;
        else if (text.startsWith("\n", dataStart) || text.startsWith("\r", dataStart))
            dataStart += 1;
        if (dataEnd < dataStart)
            return;

        String data;
        try {
            if (dictionary.contains("/FlateDecode"))
                data = new String(inflate(pdf, dataStart, dataEnd - dataStart), "ISO-8859-1");
            else if (!dictionary.contains("/Filter"))
                data = text.substring(dataStart, dataEnd);
            else
                return;
        } catch (IOException e) {
            return;
        }
        Matcher count = COUNT_N.matcher(dictionary);
        Matcher first = FIRST.matcher(dictionary);
        if (!count.find() || !first.find())
            return;
        int n = Integer.parseInt(count.group(1));
        int firstOffset = Math.min(Integer.parseInt(first.group(1)), data.length());

        Matcher numbers = NUMBER.matcher(data.substring(0, firstOffset));
        int[] numbersAndOffsets = new int[2 * n];
        for (int i = 0; i < 2 * n; i++) {
            if (!numbers.find())
                return;
            numbersAndOffsets[i] = (int) Float.parseFloat(numbers.group());
        }
        for (int i = 0; i < n; i++) {
            int objStart = firstOffset + numbersAndOffsets[2 * i + 1];
            int objEnd = i + 1 < n ? firstOffset + numbersAndOffsets[2 * i + 3] : data.length();
            if (objStart < 0 || objEnd > data.length() || objStart > objEnd)
                continue;
            if (!objects.containsKey(numbersAndOffsets[2 * i]))
                objects.put(numbersAndOffsets[2 * i], data.substring(objStart, objEnd));
        }
    }

    private static byte[] inflate(byte[] data, int offset, int length) throws IOException {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data, offset, length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    break;
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
    }
}
