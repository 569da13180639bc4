package com.cylano.util.communicate;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.util.IConfigurationProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class ICSPOperationFactory {
	/** Whether the current work process requires ID below */
	protected static boolean isWorkNeedID;
	/** Whether each work to execute an erase operation */
	protected static boolean isEraseBeforWork;
	/** Whether the erase operation will perform empty action */
	protected static boolean isCheckNullAfterErase;
	/** Whether the current work process will perform write-flash operation */
	protected static boolean isWriteFlash;
	/** Whether the current work process implements the write operation of Data memory */
	protected static boolean isWriteFlashDate;
	/** Whether the current work process will set the chip protect code */
	protected static boolean isWrtiteProtect;
	/** Status monitor*/
	protected static IProgressMonitor monitor;
	protected static Memory memory;
	protected static IConfigurationProvider chipxmlmessage;
	/** According to the paragraph parametric data value is written to the clock register. */
	protected static List<String> ChipTrimValue = null;
	/** CalibrationTrim Value Vect. */
	protected static List<String> ChipCalibrationValue = null;
	/** According to paragraph parametric protect flag value settings. */
	protected static List<String> proflag = null;
	/** Start operation elapsed time. */
	protected static long starttime;
	/** Finish the elapsed time. */
	protected static long stoptime;
	/** not isp */
	public static String NO_ISP = "21436587";
	/** isp od mod */
	public static String ODMOD = "78563412";
	/** isp no */
	public static String ODMOD_NO_ISP = "65872143";
	/* protect flag */
	public static String Protect_NO = "5A5AA5A5";
	/* protect flag */
	public static String Protect_A = "5A0EA5F1";
	/* protect flag */
	public static String Protect_Cf = "FFFFFFFF";
	/* protect flag */
	public static String Protect_D = "DEBC2143";

	/**
	 * Perform all ICS operations for a write operation.
	 * 
	 * param pmonitor
	 * 			The status monitor
	 * param parameter
	 * 			The command parameter of the operation
	 * param pmemory
	 * 			The Memory object to be downloaded
	 * param isBatchProgram
	 * 			Whether batch programming
	 * return
	 * 			A Map(Key-Value) that holds the key OK when programming succeeded,
	 * 			empty otherwise
	 */
	public static Map<String, List<?>> programHandler(IProgressMonitor pmonitor,
			String parameter, Memory pmemory, boolean isBatchProgram) {
		Map<String, List<?>> tempMap = new HashMap<String, List<?>>();
		/* Parameter extraction */
		initCommand(parameter);
		monitor = pmonitor;
		/* Parameters of the object to be downloaded Memory object */
		memory = pmemory;
		/* Defines the chip parameters */
		chipxmlmessage = memory.getConfigurationProvider();

		/* Do progress marker */
		boolean isNotFineErr = true;
		/* Print header parameter information */
		if (!isBatchProgram) {
			WriteMessage.getDefault().writeMessage(
					"---------------------- programme -----------------------------");
		}
		/* Initialize direction , Software module load , hardware initialization */
		isNotFineErr = all_Thread_Open_Set(parameter, true, isBatchProgram,
				false);

		/* Check the chip ID and read TrimValue */
		if (isNotFineErr) {
			isNotFineErr = all_Thread_Check_ID_and_ReadTrim(true,
					isWrtiteProtect);
		}

		/* Record programing start time */
		if (!isBatchProgram) {
			starttime = System.currentTimeMillis();
		}

		if (isNotFineErr) {
			if (proflag != null) {
				String ProSetVaule = "";
				for (int i = 0; i < proflag.size(); i++) {
					ProSetVaule += proflag.get(i);
				}
				if (!ProSetVaule.equalsIgnoreCase(Protect_NO)
						&& !ProSetVaule.equalsIgnoreCase(Protect_Cf)
						&& (!isEraseBeforWork || memory.is_different_download)) {// Need
																					// erase
																					// chip
																					// before
																					// work
					// 'The program must be erased, please choose the program
					// again.'
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_225);
					isNotFineErr = false;// Do progress marker
				}
			} else {
				if (isWorkNeedID) {
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_222);
				} else {
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_223);
				}
				isNotFineErr = false;// Do progress marker
			}

		}

		/*
		 * ISP program branch
		 */
		if (isNotFineErr && !isPowerONProgram(true)) {
			WriteMessage.getDefault().writeMessage(
					Messages.ICSPOperationFactory_226);// Power on programming
														// failed.
			isNotFineErr = false;// Do progress marker
		}
		if (isNotFineErr) {
			if (ChipTrimValue == null || ChipCalibrationValue == null) {
				WriteMessage.getDefault().writeErrMessage(
						Messages.ICSPOperationFactory_226_1);// Can not read the
				// clock
				if (isWorkNeedID) {
					isNotFineErr = false;// Do progress marker
				}
			}
			if (isNotFineErr
					&& (ChipTrimValue != null && ChipCalibrationValue != null)
					&& !WriteDeviceTrim(ChipTrimValue, ChipCalibrationValue)) {// Failed
																				// to
																				// write
																				// device
																				// clock
																				// Trim
																				// calibration
																				// values.
				isNotFineErr = false;// Do progress marker
			}
		}
		if (isNotFineErr && isEraseBeforWork && (!memory.is_different_download)) {// Need
																					// erase
																					// and
																					// different
																					// erase
																					// options
			/* Perform the erase action */
			if (isNotFineErr
					&& !DoEraseMcu(isWriteFlash, false, false, false, false)) {
				isNotFineErr = false;// Do progress marker
			}
			/* Empty verification operation */
			if (isNotFineErr
					&& isCheckNullAfterErase
					&& !searchEmpty(isWriteFlash, false, false)) {
				isNotFineErr = false;// Do progress marker
			}
		}

		if (isNotFineErr) {
			if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
				// programme_Data
				if ((!memory.is_different_download) && isNotFineErr
						&& isWriteFlashDate) {
					/* Data operation */
					if (isNotFineErr && !writeData()) {
						isNotFineErr = false;// Do progress marker
					}
					if (isNotFineErr) {
						if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
							if (!ReadOrCheckData_11KDPI(true)) {
								isNotFineErr = false;// Do progress marker
							}
						} else {
							if (!ReadOrCheckData(true)) {
								isNotFineErr = false;// Do progress marker
							}
						}
					}

				}
				isPowerDownProgram();
				if (isNotFineErr && !isPowerONProgram(true)) {
					WriteMessage.getDefault().writeMessage(
							Messages.ICSPOperationFactory_226);// Power
																// on
																// programming
																// failed.
					isNotFineErr = false;// Do progress marker
				}
				if (isNotFineErr)

				{
					if (ChipTrimValue == null || ChipCalibrationValue == null) {
						if (isWorkNeedID) {
							isNotFineErr = false;// Do progress marker
						}
					}

					if (isNotFineErr
							&& (ChipTrimValue != null && ChipCalibrationValue != null)
							&& !WriteDeviceTrim(ChipTrimValue,
									ChipCalibrationValue)) {// Failed
																						// to
																						// write
																						// device
																						// clock
																						// Trim
																						// calibration
																						// values.
						isNotFineErr = false;// Do progress marker
					}
				}

			}

			/* Flash written */
			if (isNotFineErr && isWriteFlash) {
				/* Write flash data action */
				if (isNotFineErr && !writeFlash()) {
					isNotFineErr = false;// Do progress marker
				}
				/* Verify the write data correctness, skip if phase for the data */
				if (isNotFineErr
						&& Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
					if (!ReadOrCheckFlash_11KDPI(true, false)) {
						isNotFineErr = false;// Do progress marker
					}
					/* Power cycle the chip after the flash check */
					isPowerDownProgram();
					isPowerONProgram(true);
				} else {
					if (isNotFineErr
							&& (!ReadOrCheckFlash(true, false)) /* Read flash */
					) {
						isNotFineErr = false;// Do progress marker
					}
				}

			}
			// programme_Data
			if ((Integer.parseInt(chipxmlmessage.getChipRange(), 16) != 4)) {
				if ((!memory.is_different_download) && isNotFineErr
						&& isWriteFlashDate) {
					/* Data operation */
					if (isNotFineErr && !writeData()) {
						isNotFineErr = false;// Do progress marker
					}
					if (isNotFineErr) {

						if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
							if (!ReadOrCheckData_11KDPI(true)) {
								isNotFineErr = false;// Do progress marker
							}
						} else {
							if (!ReadOrCheckData(true)) {
								isNotFineErr = false;// Do progress marker
							}
						}
					}

				}
			}
		}

		/* Set the chip's protection lock */
		if (!memory.is_different_download) {

			if (isNotFineErr && isWrtiteProtect) {// Set security code
				if (!writeConfigProtect()) {
					isNotFineErr = false;// Do progress marker
				}
			}
		}

		/* Power off the chip */
		isPowerDownProgram();
		/* Exit chip operation */
		if (!isBatchProgram) {
			try {
				doExit(monitor);
			} catch (Exception e) {
			}
			
		}

		/* The key work steps running coincide with or without error, fault, the job is complete */
		if (isNotFineErr) {// Programming succeeded

			if (!isBatchProgram) {
				stoptime = System.currentTimeMillis() - starttime;
				String timeleft = " " + (stoptime % 1000)
						+ Messages.ICSPOperationFactory_227;// ' ms '
				stoptime = stoptime / 1000;
				timeleft = stoptime % 60 + Messages.ICSPOperationFactory_228
						+ timeleft;
				stoptime = stoptime / 60;
				if (stoptime % 60 != 0) {
					timeleft = " " + stoptime % 60
							+ Messages.ICSPOperationFactory_230 + timeleft;
				}
				WriteMessage
						.getDefault()
						.writeBLUEMessage(
								Messages.ICSPOperationFactory_231
										+ timeleft);// 'program complete, elapsed time:'
			}

			List<String> fill = new ArrayList<String>();
			fill.add("OK");
			tempMap.put("OK", fill);
		} else {// Programming failure
			if (!isBatchProgram) {
				WriteMessage.getDefault().writeMessage(
						Messages.ICSPOperationFactory_234);
			}
		}

		return tempMap;
	}

	/**
	 * Perform all operations of ICS verify.
	 * 
	 * param pmonitor
	 * 			The status monitor
	 * param parameter
	 * 			The command parameter of the operation
	 * param pmemory
	 * 			The Memory object to verify against
	 * return
	 * 			An empty Map(Key-Value); the result is reported through the messages
	 */
	public static Map<String, List<?>> validateHandler(IProgressMonitor pmonitor,
			String parameter, Memory pmemory) {
		Map<String, List<?>> tempMap = new HashMap<String, List<?>>();
		/* Parameter extraction */
		initCommand(parameter);
		monitor = pmonitor;
		/* Parameters of the object load downloaded Memory object */
		memory = pmemory;
		/* Get chip parameters configuration Reading provider */
		chipxmlmessage = memory.getConfigurationProvider();

		/* Do progress marker */
		boolean isNotFineErr = true;

		/* Print header parameter information */
		WriteMessage.getDefault().writeMessage(
				"---------------------- validate ------------------------------");

		/* Initialize the file, software, hardware initialization */
		isNotFineErr = all_Thread_Open_Set(parameter, false, false, false);

		/* Record start operation elapsed time */
		starttime = System.currentTimeMillis();

		/* Check the chip ID and read TrimValue */
		if (isNotFineErr) {
			isNotFineErr = all_Thread_Check_ID_and_ReadTrim(false, false);
		}

		if (isNotFineErr) {// Check the program setting mark
			/* get IC MCU protect flag set Data value */

			/* power the chip on */
			isPowerONProgram(true);
			/* Get IC MCU protect flag */
			List<String> proflag = read("02",
					chipxmlmessage.getProtectStartAddr(),
					Integer.parseInt(chipxmlmessage.getProtectsize(), 16));
			/* Get IC MCU Debug flag */
			List<String> debugflag = read("02",
					chipxmlmessage.getDebugProgramFlagStartAddr(),
					Integer.parseInt(chipxmlmessage.getDebugProgramFlagsize(),
							16));
			/* power off the chip */
			isPowerDownProgram();
			if (proflag != null && debugflag != null) {

				// Set the protection flag
				String ProSetVaule = "";
				String ProNeedVaule = "";
				for (int i = 0; i < proflag.size(); i++) {
					ProSetVaule += proflag.get(i);
					ProNeedVaule += memory.getProtectflagDatas()[i].getVaule();
				}

				// Set interface debug flags
				String DebugSetVaule = "";
				String DebugNeedVaule = "";
				for (int i = 0; i < debugflag.size(); i++) {
					DebugSetVaule += debugflag.get(i);
					DebugNeedVaule += memory.getDebugprogramflagDatas()[i]
							.getVaule();
				}
				// Verify the protection set flag
				if (DebugSetVaule.equalsIgnoreCase(DebugNeedVaule)
						&& ProSetVaule.equalsIgnoreCase(ProNeedVaule)) { // 附加保护标志位和烧录的保护标志一致

					if (!ProSetVaule.equalsIgnoreCase(Protect_NO)
							&& !ProSetVaule.equalsIgnoreCase(Protect_Cf))
							 {
						String message = Messages.ICSPOperationFactory_243;
						if (ProSetVaule.equalsIgnoreCase(Protect_NO)) {
							message += Messages.ICSPOperationFactory_244;// 'No
																			// code
																			// protection'
						} else if (ProSetVaule.equalsIgnoreCase(Protect_A)) {
							message += Messages.ICSPOperationFactory_245;// 'A
																			// level
																			// of
																			// protection'
						} else if (ProSetVaule.equalsIgnoreCase(Protect_Cf)) {
							message += Messages.ICSPOperationFactory_246;// 'B
																			// level
																			// of
																			// protection'
						} else if (ProSetVaule.equalsIgnoreCase(Protect_D)) {
							message += Messages.ICSPOperationFactory_247;// 'C
																			// level
																			// of
																			// protection'
						} else {
							message += Messages.ICSPOperationFactory_248;// 'Unrecognized'
						}

						WriteMessage.getDefault().writeErrMessage(message);
						
					}

				} else {// Interface debug flag, protect flag inconsistent

					String message = Messages.ICSPOperationFactory_249;// 'Interface
																		// debug
																		// flag,
																		// protect
																		// flag
																		// inconsistent!'
					if (DebugSetVaule.equalsIgnoreCase(NO_ISP)) {
						message += Messages.ICSPOperationFactory_250;// 'Debug
																		// interface
																		// disabled
																		// mode'
					} else if (DebugSetVaule.equalsIgnoreCase(ODMOD)) {
						message += Messages.ICSPOperationFactory_251;// 'Debug
																		// interface
																		// Plus
																		// OD
																		// tube
																		// mode'
					} else if (DebugSetVaule.equalsIgnoreCase(ODMOD_NO_ISP)) {
						message += Messages.ICSPOperationFactory_252;// 'Interface
																		// debug
																		// mode,
																		// plus
																		// OD
																		// drain'
					} else {
						message += Messages.ICSPOperationFactory_253;
					}
					if (ProSetVaule.equalsIgnoreCase(Protect_NO)) {
						message += Messages.ICSPOperationFactory_254;// 'No
																		// code
																		// protection'
					} else if (ProSetVaule.equalsIgnoreCase(Protect_A)) {
						message += Messages.ICSPOperationFactory_255;// 'A
																		// level
																		// of
																		// protection'
					} else if (ProSetVaule.equalsIgnoreCase(Protect_Cf)) {
						message += Messages.ICSPOperationFactory_256;// 'B
																		// level
																		// of
																		// protection'
					} else if (ProSetVaule.equalsIgnoreCase(Protect_D)) {
						message += Messages.ICSPOperationFactory_257;// 'C
																		// level
																		// of
																		// protection'
					} else {
						message += Messages.ICSPOperationFactory_258;// 'Unrecognized'
					}

					/* Process output results group code */
					if (isWrtiteProtect) {// Additional protection bit is enabled,
											// two-way mark a mistake.
						WriteMessage.getDefault().writeErrMessage(message);
					} else {// Additional protection bits are disabled,
							// a verification
						WriteMessage.getDefault().writeErrMessage(message);
					}
				}
			} else {
				if (isWorkNeedID) {
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_237);
				} else {
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_238);
				}
				isNotFineErr = false;// Do progress marker
			}

		}

		/* ISP program branches */
		if (isNotFineErr && !isPowerONProgram(true)) {
			WriteMessage.getDefault().writeMessage(
					Messages.ICSPOperationFactory_259);// ' Power on
														// programming failed. '
			isNotFineErr = false;// Do progress marker
		}
		if (isNotFineErr) {
			if (ChipTrimValue == null || ChipCalibrationValue == null) {
				WriteMessage.getDefault().writeErrMessage(
						Messages.ICSPOperationFactory_226_1);// ' Can not read
																// the clock '
				if (isWorkNeedID) {
					isNotFineErr = false;// Do progress marker
				}
			}

			if (isNotFineErr
					&& (ChipTrimValue != null && ChipCalibrationValue != null)
					&& !WriteDeviceTrim(ChipTrimValue, ChipCalibrationValue)) {// Failed
																				// to
																				// write
																				// device
																				// clock
																				// trim
																				// Calibration
																				// values.
				isNotFineErr = false;// Do progress marker
			}
		}

		if (isNotFineErr && isWriteFlash) {

			if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
				if (!ReadOrCheckFlash_11KDPI(true, true)) {
					isNotFineErr = false;// Do progress marker
				}
			} else {
				if (isNotFineErr
						&& (!ReadOrCheckFlash(true, false)) /* Read flash */
				) {
					isNotFineErr = false;// Do progress marker
				}
			}

		}
		if (isNotFineErr && isWriteFlashDate) {

			/* Data operation Check Out */
			if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
				if (!ReadOrCheckData_11KDPI(true)) {
					isNotFineErr = false;// Do progress marker
				}
			} else {
				if ((!ReadOrCheckData(true))) {
					isNotFineErr = false;// Do progress marker
				}
			}
		}

		
		/* Power off the chip */
		isPowerDownProgram();

		try {
			/* Exit from the chip context */
			doExit(monitor);
		} catch (Exception e) {
		}

		if (isNotFineErr) {// Verification successful
			stoptime = System.currentTimeMillis() - starttime;
			String timeleft = " " + (stoptime % 1000)
					+ Messages.ICSPOperationFactory_260;// ' ms '
			stoptime = stoptime / 1000;
			timeleft = stoptime % 60 + Messages.ICSPOperationFactory_261
					+ timeleft;
			stoptime = stoptime / 60;
			
			if(stoptime%60!=0){
				timeleft = " "+stoptime%60 + Messages.ICSPOperationFactory_263
				+ timeleft ;
			}
			WriteMessage
					.getDefault()
					.writeBLUEMessage(
							Messages.ICSPOperationFactory_264 + timeleft);// 'verification
																			// is
																			// complete.
																			// elapsed
																			// time:'
		} else {// Verification failed
			WriteMessage.getDefault().writeErrMessage(
					Messages.ICSPOperationFactory_265);//'Verify failing'
		}
		/* Return result */

		return tempMap;

	}

	/**
	 * Perform all operations of ICS read.
	 * 
	 * param pmonitor
	 * 			The status monitor
	 * param parameter
	 * 			The command parameter of the operation
	 * param pmemory
	 * 			The Memory object that receives the read data
	 * return
	 * 			A Map(Key-Value) that holds the key memory when reading succeeded,
	 * 			empty otherwise
	 */
	public static Map<String, List<?>> readHandler(IProgressMonitor pmonitor,
			String parameter, Memory pmemory) {
		Map<String, List<?>> tempMap = new HashMap<String, List<?>>();
		/* Parameter extraction */
		initCommand(parameter);
		monitor = pmonitor;
		/* Parameters of the object load downloaded Memory object */
		memory = pmemory;
		/* Get chip parameters configuration Reading provider */
		chipxmlmessage = memory.getConfigurationProvider();
		/* Do progress marker */
		boolean isNotFineErr = true;

		/* Print header parameter information */
		WriteMessage.getDefault().writeMessage(
				"---------------------- read ---------------------------------");

		/* Initialize the file, software, hardware initialization */
		isNotFineErr = all_Thread_Open_Set(parameter, false, false, false);

		/* Record start operation elapsed time */
		starttime = System.currentTimeMillis();

		/* Check the chip ID and read TrimValue */
		if (isNotFineErr) {
			isNotFineErr = all_Thread_Check_ID_and_ReadTrim(false, false);
		}

		if (isNotFineErr) {// Read the program setting mark
			/* get IC MCU protect flag set Data value */

			/* power the chip on */
			isPowerONProgram(true);
			/* Get IC MCU protect flag */
			List<String> proflag = read("02",
					chipxmlmessage.getProtectStartAddr(),
					Integer.parseInt(chipxmlmessage.getProtectsize(), 16));
			/* Get IC MCU Debug flag */
			List<String> debugflag = read("02",
					chipxmlmessage.getDebugProgramFlagStartAddr(),
					Integer.parseInt(chipxmlmessage.getDebugProgramFlagsize(),
							16));
			/* power off the chip */
			isPowerDownProgram();

			if (proflag != null && debugflag != null) {

				// Set the protection flag
				String ProSetVaule = "";
				for (int i = 0; i < proflag.size(); i++) {
					ProSetVaule += proflag.get(i);
					memory.getProtectflagDatas()[i].setVaule(proflag.get(i));
				}
				// Set the debug flag
				for (int i = 0; i < debugflag.size(); i++) {
					memory.getDebugprogramflagDatas()[i].setVaule(debugflag.get(i));
				}

				if (!ProSetVaule.equalsIgnoreCase(Protect_NO)
						&& !ProSetVaule.equalsIgnoreCase(Protect_Cf)) {

					String message = Messages.ICSPOperationFactory_271;// 'Protect_Flag:'
					if (ProSetVaule.equalsIgnoreCase(Protect_NO)) {
						message += Messages.ICSPOperationFactory_272;// 'No code
																		// protection'
					} else if (ProSetVaule.equalsIgnoreCase(Protect_A)) {
						message += Messages.ICSPOperationFactory_273;// 'A level
																		// of
																		// protection'
					} else if (ProSetVaule.equalsIgnoreCase(Protect_Cf)) {
						message += Messages.ICSPOperationFactory_274;// 'B level
																		// of
																		// protection'
					} else if (ProSetVaule.equalsIgnoreCase(Protect_D)) {
						message += Messages.ICSPOperationFactory_275;// 'C level
																		// of
																		// protection'
					} else {
						message += Messages.ICSPOperationFactory_276;// 'Unrecognized'
					}

					/* Process output results group code */

					WriteMessage.getDefault().writeErrMessage(message);
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_277);// 'read
																	// interrupt
																	// don't
																	// run. '

					isNotFineErr = false;// Do progress marker

				}

			} else {
				if (isWorkNeedID) {
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_268);
				} else {
					WriteMessage.getDefault().writeErrMessage(
							Messages.ICSPOperationFactory_269);
				}
				isNotFineErr = false;// Do progress marker
			}
		}

		/* ISP program branch begins */
		if (isNotFineErr && !isPowerONProgram(true)) {
			WriteMessage.getDefault().writeMessage(
					Messages.ICSPOperationFactory_278);// 'Power on programming
														// failed.'
			isNotFineErr = false;// Do progress marker
		}
		if (isNotFineErr) {
			if (ChipTrimValue == null || ChipCalibrationValue == null) {
				WriteMessage.getDefault().writeErrMessage(
						Messages.ICSPOperationFactory_226_1);// 'Can not read
																// the clock'
				if (isWorkNeedID) {
					isNotFineErr = false;// Do progress marker
				}
			}

			if (isNotFineErr
					&& (ChipTrimValue != null && ChipCalibrationValue != null)
					&& !WriteDeviceTrim(ChipTrimValue, ChipCalibrationValue)) {// Failed
																				// to
																				// write
																				// device
																				// clock
																				// Trim
																				// Calibration
																				// values.
				isNotFineErr = false;// Do progress marker
			}
		}
		if (isNotFineErr && isWriteFlash) {

			if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
				if (!ReadOrCheckFlash_11KDPI(false,true)) {
					isNotFineErr = false;// Do progress marker
				}
			} else {
				if (isNotFineErr
						&& (!ReadOrCheckFlash(false, false)) /* Read flash */
				) {
					isNotFineErr = false;// Do progress marker
				}
			}

		}
		if (isNotFineErr && isWriteFlashDate) {
			if (Integer.parseInt(chipxmlmessage.getChipRange(), 16) == 4) {
				if (!ReadOrCheckData_11KDPI(false)) {
					isNotFineErr = false;// Do progress marker
				}
			} else {
				if ((!ReadOrCheckData(false))) {
					isNotFineErr = false;// Do progress marker
				}
			}
		}
		/* Power off the chip */
		isPowerDownProgram();

		try {
			/* Exit from the chip context */
			doExit(monitor);
		} catch (Exception e) {
		}

		/* According to the value of the mark to determine the flow of the work is successful */
		if (isNotFineErr) {
			List<String> fill = new ArrayList<String>();
			fill.add("OK");
			tempMap.put("memory", fill);
			stoptime = System.currentTimeMillis() - starttime;
			String timeleft = " " + (stoptime % 1000)
					+ Messages.ICSPOperationFactory_281;// ' ms '
			stoptime = stoptime / 1000;
			timeleft = stoptime % 60 + Messages.ICSPOperationFactory_282
					+ timeleft;
			stoptime = stoptime / 60;
			
			if(stoptime%60!=0){
				timeleft = " "+stoptime%60 + Messages.ICSPOperationFactory_284
				+ timeleft;
			}
			WriteMessage.getDefault().writeBLUEMessage(
					Messages.ICSPOperationFactory_285 + timeleft);// 'Reading is
																	// complete.
																	// Take a
																	// moment:'
		} else {// Read failed
			WriteMessage.getDefault().writeErrMessage(
					Messages.ICSPOperationFactory_286);// 'Read error.'

		}
		/* Return result */
		return tempMap;
	}
	



}
