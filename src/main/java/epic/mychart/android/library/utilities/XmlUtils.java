package epic.mychart.android.library.utilities;

import android.util.Log;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ParcelableObjectList;
import epic.mychart.android.library.utilities.ServiceRequest.ServiceType;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Utility functions for XML-related tasks.
 */
public final class XmlUtils {
    //Namespaces for MyChart Mobile service versions.
    public static String SERVICES_2010_NAMESPACE = "MyChartMobile.2010.Services";
    /**
     * These are bare namespace names; serviceNamespace adds the "urn:Epic-com:" prefix.
     */
    public static String SERVICES_2011_NAMESPACE = "MyChartMobile.2011.Services";
    public static String SERVICES_2012_NAMESPACE = "MyChartMobile.2012.Services";
    public static String SERVICES_2013_NAMESPACE = "MyChartMobile.2013.Services";
    public static String SERVICES_2014_NAMESPACE = "MyChartMobile.2014.Services";
    public static String SERVICES_2015_NAMESPACE = "MyChartMobile.2015.Services";
    public static String SERVICES_2016_NAMESPACE = "MyChartMobile.2016.Services";
    public static String SERVICES_2017_NAMESPACE = "MyChartMobile.2017.Services";
    public static String SERVICES_2018_NAMESPACE = "MyChartMobile.2018.Services";
    public static String SERVICES_2019_NAMESPACE = "MyChartMobile.2019.Services";

    /**
     * Gets the local name of the parser's current element. For elements with namespaced names, this turns "namespace:ElementName"
     * into "ElementName".
     *
     * @param parser The XmlPullParser we are using to parse with.
     * @return The local name of the current element.
     */
    public static String getLocalName(XmlPullParser parser) {
        // A null name, as for text events, gives an empty string rather than null.
        String name = "";
        if (parser.getName() != null) {
            name = parser.getName();
            String[] components = name.split(":");
            if (components.length > 1) {
                name = components[components.length - 1];
            }
        }
        return name;
    }

    /**
     * Wraps the given string in an xml element.
     * @param name The name of the element to wrap the string with.
     * @param s The string to be wrapped.
     * @return The string, wrapped in an xml element.
     * @deprecated
     */
    @Deprecated
    public static String wrapElement(String name, String s) {
        return element(name, s, "");
    }

    /**
     * Creates an XML wrapped around a string. Only capable of creating simple elements, it's just here for convenience.
     *
     * @param name The name of the XML element we want to create.
     * @param text The text value we want to wrap around the XML.
     * @param a    The attributes we want to set.
     * @return The XML wrapped around the text.
     * @deprecated
     */
    @Deprecated
    public static String element(String name, String text, String a) {
        // A blank attribute string leaves no stray space in the tag; the name and text are not
        // escaped.
        if (StringUtils.isBlank(a)) {
            return String.format("<%s>%s</%s>", name, text, name);
        }
        return String.format("<%s %s>%s</%s>", name, a, text, name);
    }

    /**
     * Transforms all special characters from their XML entity encodings to / from their regular encodings
     *
     * @param text           The String to be transformed
     * @param fromEncodedXML Whether or not to transform XML encoded values to plaintext [otherwise transform plaintext
     *                       to XML encoded values]
     * @return The transformed string
     */
    public static String transformXmlEntities(String text, boolean fromEncodedXML) {
        if (StringUtils.isBlank(text)) {
            return text;
        }

        String result;
        if (fromEncodedXML) {
            // Decoding replaces "&amp;" after "&lt;" and "&gt;", so "&amp;lt;" stays "&lt;" rather
            // than becoming "<".
            result = text.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("&quot;", "\"").replace("&apos;", "'");
        } else {
            // Ampersands are encoded first so the entities added below are not encoded again.
            result = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
        }

        return result;
    }

    /**
     * Creates an opening tag in XML for the given tag name.
     *
     * @param name The name of the opening tag we want to create.
     * @return The opening tag in XML with the given name.
     */
    @Deprecated
    public static String openTag(String name) {
        return openTagWithAttributes(name, "");
    }

    /**
     * Creates an opening tag in XML for the given tag name and attributes.
     *
     * @param name       The name of the opening tag we want to create.
     * @param attributes The attributes of the tag, or an empty string for none.
     * @return The opening tag in XML with the given name.
     */
    @Deprecated
    public static String openTagWithAttributes(String name, String attributes) {
        // The attributes must not be null.
        if(attributes.isEmpty())
            return String.format("<%s>", name);
        else
            return String.format("<%s %s>", name, attributes);
    }

    /**
     * Creates an opening tag and element in XML with the given name and namespace.
     *
     * @param name        The name of the opening tag we want to create.
     * @param serviceType The ServiceType that we want to use this namespace with
     * @return An opening tag and element in XML with the given name and namespace.
     */
    @Deprecated
    public static String openTagWithNamespace(String name, ServiceType serviceType) {
        return String.format("<%1$s %2$s>", name, xmlnsDeclaration(serviceType));
    }

    /**
     * Creates a closing tag in XML based on the given name.
     *
     * @param name The name of the closing tag we want to create.
     * @return The closing tag in XML with the given name.
     */
    @Deprecated
    public static String closeTag(String name) {
        return String.format("</%s>", name);
    }

    /**
     * Returns the XML namespace declaration for the given ServiceType
     *
     * @param serviceType The ServiceType to represent
     */
    public static String xmlnsDeclaration(final ServiceType serviceType) {
        return String.format("xmlns=\"%1$s\"",serviceNamespace(serviceType));
    }

    /**
     * Get the XML namespace for the given ServiceType
     *
     * @param serviceType The ServiceType to represent
     */
    public static String serviceNamespace(final ServiceType serviceType) {
        String namespaceName;
        // Any service type without its own case, including older ones, maps to the 2010 namespace.
        switch (serviceType) {
            case MyChart_2019_Service:
                namespaceName = SERVICES_2019_NAMESPACE;
                break;
            case MyChart_2018_Service:
                namespaceName = SERVICES_2018_NAMESPACE;
                break;
            case MyChart_2017_Service:
                namespaceName = SERVICES_2017_NAMESPACE;
                break;
            case MyChart_2016_Service:
                namespaceName = SERVICES_2016_NAMESPACE;
                break;
            case MyChart_2015_Service:
                namespaceName = SERVICES_2015_NAMESPACE;
                break;
            case MyChart_2014_Service:
                namespaceName = SERVICES_2014_NAMESPACE;
                break;
            case MyChart_2013_Service:
                namespaceName = SERVICES_2013_NAMESPACE;
                break;
            case MyChart_2012_Service:
                namespaceName = SERVICES_2012_NAMESPACE;
                break;
            case MyChart_2011_Service:
                namespaceName = SERVICES_2011_NAMESPACE;
                break;
            default:
                namespaceName = SERVICES_2010_NAMESPACE;
                break;
        }

        // Namespaces take the form urn:Epic-com:<NamespaceName>
        return String.format("urn:Epic-com:%1$s", namespaceName);
    }

    /**
     * Checks whether the provided parser is still within the given element node
     *
     * @param parser      The parser being cycled through.
     * @param parserEvent The parser's current XmlPullParser event type [I.e. {@link
     *                    org.xmlpull.v1.XmlPullParser#START_DOCUMENT START_TAG, END_TAG, etc}]
     * @param elementName The name of the ending element we are checking for
     * @return Whether or not the parser is still within the given element
     */
    public static boolean isWithinElement(XmlPullParser parser, int parserEvent, String elementName) {
        // The element name is compared case-insensitively and without its prefix; reaching
        // END_DOCUMENT also ends the element.
        boolean stillInElement = parserEvent != XmlPullParser.END_DOCUMENT && (parserEvent != XmlPullParser.END_TAG || !getLocalName(parser).equalsIgnoreCase(elementName));
        return stillInElement;
    }

    /**
     * Parses a sequence of key-value pairs. Expects a pattern similar to:
     * <KeyValueOfstringstring><Key>key1</Key><Value>val1</Value></KeyValueOfstringstring>
     * for each pair contained.
     *
     * @param parser     The XmlPullParser that will be parsed
     * @param endElement The ending element to search for
     * @return A map containing the parsed key-value pairs.
     * @throws XmlPullParserException If there is a problem parsing the XML.
     * @throws IOException            If there is an issue reading the XML from the stream.
     */
    public static Map<String, String> parseKeyValuePairs(XmlPullParser parser, String endElement) throws XmlPullParserException, IOException {
        Map<String, String> pairs = new HashMap<>();

        String key, value;
        // Starts from the event after the current one, so the parser should be on the start tag of
        // endElement.
        int event = parser.next();
        while (isWithinElement(parser, event, endElement)) {
            if (event == XmlPullParser.START_TAG && TextHelper.toLowercase(getLocalName(parser)).equals("keyvalueofstringstring")) {
                key = "";
                value = "";

                event = parser.next();
                // The key is read only if it is the first child; if Value comes first, the pair is
                // dropped because the key stays empty.
                if (event == XmlPullParser.START_TAG) {
                    String parserName = TextHelper.toLowercase(getLocalName(parser));
                    if (parserName.equals("key")) {
                        key = parser.nextText();
                    }

                    // Can continue even if we don't have key
                    do {
                        // Skips the key's end tag and any whitespace to reach the next start tag,
                        // whatever its name.
                        event = parser.next();
                    } while (!(event == XmlPullParser.START_TAG || event == XmlPullParser.END_DOCUMENT));

                    if (event == XmlPullParser.START_TAG) {
                        parserName = TextHelper.toLowercase(getLocalName(parser));
                        if (parserName.equals("value")) {
                            value = TextHelper.htmlToPlainText(parser.nextText());
                        }
                    }
                }

                // Pairs with an empty key or value are dropped; a repeated key keeps the last
                // value.
                if (!(TextHelper.isNullOrEmpty(key) || TextHelper.isNullOrEmpty(value))) {
                    pairs.put(key, value);
                }
            }

            event = parser.next();
        }

        return pairs;
    }

    /**
     * Reads until the end tag of mapElementName and fills the given map, clearing it first, or a
     * new map if null. Keys are upper-cased with Locale.US, and each value is stored under the
     * most recent key read.
     */
    public static Map<String, String> parseKeyValueMap(String mapElementName, String keyElementName, String valueElementName, XmlPullParser parser, Map<String, String> map) throws XmlPullParserException, IOException {
        if (map == null) {
            map = new HashMap<>();
        } else {
            map.clear();
        }

        String currentKey = "";
        String currentValue;
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && getLocalName(parser).equalsIgnoreCase(mapElementName)) && event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && getLocalName(parser).equalsIgnoreCase(keyElementName)) {
                currentKey = parser.nextText();
            } else if (event == XmlPullParser.START_TAG && getLocalName(parser).equalsIgnoreCase(valueElementName)) {
                currentValue = parser.nextText();
                // A value with no preceding key is stored under the empty key.
                map.put(currentKey.toUpperCase(Locale.US), currentValue);
            }

            event = parser.next();
        }

        return map;
    }

    /**
     * Returns null if the XML cannot be parsed, and the passed map may already have been cleared
     * or partly filled.
     */
    public static Map<String, String> parseKeyValueMapFromXml(String mapElementName, String keyElementName, String valueElementName, String xml, Map<String, String> map) {
        try {
            return parseKeyValueMap(mapElementName, keyElementName, valueElementName, createPullParser(xml), map);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates an XmlPullParser set up to be namespace-aware and set to the stream provided.
     *
     * @param xml The String containing the XML data to be parsed; null is treated as an empty string.
     * @return The pull parser to parse the input.
     * @throws XmlPullParserException If the parser cannot be created.
     */
    public static XmlPullParser createPullParser(String xml) throws XmlPullParserException {
        if (xml == null) {
            xml = "";
        }
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Namespace awareness is enabled, so getName normally returns the local name and
        // getLocalName's prefix split is a fallback.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }

    /**
     * Collects the strings in all "<string>" elements under a given element into a collection.
     *
     * @param parser The XmlPullParser to iterate over
     * @param event  The event that the parser sits at the start of the method
     * @param data   The collection to hold the strings found
     * @param tag    The tag within which we expect to find lists of strings
     * @return The event at which the parser stopped examining elements
     * @throws XmlPullParserException If there is an error parsing the XML.
     * @throws IOException            If there is an issue reading the XML from the stream.
     */
    public static int collectStrings(XmlPullParser parser, int event, Collection<String> data, String tag) throws
            XmlPullParserException, IOException {
        // The starting event is checked too, so a "string" start tag at the current position is
        // also collected.
        while (isWithinElement(parser, event, tag)) {
            if (event == XmlPullParser.START_TAG && getLocalName(parser).toLowerCase(Locale.US).equals("string")) {
                data.add(parser.nextText());
            }
            event = parser.next();
        }

        return event;
    }

    /**
     * Returns true if the current element is a "nil" element, such as <a xsi:nil="true"/>.
     *
     * @param parser The {@link org.xmlpull.v1.XmlPullParser XmlPullParser} whose currently active element is being checked.
     * @return True if the current element is a nil element, false otherwise.
     * @throws XmlPullParserException If a parsing error occurs.
     */
    public static boolean isNilElement(XmlPullParser parser) throws XmlPullParserException {
        // Either an xsi:nil="true" attribute or a self-closing tag counts as nil;
        // isEmptyElementTag is only valid on a START_TAG.
        return Boolean.valueOf(parser.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "nil")) ||
                parser.isEmptyElementTag();
    }

    /**
     * Parses a list of objects from an XML into the given collection. Simple elements other than the object tag,
     * except on the first event, are collected as attributes of the collection.
     *
     * @param list       The collection to fill.
     * @param parser     The parser that is parsing the XML.
     * @param objectName The tag used to define the object.
     * @param listName   The tag that encloses the list; parsing stops at its end tag. Set to null or empty string to
     *                   parse until the end of the document.
     * @param objClass   The Class type that a list will be made from.
     * @param <T>        The Class type being parsed.
     * @return A collection of all objects parsed by the parser.
     */
    private static <T extends XmlReadable> ItemCollection<T> parseListInto(ItemCollection<T> list, XmlPullParser parser, String objectName, String listName, Class<T> objClass) {
        // Parsed objects and attributes are added to the collection's own list and map, so the
        // caller's collection is modified in place.
        List<T> objectList = list.getItems();
        Map<String, String> attributeMap = list.getAttributes();
        StringBuilder stringHolder = new StringBuilder();

        boolean hasListTag = listName != null && listName.length() > 0;

        int event;
        try {
            event = parser.next();
            boolean listEnded = false;
            // The first event is skipped for attributes, so the list's own start tag is not
            // recorded as an attribute.
            boolean isFirstEvent = true;
            while (event != XmlPullParser.END_DOCUMENT && !listEnded) {
                boolean nextNeeded = true;
                //If the next element is an opening tag (<TAG>) or empty type tag(<TAG/>) determine if it is a tag for a parseable object or a object tag.
                if (event == XmlPullParser.START_TAG) {
                    //Gets the tag name.
                    String tagName = getLocalName(parser);

                    //If the tag is for the type of object being parsed, and the object is XmlParseable
                    if (tagName.equalsIgnoreCase(objectName)) {
                        // objClass needs an accessible no-argument constructor; otherwise parsing
                        // stops and the items read so far are returned.
                        T obj = objClass.newInstance();

                        //Parse the object's data
                        obj.parse(parser, objectName);

                        //Add the parsed object data
                        objectList.add(obj);
                        nextNeeded = true;
                    } else if (!isFirstEvent) {
                        if (stringHolder.length() > 0) {
                            stringHolder.delete(0, stringHolder.length());
                        }
                        nextNeeded = true;
                        boolean endTag = false;
                        while (event != XmlPullParser.END_DOCUMENT && !endTag) {
                            event = parser.next();
                            if (event == XmlPullParser.START_TAG) {
                                //A nested tag is handled by the outer loop.
                                nextNeeded = false;
                                endTag = true;
                            } else if (event == XmlPullParser.END_TAG && getLocalName(parser).equalsIgnoreCase(tagName)) {
                                //Add the parsed value to the dictionary and exit the loop.
                                attributeMap.put(tagName, stringHolder.toString());
                                endTag = true;
                            } else {
                                //Append the body of the tag to the attribute value.
                                stringHolder.append(parser.getText());
                            }
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && hasListTag && getLocalName(parser).equalsIgnoreCase(listName)) {
                    //The end of the list was reached.
                    listEnded = true;
                    // Parsing stops on the list's end tag, and the parser is left on it.
                    nextNeeded = false;
                }

                if (nextNeeded) {
                    event = parser.next();
                }
                // Only the first event read counts as first, whatever it was.
                isFirstEvent = false;
            }
        } catch (XmlPullParserException e) {
            Log.d("XML", "XmlPullParserException " + e.getMessage());
        } catch (IOException e) {
            Log.d("XML", "IOException " + e.getMessage());
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached once we hit the end of the list, the end of the document, or bad xml.
        return list;
    }

    /**
     * Same as parseList, but the result is a ParcelableObjectList.
     */
    public static <T extends IParcelable> ParcelableObjectList<T> parseParcelableList(XmlPullParser parser, String objectName, String listTagName, Class<T> objClass) {
        ParcelableObjectList<T> list = new ParcelableObjectList<>();
        parseListInto(list, parser, objectName, listTagName, objClass);
        return list;
    }

    public static <T extends XmlReadable> ItemCollection<T> parseList(XmlPullParser parser, String objectName, String listName, Class<T> objClass) {
        ItemCollection<T> list = new ItemCollection<>();
        parseListInto(list, parser, objectName, listName, objClass);
        return list;
    }

    /**
     * With no list tag, objects are read until the end of the document; empty or null XML gives an
     * empty collection.
     */
    public static <T extends XmlReadable> ItemCollection<T> parseListFromXml(String xml, String objectName, Class<T> objClass) {
        ItemCollection<T> list = new ItemCollection<>();
        if (xml != null && !xml.isEmpty()) {
            try {
                XmlPullParser parser = createPullParser(xml);
                list = parseList(parser, objectName, null, objClass);
            } catch (XmlPullParserException e) {
                Log.d("XML", "XmlPullParserException " + e.getMessage());
            }
        }
        return list;
    }

    /**
     * Returns the text within a specified element.
     *
     * @param xml         The XML to parse
     * @param elementName The element to search for
     * @return The first instance of the element in the document, without namespace or tags
     */
    public static String getElementText(String xml, String elementName) {
        if (TextHelper.isNullOrEmpty(xml) || TextHelper.isNullOrEmpty(elementName)) {
            return "";
        }

        // The element name is compared case-insensitively, and only its first occurrence is read.
        String searchFor = elementName.toLowerCase(Locale.US);
        String elementText = "";
        try {
            XmlPullParser parser = XmlUtils.createPullParser(xml);
            int event = parser.next();
            String elementNameInXML;
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    elementNameInXML = getLocalName(parser).toLowerCase(Locale.US);
                    if (elementNameInXML.equals(searchFor)) {
                        break;
                    }
                }
                event = parser.next();
            }
            elementNameInXML = getLocalName(parser).toLowerCase(Locale.US);
            // This check again tells a match apart from reaching the end of the document without
            // finding the element.
            if (event == XmlPullParser.START_TAG && elementNameInXML.equals(searchFor)) {
                elementText = parser.nextText();
            }
        } catch (XmlPullParserException | IOException e) {
            // Return default value
        }

        return elementText;
    }

    /**
     * Parses the XML into the provided XmlParseable object. This assume XML of the class is equivalent to the object's root element name.
     *
     * @param xml           The XML that is to be parsed.
     * @param objectName    The name of the object that is being parsed. This should be the tag name for the object.
     * @param parseableType The class that is to be parsed.
     * @return A new object of parseableType that is populated with the data in the XML, or null if the XML is empty.
     */
    public static <T extends XmlReadable> T parseObject(String xml, String objectName, Class<T> parseableType) {
        // Returns null only for empty or null XML; otherwise an instance is returned even if
        // parsing failed or found no matching element.
        T item = null;

        if (xml != null && xml.length() != 0) {
            try {
                T obj = parseableType.newInstance();
                item = obj;

                XmlPullParser parser = XmlUtils.createPullParser(xml);

                //Read to the root document node.
                int event = parser.next();
                // The search stops at the first END_TAG of any element, so objectName must appear
                // before any element closes. Matching here is case-sensitive.
                while (event != XmlPullParser.END_TAG && !(event == XmlPullParser.START_TAG && XmlUtils.getLocalName(parser).equals(objectName))) {
                    event = parser.next();
                }

                //If the next node is the type of the object then parse it with the object.
                if (event == XmlPullParser.START_TAG && XmlUtils.getLocalName(parser).equals(objectName)) {
                    obj.parse(parser, objectName);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return item;
    }
}
