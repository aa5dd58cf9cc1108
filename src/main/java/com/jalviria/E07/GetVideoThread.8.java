package com.jalviria.E07;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import com.jalviria.E07.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.TimerTask;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;

public class GetVideoThread extends TimerTask {

	private boolean m_running;
	int mCH;
	SettingsInfo settingsInfo;
	boolean HWDecoder;
	int HW_w;
	int HW_h;
	boolean bSetWH;
	boolean haveIFrame;
	Handler handler;
	int HWDecoderInitDelayTime;
	Socket clientSocket;
	OutputStream os;
	InputStream is;
	int state;
	private MediaDecoder mDecoder;

	private boolean isRecording;



	// Multipart stream reader: 601 waits for the boundary header, 602 for a boundary line,
	// 603 reads the part headers, 604 reads the part body; any other state reconnects.
	void runPC200()
	{
		String theBoundStr = "";

		int READBUF_SIZE = (128*1024);
		byte[] frameData = new byte[READBUF_SIZE];

		int MAX_LINE_LEN = (1024);
		byte[] lineBuf = new byte[MAX_LINE_LEN];
		int n = -1;
		int frameLength = 0;

		boolean isImage = false;

		while(m_running==true)
		{
			try
			{
				if(clientSocket==null)
				{
					state = 601;
					theBoundStr = "";

					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);

					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					String userInfo = settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword();

					String encodedUserInfo = new String(Base64.encode(userInfo.getBytes(), Base64.NO_WRAP));

					byte[] sendCmdBuf = InitRequest_Pc200(mCH, settingsInfo.getIP(), encodedUserInfo, 1);
					os.write(sendCmdBuf);

					isImage = false;
				}

				switch(state)
				{
					case 601:
						n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
						String test = new String(lineBuf);
						if(n>0)
						{
							String sentence = new String(lineBuf);
							int pos = sentence.indexOf("boundary=");
							if(pos>=0)
							{
								theBoundStr = sentence.substring(pos+9);
								if(theBoundStr.length()>0)
								{
									state = 602;
								}else state = 100;
							}
						}else
						if(n<0)
						{
							state = 100;
						}
						break;

					case 602:
						n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
						if(n>0)
						{
							String sentence = new String(lineBuf);
							if(sentence.indexOf(theBoundStr)>=0) state = 603;
						}else
						if(n<0)
						{
							state = 100;
						}
						break;

					case 603:
						frameLength = 0;
						isImage = false;

						do{
							n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
							if(n>0)
							{
								String sentence = new String(lineBuf);
								if(sentence.indexOf("Content-Type: ")>=0)
								{
									if(sentence.indexOf("image")>=0)
									{
										isImage = true;
									}
								}

								AvCodecContextWH(sentence);

								int pos = sentence.indexOf("Content-Length: ");
								if(pos>=0)
								{
									pos += 16;
									String tmpStr = sentence.substring(pos);
									frameLength = Integer.parseInt(tmpStr.trim());
								}
							}else
							{
								break;
							}
						}while(true);

						if(frameLength>0)
						{
							state = 604;
						}else
						{
							state = 602;
						}
						break;

					case 604:
					{
						int readIn = frameLength;
						int readPos = 0;

						while(readIn>0 && n>=0)
						{
							n = is.read(frameData, readPos, readIn);
							readIn -= n;
							readPos += n;
						}
						if(n<0)
						{
							state = 100;
						}else
						{
							if(readPos>0 && readPos==frameLength)
							{
								if(isImage)
								{
									UpdateFrame(frameData, readPos);
								}
							}
							state = 602;
						}
					}
					break;

					default:
						//Reconnect
						this.CloseConnection();
						try	{ Thread.sleep(2000); }
						catch( Exception ex )
						{
							ex.printStackTrace();
						}
						break;
				}
			}catch(Exception ex)
			{
				ex.printStackTrace();
				this.CloseConnection();
				try	{ Thread.sleep(2000); }
				catch( Exception ex2 )
				{
					ex2.printStackTrace();
				}
			}
		}//while end...

		this.CloseConnection();
		this.FreeAV();
	}

	void runNVRTI()
	{

		String theBoundStr = "";

		int READBUF_SIZE = (128*1024);
		int videoLen = READBUF_SIZE;
		byte[] frameData = new byte[videoLen];

		int MAX_LINE_LEN = (1024);
		byte[] lineBuf = new byte[MAX_LINE_LEN];
		int n = -1;
		int frameLength = 0;

		boolean isImage = false;

		byte[] idrBytes = {0, 0, 0, 1, 0x67};
		byte[] headerBytes = new byte[5];

		int w=0, h=0;

		int doRetry = 0;

		// reconnect after a short pause instead of the usual delay
		boolean quickRetry = false;

		boolean firstDecode = true;

		boolean bCreate = false;
		boolean haveIDR = false;

		boolean firstShowPic = true;

		while(m_running==true)
		{
			try
			{
				if(clientSocket==null)
				{
					state = 401;
					theBoundStr = "";

					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);

					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					bCreate = false;
					haveIDR = false;
					String userInfo = settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword();

					String encodedUserInfo = new String(Base64.encode(userInfo.getBytes(), Base64.NO_WRAP));

					byte[] sendCmdBuf;
					if(HWDecoder)
					{
						sendCmdBuf = InitRequest_NVRTI(mCH, settingsInfo.getIP(), encodedUserInfo, 0);
					}else
					{
						if(doRetry>0)
						{
							Log.i("fw", "video");
							sendCmdBuf = InitRequest_NVRTI(mCH, settingsInfo.getIP(), encodedUserInfo, 0);
						}else
						{
							Log.i("fw", "videocif");
							sendCmdBuf = InitRequest_NVRTI(mCH, settingsInfo.getIP(), encodedUserInfo, 1);
						}
					}
					os.write(sendCmdBuf);

					isImage = false;
				}

				ByteBuffer buff;

				switch(state)
				{
					case 401:
						n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
						if(n>0)
						{
							String sentence = new String(lineBuf);
							int pos = sentence.indexOf("boundary=");
							if(pos>=0)
							{
								theBoundStr = sentence.substring(pos+9);
								if(theBoundStr.length()>0)
								{
									state = 402;
								}else state = 100;
							}
						}else
						if(n<0)
						{
							if(doRetry==0)//retry once with the full video request...
							{
								doRetry = 1;
								quickRetry = true;
							}
							state = 100;
						}
						break;

					case 402:
						n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
						if(n>0)
						{
							String sentence = new String(lineBuf);
							if(sentence.indexOf(theBoundStr)>=0) state = 403;
						}else
						if(n<0)
						{
							state = 100;
						}
						break;

					case 403:
						frameLength = 0;
						isImage = false;

						do{
							n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
							if(n>0)
							{
								String sentence = new String(lineBuf);
								if(sentence.indexOf("Content-Type: ")>=0)
								{
									if(sentence.indexOf("image")>=0 || sentence.indexOf("video")>=0)
									{
										isImage = true;
									}
								}
								int[] WH;
								if(HWDecoder)
								{
									int pos = sentence.indexOf("Content-Length: ");
									if(pos>=0)
									{
										pos += 16;
										String tmpStr = sentence.substring(pos);
										frameLength = Integer.parseInt(tmpStr.trim());
									}
								}else
								{
									WH = AvCodecContextWH(sentence);
									if(WH!=null)
									{
										if(WH[0]>Util.VGA_W)//wider than vga resolution...
										{
											doRetry = 0;
											quickRetry = true;
											break;
										}
									}

									int pos = sentence.indexOf("Content-Length: ");
									if(pos>=0)
									{
										pos += 16;
										String tmpStr = sentence.substring(pos);
										frameLength = Integer.parseInt(tmpStr.trim());
									}
								}
							}else
							{
								break;
							}
						}while(true);

						if(quickRetry)
						{
							bSetWH = false;
							state = 100;
						}else
						{
							if(frameLength>0)
							{
								state = 404;
							}else
							{
								state = 402;
							}
						}
						break;

					case 404:
					{
						int readIn = frameLength;
						int readPos = 0;
						while(readIn>0 && n>=0)
						{
							if(readPos == frameData.length)
							{
								videoLen = (int)Math.min((long)frameData.length * 2, (long)frameLength);
								frameData = Arrays.copyOf(frameData, videoLen);
								READBUF_SIZE = videoLen;
							}
							n = is.read(frameData, readPos, Math.min(readIn, frameData.length - readPos));
							readIn -= n;
							readPos += n;
						}
						if(n<0)
						{
							state = 100;
						}else
						{
							if(readPos>0 && readPos==frameLength)
							{
								for (int i = 0; i < 5; i++) {
									headerBytes[i] = frameData[i];
								}

								if(Arrays.equals(idrBytes, headerBytes))
									haveIDR = true;

								if(HWDecoder)
								{
									if(bCreate==false) {
										buff = ByteBuffer.wrap(frameData);
										buff = H264Utils.nextNALUnit(buff);
										if (buff!=null) {
											NALUnit nu = NALUnit.read(buff);
											if(nu.type.getValue() == 7)
											{
												SeqParameterSet sps = SeqParameterSet.read(buff);
												w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
												h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
												if(w==0||h==0)
												{
													state = 100;
													break;
												}
											}
										}
										if(w>0 && h>0)
										{
											HW_w = w;
											HW_h = h;
											this.mDecoder.createDecoder(w, h);
											Thread.sleep(HWDecoderInitDelayTime);
											bCreate = true;
											firstDecode = true;
										}
									}
									//Start Decode...
									if(isImage && haveIDR)
									{
										if(bCreate)
										{
											if(firstDecode)
											{
												firstDecode = false;
												int cout = 0;
												while((cout<10000) && (!this.mDecoder.doDecode(frameData, readPos)))
												{
													cout++;
												}
											}else
											{
												this.mDecoder.doDecode(frameData, readPos);
											}

											//Shown on screen
											if(firstShowPic) {
												firstShowPic = false;
												Message message = new Message();
												message.what = 2;
												this.handler.sendMessage(message);
											}

											//Start Recording to h264 movie..
											if(isRecording) {
												if (haveIFrame) {
													wirteToH264File(frameData, readPos);
												} else {
													buff = ByteBuffer.wrap(frameData);
													if (H264Utils.idrSlice(
															buff)) {
														wirteToH264File(frameData, readPos);
														haveIFrame = true;
													}
												}
											}
										}
									}
								}else
								{
									if(isImage && haveIDR)
									{
										UpdateFrame(frameData, readPos);
									}
								}
							}
							state = 402;
						}
					}
					break;

					default:
						//Reconnect
						this.CloseConnection();
						try	{
							if(quickRetry) {
								Thread.sleep(100);
								quickRetry = false;
							}else {
								Thread.sleep(2000);
							}
						}
						catch( Exception ex )
						{
							ex.printStackTrace();
						}
						break;
				}
			}catch(Exception ex)
			{
				ex.printStackTrace();
				this.CloseConnection();
				try	{ Thread.sleep(2000); }
				catch( Exception ex2 )
				{
					ex2.printStackTrace();
				}
			}
		}//while end...

		if(mDecoder != null) {
			mDecoder.release();
			mDecoder = null;
		}
		this.CloseConnection();
		this.FreeAV();
	}

	void runWIFI2()
	{

		String theBoundStr = "";

		int READBUF_SIZE = (128*1024);
		int videoLen = READBUF_SIZE;
		byte[] frameData = new byte[videoLen];

		int MAX_LINE_LEN = (1024);
		byte[] lineBuf = new byte[MAX_LINE_LEN];
		int n = -1;
		int frameLength = 0;

		boolean isImage = false;

		byte[] idrBytes = {0, 0, 0, 1, 0x67};
		byte[] headerBytes = new byte[5];

		int w=0, h=0;

		boolean firstDecode = true;

		boolean bCreate = false;
		boolean haveIDR = false;

		boolean firstShowPic = true;

		while(m_running==true)
		{
			try
			{
				if(clientSocket==null)
				{
					state = 401;
					theBoundStr = "";

					clientSocket = new Socket();
					clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);

					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();

					bCreate = false;
					haveIDR = false;
					String userInfo = settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword();

					String encodedUserInfo = new String(Base64.encode(userInfo.getBytes(), Base64.NO_WRAP));

					byte[] sendCmdBuf;
					if(HWDecoder)
					{
						sendCmdBuf = InitRequest_NVRTI(mCH, settingsInfo.getIP(), encodedUserInfo, 0);
					}else
					{
						Log.i("fw", "videocif");
						sendCmdBuf = InitRequest_NVRTI(mCH, settingsInfo.getIP(), encodedUserInfo, 1);
					}

					os.write(sendCmdBuf);

					isImage = false;
				}

				ByteBuffer buff;

				switch(state)
				{
					case 401:
						n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
						if(n>0)
						{
							String sentence = new String(lineBuf);
							int pos = sentence.indexOf("boundary=");
							if(pos>=0)
							{
								theBoundStr = sentence.substring(pos+9);
								if(theBoundStr.length()>0)
								{
									state = 402;
								}else state = 100;
							}
						}else
						if(n<0)
						{
							state = 100;
						}
						break;

					case 402:
						n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
						if(n>0)
						{
							String sentence = new String(lineBuf);
							if(sentence.indexOf(theBoundStr)>=0) state = 403;
						}else
						if(n<0)
						{
							state = 100;
						}
						break;

					case 403:
						frameLength = 0;
						isImage = false;

						do{
							n = SocketRecvLine(is, lineBuf, MAX_LINE_LEN);
							if(n>0)
							{
								String sentence = new String(lineBuf);
								if(sentence.indexOf("Content-Type: ")>=0)
								{
									if(sentence.indexOf("image")>=0 || sentence.indexOf("video")>=0)
									{
										isImage = true;
									}
								}
								if(HWDecoder)
								{
									int pos = sentence.indexOf("Content-Length: ");
									if(pos>=0)
									{
										pos += 16;
										String tmpStr = sentence.substring(pos);
										frameLength = Integer.parseInt(tmpStr.trim());
									}
								}else
								{
									AvCodecContextWH(sentence);

									int pos = sentence.indexOf("Content-Length: ");
									if(pos>=0)
									{
										pos += 16;
										String tmpStr = sentence.substring(pos);
										frameLength = Integer.parseInt(tmpStr.trim());
									}
								}
							}else
							{
								break;
							}
						}while(true);

						if(frameLength>0)
						{
							state = 404;
						}else
						{
							state = 402;
						}
						break;

					case 404:
					{
						int readIn = frameLength;
						int readPos = 0;
						while(readIn>0 && n>=0)
						{
							if(readPos == frameData.length)
							{
								videoLen = (int)Math.min((long)frameData.length * 2, (long)frameLength);
								frameData = Arrays.copyOf(frameData, videoLen);
								READBUF_SIZE = videoLen;
							}
							n = is.read(frameData, readPos, Math.min(readIn, frameData.length - readPos));
							readIn -= n;
							readPos += n;
						}
						if(n<0)
						{
							state = 100;
						}else
						{
							if(readPos>0 && readPos==frameLength)
							{
								for (int i = 0; i < 5; i++) {
									headerBytes[i] = frameData[i];
								}

								if(Arrays.equals(idrBytes, headerBytes))
									haveIDR = true;

								if(HWDecoder)
								{
									if(bCreate==false) {
										buff = ByteBuffer.wrap(frameData);
										buff = H264Utils.nextNALUnit(buff);
										if (buff!=null) {
											NALUnit nu = NALUnit.read(buff);
											if(nu.type.getValue() == 7)
											{
												SeqParameterSet sps = SeqParameterSet.read(buff);
												w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
												h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
												if(w==0||h==0)
												{
													state = 100;
													break;
												}
											}
										}
										if(w>0 && h>0)
										{
											HW_w = w;
											HW_h = h;
											this.mDecoder.createDecoder(w, h);
											Thread.sleep(HWDecoderInitDelayTime);
											bCreate = true;
											firstDecode = true;
										}
									}
									//Start Decode...
									if(isImage && haveIDR)
									{
										if(bCreate)
										{
											if(firstDecode)
											{
												firstDecode = false;
												int cout = 0;
												while((cout<10000) && (!this.mDecoder.doDecode(frameData, readPos)))
												{
													cout++;
												}
											}else
											{
												this.mDecoder.doDecode(frameData, readPos);
											}

											//Shown on screen
											if(firstShowPic) {
												firstShowPic = false;
												Message message = new Message();
												message.what = 2;
												this.handler.sendMessage(message);
											}

											//Start Recording to h264 movie..
											if(isRecording) {
												if (haveIFrame) {
													wirteToH264File(frameData, readPos);
												} else {
													buff = ByteBuffer.wrap(frameData);
													if (H264Utils.idrSlice(
															buff)) {
														wirteToH264File(frameData, readPos);
														haveIFrame = true;
													}
												}
											}
										}
									}
								}else
								{
									if(isImage && haveIDR)
									{
										UpdateFrame(frameData, readPos);
									}
								}
							}
							state = 402;
						}
					}
					break;

					default:
						//Reconnect
						this.CloseConnection();
						try	{
							Thread.sleep(2000);
						}
						catch( Exception ex )
						{
							ex.printStackTrace();
						}
						break;
				}
			}catch(Exception ex)
			{
				ex.printStackTrace();
				this.CloseConnection();
				try	{ Thread.sleep(2000); }
				catch( Exception ex2 )
				{
					ex2.printStackTrace();
				}
			}
		}//while end...

		try {
			if (mDecoder != null) {
				mDecoder.release();
				mDecoder = null;
			}
		}catch(Exception e){}

		this.CloseConnection();
		this.FreeAV();
	}
}
