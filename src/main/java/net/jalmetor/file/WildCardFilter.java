package net.jalmetor.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Case-insensitive filename filter where '*' matches any run of characters. The pattern is
 * compiled into a flat list of (command, argument) pairs.
 */
public class WildCardFilter implements FileFilter, FilenameFilter
{

	String wildPattern=null;
	Vector pattern=new Vector();

	// Input rules:
	//   The user may supply an arbitrary number of '*' characters in
	//   the pattern.  The '**' is allowed, but ignored.
	//   Everything else in the pattern is literal.
	public WildCardFilter(String p_wildPattern)
	{
		wildPattern=p_wildPattern;
		String p=wildPattern.toLowerCase();

		// delete extra '*'s
		int di;
		// Runs of '*' collapse to one, for example "a***b" becomes "a*b", so the tokenizer never
		// yields two '*' tokens in a row.
		for(di=p.indexOf("**");di>=0;di=p.indexOf("**"))
			p=p.substring(0,di+1)+p.substring(di+2);

		// returnDelims is true, so each '*' comes back as its own token.
		StringTokenizer st=new StringTokenizer(p,"*",true);
		String token=null;
		while(st.hasMoreTokens())
		{
			token=st.nextToken();
			if(token.equals("*"))
			{
				// A '*' followed by a literal becomes (find, literal). A trailing '*' becomes
				// (find, anything), which accepts the rest of the name.
				pattern.addElement(FIND);
				if(st.hasMoreTokens())
				{
					token=st.nextToken();
					pattern.addElement(token);
				}
				else
				{
					pattern.addElement(ANYTHING);
				}
			}
			else
			{
				pattern.addElement(EXPECT);
				pattern.addElement(token);
			}
		}
		// Without a trailing '*', the name must end right after the last literal.
		if(!"*".equals(token))
		{
			pattern.addElement(EXPECT);
			pattern.addElement(NOTHING);
		}
	}

	public static void main(String[] args) throws Exception
	{
		// A quick test...
		WildCardFilter filter=new WildCardFilter("*s*~");
		System.out.println("Internal structure:");
		System.out.println("  toString: "+filter.toString());
		System.out.println("  toPattern: "+filter.toPattern());
		System.out.println("Directory listing:");
		// list the current directory
		File f=new File(".");
		String[] result=f.list(filter);
		System.out.println("  directory "+f.getCanonicalPath());
		if (result.length==0)
			System.out.println("  No files match "+filter);
		else
			for (int i=0; i<result.length; ++i)
				System.out.println("  "+result[i]);
	}

        /**
         * Only the name is matched; the directory is ignored.
         */
        public boolean accept(File p_file)
        {
                return accept(null,p_file.getName());
        }

	/**
	 * subs is the index in the lowered name consumed so far. The pairs are applied in order.
	 */
	public boolean accept(File dir, String s)
	{
		boolean result=true; // Assume success...
		String t=s.toLowerCase();
		String cmd=null;
		String arg=null;
		int subs=0;

		int i;
		for(i=0;i<pattern.size();i+=2)
		{
			cmd=(String)pattern.elementAt(i);
			arg=(String)pattern.elementAt(i+1);
			if(cmd.equals(FIND))
			{
				if(arg.equals(ANYTHING)) return result;
				// Takes the first occurrence at or after subs; the last literal, which the name must
				// end with, takes its last occurrence, which must not start before subs.
				int from=subs;
				subs=(i+4==pattern.size()&&NOTHING.equals(pattern.lastElement()))?t.lastIndexOf(arg):t.indexOf(arg,subs);
				if(subs<from) return false;
				subs+=arg.length();
			}
			else if(cmd.equals(EXPECT))
			{
				if(arg.equals(NOTHING))
				{
					if(subs!=t.length()) result=false;
					return result;
				}
				else
				{
					// It had better show up in the next characters!
					int e=t.indexOf(arg,subs);
					// The literal must start exactly at subs.
					if(e!=subs) return false;
					subs+=arg.length();
				}
			}
		}
		// This should not be possible...?
		return result;
	}

	public String toString()
	{
		return wildPattern;
	}

	public String toPattern()
	{
		StringBuffer result=new StringBuffer();
		for(int i=0; i<pattern.size(); i+=2)
		{
			result.append("(")
				.append((String)pattern.elementAt(i))
				.append(" ")
				.append((String)pattern.elementAt(i+1))
				.append(") ")
				;
		}
		return result.toString();
	}

	final String FIND="find";
	final String EXPECT="expect";
	final String ANYTHING="anything";
	final String NOTHING="nothing";
}
