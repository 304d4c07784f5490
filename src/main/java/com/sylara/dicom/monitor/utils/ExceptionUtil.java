package com.sylara.dicom.monitor.utils;

public class ExceptionUtil {

	/**
	 * Builds a report with the message and only the stack frames from com.sylara classes, separated
	 * by CRLF and <br /> for text or HTML display.
	 */
	public static String getExceptionTxt(Throwable e){
		StringBuilder sOut = new StringBuilder();

		sOut.append("----------\r\n<br />");
		// A null message is written as the text "null".
		sOut.append(e.getMessage() + "\r\n<br />");

		StackTraceElement[] trace = e.getStackTrace();
		for (StackTraceElement s : trace) {
			String ste = s.toString();

			if (ste.contains("com.sylara")) {
				sOut.append(s + "\r\n<br />");
			}

		}
		
		return sOut.toString();
	}
}
