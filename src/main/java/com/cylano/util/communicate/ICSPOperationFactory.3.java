package com.cylano.util.communicate;

import com.cylano.hex.core.util.ByteConvertor;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.frame.Frame;
import com.cylano.util.frame.IFrame;
import java.util.List;

public class ICSPOperationFactory {

    protected static IConfigurationProvider chipxmlmessage;

    public static boolean BaseMessagePass(String MCUSetting_STRING, boolean is2Offline) {
        try {
            long bufint = 0;
            byte[] packet_send_base = new byte[97];
            int startbyte = 0;
            packet_send_base[startbyte++] = ByteConvertor.hexToByte("68");
            if (!is2Offline) {
                packet_send_base[startbyte++] = ByteConvertor.hexToByte("00");
            } else {
                packet_send_base[startbyte++] = ByteConvertor.hexToByte("0C");
            }
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Integer.toHexString((packet_send_base.length - 7) % 256));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Integer.toHexString((packet_send_base.length - 7) / 256));

            if (is2Offline) {
                packet_send_base[startbyte++] = ByteConvertor.hexToByte("01");
            }
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getVersion());

            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getChipSerise());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getChipRange());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte("01");

            packet_send_base[startbyte++] = ByteConvertor.hexToByte("50");

            packet_send_base[startbyte++] = ByteConvertor.hexToByte(ByteConvertor.binary2Hex(MCUSetting_STRING.substring(0, 8)));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(ByteConvertor.binary2Hex(MCUSetting_STRING.substring(8, 16)));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(ByteConvertor.binary2Hex(MCUSetting_STRING.substring(16, 24)));

            bufint = Long.parseLong(chipxmlmessage.getFlashStartAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getFlashsize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getUserStartAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getUsersize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getEEpromStartAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getEEpromsize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getDebugProgramFlagStartAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getProtectsize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getProtectStartAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getProtectsize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getConfigStartAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getConfigsize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getDeviceSoftIDAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getDeviceSoftIDLen(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getDeviceSoftIDVaule(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getDeviceHardIDAddr(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 16) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 24) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getDeviceHardIDLen(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));

            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand1());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand2());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand3());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand4());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand5());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand6());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand7());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand8());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand9());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand10());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand11());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand12());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand13());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand14());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand15());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand16());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand17());
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(chipxmlmessage.getCommand18());

            packet_send_base[startbyte++] = ByteConvertor.hexToByte("00");
            packet_send_base[startbyte++] = ByteConvertor.hexToByte("00");

            bufint = Long.parseLong(chipxmlmessage.getElementSize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getIcspWriteSize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getIspWriteSize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));

            bufint = Long.parseLong(chipxmlmessage.getSwdWriteSize(), 16);
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 0) & 0xFF, 16));
            packet_send_base[startbyte++] = ByteConvertor.hexToByte(Long.toString((bufint >> 8) & 0xFF, 16));

            if (!is2Offline) {
                packet_send_base[packet_send_base.length - 4] = 0;
            }

            packet_send_base[packet_send_base.length - 3] = ByteConvertor.format(packet_send_base);
            packet_send_base[packet_send_base.length - 2] = (byte) (-packet_send_base[packet_send_base.length - 3] - 1);
            packet_send_base[packet_send_base.length - 1] = ByteConvertor.hexToByte("16");
            IFrame sendFrame = new Frame(packet_send_base);
            Frame res_Frame = sendFrame.sendFrame();
            if (res_Frame.isSuccess()) {
                return true;
            }
            WriteMessage.getDefault().writeErrMessage(res_Frame.handleError());
            return false;
        } catch (Exception ex) {
            WriteMessage.getDefault().writeErrMessage(ex.getMessage());
            return false;
        }

    }

    public static boolean erase(String aim, String StartAddress, String length) {
        byte[] packet_send_erase = new byte[16];
        packet_send_erase[0] = ByteConvertor.hexToByte("68");//帧头
        packet_send_erase[1] = ByteConvertor.hexToByte("06");//控制
        packet_send_erase[2] = ByteConvertor.hexToByte(Integer.toHexString((packet_send_erase.length - 7) & 0xff));
        packet_send_erase[3] = ByteConvertor.hexToByte(Integer.toHexString(((packet_send_erase.length - 7) & 0xff00) / 256));   //长度域

        packet_send_erase[4] = ByteConvertor.hexToByte(aim); //类型域 例：FLASH
        //写入起始地址

        packet_send_erase[5] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 0) & 0xFF, 16));

        packet_send_erase[6] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 8) & 0xFF, 16));

        packet_send_erase[7] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 16) & 0xFF, 16));

        packet_send_erase[8] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 24) & 0xFF, 16));
        //写入数据长度
        packet_send_erase[9] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(length, 16) >> 0) & 0xFF, 16));

        packet_send_erase[10] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(length, 16) >> 8) & 0xFF, 16));

        packet_send_erase[11] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(length, 16) >> 16) & 0xFF, 16));

        packet_send_erase[12] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(length, 16) >> 24) & 0xFF, 16));

        packet_send_erase[packet_send_erase.length - 3] = ByteConvertor.format(packet_send_erase);
        packet_send_erase[packet_send_erase.length - 2] = (byte) (-(packet_send_erase[packet_send_erase.length - 3]) - 1);
        packet_send_erase[packet_send_erase.length - 1] = ByteConvertor.hexToByte("16");  //帧尾

        IFrame sendFrame = new Frame(packet_send_erase);
        Frame res_Frame = sendFrame.sendFrame();
        if (res_Frame.isSuccess()) {
            return true;
        }
        WriteMessage.getDefault().writeErrMessage(res_Frame.handleError());
        return false;
    }

    public static List<String> read(String writeaim, String StartAddress, int length) {
        byte[] packet_send_read = new byte[14];
        packet_send_read[0] = ByteConvertor.hexToByte("68");//帧头
        packet_send_read[1] = ByteConvertor.hexToByte("07");//控制
        packet_send_read[2] = ByteConvertor.hexToByte(Integer.toHexString((packet_send_read.length - 7) & 0xff));
        packet_send_read[3] = ByteConvertor.hexToByte(Integer.toHexString(((packet_send_read.length - 7) / 256) & 0xff));   //长度域
        packet_send_read[4] = ByteConvertor.hexToByte(writeaim); //类型域 例：FLASH
        //写入起始地址
        packet_send_read[5] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 0) & 0xFF, 16));
        packet_send_read[6] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 8) & 0xFF, 16));
        packet_send_read[7] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 16) & 0xFF, 16));
        packet_send_read[8] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 24) & 0xFF, 16));
        //写入数据长度
        packet_send_read[9] = ByteConvertor.hexToByte(Integer.toString((length >> 0) & 0xFF, 16));
        packet_send_read[10] = ByteConvertor.hexToByte(Integer.toString((length / 256) & 0xFF, 16));

        packet_send_read[packet_send_read.length - 3] = ByteConvertor.format(packet_send_read);
        packet_send_read[packet_send_read.length - 2] = (byte) (-(packet_send_read[packet_send_read.length - 3]) - 1);
        packet_send_read[packet_send_read.length - 1] = ByteConvertor.hexToByte("16");  //帧尾

        IFrame sendFrame = new Frame(packet_send_read);
        IFrame res_Frame = sendFrame.sendFrame();
        if (res_Frame.isSuccess()) {
            return res_Frame.getData();
        }
        WriteMessage.getDefault().writeErrMessage(res_Frame.handleError());
        return null;
    }

    public static boolean writeOfflineTransfer(String writeaim, String StartAddress, List<String> list) {
        //模板 1024 Bytes数据

        while (list.size() < 1024) {
            list.add("FF");
        }

        byte[] packet_send_offline = new byte[17 + list.size()];

        packet_send_offline[0] = ByteConvertor.hexToByte("68");//帧头
        packet_send_offline[1] = ByteConvertor.hexToByte("0C");//控制
        packet_send_offline[2] = ByteConvertor.hexToByte(Integer.toHexString(((packet_send_offline.length - 7)) & 0xff));
        packet_send_offline[3] = ByteConvertor.hexToByte(Integer.toHexString((((packet_send_offline.length - 7) / 256) & 0xff)));   //长度域
        packet_send_offline[4] = ByteConvertor.hexToByte("04"); //命令字
        packet_send_offline[5] = ByteConvertor.hexToByte(writeaim); //类型域

        //写入起始地址
        {
            packet_send_offline[6] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 0) & 0xFF, 16));
            packet_send_offline[7] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 8) & 0xFF, 16));
            packet_send_offline[8] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 16) & 0xFF, 16));
            packet_send_offline[9] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 24) & 0xFF, 16));
        }

// CRC校验码
        {
            StartAddress = Long.toHexString(CRC_calculate.getCrcTable(Long.parseLong("FFFFFFFF", 16), list));
            packet_send_offline[10] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 0) & 0xFF, 16));
            packet_send_offline[11] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 8) & 0xFF, 16));
            packet_send_offline[12] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 16) & 0xFF, 16));
            packet_send_offline[13] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 24) & 0xFF, 16));
        }

        int i;
        for (i = 0; i < list.size(); i++) {
            packet_send_offline[14 + i] = ByteConvertor.hexToByte(list.get(i));
        }

        packet_send_offline[packet_send_offline.length - 3] = ByteConvertor.format(packet_send_offline);
        packet_send_offline[packet_send_offline.length - 2] = (byte) (-(packet_send_offline[packet_send_offline.length - 3]) - 1);
        packet_send_offline[packet_send_offline.length - 1] = ByteConvertor.hexToByte("16");  //帧尾

        IFrame sendFrame = new Frame(packet_send_offline);
        Frame res_Frame = sendFrame.sendFrame();
        if (res_Frame.isSuccess()) {
            return true;
        }
        WriteMessage.getDefault().writeErrMessage(res_Frame.handleError());
        return false;


    }

    public static boolean write(String writeaim, String StartAddress, List<String> list) {

        byte[] packet_send_write = new byte[12 + list.size()];

        packet_send_write[0] = ByteConvertor.hexToByte("68");//帧头
        packet_send_write[1] = ByteConvertor.hexToByte("08");//控制
        packet_send_write[2] = ByteConvertor.hexToByte(Integer.toHexString(((packet_send_write.length - 7) & 0xff)));
        packet_send_write[3] = ByteConvertor.hexToByte(Integer.toHexString((((packet_send_write.length - 7) / 256) & 0xff)));   //长度域
        packet_send_write[4] = ByteConvertor.hexToByte(writeaim); //类型域
        //写入起始地址
        packet_send_write[5] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 0) & 0xFF, 16));
        packet_send_write[6] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 8) & 0xFF, 16));
        packet_send_write[7] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 16) & 0xFF, 16));
        packet_send_write[8] = ByteConvertor.hexToByte(Long.toString((Long.parseLong(StartAddress, 16) >> 24) & 0xFF, 16));

        int i;
        for (i = 0; i < list.size(); i++) {
            packet_send_write[9 + i] = ByteConvertor.hexToByte(list.get(i));
        }

        packet_send_write[packet_send_write.length - 3] = ByteConvertor.format(packet_send_write);
        packet_send_write[packet_send_write.length - 2] = (byte) (-(packet_send_write[packet_send_write.length - 3]) - 1);
        packet_send_write[packet_send_write.length - 1] = ByteConvertor.hexToByte("16");  //帧尾

        IFrame sendFrame = new Frame(packet_send_write);
        Frame res_Frame = sendFrame.sendFrame();

        if (res_Frame.isSuccess()) {
            return true;
        }
        WriteMessage.getDefault().writeErrMessage(res_Frame.handleError());
        return false;


    }
}
