/*
 * Reads a line-based JSON result from a stream. The first line is parsed into a ResultDesc, and
 * the following lines carry the data it describes. Most failures are returned as Exception objects
 * rather than thrown, so callers must check the type of the returned value.
 */
package daldario.mobile.datamodel.json;

import daldario.mobile.BrakZasadniczychDanychException;
import daldario.mobile.datamodel.ManagedArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;

import org.json.me.JSONException;

public class MemOpt_JsonLib {
	
	public static Object getObjectImportedFromJson(InputStreamReader streamReader, Class returnType) throws IOException, InstantiationException, IllegalAccessException, InstantiationError, JSONException{			
		BufferedReader reader = new BufferedReader(streamReader);
		String line;
		//czytaj opis typu wyniku
		line = reader.readLine();
		if(line == null)
			return null;		
		ResultDesc desc = (ResultDesc)JsonLib.getValue(ResultDesc.class, line);
		if(desc == null){
			return new Exception("brak opisu wyniku.");
		}
		line = reader.readLine();
		// With no data line, an array declared with zero records gives an empty array of the
		// requested component type. A Void request gives null, and anything else gives
		// BrakZasadniczychDanychException.
		if(isEmptyOrOnlyHasSpaces(line)){ 
			if(desc.containsArray() && desc.records == 0){
				return Array.newInstance(returnType.getComponentType(), 0);
			}if (returnType.equals(Void.class))
				return null;
			return new BrakZasadniczychDanychException("Brak zasadniczych danych");
		}
		String resultDescError = desc.getErrorDesc();
		if(!isEmptyOrOnlyHasSpaces(resultDescError))
			return new Exception(resultDescError);
		if(desc.containsException())
			return new Exception((String)JsonLib.getValue(String.class,line));
		if(desc.containsSimpleData())
			return JsonLib.getValue(returnType,line);
		if(ManagedArray.class.isAssignableFrom(returnType))
			return new Exception("managedArray - dodac rozpoznawanie typu przechowywanych danych");
		//odczytaj dane i upakowuj do wlasciwych struktur danych
		int i = 0;
		Class elType = returnType.getComponentType();
		// The array is sized by the declared count, and the first data line read above becomes
		// element 0. Extra lines are still read but dropped, and missing ones leave nulls; for
		// example, records 2 with three lines keeps only the first two.
		Object result = Array.newInstance(elType, desc.records);
		Object[] array = (Object[]) result;
		while(line != null){
			if(i < desc.records){
				array[i++] = JsonLib.getValue(elType, line);
			} 			
			line = reader.readLine();
		}
		return result;
	}
	
	private static boolean isEmptyOrOnlyHasSpaces(String str) {
		if(str == null)
			return true;
		return "".equals(str.trim());
	}


}
