/*
 * Queries an NTP server over UDP port 123 and stores the result. requestTime builds a 48-byte
 * client packet, stamps the local send time with writeTimestamp, sends it and reads the reply into
 * the same buffer. It then decodes the server's three timestamps with readTimestamp and
 * readUnsignedInt, checks them with validateResponse and computes the clock offset. clockOffset,
 * cachedNtpTime and syncElapsedRealtime are overwritten together only on success, so they always
 * describe one exchange. Java milliseconds since 1970 are used throughout and converted to and
 * from the NTP 1900 epoch only when bytes are written or read.
 */
package app.device.util;

import android.os.SystemClock;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class SntpClient
{
    private static final int ntp_request_port = 123;
    /**
     * Length of both request and reply, since the buffer is reused for the response.
     */
    private static final int ntp_read_data_size = 48;
    /**
     * Offsets of the transmit (40), originate (24) and receive (32) timestamps. Each is 8 bytes: 4
     * of seconds, then 4 of fraction.
     */
    private static final int ntp_transmit_start_index = 40;
    private static final int ntp_origin_start_index = 24;
    private static final int ntp_server_rec_tms_index = 32;
    /**
     * Server time minus local time in ms from the last successful requestTime; 0 until one
     * succeeds.
     */
    public long clockOffset;
    /**
     * elapsedRealtime at the moment the last good reply arrived; cachedNtpTime is the server time
     * for this same instant.
     */
    public long syncElapsedRealtime;
    public long cachedNtpTime;

    public static class SntpException extends Exception
    {
        public SntpException(String str)
        {
            super(str);
        }
    }

    public long getSyncElapsedRealtime()
    {
        return syncElapsedRealtime;
    }

    /**
     * long 转换为8字节 NTP 时间戳
     */
    public final void writeTimestamp(byte[] buffer, int index, long time)
    {
        // A zero time writes an all-zero timestamp, which readTimestamp decodes back to 0.
        if (time == 0x00L)
        {
            Arrays.fill(buffer, index, index + 8, (byte) 0);
        }
        else
        {
            long seconds = time / 1000L;
            // Splits the time into whole seconds and the leftover 0..999 ms. Example: 1500 gives 1
            // s and 500 ms.
            long milliseconds = time - seconds * 1000L;

            seconds += 0x83AA7E80L;// 自1970-1-1到1900-1-1时基秒数,结果为：2208988800L

            /**
             * 写入秒数部分,4字节  先向右移动，再取低8位
             */
            buffer[index++] = (byte) (seconds >> 24);
            buffer[index++] = (byte) (seconds >> 16);
            buffer[index++] = (byte) (seconds >> 8);
            buffer[index++] = (byte) (seconds >> 0);

            // Scales ms to units of 1/2^32 s. Example: 500 ms gives 500 * 4294967296 / 1000 =
            // 2147483648 (0x80000000), written as bytes 80 00 00 before the last byte.
            long fraction = milliseconds * 0x100000000L / 1000L;// 毫秒转换为小数部分

            buffer[index++] = (byte) (fraction >> 24);
            buffer[index++] = (byte) (fraction >> 16);
            buffer[index++] = (byte) (fraction >> 8);

            buffer[index++] = (byte) (java.lang.Math.random() * 255.0);// 最低字节填随机数
        }
    }

    /**
     * 向 NTP 服务器请求时间
     *
     * @param serverIp     ntp服务器地址
     * @param connectTimeOut 超时时间(m秒)
     * @return true 表示获取时间戳成功, false 表示异常
     */
    public boolean requestTime(String serverIp, int connectTimeOut)
    {
        InetAddress address = null;
        DatagramSocket socket = null;
        DatagramPacket requestPacket, responsePacket;
        try
        {
            address = InetAddress.getByName(serverIp);
            socket = new DatagramSocket();
            // Timeout in ms. If no reply arrives in time, receive throws and the method returns
            // false.
            socket.setSoTimeout(connectTimeOut);
            byte[] buffer = new byte[ntp_read_data_size];
            requestPacket = new DatagramPacket(buffer, buffer.length, address, ntp_request_port);
            /**
             * 初始化请求结构
             * LI 值为 00
             * VN 值为 011，说明版本为3
             * MODE 值为 011，说明此数据包是 客户端。
             * 因此，发送的数据包第一个字节为 00011011
             */
            buffer[0] = 0x1B;
            long requestTime = System.currentTimeMillis();
            // elapsedRealtime is monotonic, so the round trip is measured correctly even if the
            // wall clock changes during the request.
            long requestTicks = SystemClock.elapsedRealtime();//开机到现在的时间

            /**
             * 存放客户机器的发送时间数据到缓存
             */
            writeTimestamp(buffer, ntp_transmit_start_index, requestTime);
            socket.send(requestPacket); // 发送请求包
            // The reply overwrites the request bytes in the shared buffer; the server echoes our
            // transmit stamp into the originate field.
            responsePacket = new DatagramPacket(buffer, buffer.length);
            socket.receive(responsePacket);// 接收响应包
            long responseTicks = SystemClock.elapsedRealtime(); // 记录接收响应的时间
            long responseTime = requestTime + (responseTicks - requestTicks); // 利用时间差(发送请求和接收响应时间差)和请求时间获取到(本地系统同步之后的系统时间)
            // The top two bits of byte 0 are the leap indicator and the low three are the mode.
            // Byte 1, masked to 0..255, is the stratum.
            byte leap = (byte) ((buffer[0] >> 6) & 0x3);
            byte mode = (byte) (buffer[0] & 0x7);
            int stratum = buffer[1] & 0xff;
            long originateTime = readTimestamp(buffer, ntp_origin_start_index); // 原始时间
            long receiveTime = readTimestamp(buffer, ntp_server_rec_tms_index); // NTP服务器收到请求的时间戳
            long transmitTime = readTimestamp(buffer, ntp_transmit_start_index); // NTP服务器响应请求的时间戳
            validateResponse(leap, mode, stratum, transmitTime); // 校验response
            // Example: originate 1000, receive 1600, transmit 1610 and local response 1110 give
            // ((1600-1000) + (1610-1110)) / 2 = (600 + 500) / 2 = 550 ms.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2; // 时间偏移量
            // Takes the server's hold time out of the local round trip. With the same numbers, 110
            // ms locally minus 10 ms at the server gives 100.
            long roundTripTime = responseTicks - requestTicks - (transmitTime - receiveTime); // 往返时间
            LogUtils.logDebugPair(ServerClock.TAG, Base64DecryptUtils.decrypt(new byte[]{}, 224) + address.toString() + HexDecryptUtils.decrypt(new byte[]{}, 254) + roundTripTime);
            LogUtils.logDebugPair(ServerClock.TAG, HexDecryptUtils.decrypt(new byte[]{}, 51) + roundTripTime + Base64DecryptUtils.decrypt(new byte[]{}, 63) + Base64DecryptUtils.decrypt(new byte[]{}, 161) + clockOffset + Base64DecryptUtils.decrypt(new byte[]{}, 253));
            // The local variable of the same name shadows this field, so the assignment needs
            // this.
            this.clockOffset = clockOffset;
            // Server time at the moment the reply was received locally.
            this.cachedNtpTime = responseTime + clockOffset;
            this.syncElapsedRealtime = responseTicks;
            return true;
        }
        catch (Exception ex)
        {
            // Any failure (name lookup, timeout, rejected reply) only logs, so results from an
            // earlier success remain unchanged.
            LogUtils.logDebugPair(ServerClock.TAG, HexDecryptUtils.decrypt(new byte[]{}, 78) + serverIp + HexDecryptUtils.decrypt(new byte[]{}, 90) + ex.getMessage());
        }
        finally
        {
            if (socket != null)
            {
                // Runs on both the success and failure paths, so the UDP socket is always
                // released.
                socket.close();
            }
        }
        return false;
    }

    /**
     * 获取偏移时间
     *
     * @return clockOffset
     */
    public long getClockOffset()
    {
        return clockOffset;
    }

    /**
     * 获取缓存时间
     *
     * @return cachedNtpTime
     */
    public long getCachedNtpTime()
    {
        return cachedNtpTime;
    }

    /**
     * 读取时间戳结构数据，转换成long整形数据
     */
    public final long readTimestamp(byte[] buffer, int index)
    {

        long seconds = readUnsignedInt(buffer, index);
        long fraction = readUnsignedInt(buffer, index + 4);
        // An all-zero stamp means unset and maps to 0; validateResponse rejects that value for the
        // transmit time.
        if (seconds == 0 && fraction == 0)
        {
            return 0;
        }
        // Example: seconds 0x83AA7E81, one past the 1900-to-1970 offset, and fraction 0x80000000
        // give 1000 + 500 = 1500 ms.
        return ((seconds - 0x83AA7E80L) * 1000L) + ((fraction * 1000L) / 0x100000000L);
    }

    /**
     * 从buffer中读取4个字节到long中
     *
     * @param buffer,字节缓冲区
     */
    public final long readUnsignedInt(byte[] buffer, int index)
    {
        long unsignedInt = 0x0L;
        int byte0;
        int byte1;
        int byte2;
        int byte3;
        byte0 = buffer[index++];
        // Bytes are signed, so negative values are mapped into 128..255, the same result as byte &
        // 0xff. Example: -1 becomes 0x7f + 0x80 = 255.
        if ((byte0 & 0x80) == 0x80)
            byte0 = (byte0 & 0x7f) + 0x80;
        byte1 = buffer[index++];
        if ((byte1 & 0x80) == 0x80)
            byte1 = (byte1 & 0x7f) + 0x80;
        byte2 = buffer[index++];
        if ((byte2 & 0x80) == 0x80)
            byte2 = (byte2 & 0x7f) + 0x80;
        byte3 = buffer[index++];
        if ((byte3 & 0x80) == 0x80)
            byte3 = (byte3 & 0x7f) + 0x80;
        unsignedInt = ((long) byte0) << 24;
        unsignedInt += ((long) byte1) << 16;
        unsignedInt += ((long) byte2) << 8;
        // byte3 is at most 255, so this int shift cannot overflow. The result ranges from 0 to
        // 4294967295.
        unsignedInt += byte3 << 0;
        return unsignedInt;
    }


    /**
     * @param leap,    闰秒指示(2bit)，用于提示NTP响应报文跳秒状态
     * @param mode,    功能协议(3bit)
     * @param stratum, 服务器层次(8bit) 1:高精度设备，2：次级时钟服务器 ，3~15：从该服务器查询
     * @param time     服务器发送时间戳
     * @throws SntpException 响应无效时
     */
    public static void validateResponse(byte leap, byte mode, int stratum, long time) throws SntpException
    {
        if (leap == 3)// 告警状态，提示NTP同步信息无效，NTP服务器此时不可用
            throw new SntpException(HexDecryptUtils.decrypt(new byte[]{}, 225));

        // mode应为4(服务器)或者5(广播模式)
        if (mode != 4 && mode != 5)
            throw new SntpException(HexDecryptUtils.decrypt(new byte[]{}, 99) + mode);

        // stratum应该为1~15
        if (stratum == 0 || stratum > 15)
            throw new SntpException(HexDecryptUtils.decrypt(new byte[]{}, 85) + stratum);

        // check transmitTimestamp 检测时间戳
        if (time == 0)
            throw new SntpException(HexDecryptUtils.decrypt(new byte[]{}, 167));
    }
}
