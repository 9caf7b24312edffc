// Stand-in for the B4A runtime: a SAX parser that raises [name]_startelement and [name]_endelement.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayDeque;

import javax.xml.parsers.SAXParserFactory;

/**
 * This stub keeps no Parents list of the open elements, unlike B4A's SaxParser.
 */
public class SaxParser {
    private BA ba;

    public void Initialize(BA ba) {
        this.ba = ba;
    }

    /** Parses the stream; endelement gets the text of that element. */
    public void Parse(InputStream in, String eventName) throws Exception {
        String prefix = eventName.toLowerCase(BA.cul);
        ArrayDeque<StringBuilder> texts = new ArrayDeque<>();
        SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                texts.push(new StringBuilder());
                AttributesWrapper aw = new AttributesWrapper();
                aw.setObject(attributes);
                ba.raiseEvent2(null, true, prefix + "_startelement", false, uri, qName, aw);
            }

            public void characters(char[] ch, int start, int length) {
                if (!texts.isEmpty()) texts.peek().append(ch, start, length);
            }

            public void endElement(String uri, String localName, String qName) {
                ba.raiseEvent2(null, true, prefix + "_endelement", false, uri, qName,
                        new StringBuilderWrapper(texts.pop()));
            }
        });
    }

    public static class AttributesWrapper extends AbsObjectWrapper<Attributes> {
        public int getSize() {
            return getObject().getLength();
        }

        public String GetName(int index) {
            return getObject().getQName(index);
        }

        public String GetValue(int index) {
            return getObject().getValue(index);
        }
    }
}
