/*
 * A Handler whose getClassName reads back the "class" entry that ConnectionEvent.sendResult stores
 * in a message's data, also keeping the bundle and the name in public fields.
 */
package com.bellero.lcrm.connection.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class EventHandler extends Handler {
	
	public String msgClassName = new String();
	public Bundle mBundle;
	public String getClassName(Message msg){
		mBundle = msg.getData();
		
		if(mBundle!=null){
			msgClassName = mBundle.getString("class");
			return msgClassName;
		}else{
			return " ";
		}
	}
}
