package opensocial;

import java.util.Map;

/**
 * This class represents a file in OpenSocial.
 */
public class File extends SocialDataObject {
	
	/**
	 * Creates an empty file object of type file.
	 */
	public File() {
		type = SocialDataObject.TYPE_FILE;
	}
	
	/**
	 * Creates a file object of type file with properties initialized from the 
	 * specified {@link Map} object.
	 * @param in A {@link Map} object used to initialized the properties of the
	 * file object.
	 */
	public File(final Map in) {
		type = SocialDataObject.TYPE_FILE;
		// The whole input map is kept as data and is what toMap returns.
		setData(in);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map toMap() {
		// This throws ClassCastException if data was set to a non-Map.
		return (Map)getData();
	}	
}
