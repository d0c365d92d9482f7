/*
 * Keeps one static TCP connection to port 8001 on a chosen IPv4 host, sends framed JSON commands
 * over it, and turns each received frame or error into an app broadcast. send runs sendT on a new
 * thread under the class lock. sendT checks Wi-Fi and the address, calls init when there is no
 * stream or the IP changed, then writes the frame. init closes any old connection, connects, and
 * starts a receiver thread that reads frames until the stream fails. Errors take the path err,
 * rec, sendBroadCast, the same path as received data, but with negative codes.
 */
package com.garbera.tcp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garbera.external.service.FieldHolds;
import com.garbera.tech.MichApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class TcpCommand {

	public static final int ERR_CLOSE_FAIL = -100;
	public static final int ERR_NETWORK = -101;
	public static final int ERR_IP_FORMAT = -102;
	public static final int ERR_LOST = -103;
	public static final int ERR_CANT_FIND_PIC = -104;
	public static final int ERR_OS_NULL = -105;
	public static final int ERR_SEND = -106;
	
	public static final int ERR_IP_Switch = -201;
	
	public static final int REC_SUCCESS = 1;
	
	private static final String intentAction="com.garbera.tcp.rec";
	public static final IntentFilter intentFilter = new IntentFilter(intentAction);
	public static boolean isClosed = false;
	
	public static Socket mSocket;
	public static InputStream cur_media;
	
	private Context mContext;
	private static String cur_ip;
	private static InputStream is;
	private static OutputStream os;
	private static Thread recThread;
	private static final int port = 8001;
	/**
	 * Matches a whole dotted address of four parts, each 0 to 255: a part is either one or two
	 * digits, or three digits from 100 to 255, so 256 or 012 in any part fails.
	 */
	private static Pattern pattern = Pattern
			.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
	
	/**
	 * Pads a count to at least ten digits, so 123 becomes 0000000123, which fills the fixed-width
	 * length field of a frame header.
	 */
	private static DecimalFormat df =new DecimalFormat("#0000000000");

	private static boolean television = true;
	
	public static boolean init(Context content, String ip) {
		boolean isInited = false;
		if (content == null){
			DebugLog.i("context is null");
			return isInited;
		}
		try {
			close();
		} catch (IOException e1) {
			DebugLog.i("Socket close fail"+e1.getMessage());
			e1.printStackTrace();
		}
		try {
			long startTime = new Date().getTime();
			DebugLog.i(" Socket is starting..");
			cur_ip = ip;
			mSocket = new Socket();
			SocketAddress remoteAddr = new InetSocketAddress(cur_ip, port);
			mSocket.connect(remoteAddr, 5000);
			// Linger on with a zero timeout makes close discard unsent data and reset the
			// connection at once instead of waiting.
			mSocket.setSoLinger(true, 0);
			is = mSocket.getInputStream();
			os = mSocket.getOutputStream();
			long endTime = new Date().getTime();
			DebugLog.i(" Socket is started.. take " + (endTime - startTime)
					+ "ms");

			isClosed = false;
			initRecThread();
			isInited = true;
		} catch (IOException e) {
			isClosed = true;
			try { close(); } catch (IOException e2) { e2.printStackTrace(); }
			err(ERR_CLOSE_FAIL, "打开连接失败" + cur_ip
					+ ":" + port + "还望重新扫扫");
			DebugLog.i("Socket open fail"+e.getMessage());
			e.printStackTrace();
		}catch (Exception e) {
			isClosed = true;
			try { close(); } catch (IOException e2) { e2.printStackTrace(); }
			err(ERR_CLOSE_FAIL, "打开连接失败" + cur_ip
					+ ":" + port + "还望重新扫扫");
			DebugLog.i("Socket open fail"+e.getMessage());
			e.printStackTrace();
		}
		return isInited;
	}
	private static void initRecThread() {
		// The receiver keeps the socket it was started for; if a read fails after init has
		// replaced mSocket, the thread exits without closing the newer connection.
		final Socket sock = mSocket;
		recThread = new Thread() {
	    	long lastTime = 0;
	    	boolean ready = false;
	    	@Override
			public void run() {
	    		// Each message: 4-byte command, 10-digit length, then the body
	    		while(is != null){
	    			byte[] byte_begin = new byte[4];
					byte[] byte_length = new byte[10];
					try {
						new DataInputStream(is).readFully(byte_begin);
						new DataInputStream(is).readFully(byte_length);
						try {
							// A length field that isn't ten decimal digits throws
							// NumberFormatException here; the catch below then closes the link and
							// reports ERR_LOST.
							byte[] content = readBody(is, Integer.parseInt(new String(byte_length)));
							String begin = new String(byte_begin);
							String common = new String(content);
							DebugLog.i("rec:" + begin + common);
							rec(begin + common);
						} catch (Exception e) {
							e.printStackTrace();
							close();
							err(ERR_LOST, "找不到大屏");
							return ;
						}
					} catch (IOException e1) {
						e1.printStackTrace();
						if (sock != mSocket)
							return ;
						isClosed = true;
						try {
							close();
							err(ERR_LOST, "找不到大屏");
						} catch (IOException e) {
							e.printStackTrace();
						}
						return ;
					}
				}

				// Reached when a close on another thread sets is to null and ends the loop; it
				// reports ERR_LOST and closes again.
				err(ERR_LOST, "找不到大屏");
				try {
					close();
				} catch (IOException e) {
					DebugLog.i("Socket open fail"+e.getMessage());
					e.printStackTrace();	
				}
			}
		};
		recThread.start();
	}

	/**
	 * Reads length bytes in chunks of at most 8192, e.g. 20000 bytes as 8192, 8192 and 3616. If
	 * the stream ends first it returns the bytes read so far, and a negative length throws.
	 */
	private static byte[] readBody(InputStream in, int length) throws IOException {
		if (length < 0)
			throw new IOException("invalid length: " + length);
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0)
				break;
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	public static void send(final String command, final Pack pack,
			final String ip , final InputStream media) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (TcpCommand.class) {
					// While the link is marked closed, an H000 frame with the same pack goes out
					// before any other command; the class lock keeps the pair from interleaving
					// with other sends.
					if(command!=null && !command.startsWith("H000") && isClosed)
						sendT("H000", pack, ip, null);
					sendT(command, pack, ip, media);
				}
			}
		}).start();
	}

	public static void sendT(String command, Pack pack, String ip,
			InputStream media) {
		if (!DeviceUtil.isWifiCon(MichApplication.getInstance())) {
			err(ERR_NETWORK, "WIFI没有开启");
			return;
		}
		DebugLog.i("check:" + command + "+" + ip + "+" + pack);

		if (TextUtils.isEmpty(ip) || !pattern.matcher(ip).matches()) {
			err(ERR_IP_FORMAT, "ip格式错误:" + ip);
			return;
		}
		// A different IP or a missing stream forces a fresh init, which also drops the old
		// connection; a failed init ends the send after it has already broadcast its error.
		if (os == null || !ip.equals(cur_ip)) {
			if(!ip.equals(cur_ip))
				cur_ip = ip;
			if(!init(MichApplication.getInstance(), ip))
				return ;
		}
		int length = 0;
		// For F003 with a stream, the content field is set to the stream's available byte count,
		// and that many bytes are later read in full and written after the JSON.
		if (media != null && command.equals("F003")) {
			try {
				length = media.available();
			} catch (IOException e) {
				e.printStackTrace();
				err(ERR_CANT_FIND_PIC, "图片不存在");
				return;
			}
			pack.setContent(length + "");
		}

		String content = new Gson().toJson(pack);
		// Frame layout is the command, then the 10-digit UTF-8 byte length of the JSON, then the
		// JSON; e.g. a 25-byte JSON gives the digits 0000000025.
		String text = command + getLength(content) + content;

		if (os != null) {
			try {
				DebugLog.i("send:" + text);
				os.write(text.getBytes("utf-8"));
				if (command.equals("F003")) {
					byte[] bytes = new byte[length];
					BufferedInputStream bis = new BufferedInputStream(media);
					// The media bytes follow the JSON but aren't counted in the header length; the
					// receiver learns their count from the JSON's content field.
					new DataInputStream(bis).readFully(bytes);
					os.write(bytes);
				}
				os.flush();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				err(ERR_SEND, "发送失败");
			}
		} else 
			err(ERR_SEND, "找不到大屏");
	}

	private static String getLength(String content) {
		String length = "";
		try {
			if (content == null) {
				length = "0000000000";
				return length;
			}
			length = df.format(content.getBytes("utf-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (content != null)
				length = df.format(content.getBytes().length);
		}
		return length;
	}
	public static void close() throws IOException {
		isClosed = true;
		if (is != null)
			is.close();
		if (os != null)
			os.close();
		if (mSocket != null)
			mSocket.close();
		mSocket = null;
		is = null;
		os = 	null;
	}
	
	
	public static  void rec(int code, String recCom){
		if(code < 0)
			DebugLog.e("ERR code:"+code+",rec:"+recCom);
		else 
			DebugLog.i("ERC code:"+code+",rec:"+recCom);
		sendBroadCast(code, recCom);
	}
	public static void rec(String recCommand) {
		rec(REC_SUCCESS, recCommand);
	}
	
	private static void sendBroadCast(int code,String rec){
		
		if (MichApplication.getInstance() != null) {
			 
			Intent intent = new Intent(intentAction);
			intent.putExtra("code", code);
			intent.putExtra("rec", rec);
			MichApplication.getInstance().sendBroadcast(intent);
		}
			 Intent intent =new Intent();
			 // The second broadcast's action follows the television flag. While the flag is true,
			 // the first message not starting with H005 gets _BF and clears the flag. H005 gets
			 // _BF and sets the flag. B001, reachable only with the flag false, closes the link,
			 // sets the flag and gets _ZT. Any other message is sent with no action.
			 if(television && !rec.startsWith("H005")){
				 television = false;
				 intent.setAction("cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_BF");
			 }
			 else if(rec.startsWith("H005")){
				 television = true ;
				 intent.setAction("cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_BF");
			 }
			 else if(rec.startsWith("B001")){
				 try {
					 close();
				 } catch (IOException e1) {
					 e1.printStackTrace();
				 }
				 television = true ;
				 intent.setAction("cn.figo.canal.HomePage.Activity.TelevisionPlayActivity_ZT");
			 }
			 MichApplication.getInstance().sendBroadcast(intent);
	}	
	
	public static void err(int errcode, String tip) {
		TcpCommand.rec(errcode, tip);
	}
	
	/**
	 * Returns the live socket if there is one. Otherwise it connects to the tcpIP value stored
	 * under MeiQv, returning null when none is stored, and also null when that connect fails,
	 * because the failed init's close clears mSocket.
	 */
	public static Socket getSocket(Context context) {
		if (mSocket != null) {
			return mSocket;
		}
		if (context == null) {
			return null;
		}
		String ip = new FieldHolds(context, "MeiQv").getString(
				"tcpIP", "");
		if ("".equals(ip)) {
			return null;
		}
		init(context, ip);
		return mSocket;
	}
}
