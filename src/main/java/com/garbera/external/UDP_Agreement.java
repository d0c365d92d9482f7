/*
 * Finds a device on the local Wi-Fi by UDP broadcast: getSendData stores the Wi-Fi manager and
 * application context, then a background thread binds one shared socket on port 10001 and calls
 * sendMsg. sendMsg starts a single receiver thread on first use and broadcasts the JSON built by
 * DataWith to port 9001 at the subnet broadcast address. The receiver reads replies on the same
 * socket without end and saves each parsed reply's ip field into the MeiQv FieldHolds store. The
 * socket, buffers, context and started flag are static, so all instances share one socket and one
 * receiver.
 */
package com.garbera.external;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garbera.external.service.DataWith;
import com.garbera.external.service.FieldHolds;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class UDP_Agreement {
	private WifiManager wifiManager;
	private CreateObject mCreateObject ;
	private static Context context;
	private MyThread mythread;
	/**
	 * One receive buffer shared by all packets; each datagram overwrites it, and only getLength()
	 * bytes are decoded.
	 */
	private static byte[] message = new byte[1024];
	private static byte[] IP = new byte[1024];
	private static String ipField = "100";
	private static DatagramSocket dSocket;
	/**
	 * Set once under the class lock, so at most one receiver thread is started per process.
	 */
	private static boolean receiverStarted;

	/** 往服务器发出请求 */
	public void getSendData(Context mcontext) {
		// Must run before sendMsg, which reads the wifiManager and context set here.
		wifiManager = (WifiManager) mcontext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);			
		WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
		ipField = intToIp(mWifiInfo.getIpAddress());
		context = mcontext.getApplicationContext();
		mCreateObject = new CreateObject();
		mCreateObject.start();
	}

	private class CreateObject extends Thread {
		@Override
		public void run() {
			try {
				// The class lock stops two concurrent callers from both binding port 10001; if
				// binding fails, the exception is printed and nothing is sent.
				synchronized (UDP_Agreement.class) {
					if (dSocket == null) {
						dSocket = new DatagramSocket(10001);
					}
				}
				sendMsg();
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}

	public void sendMsg() {
		synchronized (UDP_Agreement.class) {
			if (!receiverStarted) {
				receiverStarted = true;
				mythread = new MyThread();
				mythread.start();
			}
		}
		try {
			WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
			mWifiInfo.getSSID();
			ipField = intToIp(mWifiInfo.getIpAddress());		
			byte msg_byte[] = DataWith.medicineyDateToJson(context).getBytes();		
			int msg_length = msg_byte.length;
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
			int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
			byte[] quads = new byte[4];
			for (int k = 0; k < 4; k++) {
				// The low byte goes first, so 0xFF01A8C0 yields 192, 168, 1, 255.
				quads[k] = (byte) ((broadcast >> (k * 8)) & 0xFF);
			}
			InetAddress localAddress = InetAddress.getByAddress(quads);
			DatagramPacket packet = new DatagramPacket(msg_byte, msg_length,
					localAddress, 9001);	
			dSocket.send(packet);
			System.out.println("发送了");	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 接收返回设备ip */
	private class MyThread extends Thread {
		@Override
		public void run() {
			DatagramPacket datagramPacket2;
			// 出错后继续接收
			while (true) {
				try {
					while (true) {
						datagramPacket2 = new DatagramPacket(message,
								message.length);
						if (dSocket != null) {
							dSocket.receive(datagramPacket2);
							IP = datagramPacket2.getData();
							FieldHolds Util = new FieldHolds(context, "MeiQv");
							String jsonStr = new String(datagramPacket2.getData(),
									0, datagramPacket2.getLength(), "utf-8");
							// A reply must be JSON holding an ip string; otherwise the
							// JSONException is printed and the stored ip stays unchanged.
							try {
								JSONObject jsonObject2 = new JSONObject(jsonStr);
								String ip = jsonObject2.getString("ip");
								System.out.println("-----" + ip);
								Util.saveString("ip", ip);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Returns only bits 16 to 23 of the int, in decimal; for example, 0x0A01A8C0 gives "1".
	 */
	public String intToIp(int i) {
		return new StringBuilder()
				.append((i >> 16) & 0xFF).toString();
	}
}
