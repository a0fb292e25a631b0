package net.jalmetor.file;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jalmetor.lang.TimeDuration;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

/**
 * helper class to deal with filenames that contain a timestamp.
 */
public class TimestampedFilenameHelper
{
	private static final Logger logger=LoggerHelper.getLogger();

	//Used to format and parse the timestamps in filenames
	//to rotate/purge etc.
	private static final String FILESYSTEM_COMPATIBLE_DATE_FORMAT="yyyy-MM-dd-EEE_HH-mm-ss";
	private static final Pattern FILESYSTEM_COMPATIBLE_DATE_FORMAT_PATTERN;
	static
	{
		// Only years starting with "20" are matched, so this pattern and
		// FILESYSTEM_COMPATIBLE_DATE_FORMAT must be changed together. The day name is the default
		// locale's, e.g. "Mon" or "Mo.", so any text up to the '_' is taken.
		FILESYSTEM_COMPATIBLE_DATE_FORMAT_PATTERN=Pattern.compile("20\\d\\d-[0|1]\\d-[0-3]\\d-[^_]+_[0-2]\\d-[0-5]\\d-[0-5]\\d");
	}



	public static String getFileSystemCompatibleTimestamp()
	{
		return getFileSystemCompatibleTimestamp(new Date());
	}

	public static String getFileSystemCompatibleTimestamp(Date p_date)
	{
		// A new SimpleDateFormat is made per call because instances are not thread-safe. It uses
		// the default locale and time zone, so the EEE text follows the locale.
		return new SimpleDateFormat(FILESYSTEM_COMPATIBLE_DATE_FORMAT).format(p_date);
	}

	public static Date getTimestamp(String p_filename)
	{
		Date result;
		Matcher m;

		result=null;
		m=FILESYSTEM_COMPATIBLE_DATE_FORMAT_PATTERN.matcher(p_filename);
		// The first match anywhere in the name is used. A name with no match yields null.
		if (m.find())
		{
			String timestamp;
			timestamp=m.group();
			try
			{
				result=new SimpleDateFormat(FILESYSTEM_COMPATIBLE_DATE_FORMAT).parse(timestamp);
			}
			catch (ParseException e)
			{
				//this should never happen due to regexp pattern check above
				result=null;
			}
		}
		return result;
	}

	public static void purgeTimestampedFiles(FileX p_directory, boolean p_recursive, TimeDuration p_maxAge)
	{
		Date expirationDate;
		Iterator iter;

		// For example, with a max age of 7 days, files stamped more than 7 days before now are
		// deleted.
		expirationDate=new Date(System.currentTimeMillis()-p_maxAge.inMilliseconds());
		iter=p_directory.iteratorWithRealRecurseFalseOption(p_recursive,false,null);
		while (iter.hasNext())
		{
			FileX file;

			file=(FileX)iter.next();
			{
				Date fileTimestamp;

				fileTimestamp=getTimestamp(file.getName());
				// Files whose names carry no timestamp are never deleted.
				if (fileTimestamp!=null)
				{
					if (fileTimestamp.before(expirationDate))
					{
						// A failure on one file is logged at debug level and does not stop the
						// purge of the rest.
						try
						{
							file.delete();
							logger.debug("purged "+file.getCanonicalPath());
						}
						catch (Exception ignore)
						{
							logger.debug("unable to purge "+file.getCanonicalPath(), ignore);
						}
					}
				}
			}
		}
	}
}
