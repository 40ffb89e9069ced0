package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the transcript of records the app asks for (POST on the user's handbook groups with
 * Accept: application/pdf) as a minimal one-page PDF 1.4, by hand: catalog, pages, one A4 page,
 * the standard Helvetica fonts (WinAnsiEncoding) and one content stream of text lines. The lines
 * are made from the posted record of studies (RecordOfStudySerializer's fields). A master
 * proposal's PDF (its pdf_export address) is written the same way from its title, university and text.
 */
final class TranscriptPdf {

    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 50;
    private static final Charset WIN_ANSI = Charset.forName("windows-1252");

    private TranscriptPdf() {
    }

    /** A text line; bold lines use Helvetica-Bold. */
    private static final class Line {
        final String text;
        final boolean bold;

        Line(String text, boolean bold) {
            this.text = text;
            this.bold = bold;
        }
    }

    /** The record of studies as posted by the app, turned into PDF bytes. */
    static byte[] render(JsonObject record) {
        return build("Transcript of Records", lines(record));
    }

    /** A master proposal of the seed as PDF bytes: its title, university and description. */
    static byte[] proposal(String title, String university, String content) {
        List<Line> out = new ArrayList<>();
        out.add(new Line(title, true));
        add(out, "University", university);
        out.add(new Line("", false));
        out.add(new Line(content, false));
        return build(title, out);
    }

    private static List<Line> lines(JsonObject r) {
        List<Line> out = new ArrayList<>();
        out.add(new Line("Transcript of Records", true));
        out.add(new Line("", false));
        add(out, "Name", str(r, Keys.STUDY_RECORD_USER_NAME));
        add(out, "E-mail", str(r, Keys.STUDY_RECORD_USER_MAIL));
        add(out, "Phone", str(r, Keys.STUDY_RECORD_USER_PHONE));
        add(out, "University", str(r, Keys.STUDY_RECORD_UNIVERSITY));
        add(out, "Course", joined(r.get(Keys.STUDY_RECORD_COURSE)));
        add(out, "Degree", str(r, Keys.STUDY_RECORD_DEGREE));
        JsonElement credits = r.get(Keys.STUDY_RECORD_CREDITS);
        if (credits != null && credits.isJsonObject()) {
            JsonObject c = credits.getAsJsonObject();
            add(out, "Credits", number(c.get(Keys.STUDY_RECORD_CREDIT_POINT_CURRENT)) + " of "
                    + number(c.get(Keys.STUDY_RECORD_CREDIT_POINT_TOTAL)));
        }
        String termLabel = termLabel(r.get(Keys.STUDY_RECORD_TERM_TYPE));
        add(out, "Document", str(r, Keys.STUDY_RECORD_REQUEST));

        JsonElement terms = r.get(Keys.STUDY_RECORD_TERMS);
        if (terms != null && terms.isJsonArray()) {
            for (JsonElement t : terms.getAsJsonArray()) {
                if (!t.isJsonObject()) continue;
                JsonObject term = t.getAsJsonObject();
                out.add(new Line("", false));
                String number = number(term.get(Keys.STUDY_RECORD_TERM_NUMBER));
                boolean noTerm = String.valueOf(Integer.MAX_VALUE).equals(number);
                out.add(new Line(noTerm ? "Without " + termLabel.toLowerCase() : termLabel + " " + number, true));
                JsonElement modules = term.get(Keys.STUDY_RECORD_TERM_MODULES);
                if (modules == null || !modules.isJsonArray()) continue;
                for (JsonElement m : modules.getAsJsonArray()) {
                    if (m.isJsonObject()) out.add(new Line("   " + moduleLine(m.getAsJsonObject()), false));
                }
            }
        }
        out.add(new Line("", false));
        String total = str(r, Keys.STUDY_RECORD_GRADE);
        out.add(new Line("Total grade: " + (total == null ? "-" : total), true));
        out.add(new Line("", false));
        out.add(new Line("Issued " + LocalDate.now() + " by the stand-in server.", false));
        return out;
    }

    private static String moduleLine(JsonObject m) {
        StringBuilder b = new StringBuilder();
        String title = str(m, Keys.STUDY_RECORD_MODULE_TITLE);
        String shortTitle = str(m, Keys.STUDY_RECORD_MODULE_SHORT_TITLE);
        b.append(title == null ? "?" : title);
        if (shortTitle != null && !shortTitle.isEmpty() && title != null && !title.contains(shortTitle)) {
            b.append(" (").append(shortTitle).append(')');
        }
        b.append(" - ").append(number(m.get(Keys.STUDY_RECORD_MODULE_CREDIT_POINTS))).append(" CP");
        String choice = number(m.get(Keys.STUDY_RECORD_MODULE_TYPE_OF_CHOICE));
        b.append(" - ").append("2".equals(choice) ? "elective" : "obligatory");
        String status = number(m.get(Keys.STUDY_RECORD_MODULE_STATUS));
        b.append(" - ").append("1".equals(status) ? "passed" : "2".equals(status) ? "failed" : "open");
        String grade = str(m, Keys.STUDY_RECORD_MODULE_GRADE);
        if (grade != null && !grade.trim().isEmpty()) b.append(" - grade ").append(grade.trim());
        return b.toString();
    }

    private static String termLabel(JsonElement termType) {
        switch (number(termType)) {
            case "1": return "Year";
            case "3": return "Trimester";
            default: return "Semester";
        }
    }

    private static void add(List<Line> out, String label, String value) {
        if (value != null && !value.isEmpty()) out.add(new Line(label + ": " + value, false));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String joined(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonArray()) return e.getAsString();
        List<String> parts = new ArrayList<>();
        for (JsonElement x : (JsonArray) e) if (x.isJsonPrimitive()) parts.add(x.getAsString());
        return String.join("; ", parts);
    }

    /** A number without a trailing ".0" (6.0 becomes "6"), or "-" when missing. */
    private static String number(JsonElement e) {
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return "-";
        try {
            double d = e.getAsDouble();
            if (d == Math.rint(d) && Math.abs(d) < 1e15) return String.valueOf((long) d);
            return String.valueOf(Math.round(d * 100) / 100.0);
        } catch (NumberFormatException ex) {
            return e.getAsString();
        }
    }

    // region PDF writing

    private static byte[] build(String title, List<Line> lines) {
        int usable = PAGE_HEIGHT - 2 * MARGIN;
        int width = PAGE_WIDTH - 2 * MARGIN;
        // Everything on one page: the leading shrinks (13 pt down to 7 pt) until the wrapped
        // lines fit; what still doesn't fit is cut off with a note.
        double leading = 13;
        List<Line> wrapped = wrap(lines, (int) (width / (leading * 0.78 * 0.55)));
        while (wrapped.size() * leading > usable && leading > 7) {
            leading -= 0.5;
            wrapped = wrap(lines, (int) (width / (leading * 0.78 * 0.55)));
        }
        int capacity = (int) (usable / leading);
        if (wrapped.size() > capacity) {
            int dropped = wrapped.size() - capacity + 1;
            wrapped = new ArrayList<>(wrapped.subList(0, capacity - 1));
            wrapped.add(new Line("... " + dropped + " more lines not shown", false));
        }
        double size = Math.round(leading * 0.78 * 10) / 10.0;

        StringBuilder c = new StringBuilder();
        c.append("BT\n");
        c.append(fmt(leading)).append(" TL\n");
        c.append(MARGIN).append(' ').append(PAGE_HEIGHT - MARGIN).append(" Td\n");
        for (Line line : wrapped) {
            double fontSize = line.bold ? size + 1 : size;
            c.append(line.bold ? "/F2 " : "/F1 ").append(fmt(fontSize)).append(" Tf\n");
            c.append('(').append(escape(line.text)).append(") Tj T*\n");
        }
        c.append("ET\n");
        byte[] content = c.toString().getBytes(StandardCharsets.US_ASCII);

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        pdf.write(new byte[]{'%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'}, 0, 6);
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(pdf, offsets, "<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH + " " + PAGE_HEIGHT + "]"
                + " /Resources << /Font << /F1 4 0 R /F2 5 0 R >> >> /Contents 6 0 R >>");
        object(pdf, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        object(pdf, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>");
        offsets.add(pdf.size());
        write(pdf, "6 0 obj\n<< /Length " + content.length + " >>\nstream\n");
        pdf.write(content, 0, content.length);
        write(pdf, "\nendstream\nendobj\n");
        object(pdf, offsets, "<< /Title (" + escape(title) + ") /Producer (stubserver) >>");

        int xref = pdf.size();
        StringBuilder x = new StringBuilder();
        x.append("xref\n0 ").append(offsets.size() + 1).append('\n');
        x.append("0000000000 65535 f \n");
        for (int offset : offsets) x.append(String.format("%010d 00000 n \n", offset));
        x.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R /Info 7 0 R >>\n");
        x.append("startxref\n").append(xref).append("\n%%EOF\n");
        write(pdf, x.toString());
        return pdf.toByteArray();
    }

    /** Breaks lines longer than maxChars at spaces; continuation lines are indented. */
    private static List<Line> wrap(List<Line> lines, int maxChars) {
        List<Line> out = new ArrayList<>();
        for (Line line : lines) {
            String text = line.text;
            String indent = text.startsWith("   ") ? "         " : "      ";
            boolean first = true;
            while (text.length() > maxChars) {
                int cut = text.lastIndexOf(' ', maxChars);
                if (cut <= indent.length()) cut = maxChars;
                out.add(new Line(text.substring(0, cut), line.bold));
                text = indent + text.substring(cut).trim();
                first = false;
            }
            if (first || !text.trim().isEmpty()) out.add(new Line(text, line.bold));
        }
        return out;
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) {
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(java.util.Locale.ROOT, "%.2f", d);
    }

    /**
     * A PDF string literal body in WinAnsiEncoding: parentheses and backslashes escaped, bytes
     * outside printable ASCII written as octal escapes, characters outside the encoding as '?'.
     */
    static String escape(String s) {
        CharsetEncoder encoder = WIN_ANSI.newEncoder();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '(' || ch == ')' || ch == '\\') {
                b.append('\\').append(ch);
            } else if (ch >= 0x20 && ch < 0x7F) {
                b.append(ch);
            } else if (ch == '\t') {
                b.append(' ');
            } else if (!Character.isSurrogate(ch) && encoder.canEncode(ch)) {
                byte v = String.valueOf(ch).getBytes(WIN_ANSI)[0];
                b.append(String.format("\\%03o", v & 0xFF));
            } else {
                b.append('?');
            }
        }
        return b.toString();
    }

    // endregion
}
