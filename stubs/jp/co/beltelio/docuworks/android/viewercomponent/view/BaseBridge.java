/*
 * Answers the engine's calls in plain Java from the text model that read() parses, where the
 * engine itself works natively on its own file format. As a result, a genuine engine file fails to
 * open here with code 7, and a file this class saves is text in its own format, which the engine
 * does not read.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * STAND-IN for the native document engine, which can't be had here. It is not that engine and
 * does not read its file format: it reads and writes a plain UTF-8 text format under the same
 * file names (.xdw document, .xbd binder, .xct container), keeps one model of the open file,
 * computes every answer from it, and writes the model back on save, so edits survive a reopen.
 * Written from the callers in this project only.
 *
 * <pre>
 * DWSTUB 1                         first line: magic and version (getDocumentVersion); else code 7 / 19
 * type xdw                         xdw | xbd | xct (default xdw)
 * password secret                  protected by this password (open needs it: code 27 otherwise)
 * comment Ask the office           the password comment
 * forbid edit annotation print copy   forbidden operations (any of them)
 * summary title=Annual report author=Kim   summary: title subtitle author keyword comment
 * signed                           the document holds signatures
 * document Chapter 1               xbd: starts a child document; an xdw has one implicit document
 * page 21000 29700                 starts a page: width height
 * text 2000 3000 400 Hello world   a text run: x y height string (top left of the run); each
 *                                  character is height/2 wide (height from U+2000 up)
 * text/900 ...                     a run turned clockwise by 90 degrees about x y (900, 1800, 2700)
 * image 0 0 21000 29700 &lt;base64&gt;   a JPEG in left top right bottom (image/900 ...: turned)
 * anno note 5000 5000 4000 2000 ffff80 Call back      note pad: x y w h colour, then its text;
 *                                  colour may be bg/fg/pt (ffff80/000000/12) for the text's font
 * anno text 2000 9000 6000 800 ff0000 Approved         text: x y w h colour[/pt] text
 * anno marker 0000ff 3 1000,1000 2000,1500 3000,1200   freehand: colour (0000ff/t = transparent),
 *                                  width in points, points
 * anno link 1000 20000 5000 600 page 2 Go to page 2    link: x y w h target value [title];
 *                                  targets: page N, url U, mail M, file PATH, xdw PATH
 * content notes.xdw &lt;base64&gt;      xct: an embedded file, its name and bytes
 * </pre>
 * Lengths are in 1/100 mm. In texts, a line break is written \n and a backslash \\. Lines starting
 * with # and unknown records are skipped; in a target or name, a space is written %20. A file of
 * registered ("login") annotations is read for its anno records and written with them alone.
 * Open errors are JNIExceptions whose message is the decimal code: 6 missing file, 7 not this
 * format, 19 other version, 27 password, 29 unreadable, 3 memory.
 * Int-returning edits give the negative codes that DocumentEditor maps.
 */
public class BaseBridge {
    public static boolean mUseSkiaPortWithoutOSSkiaSymbols = false;
    public static Bitmap cache;
    private static final BaseBridge instance = new BaseBridge();

    private static final int E_MEMORY = 3, E_NAME = 6, E_TYPE = 7, E_VERSION = 19, E_AUTH = 27, E_DEFAULT = 29;
    private static final int NOT_FOUND = -2147024894, FORBIDDEN = -2147024891, BAD_FORMAT = -2147024885,
            WRITE_ERROR = -2147024867, BAD_ARGUMENT = -2147024809, AUTH_FAILED = -2146566135;
    private static final String[] FORBID_NAMES = {"edit", "annotation", "print", "copy"};

    static final class Run {
        int x, y, h, turn;
        String text;
    }

    static final class Picture {
        Rect box = new Rect();
        int turn;
        byte[] jpeg;
        Bitmap bitmap;
    }

    static final class Page {
        int w, h;
        List<Run> runs = new ArrayList<Run>();
        List<Picture> pictures = new ArrayList<Picture>();
        /** Annotations; a note pad is kept as a NotePadTextAnnotation holding the note and its text. */
        List<Annotation> annos = new ArrayList<Annotation>();
    }

    static final class Doc {
        String name;
        List<Page> pages = new ArrayList<Page>();
    }

    static final class Model {
        String path;
        String kind = "xdw";
        int version;
        String password;
        String comment;
        Set<String> forbid = new LinkedHashSet<String>();
        Map<String, String> summary = new LinkedHashMap<String, String>();
        boolean signed;
        List<Doc> docs = new ArrayList<Doc>();
        List<String> contentNames = new ArrayList<String>();
        List<byte[]> contents = new ArrayList<byte[]>();
        List<Annotation> loose = new ArrayList<Annotation>();
    }

    /** A file that can't be read: the engine's code, and the page (from 0) where it failed (-1 if none). */
    static final class Failure extends Exception {
        final int code;
        final int page;

        Failure(int code, int page) {
            super(String.valueOf(code));
            this.code = code;
            this.page = page;
        }
    }

    private volatile Model model;
    private boolean dirty;
    private boolean annotationDisplay = true;
    private DrawerStatusObservable observable;
    private final Set<Integer> drawnPages = new LinkedHashSet<Integer>();
    private final Object drawLock = new Object();
    private int canvasWidth = 1, canvasHeight = 1;
    private Annotation clipboard;
    private volatile boolean searchCancelled;
    /** The last search hit: global page, item (text runs, then annotations) and offset. */
    private int[] searchCursor;

    public static BaseBridge getInstance() {
        return instance;
    }

    /** Clears the bitmap that the matrix drawing calls fill. */
    public static void refreshCache() {
        if (cache != null) {
            cache.eraseColor(Color.TRANSPARENT);
        }
    }

    // ---- reading and writing the format ----

    static Model read(String path) throws Failure {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new Failure(E_NAME, -1);
        }
        String[] lines;
        try {
            lines = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\r?\n");
        } catch (IOException e) {
            throw new Failure(E_DEFAULT, -1);
        } catch (OutOfMemoryError e) {
            throw new Failure(E_MEMORY, -1);
        }
        if (!lines[0].startsWith("DWSTUB ")) {
            throw new Failure(E_TYPE, -1);
        }
        Model m = new Model();
        m.path = path;
        Doc doc = null;
        Page page = null;
        int pageNo = 0;
        try {
            m.version = Integer.parseInt(lines[0].substring(7).trim());
            if (m.version != 1) {
                throw new Failure(E_VERSION, -1);
            }
            for (int i = 1; i < lines.length; i++) {
                String line = lines[i];
                String[] t = line.split(" ");
                String rec = t[0];
                String kind = rec.contains("/") ? rec.substring(0, rec.indexOf('/')) : rec;
                int turn = rec.contains("/") ? Integer.parseInt(rec.substring(rec.indexOf('/') + 1)) : 0;
                if (rec.equals("type")) {
                    m.kind = t[1];
                } else if (rec.equals("password")) {
                    m.password = rest(line, 1);
                } else if (rec.equals("comment")) {
                    m.comment = unescape(rest(line, 1));
                } else if (rec.equals("forbid")) {
                    m.forbid.addAll(Arrays.asList(t).subList(1, t.length));
                } else if (rec.equals("summary")) {
                    String key = null;
                    for (int k = 1; k < t.length; k++) {
                        int eq = t[k].indexOf('=');
                        if (eq > 0) {
                            key = t[k].substring(0, eq);
                            m.summary.put(key, t[k].substring(eq + 1));
                        } else if (key != null) {
                            m.summary.put(key, m.summary.get(key) + " " + t[k]);
                        }
                    }
                } else if (rec.equals("signed")) {
                    m.signed = true;
                } else if (rec.equals("document")) {
                    doc = new Doc();
                    doc.name = unescape(rest(line, 1));
                    m.docs.add(doc);
                    page = null;
                } else if (rec.equals("page")) {
                    pageNo++;
                    if (doc == null) {
                        doc = new Doc();
                        doc.name = baseName(path);
                        m.docs.add(doc);
                    }
                    page = new Page();
                    page.w = Integer.parseInt(t[1]);
                    page.h = Integer.parseInt(t[2]);
                    doc.pages.add(page);
                } else if (kind.equals("text") && page != null) {
                    Run run = new Run();
                    run.x = Integer.parseInt(t[1]);
                    run.y = Integer.parseInt(t[2]);
                    run.h = Integer.parseInt(t[3]);
                    run.turn = turn;
                    run.text = unescape(rest(line, 4));
                    page.runs.add(run);
                } else if (kind.equals("image") && page != null) {
                    Picture p = new Picture();
                    p.box.set(Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3]), Integer.parseInt(t[4]));
                    p.turn = turn;
                    p.jpeg = Base64.getDecoder().decode(t[5]);
                    page.pictures.add(p);
                } else if (rec.equals("anno")) {
                    Annotation a = parseAnno(line, t);
                    if (a != null) {
                        (page == null ? m.loose : page.annos).add(a);
                    }
                } else if (rec.equals("content")) {
                    m.contentNames.add(unescape(t[1]).replace("%20", " "));
                    m.contents.add(Base64.getDecoder().decode(t.length > 2 ? t[2] : ""));
                }
            }
        } catch (RuntimeException e) {
            throw new Failure(E_DEFAULT, pageNo - 1);
        } catch (OutOfMemoryError e) {
            throw new Failure(E_MEMORY, pageNo - 1);
        }
        return m;
    }

    private static Annotation parseAnno(String line, String[] t) {
        if (t[1].equals("marker")) {
            MarkerAnnotation a = new MarkerAnnotation();
            a.setColor(color(t[2].split("/")[0]));
            a.setIsTransparent(t[2].endsWith("/t"));
            a.setSize(Integer.parseInt(t[3]));
            List<Point> points = new ArrayList<Point>();
            for (int k = 4; k < t.length; k++) {
                String[] xy = t[k].split(",");
                points.add(new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])));
            }
            a.setPoints(points);
            fitMarker(a);
            return a;
        }
        int x = Integer.parseInt(t[2]), y = Integer.parseInt(t[3]), w = Integer.parseInt(t[4]), h = Integer.parseInt(t[5]);
        Annotation a;
        if (t[1].equals("link")) {
            LinkAnnotation link = new LinkAnnotation();
            String target = t[6];
            String value = unescape(t[7]).replace("%20", " ");
            String title = unescape(rest(line, 8));
            link.setLinkTo(target.equals("page") ? 0 : target.equals("xdw") ? 1 : target.equals("url") ? 2 : target.equals("file") ? 3 : 4);
            if (target.equals("page")) {
                link.setLinkToPageNum(Integer.parseInt(value));
            } else if (target.equals("xdw")) {
                link.setLinkXDWPath(value);
            } else if (target.equals("url")) {
                link.setUrlString(value);
            } else if (target.equals("file")) {
                link.setOtherFilePathString(value);
            } else {
                link.setMailaddressString(value);
            }
            link.setAnnotText(title.isEmpty() ? value : title);
            a = link;
        } else {
            String[] c = t[6].split("/");
            String text = unescape(rest(line, 7));
            if (t[1].equals("note")) {
                NotePadAnnotation note = new NotePadAnnotation();
                note.setNotePadColor(color(c[0]));
                setBox(note, x, y, w, h);
                NotePadTextAnnotation holder = new NotePadTextAnnotation();
                holder.setType(3);
                holder.setNotePadAnnotation(note);
                if (!text.isEmpty()) {
                    holder.setTextAnnotation(newText(text, c.length > 1 ? color(c[1]) : Color.BLACK, c.length > 2 ? Integer.parseInt(c[2]) : 12, x, y, w, h));
                }
                return holder;
            } else if (t[1].equals("text")) {
                a = newText(text, color(c[0]), c.length > 1 ? Integer.parseInt(c[1]) : Math.max(1, h * 72 / 2540), x, y, w, h);
            } else {
                return null;
            }
        }
        setBox(a, x, y, w, h);
        return a;
    }

    private static TextAnnotation newText(String text, int color, int size, int x, int y, int w, int h) {
        TextAnnotation a = new TextAnnotation();
        a.setText(text);
        a.setFontColor(color);
        a.setFontSize(size);
        setBox(a, x, y, w, h);
        return a;
    }

    static void write(Model m, String path) throws IOException {
        StringBuilder b = new StringBuilder("DWSTUB ").append(m.version).append("\ntype ").append(m.kind).append('\n');
        if (m.password != null) {
            b.append("password ").append(m.password).append('\n');
        }
        if (m.comment != null) {
            b.append("comment ").append(escape(m.comment)).append('\n');
        }
        if (!m.forbid.isEmpty()) {
            b.append("forbid ").append(String.join(" ", m.forbid)).append('\n');
        }
        if (!m.summary.isEmpty()) {
            b.append("summary");
            for (Map.Entry<String, String> e : m.summary.entrySet()) {
                b.append(' ').append(e.getKey()).append('=').append(e.getValue());
            }
            b.append('\n');
        }
        if (m.signed) {
            b.append("signed\n");
        }
        for (Annotation a : m.loose) {
            writeAnno(b, a);
        }
        for (Doc doc : m.docs) {
            if (m.kind.equals("xbd")) {
                b.append("document ").append(escape(doc.name)).append('\n');
            }
            for (Page p : doc.pages) {
                b.append("page ").append(p.w).append(' ').append(p.h).append('\n');
                for (Picture pic : p.pictures) {
                    b.append(pic.turn == 0 ? "image" : "image/" + pic.turn).append(' ').append(pic.box.left).append(' ').append(pic.box.top)
                            .append(' ').append(pic.box.right).append(' ').append(pic.box.bottom).append(' ')
                            .append(Base64.getEncoder().encodeToString(pic.jpeg)).append('\n');
                }
                for (Run r : p.runs) {
                    b.append(r.turn == 0 ? "text" : "text/" + r.turn).append(' ').append(r.x).append(' ').append(r.y).append(' ')
                            .append(r.h).append(' ').append(escape(r.text)).append('\n');
                }
                for (Annotation a : p.annos) {
                    writeAnno(b, a);
                }
            }
        }
        for (int i = 0; i < m.contents.size(); i++) {
            b.append("content ").append(escape(m.contentNames.get(i)).replace(" ", "%20")).append(' ')
                    .append(Base64.getEncoder().encodeToString(m.contents.get(i))).append('\n');
        }
        Files.write(new File(path).toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void writeAnno(StringBuilder b, Annotation a) {
        if (a instanceof MarkerAnnotation) {
            MarkerAnnotation m = (MarkerAnnotation) a;
            b.append("anno marker ").append(hex(m.getColor())).append(m.isTransparent() ? "/t " : " ").append(m.getSize());
            for (Point p : m.getPoints()) {
                b.append(' ').append(p.x).append(',').append(p.y);
            }
            b.append('\n');
            return;
        }
        Annotation s = shape(a);
        String box = s.getX() + " " + s.getY() + " " + s.getWidth() + " " + s.getHeight() + " ";
        if (a instanceof NotePadTextAnnotation) {
            TextAnnotation text = ((NotePadTextAnnotation) a).getTextAnnotation();
            b.append("anno note ").append(box).append(hex(((NotePadAnnotation) s).getNotePadColor()));
            if (text != null) {
                b.append('/').append(hex(text.getFontColor())).append('/').append(text.getFontSize()).append(' ').append(escape(text.getText()));
            }
        } else if (a instanceof TextAnnotation) {
            TextAnnotation text = (TextAnnotation) a;
            b.append("anno text ").append(box).append(hex(text.getFontColor())).append('/').append(text.getFontSize())
                    .append(' ').append(escape(text.getText()));
        } else if (a instanceof LinkAnnotation) {
            LinkAnnotation l = (LinkAnnotation) a;
            String[] targets = {"page", "xdw", "url", "file", "mail"};
            String[] values = {String.valueOf(l.getLinkToPageNum()), l.getLinkXDWPath(), l.getUrlString(), l.getOtherFilePathString(), l.getMailaddressString()};
            int to = Math.max(0, Math.min(4, l.getLinkTo()));
            b.append("anno link ").append(box).append(targets[to]).append(' ').append(escape(values[to]).replace(" ", "%20"))
                    .append(' ').append(escape(l.getAnnotText() == null ? "" : l.getAnnotText()));
        } else {
            return;
        }
        b.append('\n');
    }

    private static String rest(String line, int skip) {
        int at = 0;
        for (int i = 0; i < skip && at >= 0; i++) {
            at = line.indexOf(' ', at);
            at = at < 0 ? -1 : at + 1;
        }
        return at < 0 ? "" : line.substring(at);
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\n", "\\n");
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i) == 'n' ? '\n' : s.charAt(i);
            }
            b.append(c);
        }
        return b.toString();
    }

    private static int color(String hex) {
        return 0xFF000000 | Integer.parseInt(hex, 16);
    }

    private static String hex(long color) {
        return String.format("%06x", color & 0xFFFFFF);
    }

    private static String baseName(String path) {
        String name = new File(path).getName();
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    // ---- model helpers ----

    /** What an annotation shows: the note pad of a note, else the annotation itself. */
    private static Annotation shape(Annotation a) {
        return a instanceof NotePadTextAnnotation ? ((NotePadTextAnnotation) a).getNotePadAnnotation() : a;
    }

    private static void setBox(Annotation a, int x, int y, int w, int h) {
        a.setAnnoX(x);
        a.setAnnoY(y);
        a.setWidth(w);
        a.setHeight(h);
    }

    private static void fitMarker(MarkerAnnotation m) {
        Rect r = new Rect();
        int pad = m.getSize() * 2540 / 72 / 2;
        for (int i = 0; i < m.getPoints().size(); i++) {
            Point p = m.getPoints().get(i);
            if (i == 0) {
                r.set(p.x, p.y, p.x, p.y);
            } else {
                r.union(p.x, p.y);
            }
        }
        setBox(m, r.left - pad, r.top - pad, r.width() + 2 * pad, r.height() + 2 * pad);
    }

    /** Width of the first n characters of a run or text of the given line height. */
    private static int advance(String s, int h, int n) {
        int w = 0;
        for (int i = 0; i < n; i++) {
            w += s.charAt(i) < 0x2000 ? h / 2 : h;
        }
        return w;
    }

    private static int lineHeight(TextAnnotation t) {
        return Math.max(1, t.getFontSize()) * 2540 / 72;
    }

    /** Gives a text with an empty box the size its lines take. */
    private static void fitText(TextAnnotation t) {
        if (t.getWidth() <= 0 || t.getHeight() <= 0) {
            String[] lines = t.getText() == null ? new String[] {""} : t.getText().split("\n", -1);
            int w = 0;
            for (String l : lines) {
                w = Math.max(w, advance(l, lineHeight(t), l.length()));
            }
            t.setWidth(w);
            t.setHeight(lines.length * lineHeight(t));
        }
    }

    private static Annotation copy(Annotation a) {
        Annotation c;
        if (a instanceof NotePadTextAnnotation) {
            NotePadTextAnnotation src = (NotePadTextAnnotation) a, n = new NotePadTextAnnotation();
            n.setNotePadAnnotation((NotePadAnnotation) copy(src.getNotePadAnnotation()));
            n.setTextAnnotation(src.getTextAnnotation() == null ? null : (TextAnnotation) copy(src.getTextAnnotation()));
            c = n;
        } else if (a instanceof NotePadAnnotation) {
            NotePadAnnotation n = new NotePadAnnotation();
            n.setNotePadColor(((NotePadAnnotation) a).getNotePadColor());
            n.setAutoResize(((NotePadAnnotation) a).isAutoResize());
            c = n;
        } else if (a instanceof TextAnnotation) {
            TextAnnotation src = (TextAnnotation) a, n = new TextAnnotation();
            n.setFontName(src.getFontName());
            n.setFontCharSet(src.getFontCharSet());
            n.setFontSize(src.getFontSize());
            n.setFontColor(src.getFontColor());
            c = n;
        } else if (a instanceof MarkerAnnotation) {
            MarkerAnnotation src = (MarkerAnnotation) a, n = new MarkerAnnotation();
            List<Point> points = new ArrayList<Point>();
            for (Point p : src.getPoints()) {
                points.add(new Point(p));
            }
            n.setPoints(points);
            n.setColor(src.getColor());
            n.setSize(src.getSize());
            n.setIsTransparent(src.isTransparent());
            c = n;
        } else if (a instanceof LinkAnnotation) {
            LinkAnnotation src = (LinkAnnotation) a, n = new LinkAnnotation();
            n.setLinkTo(src.getLinkTo());
            n.setLinkToPageNum(src.getLinkToPageNum());
            n.setLinkXDWPath(src.getLinkXDWPath());
            n.setUrlString(src.getUrlString());
            n.setOtherFilePathString(src.getOtherFilePathString());
            n.setMailaddressString(src.getMailaddressString());
            c = n;
        } else {
            c = new Annotation();
        }
        c.setType(a.getType());
        c.setIndex(a.getIndex());
        setBox(c, a.getX(), a.getY(), a.getWidth(), a.getHeight());
        c.setPageCheck(a.getPageCheck());
        c.setAnnotText(a.getAnnotText());
        c.setAnnotationColor(a.getAnnotationColor());
        c.setFixed(a.isFixed());
        c.setSignature(a.isSignature());
        return c;
    }

    /** Moves an annotation (and its text, or its points) so that its top left is at x, y. */
    private static void moveTo(Annotation a, int x, int y) {
        Annotation s = shape(a);
        int dx = x - s.getX(), dy = y - s.getY();
        s.setAnnoX(x);
        s.setAnnoY(y);
        if (a instanceof NotePadTextAnnotation && ((NotePadTextAnnotation) a).getTextAnnotation() != null) {
            TextAnnotation t = ((NotePadTextAnnotation) a).getTextAnnotation();
            t.setAnnoX(t.getX() + dx);
            t.setAnnoY(t.getY() + dy);
        }
        if (a instanceof MarkerAnnotation) {
            for (Point p : ((MarkerAnnotation) a).getPoints()) {
                p.offset(dx, dy);
            }
        }
    }

    private Model current() {
        return model;
    }

    private static List<Page> allPages(Model m) {
        List<Page> pages = new ArrayList<Page>();
        if (m != null) {
            for (Doc d : m.docs) {
                pages.addAll(d.pages);
            }
        }
        return pages;
    }

    private Page page(int docIndex, int pageIndex) {
        Model m = current();
        if (m == null || docIndex < 0 || docIndex >= m.docs.size() || pageIndex < 0 || pageIndex >= m.docs.get(docIndex).pages.size()) {
            return null;
        }
        return m.docs.get(docIndex).pages.get(pageIndex);
    }

    private Page page(int global) {
        List<Page> pages = allPages(current());
        return global >= 0 && global < pages.size() ? pages.get(global) : null;
    }

    private int global(int docIndex, int pageIndex) {
        Model m = current();
        int n = 0;
        for (int d = 0; m != null && d < docIndex && d < m.docs.size(); d++) {
            n += m.docs.get(d).pages.size();
        }
        return n + pageIndex;
    }

    private Annotation anno(int docIndex, int pageIndex, int index) {
        Page p = page(docIndex, pageIndex);
        return p == null || index < 0 || index >= p.annos.size() ? null : p.annos.get(index);
    }

    private boolean forbidden(String what) {
        Model m = current();
        return m == null || m.forbid.contains(what) || (m.signed && what.equals("edit"));
    }

    private void changed() {
        dirty = true;
        drawnPages.clear();
    }

    // ---- open, close, protection ----

    private void open(String path, DWAuthData auth, boolean check) throws JNIException {
        Model m;
        try {
            m = read(path);
        } catch (Failure f) {
            throw new JNIException(f.getMessage());
        }
        if (check && m.password != null && !(auth instanceof DWPasswordAuthData && m.password.equals(((DWPasswordAuthData) auth).getPassword()))) {
            throw new JNIException(String.valueOf(E_AUTH));
        }
        model = m;
        dirty = false;
        drawnPages.clear();
        searchCursor = null;
    }

    public void openDocument(String path, int codePage) throws JNIException {
        open(path, null, true);
    }

    public void openDocumentWithAuthData(String path, DWAuthData auth, int codePage) throws JNIException {
        open(path, auth, true);
    }

    /** Opens an edit copy, which the viewer made from a file already opened. */
    public void openCopiesOfDocument(String path) {
        try {
            open(path, null, false);
        } catch (JNIException e) {
            model = null;
        }
    }

    public void openCopiesOfDocumentWithAuthData(String path, DWAuthData auth) throws JNIException {
        open(path, auth, true);
    }

    public void closeDocument() {
        model = null;
        dirty = false;
        drawnPages.clear();
    }

    public void initTiledLayer(DrawerStatusObservable observable) {
        this.observable = observable;
    }

    public void initAnnEdit(int docIndex, int pageIndex, DrawerStatusObservable observable) {
        this.observable = observable;
    }

    public void initDocEdit() {
        drawnPages.clear();
    }

    public boolean setTempEnv(String dir) {
        return dir != null && (new File(dir).isDirectory() || new File(dir).mkdirs());
    }

    public int confirmPassword(String path, String password) {
        try {
            Model m = read(path);
            return m.password == null || m.password.equals(password) ? 0 : AUTH_FAILED;
        } catch (Failure f) {
            return f.code == E_NAME ? NOT_FOUND : BAD_FORMAT;
        }
    }

    public String getPasswordComment(String path) {
        try {
            return read(path).comment;
        } catch (Failure f) {
            return null;
        }
    }

    /** Fills the protection of the file the state was made for; 0 when that file was read. */
    public int getSecurityInfo(DWDocumentProtectedState state) {
        try {
            Model m = read(state.getPath());
            if (m.password != null) {
                state.setSecurityInfo(DWSecurityKind.DW_PROTECTED_BY_PSWD, m.password.isEmpty(), m.comment);
            }
            return 0;
        } catch (Failure f) {
            return f.code;
        }
    }

    /** The forbidden operations as bits: 1 edit, 2 annotation, 4 print, 8 copy. */
    public long getFilePermission(String path) throws JNIException {
        Model m;
        try {
            m = read(path);
        } catch (Failure f) {
            throw new JNIException(f.getMessage());
        }
        long bits = 0;
        for (int i = 0; i < FORBID_NAMES.length; i++) {
            if (m.forbid.contains(FORBID_NAMES[i])) {
                bits |= 1L << i;
            }
        }
        return bits;
    }

    public int checkDocumentWithAuthData(String path, DWAuthData auth) {
        try {
            Model m = read(path);
            if (m.password != null && !(auth instanceof DWPasswordAuthData && m.password.equals(((DWPasswordAuthData) auth).getPassword()))) {
                return E_AUTH;
            }
            return 0;
        } catch (Failure f) {
            return E_DEFAULT;
        }
    }

    public int getDocumentVersion() {
        Model m = current();
        return m == null ? 0 : m.version;
    }

    public boolean isContentDoc() {
        Model m = current();
        return m != null && m.kind.equals("xct");
    }

    public boolean isBinder() {
        Model m = current();
        return m != null && m.kind.equals("xbd");
    }

    public int getXbdDocumentCount() {
        Model m = current();
        return m == null ? 0 : m.docs.size();
    }

    public int getXbdPageCount() {
        return allPages(current()).size();
    }

    public int getXdwPageCount(int docIndex) {
        Model m = current();
        return m == null || docIndex < 0 || docIndex >= m.docs.size() ? 0 : m.docs.get(docIndex).pages.size();
    }

    public String getXdwDocumentName(int docIndex) {
        Model m = current();
        return m == null || docIndex < 0 || docIndex >= m.docs.size() ? null : m.docs.get(docIndex).name;
    }

    /** Reads the open file again; a failure gives its code and the page (from 0) where it failed. */
    public CheckDataResult checkData() {
        Model m = current();
        try {
            read(m == null ? null : m.path);
            return new CheckDataResult(0, -1, -1, -1);
        } catch (Failure f) {
            return new CheckDataResult(f.code, f.page, -1, -1);
        }
    }

    public int getEditState() {
        return dirty ? 1 : 0;
    }

    public void enterBackGround() {
        for (Page p : allPages(current())) {
            for (Picture pic : p.pictures) {
                pic.bitmap = null;
            }
        }
        cache = null;
    }

    // ---- page geometry ----

    public int getPaperWidthForPage(int docIndex, int pageIndex) {
        Page p = page(docIndex, pageIndex);
        return p == null ? 0 : p.w;
    }

    public int getPaperHeightForPage(int docIndex, int pageIndex) {
        Page p = page(docIndex, pageIndex);
        return p == null ? 0 : p.h;
    }

    public int getWidthWithAnnoForPage(int docIndex, int pageIndex) {
        return getPaperWidthForPage(docIndex, pageIndex);
    }

    public int getHeightWithAnnoForPage(int docIndex, int pageIndex) {
        return getPaperHeightForPage(docIndex, pageIndex);
    }

    /** Annotations are kept on the paper, so the bounds are the paper's own. */
    public int getBoundLeftForPage(int docIndex, int pageIndex) {
        return 0;
    }

    public int getBoundTopForPage(int docIndex, int pageIndex) {
        return 0;
    }

    public int getBoundRightForPage(int docIndex, int pageIndex) {
        return getPaperWidthForPage(docIndex, pageIndex);
    }

    public int getBoundBottomForPage(int docIndex, int pageIndex) {
        return getPaperHeightForPage(docIndex, pageIndex);
    }

    /** The paper of a page counted over all documents, in points. */
    public int getPaperRect(int pageIndex, RectF outPoints) {
        Page p = page(pageIndex);
        if (p == null) {
            return BAD_ARGUMENT;
        }
        outPoints.set(0, 0, p.w * 72f / 2540f, p.h * 72f / 2540f);
        return 0;
    }

    // ---- drawing ----

    public void setDrawingEnv(int width, int height, int sizePercent) {
        canvasWidth = Math.max(1, width);
        canvasHeight = Math.max(1, height);
    }

    public boolean createCanvasAndBitmap(int width, int height) {
        setDrawingEnv(width, height, 0);
        return true;
    }

    /** Drawing is synchronous, so the tiles are always over. */
    public boolean isCurrentTiledsOver() {
        return true;
    }

    public boolean isAllTiledsOver() {
        return true;
    }

    /** Draws a page so that its top left lands at (-xOrg, -yOrg), at dpi/2540 pixels per 1/100 mm. */
    public boolean drawPage(Canvas canvas, int docIndex, int pageIndex, float dpi, int bgColor, float xOrg, float yOrg, float xView, float yView, float drawX, float drawY) {
        Page p = page(docIndex, pageIndex);
        if (p == null) {
            return false;
        }
        synchronized (drawLock) {
            paintPage(canvas, p, dpi / 2540f, -xOrg, -yOrg);
        }
        int g = global(docIndex, pageIndex);
        if (drawnPages.add(g) && observable != null) {
            observable.notifyPageDrawn(g);
        }
        return true;
    }

    /** Draws into the cache under the given canvas matrix, for callers that draw the cache afterwards. */
    public boolean drawPageEx(Canvas canvas, int docIndex, int pageIndex, float dpi, int bgColor, float xOrg, float yOrg, float xView, float yView, float drawX, float drawY, float scaleX, float skewX, float transX, float skewY, float scaleY, float transY, float persp0, float persp1, float persp2) {
        Canvas c = cacheCanvas(scaleX, skewX, transX, skewY, scaleY, transY, persp0, persp1, persp2);
        return drawPage(c, docIndex, pageIndex, dpi, bgColor, xOrg, yOrg, xView, yView, drawX, drawY);
    }

    /** Draws two facing pages; the right one starts just right of the left one. */
    public boolean drawDoublePage(Canvas canvas, int docL, int pageL, int docR, int pageR, float dpi, int bgColor, float xOrg, float yOrg, float xViewL, float yViewL, float xViewR, float yViewR) {
        boolean left = drawPage(canvas, docL, pageL, dpi, bgColor, xOrg, yOrg, xViewL, yViewL, 0, 0);
        if (docL == docR && pageL == pageR) {
            return left;
        }
        return drawPage(canvas, docR, pageR, dpi, bgColor, xOrg - getPaperWidthForPage(docL, pageL) * dpi / 2540f, yOrg, xViewR, yViewR, 0, 0) && left;
    }

    public boolean drawDoublePageEx(Canvas canvas, int docL, int pageL, int docR, int pageR, float dpi, int bgColor, float xOrg, float yOrg, float xViewL, float yViewL, float xViewR, float yViewR, float scaleX, float skewX, float transX, float skewY, float scaleY, float transY, float persp0, float persp1, float persp2) {
        Canvas c = cacheCanvas(scaleX, skewX, transX, skewY, scaleY, transY, persp0, persp1, persp2);
        return drawDoublePage(c, docL, pageL, docR, pageR, dpi, bgColor, xOrg, yOrg, xViewL, yViewL, xViewR, yViewR);
    }

    private Canvas cacheCanvas(float... matrix) {
        if (cache == null || cache.getWidth() != canvasWidth || cache.getHeight() != canvasHeight) {
            cache = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas c = new Canvas(cache);
        Matrix m = new Matrix();
        m.setValues(matrix);
        c.setMatrix(m);
        return c;
    }

    /** Nothing is drawn ahead of time; the page only has to exist. */
    public boolean preDraw(int docIndex, int pageIndex, float dpi, float xOrg, float yOrg, float xView, float yView) {
        return page(docIndex, pageIndex) != null;
    }

    /** Draws the page at a position counted over all documents into a thumbnail canvas. */
    public boolean getThumbnailImg(int position, float ppi, int frame, float orgX, float orgY, int paperWidth, int paperHeight, Object canvas, Object bitmap) {
        Page p = page(position);
        if (p == null) {
            return false;
        }
        synchronized (drawLock) {
            paintPage(canvas instanceof Canvas ? (Canvas) canvas : new Canvas((Bitmap) bitmap), p, ppi / 2540f, orgX, orgY);
        }
        return true;
    }

    /** Each drawing call runs whole under one lock, so there is no drawing to hold back for thumbnails. */
    public void lockDrawingForThumbnail() {
    }

    public void releaseDrawingForThumbnail() {
    }

    public int drawPageToBitmap(int pageIndex, float dpi, Bitmap bitmap) {
        return drawPageToCanvas(pageIndex, dpi, new Canvas(bitmap));
    }

    public int drawPageToCanvas(int pageIndex, float dpi, Canvas canvas) {
        Page p = page(pageIndex);
        if (p == null) {
            return BAD_ARGUMENT;
        }
        paintPage(canvas, p, dpi / 2540f, 0, 0);
        return 0;
    }

    private void paintPage(Canvas c, Page p, float scale, float left, float top) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        c.save();
        c.translate(left, top);
        c.scale(scale, scale);
        paint.setColor(Color.WHITE);
        c.drawRect(0, 0, p.w, p.h, paint);
        for (Picture pic : p.pictures) {
            if (pic.bitmap == null) {
                pic.bitmap = BitmapFactory.decodeByteArray(pic.jpeg, 0, pic.jpeg.length);
            }
            if (pic.bitmap != null) {
                c.save();
                c.rotate(pic.turn / 10f, pic.box.exactCenterX(), pic.box.exactCenterY());
                RectF box = new RectF(pic.box);
                if (pic.turn % 1800 != 0) {
                    box.inset((box.width() - box.height()) / 2, (box.height() - box.width()) / 2);
                }
                c.drawBitmap(pic.bitmap, null, box, paint);
                c.restore();
            }
        }
        paint.setColor(Color.BLACK);
        for (Run r : p.runs) {
            c.save();
            c.rotate(r.turn / 10f, r.x, r.y);
            drawChars(c, paint, r.text, r.x, r.y, r.h);
            c.restore();
        }
        if (annotationDisplay) {
            for (Annotation a : p.annos) {
                paintAnno(c, a, paint);
            }
        }
        c.restore();
    }

    private static void drawChars(Canvas c, Paint paint, String text, int x, int y, int h) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(h * 0.8f);
        for (int i = 0; i < text.length(); i++) {
            c.drawText(text, i, i + 1, x + advance(text, h, i), y + h * 0.8f, paint);
        }
    }

    private static void paintText(Canvas c, Paint paint, TextAnnotation t, int x, int y) {
        paint.setColor(0xFF000000 | t.getFontColor());
        int lh = lineHeight(t);
        String[] lines = t.getText() == null ? new String[0] : t.getText().split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            drawChars(c, paint, lines[i], x, y + i * lh, lh);
        }
    }

    private static void paintAnno(Canvas c, Annotation a, Paint paint) {
        Annotation s = shape(a);
        RectF box = new RectF(s.getX(), s.getY(), s.getX() + s.getWidth(), s.getY() + s.getHeight());
        if (a instanceof NotePadTextAnnotation) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF000000 | ((NotePadAnnotation) s).getNotePadColor());
            c.drawRect(box, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(20);
            paint.setColor(Color.DKGRAY);
            c.drawRect(box, paint);
            TextAnnotation t = ((NotePadTextAnnotation) a).getTextAnnotation();
            if (t != null) {
                c.save();
                c.clipRect(box);
                paintText(c, paint, t, s.getX() + 100, s.getY() + 100);
                c.restore();
            }
        } else if (a instanceof TextAnnotation) {
            paintText(c, paint, (TextAnnotation) a, a.getX(), a.getY());
        } else if (a instanceof MarkerAnnotation) {
            MarkerAnnotation m = (MarkerAnnotation) a;
            Path path = new Path();
            for (int i = 0; i < m.getPoints().size(); i++) {
                Point p = m.getPoints().get(i);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(m.getSize() * 2540f / 72f);
            paint.setColor((m.isTransparent() ? 0x80000000 : 0xFF000000) | (m.getColor() & 0xFFFFFF));
            c.drawPath(path, paint);
        } else if (a instanceof LinkAnnotation) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(20);
            paint.setColor(Color.BLUE);
            c.drawRect(box, paint);
            if (a.getAnnotText() != null) {
                drawChars(c, paint, a.getAnnotText(), a.getX(), a.getY(), a.getHeight());
            }
        }
    }

    // ---- text, selection and search ----

    /** Where a page point falls in a run, in the run's own unturned frame. */
    private static Point local(Run r, int px, int py) {
        switch ((r.turn / 900) & 3) {
            case 1:
                return new Point(py - r.y, r.x - px);
            case 2:
                return new Point(r.x - px, r.y - py);
            case 3:
                return new Point(r.y - py, px - r.x);
            default:
                return new Point(px - r.x, py - r.y);
        }
    }

    /** The box of characters from..to (exclusive) of a run. */
    private static TextRect textRect(Run r, int from, int to) {
        Rect box = new Rect(r.x + advance(r.text, r.h, from), r.y, r.x + advance(r.text, r.h, to), r.y + r.h);
        return new TextRect(box, new Point(r.x, r.y), r.turn);
    }

    /** The run and character at a page point, the nearest one when the point is on none; null without text. */
    private static int[] charAt(Page p, int px, int py, boolean exact) {
        int[] best = null;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < p.runs.size(); i++) {
            Run r = p.runs.get(i);
            Point l = local(r, px, py);
            int len = advance(r.text, r.h, r.text.length());
            long dx = l.x < 0 ? -l.x : l.x > len ? l.x - len : 0;
            long dy = l.y < 0 ? -l.y : l.y > r.h ? l.y - r.h : 0;
            long distance = dx * dx + dy * dy;
            if (distance < bestDistance && (!exact || distance == 0) && r.text.length() > 0) {
                int ch = 0;
                while (ch < r.text.length() - 1 && advance(r.text, r.h, ch + 1) <= l.x) {
                    ch++;
                }
                best = new int[] {i, ch};
                bestDistance = distance;
            }
        }
        return best;
    }

    /** 1 when the point is on a shown annotation (out gets its place), 2 on text, else 0. */
    public int getTextType(int docIndex, int pageIndex, int x, int y, Annotation out) {
        Page p = page(docIndex, pageIndex);
        if (p == null) {
            return 0;
        }
        for (int i = p.annos.size() - 1; annotationDisplay && i >= 0; i--) {
            Annotation s = shape(p.annos.get(i));
            if (x >= s.getX() && x <= s.getX() + s.getWidth() && y >= s.getY() && y <= s.getY() + s.getHeight()) {
                if (out != null) {
                    out.setIndex(i);
                    out.setType(p.annos.get(i).getType());
                    setBox(out, s.getX(), s.getY(), s.getWidth(), s.getHeight());
                }
                return 1;
            }
        }
        return charAt(p, x, y, true) != null ? 2 : 0;
    }

    /** Selects the characters from the one at (x1, y1) to the one at (x2, y2) in reading order. */
    public boolean getTextInfo(int docIndex, int pageIndex, long x1, long y1, long x2, long y2, Object textInfo) {
        Page p = page(docIndex, pageIndex);
        TextInfo info = (TextInfo) textInfo;
        info.reset();
        int[] a = p == null ? null : charAt(p, (int) x1, (int) y1, false);
        int[] b = p == null ? null : charAt(p, (int) x2, (int) y2, false);
        if (a == null || b == null) {
            return false;
        }
        if (a[0] > b[0] || (a[0] == b[0] && a[1] > b[1])) {
            int[] t = a;
            a = b;
            b = t;
        }
        int length = 0;
        for (int i = a[0]; i <= b[0]; i++) {
            Run r = p.runs.get(i);
            int from = i == a[0] ? a[1] : 0, to = i == b[0] ? b[1] + 1 : r.text.length();
            info.getTextRects().add(textRect(r, from, to));
            length += to - from;
        }
        info.setTextLength(length);
        info.setTextLengthWithLF(length + b[0] - a[0]);
        return true;
    }

    /** The text under the boxes of a selection, a line break between runs, at most bufferLength - 1 characters. */
    public String getTextInPage(int docIndex, int pageIndex, long bufferLength, Object textInfo) {
        Page p = page(docIndex, pageIndex);
        StringBuilder b = new StringBuilder();
        for (TextRect t : ((TextInfo) textInfo).getTextRects()) {
            for (Run r : p == null ? new ArrayList<Run>() : p.runs) {
                if (r.x == t.getOrigin().x && r.y == t.getOrigin().y && r.turn == t.getOrientation() && r.y == t.getRect().top) {
                    if (b.length() > 0) {
                        b.append('\n');
                    }
                    for (int i = 0; i < r.text.length(); i++) {
                        int at = r.x + advance(r.text, r.h, i);
                        if (at >= t.getRect().left && at < t.getRect().right) {
                            b.append(r.text.charAt(i));
                        }
                    }
                    break;
                }
            }
        }
        return b.length() < bufferLength ? b.toString() : b.substring(0, (int) Math.max(0, bufferLength - 1));
    }

    public String getTextInAnnotation(int docIndex, int pageIndex, int annoIndex) {
        return searchText(anno(docIndex, pageIndex, annoIndex));
    }

    private static String searchText(Annotation a) {
        if (a instanceof NotePadTextAnnotation) {
            TextAnnotation t = ((NotePadTextAnnotation) a).getTextAnnotation();
            return t == null ? null : t.getText();
        }
        return a instanceof TextAnnotation ? ((TextAnnotation) a).getText() : a instanceof LinkAnnotation ? a.getAnnotText() : null;
    }

    public int startSearch(Object searchInfo) {
        searchCursor = null;
        return search((SearchInfo) searchInfo, true);
    }

    public int searchForward(Object searchInfo) {
        return search((SearchInfo) searchInfo, true);
    }

    public int searchBackward(Object searchInfo) {
        return search((SearchInfo) searchInfo, false);
    }

    public void cancelSearch() {
        searchCancelled = true;
    }

    /**
     * Looks for the text from the start page (-1: the first or last page) to the end page, both
     * included; on the page of the last hit it goes on past that hit. Text runs come before
     * annotations on a page. Gives 2 for text, 1 for an annotation, 0 for none, -1 when cancelled.
     */
    private int search(SearchInfo info, boolean forward) {
        searchCancelled = false;
        Model m = current();
        String key = info.getSearchText();
        if (m == null) {
            return -1;
        }
        List<Page> pages = allPages(m);
        int step = forward ? 1 : -1;
        int start = info.getStartDocIndex() < 0 ? (forward ? 0 : pages.size() - 1) : global(info.getStartDocIndex(), info.getStartPageIndex());
        int end = info.getEndDocIndex() < 0 ? (forward ? pages.size() - 1 : 0) : global(info.getEndDocIndex(), info.getEndPageIndex());
        int[] from = info.getStartDocIndex() >= 0 && searchCursor != null && searchCursor[0] == start ? searchCursor : null;
        for (int g = start; !key.isEmpty() && g >= 0 && g < pages.size() && (forward ? g <= end : g >= end); g += step) {
            if (searchCancelled) {
                return -1;
            }
            Page p = pages.get(g);
            List<String> items = new ArrayList<String>();
            for (Run r : p.runs) {
                items.add(r.text);
            }
            for (Annotation a : p.annos) {
                items.add(annotationDisplay ? searchText(a) : null);
            }
            int item = from != null ? from[1] : forward ? 0 : items.size() - 1;
            int offset = from != null ? from[2] + step : forward ? 0 : Integer.MAX_VALUE;
            for (; item >= 0 && item < items.size(); item += step) {
                String s = items.get(item);
                for (int i = forward ? offset : Math.min(offset, s == null ? -1 : s.length() - key.length()); s != null && i >= 0 && i <= s.length() - key.length(); i += step) {
                    if (s.regionMatches(true, i, key, 0, key.length())) {
                        searchCursor = new int[] {g, item, i};
                        return report(info, m, g, p, item, i, key.length());
                    }
                }
                offset = forward ? 0 : Integer.MAX_VALUE;
            }
            from = null;
        }
        return 0;
    }

    private int report(SearchInfo info, Model m, int g, Page p, int item, int at, int length) {
        info.reset();
        int doc = 0;
        while (g >= m.docs.get(doc).pages.size()) {
            g -= m.docs.get(doc++).pages.size();
        }
        info.setDocIndex(doc);
        info.setPageIndex(g);
        if (item < p.runs.size()) {
            info.getTextInfo().getTextRects().add(textRect(p.runs.get(item), at, at + length));
            info.getTextInfo().setTextLength(length);
            info.getTextInfo().setTextLengthWithLF(length);
            return 2;
        }
        Annotation s = shape(p.annos.get(item - p.runs.size()));
        info.setAnnoIndex(item - p.runs.size());
        info.getAnnoRect().set(s.getX(), s.getY(), s.getX() + s.getWidth(), s.getY() + s.getHeight());
        return 1;
    }

    // ---- annotations ----

    public boolean getAnnotationDisplayMode() {
        return annotationDisplay;
    }

    public boolean canChangeAnnotationDisplayMode() {
        return current() != null;
    }

    public void enableAnnotationDisplay() {
        annotationDisplay = true;
        drawnPages.clear();
    }

    public void disableAnnotationDisplay() {
        annotationDisplay = false;
        drawnPages.clear();
    }

    public int getAnnoCountForPage(int docIndex, int pageIndex) {
        Page p = page(docIndex, pageIndex);
        return p == null ? 0 : p.annos.size();
    }

    public int getWidthForAnno(int docIndex, int pageIndex, int annoIndex) {
        Annotation a = anno(docIndex, pageIndex, annoIndex);
        return a == null ? 0 : shape(a).getWidth();
    }

    public int getHeightForAnno(int docIndex, int pageIndex, int annoIndex) {
        Annotation a = anno(docIndex, pageIndex, annoIndex);
        return a == null ? 0 : shape(a).getHeight();
    }

    public int getPosXForAnno(int docIndex, int pageIndex, int annoIndex) {
        Annotation a = anno(docIndex, pageIndex, annoIndex);
        return a == null ? 0 : shape(a).getX();
    }

    public int getPosYForAnno(int docIndex, int pageIndex, int annoIndex) {
        Annotation a = anno(docIndex, pageIndex, annoIndex);
        return a == null ? 0 : shape(a).getY();
    }

    public String getTextForAnno(int docIndex, int pageIndex, int annoIndex) {
        Annotation a = anno(docIndex, pageIndex, annoIndex);
        return a == null ? null : searchText(a);
    }

    /** A note pad's colour as opaque ARGB. */
    public long getColorForPostitAnno(int docIndex, int pageIndex, int annoIndex) {
        Annotation a = anno(docIndex, pageIndex, annoIndex);
        return a instanceof NotePadTextAnnotation ? 0xFF000000L | (((NotePadTextAnnotation) a).getNotePadAnnotation().getNotePadColor() & 0xFFFFFF) : 0;
    }

    public boolean isLinkAnno(int docIndex, int pageIndex, int annoIndex) {
        return anno(docIndex, pageIndex, annoIndex) instanceof LinkAnnotation;
    }

    public boolean isNotePadAnno(int docIndex, int pageIndex, int annoIndex) {
        return anno(docIndex, pageIndex, annoIndex) instanceof NotePadTextAnnotation;
    }

    private LinkAnnotation link(int docIndex, int pageIndex, int annoIndex) {
        Annotation a = anno(docIndex, pageIndex, annoIndex);
        return a instanceof LinkAnnotation ? (LinkAnnotation) a : new LinkAnnotation();
    }

    public int getLinkTo(int docIndex, int pageIndex, int annoIndex) {
        return link(docIndex, pageIndex, annoIndex).getLinkTo();
    }

    /** 0: a link to a page number. */
    public int getAnnoKind(int docIndex, int pageIndex, int annoIndex) {
        return 0;
    }

    /** The 1-based number of the page, counted over all documents. */
    public int getPageCheck(int docIndex, int pageIndex, int annoIndex) {
        return global(docIndex, pageIndex) + 1;
    }

    /** 0: a page of this document; 1: a page of this binder. */
    public int getLinkToAnnoAttribute(int docIndex, int pageIndex, int annoIndex) {
        return isBinder() ? 1 : 0;
    }

    public String getLinkTitle(int docIndex, int pageIndex, int annoIndex) {
        return link(docIndex, pageIndex, annoIndex).getAnnotText();
    }

    public String getUrl(int docIndex, int pageIndex, int annoIndex) {
        return link(docIndex, pageIndex, annoIndex).getUrlString();
    }

    public String getMailAddress(int docIndex, int pageIndex, int annoIndex) {
        return link(docIndex, pageIndex, annoIndex).getMailaddressString();
    }

    public String getSheafName(int docIndex, int pageIndex, int annoIndex) {
        return getXdwDocumentName(docIndex);
    }

    public String getLinkJumpTitle(int docIndex, int pageIndex, int annoIndex) {
        return link(docIndex, pageIndex, annoIndex).getAnnotText();
    }

    public String getOtherFilePath(int docIndex, int pageIndex, int annoIndex) {
        return link(docIndex, pageIndex, annoIndex).getOtherFilePathString();
    }

    public String getLinkXDWPathString(int docIndex, int pageIndex, int annoIndex) {
        return link(docIndex, pageIndex, annoIndex).getLinkXDWPath();
    }

    public int getLinkToPageNum(int docIndex, int pageIndex, int annoIndex) {
        return link(docIndex, pageIndex, annoIndex).getLinkToPageNum();
    }

    public int getLinkTitleCharSet(int docIndex, int pageIndex, int annoIndex) {
        return 0;
    }

    /** Type and place of annotation annoIndex (child -1) or of its text (child 0). */
    public Annotation getAnnotationInfo(int docIndex, int pageIndex, int annoIndex, int child) {
        Annotation a = getAnnotationParameter(docIndex, pageIndex, annoIndex, child);
        if (a == null) {
            return null;
        }
        Annotation info = new Annotation();
        info.setType(a.getType());
        info.setIndex(annoIndex);
        setBox(info, a.getX(), a.getY(), a.getWidth(), a.getHeight());
        info.setPageCheck(a.getPageCheck());
        info.setFixed(a.isFixed());
        info.setSignature(a.isSignature());
        return info;
    }

    /** A copy of annotation annoIndex in its own class (a note gives its NotePadAnnotation), or of its text (child 0). */
    public Annotation getAnnotationParameter(int docIndex, int pageIndex, int annoIndex, int child) {
        Annotation a = anno(docIndex, pageIndex, annoIndex);
        if (a instanceof NotePadTextAnnotation) {
            a = child == 0 ? ((NotePadTextAnnotation) a).getTextAnnotation() : shape(a);
        } else if (child >= 0) {
            a = null;
        }
        if (a == null) {
            return null;
        }
        Annotation c = copy(a);
        c.setIndex(annoIndex);
        c.setPageCheck(global(docIndex, pageIndex) + 1);
        if (c instanceof LinkAnnotation) {
            c.setType(5);
        }
        return c;
    }

    /** Top-level annotations (parent -1), or the children of note parent (0 or 1). */
    public int howManyAnnotations(int docIndex, int pageIndex, int parent) {
        if (parent < 0) {
            return getAnnoCountForPage(docIndex, pageIndex);
        }
        Annotation a = anno(docIndex, pageIndex, parent);
        return a == null ? -1 : a instanceof NotePadTextAnnotation && ((NotePadTextAnnotation) a).getTextAnnotation() != null ? 1 : 0;
    }

    /** Adds an annotation; a text whose top left falls on a note pad without text becomes that note's text. */
    public boolean createAnnotation(int docIndex, int pageIndex, Annotation annotation) {
        Page p = page(docIndex, pageIndex);
        if (p == null || forbidden("annotation")) {
            return false;
        }
        Annotation a = copy(annotation);
        if (a instanceof TextAnnotation) {
            fitText((TextAnnotation) a);
            for (int i = p.annos.size() - 1; i >= 0; i--) {
                if (p.annos.get(i) instanceof NotePadTextAnnotation && ((NotePadTextAnnotation) p.annos.get(i)).getTextAnnotation() == null) {
                    NotePadTextAnnotation note = (NotePadTextAnnotation) p.annos.get(i);
                    Annotation s = note.getNotePadAnnotation();
                    if (a.getX() >= s.getX() && a.getX() <= s.getX() + s.getWidth() && a.getY() >= s.getY() && a.getY() <= s.getY() + s.getHeight()) {
                        note.setTextAnnotation((TextAnnotation) a);
                        fitNote(note);
                        changed();
                        return true;
                    }
                }
            }
        } else if (a instanceof NotePadAnnotation) {
            NotePadTextAnnotation holder = new NotePadTextAnnotation();
            holder.setType(3);
            holder.setNotePadAnnotation((NotePadAnnotation) a);
            a = holder;
        } else if (a instanceof MarkerAnnotation) {
            fitMarker((MarkerAnnotation) a);
        }
        p.annos.add(a);
        changed();
        return true;
    }

    /** Grows an auto-resizing note pad so that its text fits. */
    private static void fitNote(NotePadTextAnnotation note) {
        NotePadAnnotation s = note.getNotePadAnnotation();
        TextAnnotation t = note.getTextAnnotation();
        if (t != null && s.isAutoResize()) {
            t.setWidth(0);
            fitText(t);
            s.setWidth(Math.max(s.getWidth(), t.getWidth() + 200));
            s.setHeight(Math.max(s.getHeight(), t.getHeight() + 200));
        }
    }

    /** Changes annotation annoIndex (child -1) or its text (child 0) to what the given one holds. */
    public boolean editAnnotation(int docIndex, int pageIndex, int annoIndex, Annotation annotation, int child) {
        Annotation a = anno(docIndex, pageIndex, annoIndex);
        if (a == null || a.isFixed() || forbidden("annotation")) {
            return false;
        }
        if (child == 0 && a instanceof NotePadTextAnnotation || annotation instanceof TextAnnotation) {
            NotePadTextAnnotation note = a instanceof NotePadTextAnnotation ? (NotePadTextAnnotation) a : null;
            TextAnnotation src = (TextAnnotation) annotation;
            TextAnnotation t = note != null ? note.getTextAnnotation() : a instanceof TextAnnotation ? (TextAnnotation) a : null;
            if (t == null && note != null) {
                t = newText("", src.getFontColor(), src.getFontSize(), note.getNotePadAnnotation().getX(), note.getNotePadAnnotation().getY(), 0, 0);
                note.setTextAnnotation(t);
            } else if (t == null) {
                return false;
            }
            t.setText(src.getText() != null ? src.getText() : t.getText());
            t.setFontName(src.getFontName());
            t.setFontCharSet(src.getFontCharSet());
            t.setFontSize(src.getFontSize());
            t.setFontColor(src.getFontColor());
            if (note != null) {
                fitNote(note);
            } else {
                t.setWidth(0);
                fitText(t);
            }
        } else if (a instanceof NotePadTextAnnotation && annotation instanceof NotePadAnnotation) {
            NotePadAnnotation s = ((NotePadTextAnnotation) a).getNotePadAnnotation();
            s.setNotePadColor(((NotePadAnnotation) annotation).getNotePadColor());
            if (annotation.getWidth() > 0 && annotation.getHeight() > 0) {
                moveTo(a, annotation.getX(), annotation.getY());
                s.setWidth(annotation.getWidth());
                s.setHeight(annotation.getHeight());
            }
        } else if (a instanceof MarkerAnnotation && annotation instanceof MarkerAnnotation) {
            MarkerAnnotation m = (MarkerAnnotation) a, src = (MarkerAnnotation) annotation;
            m.setColor(src.getColor());
            m.setSize(src.getSize());
            m.setIsTransparent(src.isTransparent());
            if (src.getPoints() != null) {
                m.setPoints(((MarkerAnnotation) copy(src)).getPoints());
            }
            fitMarker(m);
        } else {
            moveTo(a, annotation.getX(), annotation.getY());
            a.setWidth(annotation.getWidth());
            a.setHeight(annotation.getHeight());
        }
        changed();
        return true;
    }

    public boolean moveAnnotation(int docIndex, int pageIndex, int annoIndex, int x, int y) {
        Annotation a = anno(docIndex, pageIndex, annoIndex);
        if (a == null || a.isFixed() || forbidden("annotation")) {
            return false;
        }
        moveTo(a, x, y);
        changed();
        return true;
    }

    public boolean deleteAnnotation(int docIndex, int pageIndex, int annoIndex) {
        Annotation a = anno(docIndex, pageIndex, annoIndex);
        if (a == null || a.isFixed() || forbidden("annotation")) {
            return false;
        }
        page(docIndex, pageIndex).annos.remove(annoIndex);
        changed();
        return true;
    }

    public boolean copyAnnotation(int docIndex, int pageIndex, int annoIndex) {
        Annotation a = anno(docIndex, pageIndex, annoIndex);
        clipboard = a == null ? null : copy(a);
        return a != null;
    }

    /** Adds a copy of the copied annotation with its top left at x, y. */
    public boolean pasteAnnotation(int docIndex, int pageIndex, int x, int y) {
        Page p = page(docIndex, pageIndex);
        if (p == null || clipboard == null || forbidden("annotation")) {
            return false;
        }
        Annotation a = copy(clipboard);
        moveTo(a, x, y);
        p.annos.add(a);
        changed();
        return true;
    }

    /** The registered annotations kept in a file of this format (its anno records); an absent file holds none. */
    private static Model loginFile(String path) throws JNIException {
        Model m = new Model();
        m.version = 1;
        m.kind = "anc";
        try {
            if (new File(path).exists()) {
                m = read(path);
                for (Page p : allPages(m)) {
                    m.loose.addAll(p.annos);
                }
                m.docs.clear();
            }
            return m;
        } catch (Failure f) {
            throw new JNIException(f.getMessage());
        }
    }

    private static void saveLoginFile(Model m, String path) throws JNIException {
        try {
            new File(path).getParentFile().mkdirs();
            write(m, path);
        } catch (IOException e) {
            throw new JNIException(String.valueOf(-3));
        }
    }

    public int addLoginAnnotationToLocal(int docIndex, int pageIndex, int annoIndex, String path) throws JNIException {
        Annotation a = anno(docIndex, pageIndex, annoIndex);
        if (a == null) {
            return BAD_ARGUMENT;
        }
        Model m = loginFile(path);
        m.loose.add(copy(a));
        saveLoginFile(m, path);
        return 0;
    }

    /** Draws registered annotation index, scaled to fit, into a width x height bitmap. */
    public int getLoginAnnotationImage(int index, int width, int height, Object bitmap, String path) throws JNIException {
        List<Annotation> list = loginFile(path).loose;
        if (index < 0 || index >= list.size()) {
            return BAD_ARGUMENT;
        }
        Annotation a = list.get(index), s = shape(a);
        Canvas c = new Canvas((Bitmap) bitmap);
        float scale = Math.min(width / (float) Math.max(1, s.getWidth()), height / (float) Math.max(1, s.getHeight()));
        c.scale(scale, scale);
        c.translate(-s.getX(), -s.getY());
        paintAnno(c, a, new Paint(Paint.ANTI_ALIAS_FLAG));
        return 0;
    }

    /** The registered annotations, as an Annotation[] (a note gives its note pad). */
    public Object[] getAllLoginAnnotation(String path) throws JNIException {
        List<Annotation> list = loginFile(path).loose;
        Annotation[] all = new Annotation[list.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = copy(shape(list.get(i)));
            all[i].setIndex(i);
        }
        return all;
    }

    public int deleteLoginAnnotation(int index, String path) throws JNIException {
        Model m = loginFile(path);
        if (index < 0 || index >= m.loose.size()) {
            return BAD_ARGUMENT;
        }
        m.loose.remove(index);
        saveLoginFile(m, path);
        return 0;
    }

    /** Puts a copy of registered annotation loginIndex on a page with its top left at x, y. */
    public void addLoginAnnotationToPage(int docIndex, int pageIndex, int x, int y, int loginIndex, String path) throws JNIException {
        List<Annotation> list = loginFile(path).loose;
        Page p = page(docIndex, pageIndex);
        if (p == null || loginIndex < 0 || loginIndex >= list.size()) {
            throw new JNIException(String.valueOf(E_DEFAULT));
        }
        Annotation a = list.get(loginIndex);
        moveTo(a, x, y);
        p.annos.add(a);
        changed();
    }

    // ---- saving ----

    /** Writes the open file's model to path: 0, or 3 when the disk is full, 29 on another failure. */
    public int saveAs(String path) {
        Model m = current();
        if (m == null) {
            return E_DEFAULT;
        }
        try {
            write(m, path);
            return 0;
        } catch (IOException e) {
            return String.valueOf(e.getMessage()).contains("No space") ? E_MEMORY : E_DEFAULT;
        }
    }

    /** Writes the edits back into the open file. */
    public int saveAnnotationEdit() {
        Model m = current();
        int result = m == null ? E_DEFAULT : saveAs(m.path);
        if (result == 0) {
            dirty = false;
        }
        return result;
    }

    public int saveEditInfoToFile() {
        return saveAnnotationEdit();
    }

    public int getDocSummaryInformation(DWDocSummaryInfo info) {
        Model m = current();
        if (m == null) {
            return NOT_FOUND;
        }
        info.setTitle(m.summary.get("title"));
        info.setSubTitle(m.summary.get("subtitle"));
        info.setAuthor(m.summary.get("author"));
        info.setKeyword(m.summary.get("keyword"));
        info.setComment(m.summary.get("comment"));
        return 0;
    }

    public boolean hasSignatures() {
        Model m = current();
        return m != null && m.signed;
    }

    public int getNumberOfPages() {
        return current() == null ? NOT_FOUND : getXbdPageCount();
    }

    public int getNumberOfDocuments() {
        return current() == null ? NOT_FOUND : getXbdDocumentCount();
    }

    public int getNumberOfPagesOfDocument(int docIndex) {
        Model m = current();
        return m == null || docIndex < 0 || docIndex >= m.docs.size() ? BAD_ARGUMENT : m.docs.get(docIndex).pages.size();
    }

    public String getDocumentName(int docIndex) {
        return getXdwDocumentName(docIndex);
    }

    public int getNumberOfContents() {
        Model m = current();
        return m == null ? 0 : m.contents.size();
    }

    public String getContentsName(int index) {
        Model m = current();
        return m == null || index < 0 || index >= m.contents.size() ? null : m.contentNames.get(index);
    }

    public long getContentsSize(int index) {
        Model m = current();
        return m == null || index < 0 || index >= m.contents.size() ? BAD_ARGUMENT : m.contents.get(index).length;
    }

    /** Writes embedded file index to outPath. */
    public int getContents(int index, String outPath) {
        Model m = current();
        if (m == null || index < 0 || index >= m.contents.size()) {
            return BAD_ARGUMENT;
        }
        try {
            Files.write(new File(outPath).toPath(), m.contents.get(index));
            return 0;
        } catch (IOException e) {
            return WRITE_ERROR;
        }
    }

    public boolean canRotatePage(int pageIndex) {
        return page(pageIndex) != null && !forbidden("edit");
    }

    /** Turns a page (counted over all documents) clockwise by quarter turns, with all it holds. */
    public int rotatePage(int pageIndex, int quarterTurns) {
        Page p = page(pageIndex);
        if (p == null) {
            return BAD_ARGUMENT;
        }
        if (forbidden("edit")) {
            return FORBIDDEN;
        }
        for (int k = 0; k < (quarterTurns & 3); k++) {
            int oldHeight = p.h;
            p.h = p.w;
            p.w = oldHeight;
            for (Run r : p.runs) {
                int x = r.x;
                r.x = oldHeight - r.y;
                r.y = x;
                r.turn = (r.turn + 900) % 3600;
            }
            for (Picture pic : p.pictures) {
                pic.box.set(oldHeight - pic.box.bottom, pic.box.left, oldHeight - pic.box.top, pic.box.right);
                pic.turn = (pic.turn + 900) % 3600;
            }
            for (Annotation a : p.annos) {
                if (a instanceof MarkerAnnotation) {
                    for (Point pt : ((MarkerAnnotation) a).getPoints()) {
                        pt.set(oldHeight - pt.y, pt.x);
                    }
                    fitMarker((MarkerAnnotation) a);
                } else {
                    Annotation s = shape(a);
                    int w = s.getWidth();
                    moveTo(a, oldHeight - s.getY() - s.getHeight(), s.getX());
                    s.setWidth(s.getHeight());
                    s.setHeight(w);
                }
            }
        }
        changed();
        return 0;
    }

    /** Moves page from to position to (both counted over all documents). */
    public int movePage(int from, int to) {
        Model m = current();
        List<Page> pages = allPages(m);
        if (from < 0 || from >= pages.size() || to < 0 || to >= pages.size()) {
            return BAD_ARGUMENT;
        }
        int[] src = locate(m, from), dest = locate(m, to);
        return movePageInBinder(src[0], src[1], dest[0], dest[1]);
    }

    private static int[] locate(Model m, int global) {
        int doc = 0;
        while (global >= m.docs.get(doc).pages.size()) {
            global -= m.docs.get(doc++).pages.size();
        }
        return new int[] {doc, global};
    }

    public int movePageInBinder(int fromDoc, int fromPage, int toDoc, int toPage) {
        Model m = current();
        Page p = page(fromDoc, fromPage);
        if (p == null || toDoc < 0 || toDoc >= m.docs.size() || toPage < 0 || toPage > m.docs.get(toDoc).pages.size()) {
            return BAD_ARGUMENT;
        }
        if (forbidden("edit")) {
            return FORBIDDEN;
        }
        m.docs.get(fromDoc).pages.remove(fromPage);
        List<Page> dest = m.docs.get(toDoc).pages;
        dest.add(Math.min(toPage, dest.size()), p);
        changed();
        return 0;
    }

    public int moveDocument(int from, int to) {
        Model m = current();
        if (m == null || from < 0 || from >= m.docs.size() || to < 0 || to >= m.docs.size()) {
            return BAD_ARGUMENT;
        }
        if (forbidden("edit")) {
            return FORBIDDEN;
        }
        m.docs.add(to, m.docs.remove(from));
        changed();
        return 0;
    }

    /** Deletes count pages from start (counted over all documents); a document keeps at least one page. */
    public int deletePages(int start, int count) {
        Model m = current();
        if (m == null || start < 0 || count < 1 || start + count > getXbdPageCount() || count >= getXbdPageCount()) {
            return BAD_ARGUMENT;
        }
        if (forbidden("edit")) {
            return FORBIDDEN;
        }
        for (int i = 0; i < count; i++) {
            int[] at = locate(m, start);
            m.docs.get(at[0]).pages.remove(at[1]);
        }
        changed();
        return 0;
    }

    public int deleteDocuments(int start, int count) {
        Model m = current();
        if (m == null || start < 0 || count < 1 || start + count > m.docs.size()) {
            return BAD_ARGUMENT;
        }
        if (forbidden("edit")) {
            return FORBIDDEN;
        }
        m.docs.subList(start, start + count).clear();
        changed();
        return 0;
    }

    /** Runs an edit of files other than the open one: reads src and dest, changes dest, writes it. */
    private interface FileEdit {
        void apply(Model src, Model dest);
    }

    private static int editFile(String srcPath, String destPath, boolean createDest, FileEdit edit) {
        try {
            Model src = srcPath == null ? null : read(srcPath);
            Model dest = createDest ? new Model() : read(destPath);
            if (createDest) {
                dest.version = 1;
                dest.path = destPath;
            }
            edit.apply(src, dest);
            write(dest, destPath);
            return 0;
        } catch (Failure f) {
            return f.code == E_NAME ? NOT_FOUND : BAD_FORMAT;
        } catch (IndexOutOfBoundsException e) {
            return BAD_ARGUMENT;
        } catch (IOException e) {
            return WRITE_ERROR;
        }
    }

    /** Inserts all pages of document srcPath into document destPath before page pageIndex. */
    public int insertDocument(String srcPath, String destPath, final int pageIndex) {
        return editFile(srcPath, destPath, false, new FileEdit() {
            public void apply(Model src, Model dest) {
                dest.docs.get(0).pages.addAll(pageIndex, allPages(src));
            }
        });
    }

    /** Inserts the documents of srcPath into binder destPath at document docIndex. */
    public int insertDocumentToBinder(String srcPath, String destPath, final int docIndex) {
        return editFile(srcPath, destPath, false, new FileEdit() {
            public void apply(Model src, Model dest) {
                dest.docs.addAll(docIndex, src.docs);
            }
        });
    }

    public int createEmptyBinder(String path) {
        return editFile(null, path, true, new FileEdit() {
            public void apply(Model src, Model dest) {
                dest.kind = "xbd";
            }
        });
    }

    /** A new document of one blank A4 page. */
    public int createEmptyDocument(final String path) {
        return editFile(null, path, true, new FileEdit() {
            public void apply(Model src, Model dest) {
                Doc doc = new Doc();
                doc.name = baseName(path);
                Page p = new Page();
                p.w = 21000;
                p.h = 29700;
                doc.pages.add(p);
                dest.docs.add(doc);
            }
        });
    }

    /** Writes page pageIndex of srcPath (counted over all documents) as the document destPath. */
    public int copyPage(String srcPath, final int pageIndex, final String destPath) {
        return editFile(srcPath, destPath, true, new FileEdit() {
            public void apply(Model src, Model dest) {
                Doc doc = new Doc();
                doc.name = baseName(destPath);
                doc.pages.add(allPages(src).get(pageIndex));
                dest.docs.add(doc);
            }
        });
    }

    /** Writes document docIndex of binder srcPath as the document destPath. */
    public int copyDocument(String srcPath, final int docIndex, String destPath) {
        return editFile(srcPath, destPath, true, new FileEdit() {
            public void apply(Model src, Model dest) {
                dest.docs.add(src.docs.get(docIndex));
            }
        });
    }

    /** A new document of one page (sizes in points) that shows the JPEG file srcPath in the image box. */
    public int createDocumentFromJpegFile(final String srcPath, final String destPath, final float pageWidth, final float pageHeight, final float imageLeft, final float imageTop, final float imageRight, final float imageBottom) {
        final byte[] jpeg;
        try {
            jpeg = Files.readAllBytes(new File(srcPath).toPath());
        } catch (IOException e) {
            return NOT_FOUND;
        }
        return editFile(null, destPath, true, new FileEdit() {
            public void apply(Model src, Model dest) {
                float k = 2540f / 72f;
                Doc doc = new Doc();
                doc.name = baseName(destPath);
                Page p = new Page();
                p.w = Math.round(pageWidth * k);
                p.h = Math.round(pageHeight * k);
                Picture pic = new Picture();
                pic.box.set(Math.round(imageLeft * k), Math.round(imageTop * k), Math.round(imageRight * k), Math.round(imageBottom * k));
                pic.jpeg = jpeg;
                p.pictures.add(pic);
                doc.pages.add(p);
                dest.docs.add(doc);
            }
        });
    }
}
