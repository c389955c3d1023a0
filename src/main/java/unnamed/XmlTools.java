/*
 * Static helpers for XML responses: parsing a string into a DOM Document, taking the first
 * non-blank text from a node, and converting between hh:mm:ss interval text and seconds. parseXml
 * returns null instead of throwing, so callers must check the result before walking its nodes.
 */
package unnamed;

import java.io.StringReader;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlTools {

    /**
     * Parses interval parameters (like in VAST, for instance)
     * and returns its long value in seconds.
     *
     * @param duration  Interval to parse as string.
     * @return Long value which represents given interval in seconds.
     */
    public static long parseInterval(String duration) {
        // Each field needs exactly two digits, so 1:00:00 or 00:00:05.000 throws
        // IllegalArgumentException. A null duration throws NullPointerException from matcher.
        Pattern p = Pattern.compile("^(\\d{2}):(\\d{2}):(\\d{2})$");
        Matcher m = p.matcher(duration);

        if (!m.matches()) {
            throw new IllegalArgumentException(duration + " is not a supported interval format!");
        }

        // e.g. 01:02:03 gives 1*3600 + 2*60 + 3 = 3723 seconds.
        return Long.parseLong(m.group(1)) * TimeUnit.HOURS.toSeconds(1)
                + Long.parseLong(m.group(2)) * TimeUnit.MINUTES.toSeconds(1)
                + Long.parseLong(m.group(3)) * TimeUnit.SECONDS.toSeconds(1);
    }


    /**
     * Formats seconds as mm:ss with no hour field, e.g. 65 gives 01:05 and 3723 gives 62:03;
     * minutes have no upper limit.
     */
    public static String formatDuration(long seconds) {
        long minutes       = seconds/60;
        StringBuilder sb   = new StringBuilder();

        if ( minutes < 10 ) {
            sb.append('0').append(minutes);
        } else {
            sb.append(minutes);
        }

        sb.append(':');
        long secs = seconds - minutes*60;

        if ( secs < 10 ) {
            sb.append('0').append(secs);
        } else {
            sb.append(secs);
        }

        return sb.toString();
    }

    /**
     * Extracts value from the single XML node.
     *
     * @param element XML node as DOM element.
     * @return  String object which represents filled value of the node.
     */
    public static String getNodeText(Node element) {
        String value   = null;

        // Every child must be a text or CDATA node; an element child fails the CharacterData cast
        // with ClassCastException.
        NodeList child = element.getChildNodes();

        for (int i = 0; i < child.getLength(); i++) {
            // there has to be only TEXT nodes
            CharacterData cn = (CharacterData) child.item(i);
            value            = cn.getData().trim();

            // Blank children are skipped and the first non-blank trimmed text wins. If every child
            // is blank, the last empty string is returned; with no children the result is null.
            if (value.length() == 0) {
                continue;
            }

            break;
        }

        return value;
    }

    /**
     * Returns Document object created from the XML string.
     *
     * @param xmlStr    string with an XML response.
     * @param affinityId id passed to the log messages.
     * @return  Document object with an XML data structure.
     *          Null - if parsing of the XML failed.
     */
    public static Document parseXml(String xmlStr, Long affinityId) {
        Document doc = null;
        long st      = System.currentTimeMillis();

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not load external entities
            try {
                // Turns off loading of external general and parameter entities. A parser that
                // rejects these features throws ParserConfigurationException, which is ignored so
                // parsing goes on with the parser's defaults.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // the parser doesn't support these features
            }
            DocumentBuilder db         = dbf.newDocumentBuilder();
            InputSource is             = new InputSource();

            is.setCharacterStream(new StringReader(xmlStr));
            doc                        = db.parse(is);
        } catch (Exception e) {
            // Any configuration or parse failure is logged and doc stays null.
            Logger.error("XmlTools", e.getMessage(), e);
        }

        // The timing line is logged even when parsing failed.
        Logger.debug("XmlTools", Logger.formatRequestId(affinityId) +
            "Created Document from string XML in: " + (System.currentTimeMillis() - st) + " ms.");

        return doc;
    }
}
