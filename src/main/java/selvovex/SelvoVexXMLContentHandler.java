/*
 * Reads speed modifiers from race XML through SAX callbacks, using boolean fields to track where
 * the parser is. A horseN element only counts inside an elapsed element, and elapsed only counts
 * inside horserace. The time from elapsed is held until a horse's text arrives. characters() then
 * parses that text as an int and stores it under the key currentTime followed by the horse digit;
 * for example, time 15 and horse2 give the key "152". The filled map is read through getSpeedMods
 * after parsing ends.
 */
package selvovex;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Handler for reading the Horse race XML file.
 */
public class SelvoVexXMLContentHandler extends DefaultHandler
{

    HashMap speedModMap = new HashMap();
    int currentTime = 0;
    boolean isElapsTime = false;
    boolean isHorse1;
    boolean isHorse2;
    boolean isHorse3;
    boolean isHorse4;
    boolean isSelvoVex = false;

    @Override
    public void startElement(String uri, String localname, String qname, Attributes atts)
    {
        if (localname.equals("horserace"))
        {
            isSelvoVex = true;
        }
        // Only the first attribute is checked, and it must be named time. A value that isn't
        // numeric throws NumberFormatException out of the handler.
        if (localname.equals("elapsed") && isSelvoVex && atts.getLocalName(0).equals("time"))
        {
            currentTime = Integer.parseInt(atts.getValue(0));
            isElapsTime = true;
        }
        if (localname.equals("horse1") && isElapsTime)
        {
            isHorse1 = true;
        }
        if (localname.equals("horse2") && isElapsTime)
        {
            isHorse2 = true;
        }
        if (localname.equals("horse3") && isElapsTime)
        {
            isHorse3 = true;
        }
        if (localname.equals("horse4") && isElapsTime)
        {
            isHorse4 = true;
        }
    }

    public void endElement(String uri, String localname, String qname)
    {
        if (localname.equals("horserace"))
        {
            isSelvoVex = false;
        }
        if (localname.equals("elapsed"))
        {
            isElapsTime = false;

        }
        if (localname.equals("horse1"))
        {
            isHorse1 = false;
        }
        if (localname.equals("horse2"))
        {
            isHorse2 = false;
        }
        if (localname.equals("horse3"))
        {
            isHorse3 = false;
        }
        if (localname.equals("horse4"))
        {
            isHorse4 = false;
        }
    }

    @Override
    public void characters(char[] ch, int start, int len)
    {
        // Blank text is skipped, so whitespace between tags is ignored. The horse flag is cleared
        // after the first non-blank text, so later chunks of the same element are not read. A
        // second value for the same time and horse replaces the first.
        String text = new String(ch, start, len).trim();
        if (text.length() > 0 && isHorse1)
        {
            speedModMap.put(currentTime + "1", Integer.parseInt(text));
            isHorse1 = false;
        }

        if (text.length() > 0 && isHorse2)
        {
            speedModMap.put(currentTime + "2", Integer.parseInt(text));
            isHorse2 = false;
        }

        if (text.length() > 0 && isHorse3)
        {
            speedModMap.put(currentTime + "3", Integer.parseInt(text));
            isHorse3 = false;
        }

        if (text.length() > 0 && isHorse4)
        {
            speedModMap.put(currentTime + "4", Integer.parseInt(text));
            isHorse4 = false;
        }
    }

    /**
     * Returns the handler's own map, with String keys and Integer values, so any changes the
     * caller makes show up here too.
     */
    public HashMap getSpeedMods()
    {
        return speedModMap;
    }
}
