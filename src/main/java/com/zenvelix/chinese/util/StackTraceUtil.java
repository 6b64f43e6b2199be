/*
 * Turns a Throwable's printed stack trace into a String by printing it into an in-memory stream; a
 * null throwable returns the fixed default message instead.
 */
package com.zenvelix.chinese.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class StackTraceUtil {
	
	private static String defaultMessage = ""; 

    /**  
     * 获取堆栈信息  
     */  
    public static String getStackTraceString(Throwable throwable) throws IOException {  
    	if (throwable == null)
    		return defaultMessage;
    	
        String ret = "";  

	        ByteArrayOutputStream baos = new ByteArrayOutputStream();   
	        try
	        {
	            throwable.printStackTrace(new PrintStream(baos));
	        }finally {
	        	// Closing a ByteArrayOutputStream has no effect, so its contents can still be read
	        	// afterwards.
	        	baos.close();
	        }
        
        // The bytes are decoded with the platform default charset.
        ret = baos.toString();
        
        return ret;  
    } 
}
