package selvovex;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the speed changes of a saved race XML file through SelvoVexXMLContentHandler.
 */
public class SelvoVexXMLReader
{

    /**
     * Created with the field, so getSpeedsMods always has a handler to ask, even after a failed
     * parse.
     */
    private SelvoVexXMLContentHandler handler = new SelvoVexXMLContentHandler();

    /**
     * Parses the given file. A file that can't be read or parsed has its error printed, and no
     * speed changes are read from it.
     *
     * @param path path of the race XML file
     */
    public SelvoVexXMLReader(String path)
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // The whole file is parsed here; the handler gathers the changes as it goes.
            factory.newSAXParser().parse(new File(path), handler);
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
