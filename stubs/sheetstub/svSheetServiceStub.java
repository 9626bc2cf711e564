package sheetstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Stands in for the online spreadsheet service's list feeds and for the photo upload service, for
 * local runs and tests. It is not the real service: a small in-process HTTP server on 127.0.0.1
 * that keeps sheets in memory and answers only what was seeded or posted; nothing is canned.
 *
 * <ul>
 * <li>GET  /feeds/list/&lt;key&gt;/&lt;worksheet&gt;/private/full[?sq=&lt;query&gt;]: an Atom feed, one
 * entry a matching row, every column of the sheet in order of first appearance as
 * &lt;gsx:column&gt;value&lt;/gsx:column&gt;. A sheet never seeded nor posted to has no rows.
 * sq: terms column=value or column&lt;&gt;value joined by and/or (any case, and binds first,
 * parentheses allowed); a value is a bare word (up to whitespace or ')') or "quoted" with \" and
 * \\ escapes. Exact string compare; a missing cell or unknown column is "". Unparsable: 400.</li>
 * <li>POST /feeds/list/&lt;key&gt;/&lt;worksheet&gt;/private/full (application/atom+xml): an
 * &lt;entry&gt; of gsx cells, appended as a row; 201 with the entry echoed.</li>
 * <li>POST /upload/drive/v3/files?uploadType=media: the body's bytes kept under a new id; 200
 * {"id":..,"mimeType":..}.</li>
 * <li>Anything else: 404.</li>
 * </ul>
 * Key and worksheet arrive URL-encoded (form encoding: '+' is a space) and are decoded; the empty
 * key (/feeds/list//1/private/full) is a key like any other.
 * <p>
 * Seed data: loadSeed(dir) reads every dir/&lt;key&gt;/&lt;worksheet&gt;.csv (UTF-8, first line the
 * column names, "quoted" fields with "" for a quote). Folder and file names are taken as they are,
 * not decoded; the folder named {@value #EMPTY_KEY_DIR} holds the sheets of the empty key.
 */
public class svSheetServiceStub {
    public static final String EMPTY_KEY_DIR = "_emptykey";
    private static final String ATOM = "http://www.w3.org/2005/Atom";
    private static final String GSX = "http://schemas.google.com/spreadsheets/2006/extended";

    private static class svSheet {
        final List<String> mColumns = new ArrayList<>();
        final List<Map<String, String>> mRows = new ArrayList<>();
    }

    private final HttpServer mServer;
    private final Map<String, svSheet> mSheets = new HashMap<>();
    private final Map<String, byte[]> mUploads = new HashMap<>();
    private int mUploadCount = 0;

    private svSheetServiceStub(HttpServer pServer) {
        mServer = pServer;
    }

    /** Starts the server on 127.0.0.1 at pPort (0: any free port). */
    public static svSheetServiceStub start(int pPort) {
        try {
            HttpServer lServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), pPort), 0);
            svSheetServiceStub lStub = new svSheetServiceStub(lServer);
            lServer.createContext("/", lStub::handle);
            lServer.start();
            return lStub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return mServer.getAddress().getPort(); }

    public String getUrl() { return "http://127.0.0.1:" + getPort(); }

    public void stop() { mServer.stop(0); }

    /** Reads every pDataDir/&lt;key&gt;/&lt;worksheet&gt;.csv; see the class comment. */
    public synchronized void loadSeed(File pDataDir) {
        File[] lKeys = pDataDir.listFiles(File::isDirectory);
        if (lKeys == null) throw new IllegalArgumentException("not a folder: " + pDataDir);
        for (File lKeyDir : lKeys) {
            String lKey = lKeyDir.getName().equals(EMPTY_KEY_DIR) ? "" : lKeyDir.getName();
            File[] lFiles = lKeyDir.listFiles((d, n) -> n.endsWith(".csv"));
            Arrays.sort(lFiles);
            for (File lFile : lFiles) {
                String lSheet = lFile.getName().substring(0, lFile.getName().length() - 4);
                List<List<String>> lLines;
                try {
                    lLines = parseCsv(Files.readString(lFile.toPath(), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                if (lLines.isEmpty()) continue;
                List<String> lHeader = lLines.get(0);
                svSheet lTarget = sheet(lKey, lSheet, true);
                for (String lCol : lHeader) if (!lTarget.mColumns.contains(lCol)) lTarget.mColumns.add(lCol);
                for (List<String> lCells : lLines.subList(1, lLines.size())) {
                    if (lCells.size() > lHeader.size()) throw new IllegalArgumentException(lFile + ": more cells than columns: " + lCells);
                    Map<String, String> lRow = new LinkedHashMap<>();
                    for (int i = 0; i < lCells.size(); i++) lRow.put(lHeader.get(i), lCells.get(i));
                    addRow(lKey, lSheet, lRow);
                }
            }
        }
    }

    /** Appends a row; columns it brings that the sheet lacks are added after the others. */
    public synchronized void addRow(String pKey, String pWorksheet, Map<String, String> pRow) {
        svSheet lSheet = sheet(pKey, pWorksheet, true);
        for (String lCol : pRow.keySet()) if (!lSheet.mColumns.contains(lCol)) lSheet.mColumns.add(lCol);
        lSheet.mRows.add(new LinkedHashMap<>(pRow));
    }

    /** The sheet's rows, each with every column in order ("" where a cell is missing). */
    public synchronized List<Map<String, String>> rows(String pKey, String pWorksheet) {
        List<Map<String, String>> lResult = new ArrayList<>();
        svSheet lSheet = sheet(pKey, pWorksheet, false);
        if (lSheet == null) return lResult;
        for (Map<String, String> lRow : lSheet.mRows) {
            Map<String, String> lCopy = new LinkedHashMap<>();
            for (String lCol : lSheet.mColumns) lCopy.put(lCol, lRow.getOrDefault(lCol, ""));
            lResult.add(lCopy);
        }
        return lResult;
    }

    /** The bytes uploaded under pId, null when there are none. */
    public synchronized byte[] getUpload(String pId) {
        byte[] lBytes = mUploads.get(pId);
        return lBytes == null ? null : lBytes.clone();
    }

    private svSheet sheet(String pKey, String pWorksheet, boolean pCreate) {
        String lId = pKey + '\u0000' + pWorksheet;
        return pCreate ? mSheets.computeIfAbsent(lId, k -> new svSheet()) : mSheets.get(lId);
    }

    // ---- HTTP ----

    private void handle(HttpExchange pEx) throws IOException {
        try {
            String lMethod = pEx.getRequestMethod();
            String lPath = pEx.getRequestURI().getRawPath();
            String lQuery = pEx.getRequestURI().getRawQuery();
            byte[] lBody = pEx.getRequestBody().readAllBytes();
            String[] lParts = lPath.split("/", -1);
            if (lParts.length == 7 && lParts[0].isEmpty() && lParts[1].equals("feeds") && lParts[2].equals("list")
                    && lParts[5].equals("private") && lParts[6].equals("full")) {
                String lKey = URLDecoder.decode(lParts[3], StandardCharsets.UTF_8);
                String lSheet = URLDecoder.decode(lParts[4], StandardCharsets.UTF_8);
                if (lMethod.equals("GET")) { readFeed(pEx, lKey, lSheet, param(lQuery, "sq")); return; }
                if (lMethod.equals("POST")) { addEntry(pEx, lKey, lSheet, lBody); return; }
            } else if (lPath.equals("/upload/drive/v3/files") && lMethod.equals("POST") && "media".equals(param(lQuery, "uploadType"))) {
                String lType = pEx.getRequestHeaders().getFirst("Content-Type");
                if (lType == null) lType = "application/octet-stream";
                String lId;
                synchronized (this) {
                    lId = "upload" + (++mUploadCount);
                    mUploads.put(lId, lBody);
                }
                send(pEx, 200, "application/json; charset=UTF-8", "{\"id\":\"" + escapeJson(lId) + "\",\"mimeType\":\"" + escapeJson(lType) + "\"}");
                return;
            }
            send(pEx, 404, "text/plain; charset=UTF-8", "not found: " + lMethod + " " + lPath);
        } catch (IllegalArgumentException e) {
            send(pEx, 400, "text/plain; charset=UTF-8", "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            send(pEx, 500, "text/plain; charset=UTF-8", "stub failure: " + e);
        }
    }

    private void readFeed(HttpExchange pEx, String pKey, String pSheet, String pSq) throws IOException {
        Predicate<Map<String, String>> lMatch = pSq == null || pSq.isBlank() ? r -> true : new svQuery(pSq).parse();
        StringBuilder lXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed xmlns=\"" + ATOM + "\" xmlns:gsx=\"" + GSX + "\">\n");
        synchronized (this) {
            svSheet lSheet = sheet(pKey, pSheet, false);
            if (lSheet != null) for (Map<String, String> lRow : lSheet.mRows)
                if (lMatch.test(lRow)) lXml.append(entry(lSheet.mColumns, lRow, false)).append('\n');
        }
        send(pEx, 200, "application/atom+xml; charset=UTF-8", lXml.append("</feed>\n").toString());
    }

    private void addEntry(HttpExchange pEx, String pKey, String pSheet, byte[] pBody) throws IOException {
        String lType = pEx.getRequestHeaders().getFirst("Content-Type");
        if (lType == null || !lType.toLowerCase().startsWith("application/atom+xml")) {
            send(pEx, 415, "text/plain; charset=UTF-8", "expected Content-Type application/atom+xml, got " + lType);
            return;
        }
        Map<String, String> lRow = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
            lFactory.setNamespaceAware(true);
            lFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            lFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document lDoc = lFactory.newDocumentBuilder().parse(new ByteArrayInputStream(pBody));
            Node lEntry = lDoc.getDocumentElement();
            if (!ATOM.equals(lEntry.getNamespaceURI()) || !"entry".equals(lEntry.getLocalName()))
                throw new IllegalArgumentException("root is not an Atom entry");
            for (Node n = lEntry.getFirstChild(); n != null; n = n.getNextSibling())
                if (n.getNodeType() == Node.ELEMENT_NODE && GSX.equals(n.getNamespaceURI())) lRow.put(n.getLocalName(), n.getTextContent());
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("unparsable entry: " + e.getMessage());
        }
        if (lRow.isEmpty()) throw new IllegalArgumentException("entry has no gsx cells");
        String lEcho;
        synchronized (this) {
            addRow(pKey, pSheet, lRow);
            lEcho = entry(sheet(pKey, pSheet, false).mColumns, lRow, true);
        }
        send(pEx, 201, "application/atom+xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + lEcho + "\n");
    }

    private static String entry(List<String> pColumns, Map<String, String> pRow, boolean pWithNs) {
        StringBuilder lXml = new StringBuilder(pWithNs ? "<entry xmlns=\"" + ATOM + "\" xmlns:gsx=\"" + GSX + "\">" : "<entry>");
        for (String lCol : pColumns)
            lXml.append("<gsx:").append(lCol).append('>').append(escapeXml(pRow.getOrDefault(lCol, ""))).append("</gsx:").append(lCol).append('>');
        return lXml.append("</entry>").toString();
    }

    private static void send(HttpExchange pEx, int pStatus, String pType, String pBody) throws IOException {
        byte[] lBytes = pBody.getBytes(StandardCharsets.UTF_8);
        pEx.getResponseHeaders().set("Content-Type", pType);
        pEx.sendResponseHeaders(pStatus, lBytes.length);
        pEx.getResponseBody().write(lBytes);
        pEx.close();
    }

    private static String param(String pRawQuery, String pName) {
        if (pRawQuery == null) return null;
        for (String lPair : pRawQuery.split("&")) {
            int lEq = lPair.indexOf('=');
            if (lEq > 0 && lPair.substring(0, lEq).equals(pName)) return URLDecoder.decode(lPair.substring(lEq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static String escapeXml(String pText) {
        return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String escapeJson(String pText) {
        StringBuilder lOut = new StringBuilder();
        for (char c : pText.toCharArray()) {
            if (c == '"' || c == '\\') lOut.append('\\').append(c);
            else if (c < 0x20) lOut.append(String.format("\\u%04x", (int) c));
            else lOut.append(c);
        }
        return lOut.toString();
    }

    /** RFC 4180-style: "quoted" fields may hold commas, line breaks and "" for a quote; blank lines skipped. */
    private static List<List<String>> parseCsv(String pText) {
        List<List<String>> lLines = new ArrayList<>();
        List<String> lCells = new ArrayList<>();
        StringBuilder lCell = new StringBuilder();
        boolean lQuoted = false, lAny = false;
        String lText = pText.startsWith("\uFEFF") ? pText.substring(1) : pText;
        for (int i = 0; i <= lText.length(); i++) {
            char c = i < lText.length() ? lText.charAt(i) : '\n';
            if (lQuoted) {
                if (c == '"' && i + 1 < lText.length() && lText.charAt(i + 1) == '"') { lCell.append('"'); i++; }
                else if (c == '"') lQuoted = false;
                else if (i < lText.length()) lCell.append(c);
                else throw new IllegalArgumentException("unclosed quote in CSV");
            } else if (c == '"') { lQuoted = true; lAny = true; }
            else if (c == ',') { lCells.add(lCell.toString()); lCell.setLength(0); lAny = true; }
            else if (c == '\n') {
                if (lAny || lCell.length() > 0) { lCells.add(lCell.toString()); lLines.add(lCells); }
                lCells = new ArrayList<>(); lCell.setLength(0); lAny = false;
            } else if (c != '\r') lCell.append(c);
        }
        return lLines;
    }

    /** sq parser: or of ands of terms (or parenthesised groups); builds a row predicate. */
    private static class svQuery {
        private final String mText;
        private int mPos = 0;

        svQuery(String pText) { mText = pText; }

        Predicate<Map<String, String>> parse() {
            Predicate<Map<String, String>> lResult = or();
            skip();
            if (mPos < mText.length()) throw new IllegalArgumentException("unexpected '" + mText.substring(mPos) + "' in sq");
            return lResult;
        }

        private Predicate<Map<String, String>> or() {
            Predicate<Map<String, String>> lLeft = and();
            while (keyword("or")) lLeft = lLeft.or(and());
            return lLeft;
        }

        private Predicate<Map<String, String>> and() {
            Predicate<Map<String, String>> lLeft = term();
            while (keyword("and")) lLeft = lLeft.and(term());
            return lLeft;
        }

        private Predicate<Map<String, String>> term() {
            skip();
            if (mPos < mText.length() && mText.charAt(mPos) == '(') {
                mPos++;
                Predicate<Map<String, String>> lInner = or();
                skip();
                if (mPos >= mText.length() || mText.charAt(mPos) != ')') throw new IllegalArgumentException("missing ) in sq");
                mPos++;
                return lInner;
            }
            int lStart = mPos;
            while (mPos < mText.length() && "=<>()\" \t\r\n".indexOf(mText.charAt(mPos)) < 0) mPos++;
            String lColumn = mText.substring(lStart, mPos);
            skip();
            boolean lNot;
            if (mText.startsWith("<>", mPos)) { lNot = true; mPos += 2; }
            else if (mText.startsWith("=", mPos)) { lNot = false; mPos++; }
            else throw new IllegalArgumentException("expected = or <> at " + mPos + " in sq");
            if (lColumn.isEmpty()) throw new IllegalArgumentException("missing column name in sq");
            skip();
            String lValue = value();
            return r -> r.getOrDefault(lColumn, "").equals(lValue) != lNot;
        }

        private String value() {
            if (mPos < mText.length() && mText.charAt(mPos) == '"') {
                StringBuilder lOut = new StringBuilder();
                for (mPos++; mPos < mText.length(); mPos++) {
                    char c = mText.charAt(mPos);
                    if (c == '"') { mPos++; return lOut.toString(); }
                    if (c == '\\' && mPos + 1 < mText.length()) c = mText.charAt(++mPos);
                    lOut.append(c);
                }
                throw new IllegalArgumentException("unclosed quote in sq");
            }
            int lStart = mPos;
            while (mPos < mText.length() && !Character.isWhitespace(mText.charAt(mPos)) && mText.charAt(mPos) != ')') mPos++;
            return mText.substring(lStart, mPos);
        }

        private boolean keyword(String pWord) {
            skip();
            int lEnd = mPos + pWord.length();
            if (mText.regionMatches(true, mPos, pWord, 0, pWord.length())
                    && (lEnd == mText.length() || Character.isWhitespace(mText.charAt(lEnd)) || mText.charAt(lEnd) == '(')) {
                mPos = lEnd;
                return true;
            }
            return false;
        }

        private void skip() {
            while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) mPos++;
        }
    }
}
