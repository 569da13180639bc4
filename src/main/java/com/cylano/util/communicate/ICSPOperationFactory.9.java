package com.cylano.util.communicate;

import com.cylano.hex.core.AddrVauleData;
import com.cylano.hex.core.Memory;
import com.cylano.hex.core.util.IConfigurationProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Handlers that read, write, erase and check the chip over the ICSP link.
 */
public class ICSPOperationFactory
{
    protected static IProgressMonitor monitor = null;
    protected static boolean isWriteFlash;
    protected static boolean isWriteFlashDate;
    protected static boolean isWriteEEprom;
    protected static boolean isWorkNeedID;
    protected static boolean isWrtiteProtect;

    protected static Memory memory = null;
    protected static IConfigurationProvider chipxmlmessage = null;
    /** 芯片的trim值 */
    protected static List<String> ChipTrimValue = null;
    protected static List<String> ChipCalibrationValue = null;
    protected static List<String> proflag = null;

    protected static long stoptime = 0;
    protected static long starttime = 0;
    public static String Protect_NO = "5A5AA5A5";
    public static String Protect_Cf = "FFFFFFFF";

    /**
     * program操作有关的服务，如ID读取，trim 读取
     * 
     * @param aim
     *            (HardID) 读MCU的ID
     * @param aim
     *            (MessageIDs) 读MCU的MCUID
     * @param aim
     *            (IP1CAL) -->读取ip1的校准值
     * @param aim
     *            (IP2CAL) -->读取ip2的校准值
     * @param aim
     *            (CAL)-->读取trim校准值
     * @param aim
     *            (IP1CALWrite)-->写入IP1校准值
     * @param aim
     *            (IP2CALWrite)-->写入IP2校准值
     * @param aim
     *            (CALWrite)-->写trim值
     * @param aim
     *            (IP1CALErase)-->擦ip1的校准值
     * @param aim
     *            (IP2CALErase)-->擦ip2的校准值
     * @param aim
     *            (CALErase)-->擦trim值
     * @param parameter
     *            命令参数
     * @param pmemory
     *            内存
     * @param isShowMessage
     *            (true,弹出提示 false,不弹出)
     * @return 以aim为键的结果数据，打开失败或读写失败时为null
     */
    public static Map<String, List<?>> programRelationShipHandler(String aim,
        String parameter, Memory pmemory, boolean isShowMessage)
    {
        Map<String, List<?>> tempMap = new HashMap<String, List<?>>();

        memory = pmemory;

        chipxmlmessage = memory.getConfigurationProvider();

        boolean isNotFineErr = true;

        // 打开设备并完成设置
        isNotFineErr = ICSPOperationFactory.all_Thread_Open_Set(parameter, false, false, true);

        if (!isNotFineErr)
        {
            return null;
        }

        if (aim.equalsIgnoreCase("HardID"))
        {
            ICSPOperationFactory.isPowerONProgram(isShowMessage);

            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {
                List<String> rbf = ICSPOperationFactory.read_11KDPI("02",
                    chipxmlmessage.getDeviceSoftIDAddr(), 4, false);
                ICSPOperationFactory.isPowerDownProgram();
                if (rbf != null && rbf.size() >= 2)
                {
                    // 只保留前4个字节作为硬件id
                    while (rbf.size() > 4)
                    {
                        rbf.remove(4);
                    }
                    tempMap.put("HardID", rbf);
                } else
                {
                    if (isShowMessage)
                    {
                        WriteMessage.getDefault()
                            .writeErrMessage(Messages.ICSPOperationFactory_144);
                    }
                }
            }
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("MessageIDs"))
        {
            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {
                List<String> rbf = ICSPOperationFactory.read_11KDPI("02",
                    chipxmlmessage.getOnlyVauleAddr(),
                    Integer.parseInt(chipxmlmessage.getOnlyVauleLen(), 16),
                    false);
                ICSPOperationFactory.isPowerDownProgram();
                if (rbf == null)
                {
                    WriteMessage
                        .getDefault()
                        .writeErrMessage(Messages.ICSPOperationFactory_149);
                } else
                {
                    tempMap.put("MessageIDs", rbf);
                }
            }
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        }// IP1CAL
        else if (aim.equalsIgnoreCase("IP1CAL"))
        {
            int Length = Integer.parseInt(chipxmlmessage.getFlashCal1VauleLen(),
                16);

            // 分块读取，每次最多1024个单元
            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {
                List<String> returndatas = new ArrayList<String>();

                for (int t = 0; t < Length; t += 1024)
                {
                    int thislen = 1024;

                    if (t + thislen >= Length)
                    {
                        thislen = Length - t;
                    }
                    List<String> rbf = ICSPOperationFactory.read_11KDPI(
                        "02",
                        Long.toHexString(Long.parseLong(
                            chipxmlmessage.getFlashCal1VauleAddr(), 16)
                            + t), thislen, false);
                    if (rbf == null)
                    {
                        returndatas.clear();
                        WriteMessage.getDefault().writeErrMessage(
                            Messages.ICSPOperationFactory_154);
                        return null;
                    } else
                    {
                        returndatas.addAll(rbf);
                    }
                }
                ICSPOperationFactory.isPowerDownProgram();
                if (returndatas == null || returndatas.size() <= 1)
                {
                } else
                {
                    tempMap.put("IP1CAL", returndatas);
                }
            }
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("IP2CAL"))
        {
            int Length = Integer.parseInt(chipxmlmessage.getFlashCal2VauleLen(),
                16);

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, true, false);// 选择IP测试
            if (result != null)
            {
                List<String> returndatas = new ArrayList<String>();
                for (int t = 0; t < Length; t += 1024)
                {
                    int thislen = 1024;
                    if (t + thislen >= Length)
                    {
                        thislen = Length - t;
                    }
                    List<String> rbf = ICSPOperationFactory.read_11KDPI(
                        "02",
                        Long.toHexString(Long.parseLong(
                            chipxmlmessage.getFlashCal2VauleAddr(), 16)
                            + t), thislen, false);
                    if (rbf == null)
                    {
                        returndatas.clear();
                        WriteMessage.getDefault().writeErrMessage(
                            Messages.ICSPOperationFactory_159);
                        return null;
                    } else
                    {
                        returndatas.addAll(rbf);
                    }
                }
                ICSPOperationFactory.isPowerDownProgram();
                if (returndatas == null || returndatas.size() <= 1)
                {
                } else
                {
                    tempMap.put("IP2CAL", returndatas);
                }
            }
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("CAL"))
        {
            int Length = Integer.parseInt(chipxmlmessage.getCalVauleLen(), 16);

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {

                List<String> returndatas = new ArrayList<String>();
                for (int t = 0; t < Length; t += 1024)
                {
                    int thislen = 1024;
                    if (t + thislen >= Length)
                    {
                        thislen = Length - t;
                    }
                    List<String> rbf = ICSPOperationFactory.read_11KDPI(
                        "02",
                        Long.toHexString(Long.parseLong(
                            chipxmlmessage.getCalVauleAddr(), 16) + t),
                        thislen, false);
                    if (rbf == null)
                    {
                        returndatas.clear();
                        WriteMessage.getDefault().writeErrMessage(
                            Messages.ICSPOperationFactory_164);
                        ICSPOperationFactory.isPowerDownProgram();
                        return null;
                    } else
                    {
                        returndatas.addAll(rbf);
                    }
                }
                ICSPOperationFactory.isPowerDownProgram();
                if (returndatas == null || returndatas.size() <= 1)
                {
                } else
                {
                    tempMap.put("CAL", returndatas);
                }
            }
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("IP1CALWrite"))
        {
            AddrVauleData[] datain = memory.getOtherDates();
            List<String> datas = new ArrayList<String>();
            List<String> returndatas = new ArrayList<String>();

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {
                for (int t = 0; t < datain.length; t += 1024)
                {
                    datas.clear();
                    for (int i = 0; i < 1024 && t + i < datain.length; i++)
                    {
                        datas.add(datain[t + i].getVaule());
                    }
                    if (!ICSPOperationFactory
                        .write(
                            "02",
                            Long.toHexString(Long.parseLong(chipxmlmessage
                                .getFlashCal1VauleAddr(), 16)
                                + t), datas))
                    {
                        WriteMessage.getDefault().writeErrMessage(
                            Messages.ICSPOperationFactory_170);
                        returndatas.clear();
                        ICSPOperationFactory.isPowerDownProgram();
                        return null;
                    } else
                    {
                        returndatas.addAll(datas);
                    }
                }
                tempMap.put("IP1CALWrite", returndatas);
            }
            ICSPOperationFactory.isPowerDownProgram();
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("IP2CALWrite"))
        {
            AddrVauleData[] datain = memory.getOtherDates();
            List<String> datas = new ArrayList<String>();
            List<String> returndatas = new ArrayList<String>();

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, true, false);// 选择IP测试
            if (result != null)
            {
                for (int t = 0; t < datain.length; t += 1024)
                {
                    datas.clear();
                    for (int i = 0; i < 1024 && t + i < datain.length; i++)
                    {
                        datas.add(datain[t + i].getVaule());
                    }
                    if (!ICSPOperationFactory
                        .write(
                            "02",
                            Long.toHexString(Long.parseLong(chipxmlmessage
                                .getFlashCal2VauleAddr(), 16)
                                + t), datas))
                    {
                        WriteMessage.getDefault().writeErrMessage(
                            Messages.ICSPOperationFactory_175);
                        returndatas.clear();
                        ICSPOperationFactory.isPowerDownProgram();
                        return null;
                    } else
                    {
                        returndatas.addAll(datas);
                    }
                }
                tempMap.put("IP2CALWrite", returndatas);
            }
            ICSPOperationFactory.isPowerDownProgram();
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("CALWrite"))
        {
            AddrVauleData[] datain = memory.getOtherDates();
            List<String> datas = new ArrayList<String>();
            List<String> returndatas = new ArrayList<String>();

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {
                for (int t = 0; t < datain.length; t += 1024)
                {
                    datas.clear();
                    for (int i = 0; i < 1024 && t + i < datain.length; i++)
                    {
                        datas.add(datain[t + i].getVaule());
                    }
                    if (!ICSPOperationFactory
                        .write(
                            "02",
                            Long.toHexString(Long.parseLong(chipxmlmessage
                                .getCalVauleAddr(), 16)
                                + t), datas))
                    {
                        WriteMessage.getDefault().writeErrMessage(
                            Messages.ICSPOperationFactory_180);
                        returndatas.clear();
                        ICSPOperationFactory.isPowerDownProgram();
                        return null;
                    } else
                    {
                        returndatas.addAll(datas);
                    }
                }
                tempMap.put("CALWrite", returndatas);
            }
            ICSPOperationFactory.isPowerDownProgram();
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;

        } else if (aim.equalsIgnoreCase("IP1CALErase"))
        {
            AddrVauleData[] datain = memory.getOtherDates();
            List<String> datas = new ArrayList<String>();
            for (int i = 0; i < datain.length; i++)
            {
                datas.add(datain[i].getVaule());
            }

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {
                if (ICSPOperationFactory.erase("02",
                    chipxmlmessage.getFlashCal1VauleAddr(),
                    datain.length < 1024 ? "400" : Integer
                        .toHexString(datain.length)))
                {
                    tempMap.put("IP1CALErase", datas);
                } else
                {
                    WriteMessage.getDefault().writeErrMessage(
                        Messages.ICSPOperationFactory_186);
                }
            }
            ICSPOperationFactory.isPowerDownProgram();
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("IP2CALErase"))
        {
            AddrVauleData[] datain = memory.getOtherDates();
            List<String> datas = new ArrayList<String>();
            for (int i = 0; i < datain.length; i++)
            {
                datas.add(datain[i].getVaule());
            }

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, true, false);// 选择IP测试
            if (result != null)
            {
                if (ICSPOperationFactory.erase("02",
                    chipxmlmessage.getFlashCal2VauleAddr(),
                    datain.length < 1024 ? "400" : Integer
                        .toHexString(datain.length)))
                {
                    tempMap.put("IP2CALErase", datas);
                } else
                {
                    WriteMessage.getDefault().writeErrMessage(
                        Messages.ICSPOperationFactory_192);
                }
            }
            ICSPOperationFactory.isPowerDownProgram();
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else if (aim.equalsIgnoreCase("CALErase"))
        {
            AddrVauleData[] datain = memory.getOtherDates();
            List<String> datas = new ArrayList<String>();
            for (int i = 0; i < datain.length; i++)
            {
                datas.add(datain[i].getVaule());
            }

            ICSPOperationFactory.isPowerONProgram(isShowMessage);
            List<String> result = ICSPOperationFactory.SelIPOrOtherFun("02",
                "0", "0", false, false, false);// 选择IP测试
            if (result != null)
            {
                if (ICSPOperationFactory.erase("02",
                    chipxmlmessage.getCalVauleAddr(),
                    datain.length < 1024 ? "400" : Integer
                        .toHexString(datain.length)))
                {
                    tempMap.put("CALErase", datas);
                } else
                {
                    WriteMessage.getDefault().writeErrMessage(
                        Messages.ICSPOperationFactory_198);
                }
            }
            ICSPOperationFactory.isPowerDownProgram();
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        } else
        {
            WriteMessage.getDefault().writeErrMessage(
                Messages.ICSPOperationFactory_199);
            try
            {
                ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
            } catch (Exception e)
            {
            }
            return tempMap;
        }

    }

    /**
     * 擦除服务
     * 
     * @param pmonitor
     *            进度监视器
     * @param parameter
     *            命令参数
     * @param pmemory
     *            内存
     * @return 结果数据
     */
    public static Map<String, List<?>> eraseHandler(
        IProgressMonitor pmonitor, String parameter, Memory pmemory)
    {
        Map<String, List<?>> tempMap = new HashMap<String, List<?>>();

        // 初始化命令参数
        ICSPOperationFactory.initCommand(parameter);

        monitor = pmonitor;

        memory = pmemory;

        chipxmlmessage = memory.getConfigurationProvider();

        // 成功 true 不成功 false
        boolean isNotFineErr = true;

        WriteMessage
            .getDefault()
            .writeMessage(
                "---------------------- erase ---------------------------------");

        // 打开设备并完成设置
        isNotFineErr = ICSPOperationFactory.all_Thread_Open_Set(parameter, false,
            false, false);

        starttime = System.currentTimeMillis();

        // 判断是否相同以及读TirmValue校准值
        if (isNotFineErr)
        {
            isNotFineErr = ICSPOperationFactory.all_Thread_Check_ID_and_ReadTrim(
                true, ICSPOperationFactory.isWrtiteProtect);
        }

        // 上电
        if (isNotFineErr
            && !ICSPOperationFactory.isPowerONProgram(true))
        {
            WriteMessage.getDefault().writeMessage(
                Messages.ICSPOperationFactory_202);
            isNotFineErr = false;
        }

        // 写校准值
        if (isNotFineErr)
        {
            if ((ChipTrimValue == null) || (ChipCalibrationValue == null))
            {
                WriteMessage.getDefault().writeErrMessage(
                    Messages.ICSPOperationFactory_226_1);
                if (ICSPOperationFactory.isWorkNeedID)
                {
                    isNotFineErr = false;
                }
            }

            // 写入trim
            if (isNotFineErr && ChipTrimValue != null
                && ChipCalibrationValue != null)
            {
                if (!WriteDeviceTrim(ChipTrimValue, ChipCalibrationValue))
                {
                    isNotFineErr = false;
                }
            }
        }

        // 擦除
        if (isNotFineErr)
        {
            if (DoEraseMcu(true, true, true, true, true))// 擦除所有

            {
                ICSPOperationFactory.isPowerDownProgram();
                // 擦除后还要断电上电过来
                ICSPOperationFactory.isPowerONProgram(true);

                if (!ICSPOperationFactory.searchEmpty(true, true, true))
                {
                    isNotFineErr = false;
                }

            } else
            {
                isNotFineErr = false;
            }
        }

        ICSPOperationFactory.isPowerDownProgram();

        try
        {
            ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
        } catch (Exception e)
        {
        }

        // 运行成功则输出耗时
        if (isNotFineErr)
        {
            stoptime = System.currentTimeMillis() - starttime;

            String timeleft = " " + stoptime % 1000
                + Messages.ICSPOperationFactory_203;

            stoptime = stoptime / 1000;

            timeleft = stoptime % 60 + Messages.ICSPOperationFactory_204
                + timeleft;
            stoptime = stoptime / 60;

            if (stoptime % 60 != 0)
            {
                timeleft = " " + stoptime % 60
                    + Messages.ICSPOperationFactory_206 + timeleft;
            }

            WriteMessage.getDefault()
                .writeBLUEMessage(
                    Messages.ICSPOperationFactory_207
                        + timeleft);
        }
        return tempMap;
    }

    /**
     * 检查空值
     * 
     * @param pmonitor
     *            进度监视器
     * @param parameter
     *            命令参数
     * @param pmemory
     *            内存
     * @return 结果数据
     */
    public static Map<String, List<?>> searchEmptyHandler(IProgressMonitor pmonitor,
        String parameter, Memory pmemory)
    {
        Map<String, List<?>> tempMap = new HashMap<String, List<?>>();

        // 初始化命令参数
        ICSPOperationFactory.initCommand(parameter);

        monitor = pmonitor;

        memory = pmemory;

        chipxmlmessage = memory.getConfigurationProvider();

        // 成功 true 不成功 false
        boolean isNotFineErr = true;

        WriteMessage
            .getDefault()
            .writeMessage(
                "---------------------- empty ---------------------------------");

        // 打开设备并完成设置
        isNotFineErr = ICSPOperationFactory.all_Thread_Open_Set(parameter, false,
            false, false);

        starttime = System.currentTimeMillis();

        // 判断是否相同以及读TirmValue校准值
        if (isNotFineErr)
        {
            isNotFineErr = ICSPOperationFactory.all_Thread_Check_ID_and_ReadTrim(
                false, false);
        }

        // 检查程序保护位
        if (isNotFineErr)
        {
            ICSPOperationFactory.isPowerONProgram(true);

            List<String> proflag = ICSPOperationFactory
                .read(
                    "02",
                    chipxmlmessage.getProtectStartAddr(),
                    Integer.parseInt(chipxmlmessage.getProtectsize(), 16));

            ICSPOperationFactory.isPowerDownProgram();

            if (proflag != null)
            {
                String ProSetVaule = "";
                for (int i = 0; i < proflag.size(); i++)
                {
                    ProSetVaule += proflag.get(i);
                }

                if (ProSetVaule.equalsIgnoreCase(Protect_NO)
                    || ProSetVaule.equalsIgnoreCase(Protect_Cf))
                {
                    // 保护位正常
                } else
                {
                    WriteMessage.getDefault().writeErrMessage(
                        Messages.ICSPOperationFactory_213);
                    isNotFineErr = false;
                }
            } else
            {
                if (ICSPOperationFactory.isWorkNeedID)
                {
                    WriteMessage.getDefault().writeErrMessage(
                        Messages.ICSPOperationFactory_210);
                } else
                {
                    WriteMessage.getDefault().writeErrMessage(
                        Messages.ICSPOperationFactory_211);
                }
                isNotFineErr = false;
            }
        }

        // 上电
        if (isNotFineErr
            && !ICSPOperationFactory.isPowerONProgram(true))
        {
            WriteMessage.getDefault().writeMessage(
                Messages.ICSPOperationFactory_214);
            isNotFineErr = false;
        }

        // 写校准值
        if (isNotFineErr)
        {
            if ((ChipTrimValue == null) || (ChipCalibrationValue == null))
            {
                WriteMessage.getDefault().writeErrMessage(
                    Messages.ICSPOperationFactory_226_1);
                if (ICSPOperationFactory.isWorkNeedID)
                {
                    isNotFineErr = false;
                }
            }

            // 写入trim
            if (isNotFineErr && ChipTrimValue != null
                && ChipCalibrationValue != null)
            {
                if (!WriteDeviceTrim(ChipTrimValue, ChipCalibrationValue))
                {
                    isNotFineErr = false;
                }
            }
        }

        // 检查空值
        if (isNotFineErr)
        {
            if (!ICSPOperationFactory.searchEmpty(
                ICSPOperationFactory.isWriteFlash,
                ICSPOperationFactory.isWriteFlashDate,
                ICSPOperationFactory.isWriteEEprom))
            {
                isNotFineErr = false;
            }
        }

        ICSPOperationFactory.isPowerDownProgram();

        try
        {
            ICSPOperationFactory.doExit(ICSPOperationFactory.monitor);
        } catch (Exception e)
        {
        }

        // 运行成功则输出耗时
        if (isNotFineErr)
        {
            stoptime = System.currentTimeMillis() - starttime;
            String timeleft = " " + stoptime % 1000
                + Messages.ICSPOperationFactory_215;

            stoptime = stoptime / 1000;

            timeleft = stoptime % 60 + Messages.ICSPOperationFactory_216
                + timeleft;
            stoptime = stoptime / 60;

            if (stoptime % 60 != 0)
            {
                timeleft = " " + stoptime % 60
                    + Messages.ICSPOperationFactory_218 + timeleft;
            }

            WriteMessage.getDefault()
                .writeBLUEMessage(
                    Messages.ICSPOperationFactory_219
                        + timeleft);
        }
        return tempMap;
    }// searchEmptyHandler

}
