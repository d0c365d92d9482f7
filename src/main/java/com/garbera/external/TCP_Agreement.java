/*
 * Keeps one process-wide TCP connection to a display board on port 8001 and relays what it
 * receives as broadcasts. The constructor records the address and starts a thread that connects on
 * demand, logs in with an H000 message and sends the given text. The first construction also
 * starts the reader thread, and the first connection starts a heartbeat that sends X000 every 30
 * seconds. socket, ip and the threads are static and shared by every instance, while the reader
 * and heartbeat keep the context and television flag of the instance that started them. I/O
 * failures close the socket and reconnect through testSocket(false).
 */
package com.garbera.external;

import android.content.Context;
import android.content.Intent;

import com.garbera.external.service.DataWith;
import com.garbera.tcp.DebugLog;
import com.garbera.tech.MichApplication;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * TCP通信协议
 */
public class TCP_Agreement {

	private static final String intentAction = "com.garbera.tcp.rec";

	private Context   context;
	private String    data;
	private static MyThread   mythread;

	static Socket     socket;

	private static String  ip;
	private static TheHeartbeat   mTheHeartbeat;
	private boolean  television =true;

	private static Update  mUpdate;
	
	public TCP_Agreement(Context context, String msg,String ips) {
		this.data =msg;
		this.context =context;
		// ip is static, so a later instance changes the address that any reconnect by earlier
		// threads will use.
		ip =ips;
			
		 mythread =new MyThread();
		 mythread.start();
		 
		 if(mUpdate == null){
			 mUpdate =new Update();
			 mUpdate.start();} 
	}

	/**向看板发送消息*/
	public void testSocket(boolean order) {
		try {
			// Locking on the class stops concurrent callers from opening two sockets: only the
			// first caller to find socket null connects and logs in.
			synchronized (TCP_Agreement.class) {
			if (socket == null) {
				socket = new Socket(ip, 8001);
				// A linger time of 0 makes close() reset the connection at once instead of waiting
				// for unsent data.
				socket.setSoLinger(true, 0);

				/** 向看板发送login数据 */
				socket.getOutputStream().write(DataWith.loginData(context,"H000","").getBytes("utf-8"));

				if(mTheHeartbeat == null){
				 mTheHeartbeat =new TheHeartbeat();
				 mTheHeartbeat.start();}
			}
			}

			/**先发送数据再进行接收指令 用户录入*/
			if (order) {
				System.out.println("---发送数据---"+data);
				// This write runs outside the lock, so it uses whichever socket is current at that
				// moment.
				socket.getOutputStream().write(data.getBytes("utf-8"));
			}
		} catch (UnknownHostException e) {
			PlayRadio("cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_ZT",context);
			e.printStackTrace();
		} catch (IOException e) {
			PlayRadio("cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_ZT",context);
			e.printStackTrace();
		} catch (Exception e) {
			PlayRadio("cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_ZT",context);
		}
	}

	/**发送广播*/
	public static void  PlayRadio(String name,Context  mcontext){
		Intent   intent=new Intent();
		intent.setAction(name);
		mcontext.sendBroadcast(intent);
	}

	/**发送数据线程*/
	private class MyThread extends Thread
	{
		@Override
		public void run() {
			testSocket(true);
		}	
	}

	/**获取信息*/
	private class Update extends Thread {
		public void run() {
			while (true) {
				try {
					// While socket is null, the loop only polls every 300 ms.
					Thread.sleep(300);
					if (socket != null) {
						
						// Each message is a 4-byte command, a 10-byte decimal length and then that
						// many body bytes. For example, H005, then 0000000012, then 12 bytes gives
						// comand H005 and a 12-byte data string. A length that does not parse
						// falls to the last catch, which closes the socket.
						byte[] header = new byte[4];
						byte[] videoLenB = new byte[10];
						header = readBody(socket.getInputStream(), header.length);
						videoLenB = readBody(socket.getInputStream(), videoLenB.length);
						int videoLen = Integer.parseInt(new String(videoLenB,
								"utf-8"));
						byte[] video = readBody(socket.getInputStream(), videoLen);
						String comand = new String(header, "utf-8");
						String data = new String(video, "utf-8");

						System.out.println("指令----"+comand+"数据---——内容："+data);
						//广播发送指令
						rec(comand+data);
						
						// The first command other than H005 while television is true broadcasts BF
						// and clears the flag. H005 always sets the flag and broadcasts ZT. B001
						// reaches its branch only while the flag is false, because otherwise the
						// first branch takes it.
						if (television && !comand.equals("H005")) {
							television = false;
							PlayRadio("cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_BF",context);
						} else if (comand.equals("H005")) {
							television = true;
							PlayRadio("cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_ZT",context);
						} else if (comand.equals("B001")) {
							CloseSocket();
							television = true;
							PlayRadio("cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_ZT",context);
						}
					}
				} catch (InterruptedException e) {
					System.out.println();
					return;
				} catch (IOException e) {
					// Reconnects without resending data, and then this thread keeps reading. mUpdate
					// stays non-null, so later constructors do not start another reader.
					CloseSocket();
					testSocket(false);
				} catch (Exception e) {
					PlayRadio("cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_ZT",context);
					CloseSocket();
					e.printStackTrace();
				}
			}
		}

	}

	/**按长度读取数据内容*/
	private static byte[] readBody(InputStream in, int length) throws IOException {
		// Reads exactly length bytes, looping because read may return fewer. A length of 0 returns
		// an empty array. If the stream ends early, an EOFException is thrown, which the callers
		// handle as an I/O failure.
		if (length < 0) {
			throw new IllegalArgumentException("length: " + length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n == -1) {
				throw new EOFException("length: " + length);
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**发送心跳，保持长连接*/
	private class TheHeartbeat extends Thread {
		public void run() {
			while (true) {
				try {
					Thread.sleep(30000);
					System.out.println("----------发送数据到傻逼---------");
					// If socket is null here, the exception goes to the last catch, which
					// broadcasts ZT before the loop waits again.
					socket.getOutputStream().write(DataWith.loginData(context,"X000","").getBytes("utf-8"));
				} catch (InterruptedException e) {
					System.out.println();
					return;
				} catch (IOException e) {
					System.out.println();
					CloseSocket();
					testSocket(false);
				}  catch (Exception e) {
					PlayRadio("cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_ZT",context);
					CloseSocket();
					e.printStackTrace();
				}
			}
		}
	}

	public static void CloseSocket(){
		try {
			if(socket != null){
				System.out.println("socket对象清空 关闭 socket 对象 ");
				socket.close();
				socket =null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the text with code 1, which rec logs at info level.
	 */
	public static void rec(String recCommand) {
		rec(1,recCommand);
	}

	/**
	 * 广播Socket指令
	 * @param recCom
	 */
	public static void rec(int code,String recCom) {
		if (code < 0) {
			DebugLog.e("ERR code:" + code + ",rec:" + recCom);
		} else {
			DebugLog.i("ERC code:" + code + ",rec:" + recCom);
		}
		sendBroadCast(code,recCom);
	}

	/**
	 * Does nothing while the application instance is absent; otherwise the intent carries the code
	 * and the text as the extras "code" and "rec".
	 */
	private static void sendBroadCast(int code,String rec) {
		if (MichApplication.getInstance() == null)
			return;
		Intent intent = new Intent(intentAction);
		intent.putExtra("code", code);
		intent.putExtra("rec", rec);
		MichApplication.getInstance().sendBroadcast(intent);
	}
}
