// Server replacement used in place of the organisation's server: it is no part of the app.
// A small writer of the XML answers of the server replacement.
package stubs.server;

import java.util.ArrayDeque;
import java.util.Deque;

public final class Xml {
    private final StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    private final Deque<String> open = new ArrayDeque<>();

    private Xml() {
    }

    /** Starts a document with its root element, in the given namespace (none when null). */
    public static Xml root(String name, String namespace) {
        Xml xml = new Xml();
        xml.out.append('<').append(name);
        if (namespace != null) {
            xml.out.append(" xmlns=\"").append(escape(namespace)).append('"');
        }
        xml.out.append('>');
        xml.open.push(name);
        return xml;
    }

    public Xml open(String name) {
        out.append('<').append(name).append('>');
        open.push(name);
        return this;
    }

    public Xml close() {
        out.append("</").append(open.pop()).append('>');
        return this;
    }

    /** A simple element; a null value writes an empty element. */
    public Xml el(String name, Object value) {
        out.append('<').append(name).append('>');
        if (value != null) {
            out.append(escape(String.valueOf(value)));
        }
        out.append("</").append(name).append('>');
        return this;
    }

    /** An element holding one &lt;string&gt; per value. */
    public Xml strings(String name, Iterable<String> values) {
        open(name);
        if (values != null) {
            for (String value : values) {
                el("string", value);
            }
        }
        return close();
    }

    /** The document, with every element still open closed. */
    @Override
    public String toString() {
        while (!open.isEmpty()) {
            close();
        }
        return out.toString();
    }

    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
