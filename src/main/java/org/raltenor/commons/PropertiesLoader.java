/*
 * Loads a properties resource from the classpath and follows two keys in it: replace.by swaps the
 * whole set for another file, and include.conf merges more files in. Follow-on files are sought on
 * the file system first, then on the classpath. Failures are printed and rethrown as
 * RuntimeException with only the message. Static helpers parse integer options in decimal, 0x hex
 * or leading-zero octal.
 */
package org.raltenor.commons;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertiesLoader {
	
	public static Log logger = null;
	
	static {
	   // Log entries go under ResourceBundleAssistent's name, not this class's.
	   logger = LogFactory.getLog( ResourceBundleAssistent.class );
	}
	
	private final static String replaceBy="replace.by";
	private final static String include="include.conf";
	private static PropertiesLoader singleton = new PropertiesLoader();
	
	public static PropertiesLoader getInstance()
	{
		return singleton;
	}
	
	public Properties readPropertyFile(String fileName)
	{
		Properties props = new Properties();
		return readPropertyFile(fileName, props);
	}
	
	public Properties readPropertyFile(String fileName, Properties props)
	{
		try
		{
			// Without a leading slash the name is relative to this class's package; the class
			// loader fallback reads it from the classpath root.
			InputStream stream = this.getClass().getResourceAsStream(fileName);
			
			if( stream == null )
				stream = this.getClass().getClassLoader().getResourceAsStream(fileName);
			
			if( stream == null )
			{
				System.err.println("COULD NOT FIND PROPERTY FILE = " + fileName );
				throw new RuntimeException("COULD NOT FIND PROPERTY FILE = " + fileName );
			}
				
			try
			{
				props.load( stream );
			}
			finally
			{
				stream.close();
			}
			
			// Each replace.by target starts a fresh set, so earlier keys are dropped and the
			// returned object is no longer the one passed in; the loop repeats while the new file
			// names another replacement.
			while(props.getProperty(replaceBy) != null)
			{
				fileName = props.getProperty(replaceBy);
				props = new Properties();
				loadFile(fileName, props);
			}
			
			while(props.getProperty(include) != null)
			{
				fileName = props.getProperty(include);
				// Removing the key first means the next pass only sees an include.conf from the
				// file just loaded; its keys overwrite equal ones, e.g. a=1 here and a=2 there
				// gives a=2.
				props.remove(include);
				loadFile(fileName, props);
			}
			return props;
		}
		catch( Exception e )
		{
			e.printStackTrace();
			System.err.println("PropertiesLoader - Property file: " + fileName + " couldn't be loaded.");
			throw new RuntimeException( e.getMessage());
		}
	}
	
	private void loadFile(String fileName, Properties props) throws IOException
	{
		InputStream stream;
		File file = new File(fileName);
		
		if(file.exists())
		{
			try (InputStream fileStream = new FileInputStream(file))
			{
				props.load(fileStream);
			}
		}
		else
		{
			stream = this.getClass().getResourceAsStream(fileName);
			if( stream == null )
				stream = this.getClass().getClassLoader().getResourceAsStream(fileName);
			
			if( stream == null )
			{
				System.err.println("COULD NOT FIND FILE = " + fileName );
				throw new RuntimeException("COULD NOT FIND FILE = " + fileName );
			}
				
			try
			{
				props.load( stream );
			}
			finally
			{
				if(stream != null)
					stream.close();
			}
		}
	}
	
	
	public static int getIntOption ( Properties props, String strKey, int defaultInt )
	{
		String value = props.getProperty ( strKey.trim() , String.valueOf( defaultInt ));
		int result = defaultInt;

		try 
		{
			result = string2Int (value);
			
		} catch (NumberFormatException nfe) {
			logger.error(nfe.toString());
		}
		return result;
	}

	public static int string2Int (String value)
	{
		int result = 0xffffff;
		int radix = 10;
		
		// check for 0x -> hex
		if (value.trim().indexOf("0x") == 0) {
			radix = 16;
			value = value.trim().substring(2);  
		} else 
		// for 0 -> oct
		if (value.trim().indexOf("0") == 0 && value.trim().length() > 1) {
			radix = 8;
			value = value.trim().substring(1);
		} 
				
		result = Integer.parseInt(value.trim(), radix);
		return result;
	}

}
