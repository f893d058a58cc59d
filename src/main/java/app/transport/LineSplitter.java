/*
 * Splits text on newlines, trims each piece (which also strips a trailing carriage return) and
 * drops blank pieces, so "a\r\n\n b " yields ["a", "b"].
 */
package app.transport;

import app.network.ListUtils;
import app.network.StringUtils;
import java.util.ArrayList;

class LineSplitter
	{
	public static String[] splitLines(String text)
		{
		ArrayList<String> lines = ListUtils.fromArray(StringUtils.split(text, new char[]{'\n'}));
		
		for (int i = 0; i < ListUtils.size(lines); i++)
			{
			lines.set(i, lines.get(i).trim());
			
			if (StringUtils.isNullOrEmpty(lines.get(i)))
				{
				ListUtils.removeAt(lines, i);
				// Step back so the element that shifted into slot i is checked as well.
				i--;
				}
			}
		
		return lines.toArray(new String[0]);
		}
	}
