package by.talveza.belavia.service.wsdl;

public class WS_Enums {
	public enum SoapProtocolVersion {
		Default(0),
		
		Soap11(1),
	
		Soap12(2);			
		
		/**
		 * Initializes a new instance of the SoapProtocolVersion class. 
		 *
		 * @param code The value of the SoapProtocolVersion instance.
		 */
		SoapProtocolVersion(int code) {
			this.code = code;
		}
		
		/** Field code */
		private int code;
		
		/**
		 * Get code.
		 *
		 * @return code as int.
		 */
		public int getCode() {
			return code;
		}
		
		/**
		 * From string.
		 *
		 * @param text the text
		 * @return the soap protocol version
		 */
		public static SoapProtocolVersion fromString(String text) {
	          // Only an exact, case-sensitive match is accepted; any other text gives null, and
	          // null text throws NullPointerException.
	          return text.equals("Default") ?  SoapProtocolVersion.Default : text.equals("Soap11") ?  SoapProtocolVersion.Soap11 : text.equals("Soap12") ?  SoapProtocolVersion.Soap12 : null;
	    }
	}
	/**
	 * OnlineTimeTable sends the constant name, not this code, as Type.
	 */
	public enum TimeTableType {
		/** Arrival time table type.
		 * */
		Arrival(0),
		
		/** Departure time table type.
		 * */
		Departure(1);
	
		/**
		 * Initializes a new instance of the TimeTableType class. 
		 *
		 * @param code The value of the TimeTableType instance.
		 */
		TimeTableType(int code) {
			this.code = code;
		}
		
		/** Field code */
		private int code;
		
		/**
		 * Get code.
		 *
		 * @return code as int.
		 */
		public int getCode() {
			return code;
		}
		
		/**
		 * From string.
		 *
		 * @param text the text
		 * @return the time table type
		 */
		public static TimeTableType fromString(String text) {
	          // Only an exact, case-sensitive match is accepted; unknown text gives null, and null
	          // text throws NullPointerException.
	          return text.equals("Arrival") ?  TimeTableType.Arrival : text.equals("Departure") ?  TimeTableType.Departure :  null;
	    }
	}
}
