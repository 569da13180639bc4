/*
 * Holds three global mutable flags, each false until some caller sets it.
 */
package com.cylano.util.provider;

public class MyToolConfig {
	
 public static boolean isNoNeedChipID=false;
 public static boolean isWorkSeeChipMessage=false;
 public static boolean isWorkDisAssembler=false;

}
