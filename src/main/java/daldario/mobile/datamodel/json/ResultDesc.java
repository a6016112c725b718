/*
 * Describes a streamed result. resType selects exception, simple value or array and is matched
 * without regard to case, while records gives the declared array length.
 */
package daldario.mobile.datamodel.json;

public class ResultDesc implements JSONable{
	
	public static final String RESULT_EXCEPTION = "E";
	public static final String RESULT_SIMPLE = "S";
	public static final String RESULT_ARRAY = "A";
	public static final int MAX_RECORDS = 100000;
	public String resType;
	public int records;

	public ResultDesc() {
	}

	public boolean containsException(){
		return RESULT_EXCEPTION.equalsIgnoreCase(this.resType);
	}

	public boolean containsArray(){
		return RESULT_ARRAY.equalsIgnoreCase(this.resType);
	}
	
	public boolean containsSimpleData() {
		return RESULT_SIMPLE.equalsIgnoreCase(this.resType);
	}

	/**
	 * Returns an empty string when the description is valid. An unknown type, or an array count
	 * outside 0 to 100000, yields a message; for example, type A with records -1 fails.
	 */
	public String getErrorDesc(){
		if(!containsException() && !containsSimpleData() && !containsArray())
			return resType +": niepoprawny typ wyniku";
		if(containsArray() && (this.records < 0 || this.records > MAX_RECORDS))
			return "niepoprawna deklaracja ilosci rekordow :"+this.records;
		return "";
	}

}
