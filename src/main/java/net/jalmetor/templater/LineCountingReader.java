package net.jalmetor.templater;

import java.io.File;
import java.io.FileWriter;

/**
 * Reads a char array by index while tracking the 1-based row and column of the char at the current
 * index.
 */
public class LineCountingReader {
	private char[] charArray_;
	private int index_;
	private int column_;
	private int row_;
	private String name_;
	private TemplateSource templateSource_;
	
	public LineCountingReader(TemplateSource ts, char[] cArray) {
		charArray_ = cArray;
		column_ = 1;
		row_ = 1;
		index_ = 0;
		templateSource_ = ts;
	}
	public int length() {return charArray_.length;}

	public char peekChar() {
		return charArray_[index_];
	}

	public char nextChar() {
		char nc = charArray_[index_];
		consume();
		return nc;
	}

	/**
	 * Both arguments are absolute array indexes; i is inclusive and j is exclusive.
	 */
	public String substring(int i, int j) {
		return new String(charArray_,i,j-i);
	}
	public void consumeTo(int i){
		// Advances only through consume() so that row and column stay correct. A target behind the
		// current index throws.
		if (i <index_)
				throw new InternalProblem("new index of " + i + " less than current index " + index_);
		while(i != index_){
			consume();		
		}
	}
	public int position(){
		return index_;
	}

	public boolean endOfStream() {
		return index_ >= charArray_.length;
	}

	/**
	 * Returns the absolute index of the first match at or after the current position, or -1 if
	 * there is none.
	 */
	public int indexof(String s) {
		int targetIndex = 0;
		for (int i = index_; i < charArray_.length; i++) {
			if (charArray_[i] == s.charAt(targetIndex)) {
				targetIndex++;
				if (targetIndex == s.length()) {
					return i - s.length() + 1;
				}
			} else {
				// resumes one past where the failed partial match began
				i -= targetIndex;
				targetIndex = 0;
			}
		}
		return -1;
	}

	/**
	 * Running past the end of the array counts as no match; the caught exception handles this.
	 */
	public boolean isAt(String s) {
		try {
			int len = s.length();
			for (int i = 0; i < len; i++) {
				if (charArray_[index_ + i] != s.charAt(i))
					return false;
			}
			return true;
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			return false;
		}
	}


	public int row() {return row_;}

	public int column() {return column_;}
	/**
	 * Row and column describe the char now at index_. For "a\r\nb", the '\r' is at row 1 column 2,
	 * the '\n' is at row 2 column 0, and the 'b' is at row 2 column 1.
	 */
	public void consume() {
		index_++;
		if (index_ < charArray_.length){
			column_++;
			//chose one or the other, not both
			boolean newLine = false;
			//a CR directly followed by LF is not counted, the LF counts for the pair
			if (charArray_[index_] == '\n')
				newLine = true;
			if (charArray_[index_] == '\r'){
				if (index_ +1 < charArray_.length){
					if (charArray_[index_+1] != '\n')
						newLine = true;
				}
				else
					newLine = true;
			}
			if (newLine){		
				row_++;		
				column_ = 0;
			}
		}
	}
	String getName(){return name_;}
	
	//this is here to help test the new line algorithm above
	public static void main(String[] args)throws Exception {
		char cr = 13;
		char nl = 10;
		String crnl = "" + cr + nl;
		File f = new File("test");
		FileWriter fw = new FileWriter(f);
		fw.write(crnl);
		fw.close();
		System.out.println(f.getCanonicalPath());
	}
	TemplateSource getTemplateSource() {return templateSource_;}
}
