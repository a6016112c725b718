/*
 * Converts between Java objects and JSON text by reflection, using the org.json.me library. toJSON
 * and pola2jsonObj copy an object's eligible fields into a JSONObject, and fromJSON and json2pola
 * read them back, with setValue and readArray parsing each raw string according to the field's
 * declared type. getValue parses one value into a requested class, and writeArgsAsString renders
 * an argument list as a JSON array. Only JSONable types are recursed into as nested objects.
 */
package daldario.mobile.datamodel.json;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class JsonLib {

	public JsonLib() {
	}

	/**
	 * The text "null" returns null before any parsing. Integers and longs are trimmed, but doubles
	 * and booleans are parsed as given. A string value is wrapped in a one-key object so the JSON
	 * parser strips its quotes and resolves escapes.
	 */
	public static Object getValue(Class returnType, String value) throws JSONException, InstantiationException, IllegalAccessException,
			InstantiationError {
		Object result = null;
		if(value.equals("null"))
			return null;
		if (returnType == Integer.TYPE || returnType== Integer.class) {
			result = new Integer(value.trim());
		} else if (returnType== Long.TYPE || returnType == Long.class) {
			result = new Long(value.trim());
		} else if (returnType == String.class) {
			JSONObject aa = new JSONObject("{\"a1\"="+value+"}");
			result = aa.getString("a1");
		} else if (returnType == Double.TYPE || returnType== Double.class) {
			result = new Double(value);
		} else if (returnType == Boolean.TYPE || returnType== Boolean.class) {
			result = new Boolean(value);
		} else if (returnType.isArray()) {				
			result = readArray(value, returnType);
		} else if(JSONable.class.isAssignableFrom(returnType)){
			result = readJson(value, returnType);
		} else
			throw new InstantiationError("zwrotka ani prosta ani JSONable: "+returnType);
		return result;
	}

	private static Object readJson(String value, Class returnType)
			throws InstantiationException, IllegalAccessException {
		// The target type needs a public no-argument constructor. fromJSON only prints a
		// JSONException, so malformed text leaves the new object with its default field values.
		Object o = returnType.newInstance();
		fromJSON(value, o);
		return o;
	}

	/**
	 * For example, arguments {1, "x", null} give [1,"x",null]. Array arguments are cast to
	 * Object[] and written recursively as nested arrays.
	 */
	public static String writeArgsAsString(Object args[])
			throws JSONException {
		if (args == null)
			return "null";
		String separator = ",";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			if (i > 0)
				sb.append(separator);
			if(args[i] == null){
				sb.append("null");
			} else if(args[i] instanceof JSONable){
				sb.append(toJSON(args[i]));
			} else if(args[i].getClass().isArray()){
				sb.append(writeArgsAsString((Object[]) args[i]));
			} else {
				sb.append(JSONObject.valueToString(args[i]));
			}
		}
		return '[' + sb.toString() + ']';
	}

	public static String toJSON(Object o) {
		JSONObject j = pola2jsonObj(o);
		return j.toString();
	}

	public static void fromJSON(String txt, Object bean) {
		try {
			JSONObject json = new JSONObject(txt);
			json2pola(json, bean);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Dates become millisecond longs, and JSONable values and arrays become nested JSON. Every
	 * other value is stored as its toString text, so an int 5 is written as "5" and null as
	 * "null", which setValue later skips.
	 */
	public static JSONObject pola2jsonObj(Object bean) {
		JSONObject j = new JSONObject();
		Field fields[] = bean.getClass().getDeclaredFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				if(!isValidField(field))
					continue;
				Object val = field.get(bean);
				if (val instanceof Date)
					val = new Long(((Date) val).getTime());
				else if(val != null && val.getClass().isArray()) {
					// A primitive array fails this cast, and the exception is rethrown as a
					// RuntimeException.
					Object[] arrr = (Object[]) val;
					JSONArray arr = new JSONArray();
					for (int j1 = 0; j1 < arrr.length; j1++) {
						if(arrr[j1] != null && JSONable.class.isAssignableFrom(arrr[j1].getClass())){
							arr.put(pola2jsonObj(arrr[j1]));
						} else {
							arr.put(arrr[j1]);
						}
					}
					j.put(field.getName(), arr);
					continue;
				} else if(val != null && JSONable.class.isAssignableFrom(val.getClass())){
					j.put(field.getName(), pola2jsonObj(val));
					continue;					
					
				}
				j.put(field.getName(), val == null ? "null" : val.toString());
			}
			return j;
		} catch (Exception ex) {
			throw new RuntimeException(ex.toString());
		}
	}

	/**
	 * Every eligible field must have a key in the JSON, because json.get throws on a missing key.
	 * Each value is passed on as text and parsed again by setValue.
	 */
	public static void json2pola(JSONObject json, Object bean) {
		Field fields[] = bean.getClass().getDeclaredFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				if(!isValidField(field))
					continue;				
				setValue(bean, json.get(field.getName()).toString(), field);
			}

		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Only public, instance, non-final and non-volatile fields are serialized, and the same filter
	 * is used in both directions.
	 */
	static boolean isValidField(Field field){
		int mod = field.getModifiers();
		if(!Modifier.isPublic(mod))
			return false;
		if(Modifier.isFinal(mod))
			return false;
		if(Modifier.isStatic(mod))
			return false;
		if(Modifier.isVolatile(mod))
			return false;		
		return true;		
	}

	/**
	 * Null entries stay null. Non-JSONable elements are stored exactly as the parser returns them,
	 * so the array's component type must accept that object.
	 */
	public static Object readArray(String raw_value, Class returnType)
			throws JSONException, InstantiationError, InstantiationException,
			IllegalAccessException {
		JSONArray jarray = new JSONArray(raw_value);
		Class elType = returnType.getComponentType();
		Object result[] = (Object[]) Array.newInstance(elType,
				jarray.length());
		for (int i = 0; i < jarray.length(); i++){				
			if(jarray.isNull(i))
				continue;				
			if (JSONable.class.isAssignableFrom(elType)){
				Object o = elType.newInstance();
				json2pola(jarray.getJSONObject(i), o);
				result[i] = o;
			}else {
				result[i] = jarray.get(i);
			}
		}
		return result;
	}

	private static void setValue(Object bean, String rawValue, Field field)
			throws IllegalArgumentException, IllegalAccessException,
			InstantiationError, JSONException, InstantiationException {
		// A missing or "null" value leaves the field at its current value.
		if(rawValue == null || rawValue.equals("null")){
			return;
		}
		Class fieldClass = field.getType();
		if (fieldClass == String.class) {
			field.set(bean, rawValue);
		} else if (fieldClass.isArray()) {
			field.set(bean, readArray(rawValue, fieldClass));
		} else if (fieldClass == Integer.TYPE ||fieldClass == Integer.class) {
			field.set(bean, new Integer(rawValue));
		} else if (fieldClass == Long.TYPE ||fieldClass ==  Long.class) {
			field.set(bean, new Long(rawValue));
		} else if (fieldClass == Double.TYPE ||fieldClass ==  Double.class) {
			field.set(bean, new Double(rawValue));
		} else if (fieldClass == Boolean.TYPE ||fieldClass ==  Boolean.class) {
			field.set(bean, new Boolean(rawValue));
		} else if (fieldClass == Date.class) {
			// Expects millisecond text, matching what pola2jsonObj writes for a Date.
			field.set(bean, new Date(Long.parseLong(rawValue)));
		} else if(JSONable.class.isAssignableFrom(fieldClass)){
			Object o = fieldClass.newInstance();
			json2pola(new JSONObject(rawValue), o);
			field.set(bean, o);
		} else {
			throw new IllegalArgumentException("lk brak obslugi typu "+fieldClass); 
		}
	}

}
