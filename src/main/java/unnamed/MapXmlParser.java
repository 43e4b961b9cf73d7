package unnamed;

import com.badlogic.gdx.utils.Array;
import com.thoughtworks.xstream.XStream;

import java.io.InputStream;
import java.io.Writer;

/**
 * XML reader and writer of maps and game archives, a thin layer over XStream. Element names are
 * registered by MapDefineIo.
 */
public final class MapXmlParser {

	private final XStream xstream;

	public MapXmlParser() {
		xstream = new XStream();
		// XStream reads only the types it is allowed to: the game's own classes and gdx arrays, on
		// top of the standard types it allows by default.
		xstream.allowTypesByWildcard(new String[] { "mobi.garrelio.avi.**", "unnamed.**" });
		xstream.allowTypes(new Class[] { Array.class });
		// gdx caches its iterators in these fields; they are not part of the data.
		xstream.omitField(Array.class, "iterable");
		xstream.omitField(Array.class, "predicateIterable");
	}

	/** Maps an element name to a class. */
	public void register(String name, Class type) {
		xstream.alias(name, type);
	}

	/** Renames a system attribute, e.g. "reference" to "ref". */
	public void register(String alias, String systemAttributeName) {
		xstream.aliasSystemAttribute(alias, systemAttributeName);
	}

	/** Leaves a field of the class out of the XML. */
	public void register(Class type, String fieldName) {
		xstream.omitField(type, fieldName);
	}

	/** Sets how shared objects are referenced, e.g. XStream.ID_REFERENCES (1002). */
	public void setVersion(int mode) {
		xstream.setMode(mode);
	}

	public Object parse(InputStream in) {
		return xstream.fromXML(in);
	}

	public void write(Object object, Writer out) {
		xstream.toXML(object, out);
	}
}
