/*
 * Wraps a ResourceBundle, by default base name i18n in the default locale, and looks strings up
 * with fallbacks instead of exceptions. getInstance lazily builds one shared instance, though
 * other instances can be made for other bundles. Keys of the form key[0], key[1] are read as a
 * sequence into an array or newline-joined text. setLocale swaps the bundle only when the new one
 * loads.
 */
package org.raltenor.commons;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResourceBundleAssistent {

	private static Log logger = LogFactory.getLog( ResourceBundleAssistent.class );
	private String bundleName = "i18n";
	private Locale locale = Locale.getDefault();
	private ResourceBundle rb;
	private static ResourceBundleAssistent singleton = null;
	private static final String CR = "\n";

	public static synchronized ResourceBundleAssistent getInstance() {
		if (singleton == null)
			singleton = new ResourceBundleAssistent();
		return singleton;
	}

	public ResourceBundleAssistent() {
		this(null, null);
	}

	public ResourceBundleAssistent(String bundleName, Locale locale) {
		if (bundleName != null)
			this.bundleName = bundleName;
		if (locale != null)
			this.locale = locale;
		try {
			rb = ResourceBundle.getBundle(this.bundleName, this.locale);
		} catch (MissingResourceException e) {
			logger.error("The ResourceBundle "+ this.bundleName + " for LOCALE: " + this.locale + " could not be loaded.");
			// an empty bundle: every translation keeps its default
			rb = new ListResourceBundle() {
				protected Object[][] getContents() {
					return new Object[0][];
				}
			};
		}

	}

	public synchronized void setLocale(Locale locale) {
		if (locale != null) {
			try {
				// The locale is stored only after getBundle succeeds, so on failure bundle and
				// locale both stay as they were.
				rb = ResourceBundle.getBundle(this.bundleName, locale);
				this.locale = locale;
			} catch (MissingResourceException e) {
				logger.warn("The ResourceBundle for LOCALE: "
						+ locale + " could not be loaded.");
			}
		} else {
			logger.warn( " null local can't be set");
		}
	}

	public Locale getLocale() {
		return locale;
	}

	public String getTranslation(String rbKey, String strDefault) {
		try {
			strDefault = rb.getString(rbKey);
		} catch (MissingResourceException e) {
			// keep the default value, no need for an exception
		}
		return strDefault;
	}

	public String getTranslation(String rbKey, String strDefault, Object[] args) {
		try {
			strDefault = rb.getString(rbKey);
		} catch (MissingResourceException e) {
			// Unlike the two-argument form, a missing key is printed as a stack trace; either the
			// translation or strDefault is then formatted, e.g. Found {0} files with args {5}
			// gives Found 5 files.
			e.printStackTrace();
			// keep the default value, no need for an exception
		}
		if (args != null && args.length > 0)
			strDefault = MessageFormat.format(strDefault, args);

		return strDefault;
	}
	
	public String getTranslation(String rbKey) {
		try {
			// A missing key returns the key itself.
			rbKey = rb.getString(rbKey);
		} catch (MissingResourceException e) {
			logger.warn("Missing Resource:"+rbKey);
		}
		return rbKey;
	}

	public String getStringSequence(String strKey)
	{
		String[] array = getStringArraySequence(strKey);
		StringBuffer sb = new StringBuffer();
		// Every element is followed by a newline, the last included.
		for( String str : array){
			sb.append(str);
			sb.append(CR);
		}
		return sb.toString();
	}
	
	public String[] getStringArraySequence(String strKey)
	{
		// -1 for both bounds: start at index 0 with no upper limit.
		return getStringArraySequence(strKey, -1, -1);
	}

	public String[] getStringArraySequence(String strKey, int begin, int end) {
		String[] result;
		Vector<String> values = new Vector<String>();
		int counter = 0;
		int index = (begin >= 0) ? begin : 0;
		// Reads key[begin], key[begin+1], and so on until an index is missing or passes end; a gap
		// stops it, so with a[0] and a[2] only a[0] is read. The do-while tries one key even when
		// end is below begin.
		do {
			try {
				String strtmp = rb.getString(strKey + "[" + String.valueOf(index) + "]");
				values.addElement(strtmp);
				counter++;
				index++;
			} catch (MissingResourceException e) {
			   break;
			}
		} while ((end < 0) || index <= end);
		// An empty result is reported as MissingResourceException rather than an empty array.
		if (counter == 0)
			throw new MissingResourceException("Error", rb.toString(), strKey);
		result = new String[counter];
		for (int i = 0; i < counter; i++) {
			result[i] = values.elementAt(i);
		}
		return result;
	}
	
	public static String replaceAll(String src,String searchForString, String repleaceWithString)
     {
         	StringBuffer buf=new StringBuffer(src.length() + 16);

         	int index=0;
         	int fromIndex=0;

         	// Literal, non-overlapping matches left to right: replacing aa with b in aaa gives ba.
         	while( -1!=(index=src.indexOf(searchForString,fromIndex)) )
         	{
              	buf.append(src.substring(fromIndex,index));
              	buf.append(repleaceWithString);
              	fromIndex =index + searchForString.length();
         	}

         	buf.append(src.substring(fromIndex));

         	return buf.toString();
     }


	public ResourceBundle getResourceBundle() {
		return rb;
	}

	public void setResourceBundle(ResourceBundle resourceBundle) {
		// getLocale keeps returning the old locale after this.
		this.rb = resourceBundle;
	}
}
