/*
 * Queues timestamped log lines and error or information dialogs onto the SWT UI thread through one
 * shared instance from getDefault. It also turns a hex chip id into a name by reading fixed bit
 * fields. Each writer formats the time on the calling thread, then hands the display work to
 * Display.asyncExec.
 */
package com.cylano.util.communicate;

import com.cylano.util.ui.UiUtilActivator;

import java.text.SimpleDateFormat;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class WriteMessage {
	/**
	 * Created lazily by getDefault; the private constructor keeps other classes from creating
	 * more.
	 */
	public static WriteMessage wm;
	/**
	 * Shared formatter; the writers are synchronized on this instance, so they never use it at the
	 * same time.
	 */
	public SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Stored only by writeErrMessageAndOpenErrorDialog2; the other writers keep a local copy.
	 */
	public String time ="";
	public static WriteMessage getDefault() {
		if (wm == null) 
			wm = new WriteMessage();
		return wm;
	}
	
	private WriteMessage(){}

	/**
	 * Builds a name from fields of the hex id and returns idIN unchanged as soon as any field has
	 * no match; null or empty gives "UnKnow". For example "F0321000" has top bits 0xF, bits 16-27
	 * equal to 0x032, bits 10-15 giving 0x10, and zero low fields, so it becomes "KF32F032ASA".
	 */
	public String GuessChipSel(String idIN) {
			if(idIN !=null && !idIN.equalsIgnoreCase("")){
		      	String KF32Name = "";
		      	Long IdNum  = Long.parseLong(idIN, 16);
		    	try {
		    		
		    		// The mask keeps every bit above 27, so an id longer than eight hex digits
		    		// gives more than 0xF and matches nothing.
		    		Long buf = (IdNum&~0xfffffffL)>>28;
		    		if (buf == 0xf) KF32Name += "KF32F";
		    		else if (buf == 1) KF32Name += "KF32L";
		    		else if (buf == 2) KF32Name += "KF32LS";
		    		else if (buf == 3) KF32Name += "KF32LE";
		    		else if (buf == 0xD) KF32Name += "KF32D";
		    		else if (buf == 0xB) KF32Name += "KF32DL";
		    		else if (buf == 0xA) KF32Name += "KF32A";
		    		else if (buf == 0x9) KF32Name += "KF32M";
		    		else return idIN;
		    		
		    		 // Bits 16 to 27 become three hex digits, left-padded with zeros, so 0x32
		    		 // becomes "032".
		    		 buf = (IdNum&0xfff0000L)>>16;
		    		 String namen = Long.toHexString(buf);
		    		while (namen.length()<3) {
		    			namen = "0"+namen;
					}
		    		 
		    		 KF32Name += namen;
		    		 
		    		 // Bits 10 to 15 shifted right by 8 leave the low two bits zero, so only
		    		 // multiples of 4, such as 0x14 or 0xF4, can match.
		    		 buf = (IdNum&0xfc00L)>>8;
		    		if (buf == 0x10) KF32Name +="A";
		    		else if (buf == 0x20) KF32Name +="B";
		    		else if (buf == 0x30) KF32Name +="C";
		    		else if (buf == 0x40) KF32Name +="D";
		    		else if (buf == 0x50) KF32Name +="E";
		    		else if (buf == 0x60) KF32Name +="F";
		    		else if (buf == 0x70) KF32Name +="P";
		    		else if (buf == 0x80) KF32Name +="G";
		    		else if (buf == 0x90) KF32Name +="H";
		    		else if (buf == 0xA0) KF32Name +="I";
		    		else if (buf == 0xB0) KF32Name +="J";
		    		else if (buf == 0xC0) KF32Name +="K";
		    		else if (buf == 0xD0) KF32Name +="L";
		    		else if (buf == 0xE0) KF32Name +="M";
		    		else if (buf == 0x14) KF32Name +="O";
		    		else if (buf == 0xF0) KF32Name +="N";
		    		else if (buf == 0xF4) KF32Name +="R";
		    		else if (buf == 0xF8) KF32Name +="S";
		    		else return idIN;
		    		
		    		 // Bits 0 to 3 are appended before bits 4 to 9, so the letters do not follow
		    		 // bit order.
		    		 buf = (IdNum&0xfL)>>0;
		    		if (buf == 0x0) KF32Name +="S";
		    		else if (buf == 0x1) KF32Name +="M";
		    		else if (buf == 0x2) KF32Name +="N";
		    		else if (buf == 0x3) KF32Name +="Q";
		    		else if (buf == 0x4) KF32Name +="D";
		    		else if (buf == 0x5) KF32Name +="K";
		    		else if (buf == 0x6) KF32Name +="O";
		    		else if (buf == 0x7) KF32Name +="T";
		    		else if (buf == 0x8) KF32Name +="U";
		    		else if (buf == 0x9) KF32Name +="B";

		    		else return idIN;
		    		
		    		 buf = (IdNum&0x3f0L)>>4;
		    		if (buf == 0x0) KF32Name +="A";
		    		else if (buf == 0x1) KF32Name +="B";
		    		else if (buf == 0x2) KF32Name +="C";
		    		else if (buf == 0x3) KF32Name +="D";
		    		else if (buf == 0x4) KF32Name +="E";
		    		else if (buf == 0x5) KF32Name +="F";
		    		else if (buf == 0x6) KF32Name +="G";
		    		else if (buf == 0x7) KF32Name +="M";
		    		else if (buf == 0x8) KF32Name +="N";
		    		else if (buf == 0x9) KF32Name +="P";
		    		else if (buf == 0xa) KF32Name +="R";
		    		else if (buf == 0xb) KF32Name +="S";
		    		else if (buf == 0xc) KF32Name +="K";
		    		else if (buf == 0xd) KF32Name +="T";
		    		else if (buf == 0xe) KF32Name +="U";
		    		else if (buf == 0xf) KF32Name +="V";
		    		else if (buf == 0x10) KF32Name +="W";
		    		else if (buf == 0x11) KF32Name +="X";
		    		else if (buf == 0x12) KF32Name +="Y";
		    		else return idIN;
		    	} catch (Exception e) {
		    		// Returns whatever part of the name was built before the exception.
		    		return KF32Name;
		    	}
		    	return KF32Name;
			}else
		    	return "UnKnow";
	}
	
	public synchronized void writeMessage(final String message){
		// The time is taken before queuing, so it marks when the call was made, not when the UI
		// shows the line.
		final String time = sf.format(System.currentTimeMillis());
		// asyncExec returns at once and runs the write later on the UI thread, so callers on
		// worker threads don't block.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// This writer joins time and text with a colon; the other writers use a space.
				UiUtilActivator.getDefault().writeMessage(time+":"+message);
				
			}
		});
	}
	
	public synchronized void writeErrMessage(final String message){
		final String time = sf.format(System.currentTimeMillis());
		// Empty messages are dropped after the time has already been formatted.
		if("".equals(message))
			return;
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				UiUtilActivator.getDefault().writeErrMessage(time +" "+message);
			}
		});
	}
	
	public synchronized void writeErrMessageAndOpenErrorDialog(final String message){
		final String time = sf.format(System.currentTimeMillis());
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				UiUtilActivator.getDefault().writeErrMessage(time +" "+message);
				// The dialog has a null parent shell and opens after the log line is written.
				MessageDialog.openError(null, Messages.WriteMessage_60, message);
			}
		});
	}
	

	public synchronized void writeErrMessageAndOpenErrorDialog3(final String message){
		final String time = sf.format(System.currentTimeMillis());
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				UiUtilActivator.getDefault().writeErrMessage(time +" "+message);
				MessageDialog.openError(null, Messages.IMessages_42_2, message);
				
			}
		});
	}
	
	public synchronized void writeErrMessageAndOpenErrorDialog2(final String message){
		time = sf.format(System.currentTimeMillis());
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Only an information dialog is shown; nothing is written to the log.
				MessageDialog.openInformation(null, Messages.WriteMessage_61, message);
			}
		});
	}
	
	public synchronized void writeBLUEMessage(final String message){
		final String time = sf.format(System.currentTimeMillis());
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				UiUtilActivator.getDefault().writeBLUEMessage(time +" "+message);
			}
		});
	}
}
