/*
 * Runs Android's pull parser over a stream and forwards each start tag, text run and end tag, in
 * document order, to the handler. setHandler must be called before parse. Pull-parser errors are
 * rethrown as IllegalStateException, which keeps the original as its cause.
 */
package com.welvaren.sdk.plist;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/** Reads an XML plist and hands its elements to the handler, which builds the values. */
public class PlistParser {
    private PlistHandler handler;

    public void setHandler(PlistHandler handler) {
        this.handler = handler;
    }

    public PlistHandler getHandler() {
        return handler;
    }

    /**
     * Reads the whole stream. Malformed XML, or an element this reader does not know (such as
     * array), ends the parse with an IllegalStateException.
     */
    public void parse(InputStream in) throws IOException, IllegalStateException {
        XmlPullParser parser = Xml.newPullParser();
        try {
            // A null encoding lets the pull parser work out the encoding from the document itself.
            parser.setInput(in, null);
            // Begins at the current event and stops at the end of the document; events other than
            // tags and text are skipped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    handler.startElement(parser.getName());
                } else if (event == XmlPullParser.TEXT) {
                    handler.characters(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    handler.endElement(parser.getName());
                }
            }
        } catch (XmlPullParserException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
