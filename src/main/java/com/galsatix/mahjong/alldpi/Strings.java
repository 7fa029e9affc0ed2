/*
 * Loads the strings of the language chosen by Settings.language from raw resources, serves them by
 * index, and fills ^N markers with parameters queued by addParam. load must run before get or
 * format; addParam fills strParam from slot 0, and format resets the counter so the next set of
 * parameters starts again at 0. getLangName reads each resource's header once to cache language
 * names, and calcLocale matches a locale code against the short names.
 */
package com.galsatix.mahjong.alldpi;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.R;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

final class Strings {
	
	static String[] strings[];
	static String[] oneStrings;
	static final char SEPARATE_CHAR = '^';
	static int[][] colectionInfo;
	static char[] C100_RUS_CHARS;
	static int tick; 
	static boolean started = false;
	
	// Localization
	static String[] LANG_NAMES;
	static String[] LANG_NAMES_SHORT;
	final static int[] LANGS = {R.raw.strings_en,
		R.raw.strings_de,
		R.raw.strings_es,
		R.raw.strings_fr,
		R.raw.strings_it,
		R.raw.strings_ru,
		R.raw.strings_pt,
		R.raw.strings_tr};
	
	/**
	 * Decodes 1-, 2- and 3-byte UTF-8 forms, stopping at a zero byte or at length. Masks undo the
	 * sign of Java bytes: 0xD0 0x9F gives (0x10 << 6) | 0x1F = 0x41F. A multibyte lead byte in the
	 * last position is appended undecoded.
	 */
	static String readUTF(byte UTFBuffer[], int offset, int length)
	{
		StringBuffer buff = new StringBuffer();
		for(int i = 0; i < length; i++)
		{
			int c = UTFBuffer[offset + i];
			if (c != 0) // End of buffer 
			{
				if ((c & 0x80) == 0x80) // not one byte 
				{
					if (i + 1 < length)
					{
						int c2 = UTFBuffer[offset + (++i)];
						if ((c & 0xE0) == 0xE0) // 24 bit
						{
							if (i + 1 < length)
							{
								int c3 = UTFBuffer[offset + (++i)];
								c = ((c & 0x0F) << 12) | ((c2 & 0x3F) << 6) | (c3 & 0x3F);
							}
						}
						else
						{
							c = ((c & 0x3F) << 6) | (c2 & 0x3F);
						}
					}
				}
				buff.append((char) c);
			}
			else // end of line
			{
				break;
			}
		}
		return buff.toString();
	}
	
	/**
	 * Runs once only. For each language it collects the characters CoolFont.TEXT has no glyph for,
	 * and leaves Settings.language equal to LANGS.length.
	 */
	static void testChars()
	{
		if(!started)
		{
			started = true;
			Vector chars = new Vector();
			Vector sts = new Vector();
			Settings.language = 0;
			while (Settings.language < LANGS.length)
			{
				load();
				String string = get(0);
				for (int i = 0; i < string.length(); i++)
				{
					int id = CoolFont.TEXT.getCharNumber(string.charAt(i));
					if (id == -1)
					{
						int uni = string.charAt(i);
						Integer a = new Integer(uni);
						if (chars.indexOf(a) == -1)
						{
							// Inserts before the first larger code, keeping chars ascending and
							// sts parallel to it.
							int j = 0;
							while (j < chars.size())
							{
								if (uni < ((Integer)chars.elementAt(j)).intValue())
									break;								
								j++;
							}
							chars.insertElementAt(a, j);
							sts.insertElementAt(string, j);
						}
					}
				}
				Settings.language++;
			}
			for (int i = 0; i < chars.size(); i++)
			{
				int uni = ((Integer)chars.elementAt(i)).intValue();
				String st = (String)sts.elementAt(i);
			}
		}
	}

	static void load() {
		
		// Allocated fresh on each load, with room for 10 parameters between format calls.
		strParam = new String[10];
		try {
			DataInputStream in = new DataInputStream(App.activity.getResources().openRawResource(LANGS[Settings.language]));
			// Layout is a short count followed by that many DataInput UTF strings; if reading
			// fails, the remaining entries stay null.
			short stringCount = in.readShort();
			oneStrings = new String[stringCount];
			for (int i = 0; i < stringCount; i++) {
				oneStrings[i] =in.readUTF();
			}
			in.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An id out of range, or a call before load, returns an empty string after printing the trace.
	 */
	static String get(int id)
	{
		try{
			return oneStrings[id];
		}
		catch(Throwable th){
			th.printStackTrace();
		}
		return "";
	}	
	
	static String strParam[];
	static int currentParam = 0;
	static void addParam(int id)
	{
		addParam(Integer.toString(id));
	}
	
	static void addParam(String id)
	{
		strParam[currentParam++] = id;
	}
		
	static String format(int id)
	{
		// A negative id returns null instead of a string.
		if (id < 0)
			return null;
		return format(get(id));
	}

	/**
	 * Each ^ plus a digit from 1 to 9 takes strParam[digit - 1], and the marker uses up both
	 * characters: "Score ^1 of ^2" with parameters "5" and "10" gives "Score 5 of 10".
	 */
	static String format(String formatS) {
		int start = 0;
		currentParam = 0;
		
		StringBuffer sb = new StringBuffer();
		while(true)
		{
			int nextMarker = formatS.indexOf(SEPARATE_CHAR, start);
			if(nextMarker < 0)
			{
				sb.append(formatS.substring(start));				
				break;
			}			
			sb.append(formatS.substring(start, nextMarker));
			sb.append(strParam[(formatS.charAt(nextMarker + 1)) - '1']);
			start = nextMarker + 2;
		}
		return sb.toString();
	}
	
	static void loadColection(int id)
	{
	}	
	
	static int freeCollections()
	{
		return 0;
	}
	
	/**
	 * Reads the first 20 bytes of each resource, taking the short name from bytes 2 to 4 and the
	 * full name from bytes 5 to 19. A failure sets both names to "???", and results are cached
	 * after the first call.
	 */
	static final String getLangName(int lang)	{
		if (LANG_NAMES == null) {
			LANG_NAMES = new String[Target.LANGS_COUNT];
			LANG_NAMES_SHORT = new String[Target.LANGS_COUNT];
			byte[] name = new byte[20];
			for (int i = 0; i < Target.LANGS_COUNT; i++)
			{
				try {					
					InputStream in = App.activity.getResources().openRawResource(LANGS[i]);
					in.read(name, 0, 20);
					LANG_NAMES[i] = readUTF(name, 5, 15);
					LANG_NAMES_SHORT[i] = readUTF(name, 2, 3);					
					in.close();
				}
				catch (Throwable th) {
					LANG_NAMES[i] = LANG_NAMES_SHORT[i] = "???";
				}			
			}
		}
		return LANG_NAMES[lang];
	}	
	
	/**
	 * Tries the "Lang" property first, then microedition.locale, then "en". Only an exact match
	 * with a short name counts, the last match wins, and with no match the language stays 0.
	 */
	final static void calcLocale()
	{
		getLangName(0);
		String lang = Screen.midlet.getAppProperty("Lang");
		if (lang == null || lang.length() < 2)
		{
			lang = System.getProperty("microedition.locale");
		}
		if (lang == null || lang.length() < 2)
		{
			lang = "en";
		}
		Settings.language = 0;
		for (byte i = 0; i < LANG_NAMES_SHORT.length; i++)
		{
			if (lang.equals(LANG_NAMES_SHORT[i]))
			{
				Settings.language = i;
			}
		}
	}	
	
	static String get1(String s) {
		return s;
	}

}
