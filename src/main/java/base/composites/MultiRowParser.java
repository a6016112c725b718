/*
 * Splits a format string once into ordered sections: literal text and names written in braces.
 * getFormattedText then walks the sections for each record. Literals are copied as they are.
 * Sections for which isEnter holds become newlines. Other names are replaced by the data of the
 * column whose multi-row code matches.
 */
package base.composites;

import base.data.ColumnDef;
import base.data.StringDataGetter;

import daldario.mobile.MultiRowCode;
import daldario.mobile.UtilsM;

import java.util.ArrayList;

/**
 * Parser formatu wielowierszowego. 
 * Do podzialu tekstu na sekcje.
 */
public class MultiRowParser {

	/**
	 * Początek nazwy pola sterującego. Np {fv}.
	 */
	public static final char START = '{';

	/**
	 * Koniec nazwy pola sterującego.
	 */
	public static final char END = '}';
	
	/**
	 * Sections in format order. Literal sections and brace-name sections can alternate.
	 */
	private ArrayList sections = new ArrayList();

	public MultiRowParser(String format) {
		prepare(format);
	}

	private void prepare(String format) {
		if(UtilsM.napisPustyLubTylkoSpacje(format)){
			return;
		}
		int currentStart = 0;
		// Trace for "Ab{x}C": literal "Ab", name "x", then literal "C". For "Ab{x" there is no
		// closing brace, so the tail "{x" is kept as a literal, brace included.
		while(currentStart<format.length()){			
			int startPos = format.indexOf(START, currentStart);
			if(startPos<0){
				/* nie znaleziono - liczy sie caly tekst jako jedna ramka*/
				sections.add(new MultiRowSection(format.substring(currentStart, format.length())));
				return;
			}
			if(startPos-currentStart>0){
				/* dodaj tekst pomiedzy sekcjami */
				sections.add(new MultiRowSection(format.substring(currentStart, startPos)));
				currentStart = startPos;
			}
			
			/* szukaj konca nazwy pola*/
			int endPos = format.indexOf(END, currentStart+1);
			if(endPos<0){
				/* nie znaleziono - liczy sie caly tekst jako jedna ramka*/
				sections.add(new MultiRowSection(format.substring(currentStart, format.length())));
				return;
			}
			
			// The name excludes both braces, so "{}" produces an empty name.
			MultiRowSection section = new MultiRowSection(format.substring(startPos+1, endPos));
			section.setSectionNameFlag();
			sections.add(section);
			
			currentStart = endPos+1;
		}
	}

	/**
	 * A name with no matching column, no data getter or null data adds nothing to the output.
	 */
	public String getFormattedText(ColumnDef[] columnsDef, Object record) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < sections.size(); i++) {
			MultiRowSection section = (MultiRowSection) sections.get(i);
			if(section.isSectionName()){
				if(section.isEnter()){
					b.append("\n");
				}else{
					String sectionName = section.getSectionDesc();
					ColumnDef col = findColumnDefWithMultiRowCode(
							columnsDef, sectionName);
					if(col!=null){
						StringDataGetter dataGetter = col.getDataGetter();
						if(dataGetter!=null){
							String data = dataGetter.getData(record);
							if(data!=null){
								b.append(data);
							}
						}
					}
				}
			}else{
				b.append(section.getSectionDesc());
			}
		}
		return b.toString();
	}

	/**
	 * Compares codes ignoring case and returns the first match. Columns without a multi-row code
	 * are skipped.
	 */
	private ColumnDef findColumnDefWithMultiRowCode(ColumnDef[] columnsDef,
			String sectionName) {
		for (int i = 0; i < columnsDef.length; i++) {
			ColumnDef col = columnsDef[i];
			MultiRowCode multiRowCode = col.getMultiRowCode();
			if(multiRowCode!=null){
				if(sectionName.equalsIgnoreCase(multiRowCode.getCode())){
					return col;
				}
			}
		}
		return null;
	}

}
