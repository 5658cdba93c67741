package selvovex;

import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the speed changes of a saved race XML file through SelvoVexXMLContentHandler.
 */
public class SelvoVexXMLReader
{

    private SelvoVexXMLContentHandler handler = new SelvoVexXMLContentHandler();

    /**
     * Parses the given file. A file that can't be read or parsed has its error printed and leaves
     * the speed changes empty.
     *
     * @param path path of the race XML file
     */
    public SelvoVexXMLReader(String path)
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new java.io.File(path), handler);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @return the speed changes keyed by second followed by horse number
     */
    public HashMap getSpeedsMods()
    {
        return handler.getSpeedMods();
    }
}
